/*
 * Runs ConnectionPool against in-memory H2 databases and reads its private connections table,
 * which maps each pooled connection to an in-use flag. The tests cover growth when none is idle,
 * replacement of a connection that no longer works, and closing a returned connection when the
 * pool is over size.
 */
package com.belmebex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ConnectionPoolTest {

   /**
    * Raw Hashtable as the field is read reflectively; values are Boolean.TRUE while handed out and
    * FALSE while idle.
    */
   static Hashtable table(ConnectionPool pool) throws Exception {
      Field f = ConnectionPool.class.getDeclaredField("connections");
      f.setAccessible(true);
      return (Hashtable) f.get(pool);
   }

   @Test
   void handsOutGrowsReplacesReturnsAndCloses() throws Exception {
      // Starts with 2 connections and grows by 3; DB_CLOSE_DELAY=-1 keeps the in-memory database
      // alive while connections close and open.
      ConnectionPool pool = new ConnectionPool("jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1", "sa", "", "org.h2.Driver", 2, 3);
      pool.openConnections();
      assertEquals(2, table(pool).size());
      Connection a = pool.getConnection(), b = pool.getConnection();
      assertNotSame(a, b);
      // Running a statement proves the handed-out connection works.
      a.createStatement().execute("CREATE TABLE IF NOT EXISTS t(x INT)");
      // none idle: the pool grows by its increment and hands out one of the new ones
      Connection c = pool.getConnection();
      // Both initial connections are in use, so the third request adds 3 for 2 + 3 = 5.
      assertEquals(5, table(pool).size());
      assertEquals(Boolean.TRUE, table(pool).get(c));
      pool.returnConnection(a);
      assertEquals(Boolean.FALSE, table(pool).get(a));
      pool.closeAll();
      assertTrue(b.isClosed() && c.isClosed());
   }

   @Test
   void replacesIdleConnectionThatNoLongerWorks() throws Exception {
      ConnectionPool pool = new ConnectionPool("jdbc:h2:mem:broken", "sa", "", "org.h2.Driver", 1, 1);
      pool.openConnections();
      Connection idle = (Connection) table(pool).keys().nextElement();
      // Closing the idle connection behind the pool's back makes it unusable.
      idle.close();
      Connection handed = pool.getConnection();
      assertNotSame(idle, handed);
      assertFalse(handed.isClosed());
      // The dead connection is dropped from the table, not kept beside its replacement.
      assertFalse(table(pool).containsKey(idle));
      pool.closeAll();
   }

   @Test
   void returnedConnectionIsClosedWhenPoolIsOverItsSize() throws Exception {
      ConnectionPool pool = new ConnectionPool("jdbc:h2:mem:small", "sa", "", "org.h2.Driver", 3, 1);
      pool.openConnections();
      // Three connections are open but the size is now 1, so the table holds more than allowed.
      pool.setPoolSize(1);
      Connection a = pool.getConnection();
      pool.returnConnection(a);
      assertTrue(a.isClosed());
      assertFalse(table(pool).containsKey(a));
      pool.closeAll();
   }
}
