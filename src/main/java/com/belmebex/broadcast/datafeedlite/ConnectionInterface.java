/*
 * Callback through which a connection reports an error as message text.
 */
package com.belmebex.broadcast.datafeedlite;

public interface ConnectionInterface {
		public void errorOcured(String message);
}
