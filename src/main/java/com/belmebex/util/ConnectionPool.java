/*
 * Keeps a table of JDBC connections mapped to an in-use flag, where FALSE means idle and TRUE
 * means handed out. The constructor only loads the driver class and stores the settings, so
 * openConnections must be called next to open the initial set. getConnection tests an idle
 * connection before handing it out and grows the table by a fixed step when none is idle.
 * returnConnection marks a connection idle again, or closes it once the table is over its size
 * limit.
 */
package com.belmebex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionPool {
   private Hashtable connections;
   private int increment;
   private int initialConnections;
   private int poolSize = 25;
   private String dbURL, user, password;

   public ConnectionPool(String dbURL, String user, String password, String driverString, int initialConnections, int increment) throws ClassNotFoundException, SQLException {

      Class.forName(driverString);

      this.user = user;
      this.dbURL = dbURL;
      this.password = password;
      this.increment = increment;
      this.initialConnections = initialConnections;

      connections = new Hashtable();
   }

   public void openConnections() throws Exception {

      for (int i=0; i<initialConnections; i++) {

         connections.put(
            DriverManager.getConnection(dbURL, user, password),
            Boolean.FALSE
         );
      }
   }

   public void setPoolSize(int size) {
      poolSize = size;
   }

   public Connection getConnection() throws SQLException {

      Enumeration cons;
      Connection con = null;
      Boolean b;
      int i = 0;

      cons = connections.keys();

      synchronized (connections) {

         while(cons.hasMoreElements()) {
            con = (Connection) cons.nextElement();
            b = (Boolean) connections.get(con);

            // Identity comparison works because only the shared Boolean.TRUE and Boolean.FALSE
            // constants are ever stored as values.
            if (b == Boolean.FALSE) {

               // make sure the idle connection is still usable, otherwise replace it
               try {
                  // A trivial query proves the idle connection still works; if it throws, the
                  // connection is dropped, closed quietly and replaced by a new one that is handed
                  // out instead.
                  String SQL = "SELECT (1 + 1)";
                  Statement st = con.createStatement();
                  st.executeQuery(SQL);
                  st.close();
               } catch (SQLException e) {
                  connections.remove(con);

                  try {con.close();} catch (SQLException f) {}

                  con = DriverManager.getConnection(dbURL, user, password);
               }

               connections.put(con, Boolean.TRUE);
               return con;
            }
         }
      }

      // No idle connection was found, so open increment new idle connections and then search
      // again.
      while (i < increment) {
         connections.put(DriverManager.getConnection(dbURL, user, password), Boolean.FALSE);
         i++;
      }

      return getConnection();
   }

   public void returnConnection(Connection returnedCon) {

      if (returnedCon == null || connections == null || connections.isEmpty()) return;

      connections.remove(returnedCon);

      // Size is counted after the returned connection was removed, so with poolSize 25 and 26
      // others still held, it is closed rather than kept.
      if (connections.size() > poolSize) {
         try {returnedCon.close();} catch (SQLException f) {}
      } else {
         connections.put(returnedCon, Boolean.FALSE);
      }

      return;
   }

   public void closeAll() {

      if (connections == null) return;

      try {

         Enumeration e = connections.keys();
         while(e.hasMoreElements()) {
            ((Connection) e.nextElement()).close();
         }
      } catch (Exception e) {}
      return;
   }
}
