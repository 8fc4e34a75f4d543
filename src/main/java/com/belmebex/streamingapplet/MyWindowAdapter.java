/*
 * Disposes of the About box it was given when a close is requested on the window it listens to.
 */
package com.belmebex.streamingapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

	class MyWindowAdapter extends WindowAdapter {

		About		aboutBox;

		public MyWindowAdapter(About box){
			aboutBox = box;
		}

		public void windowClosing( WindowEvent  we )	{
			aboutBox.dispose();
		}
	}
