/*
 * JUnit tests that drive FeedReceiver over real sockets. One FeedServer, serving stubs/market.txt
 * on a free port, is shared by every test; receiver builds a client configured from
 * StreamerTradingFeeds' tables and connected adds the login. Events records each callback as a
 * string in a thread-safe list, and await polls that list, so checks wait for data arriving on the
 * receiver's own thread. Tests that need exact byte streams use script, a one-connection server
 * that sends given parts after pauses and then closes.
 */
package com.belmebex.broadcast.datafeedlite;

import static org.junit.jupiter.api.Assertions.*;

import com.belmebex.streamingapplet.StreamerTradingFeeds;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.FeedServer;

/** The feed client joined as the applet joins it, against the feed-server stand-in. */
class FeedReceiverTest {
   /**
    * Shared by all tests: created once before any test and closed once after the last.
    */
   static FeedServer server;

   @BeforeAll
   static void startStandIn() throws Exception {
      // Port 0 lets the system pick a free port, which receiver reads back with getPort.
      server = new FeedServer(0, new File("stubs/market.txt"));
   }

   @AfterAll
   static void stopStandIn() throws Exception {
      server.close();
   }

   /** Records every callback as "name:detail". */
   static class Events extends ControlEventAdapter {
      /**
       * Callbacks add from the receiver's thread while the test thread iterates in await; a
       * copy-on-write list lets that iteration run over a snapshot without a
       * concurrent-modification failure.
       */
      final List<String> seen = new CopyOnWriteArrayList<>();

      public void OnQuoteArrived(int src, String ex, String UMC, String scrip, String s, String l, boolean fut, String sID) {
         // For futures the sID follows a '~', the form derivativeChainAndBinaryFutures waits for.
         seen.add("quote:" + ex + ":" + scrip + (fut ? "~" + sID : ""));
      }

      public void OnMDepthArrived(int src, String ex, String UMC, String scrip, String s, String l, boolean fut, String sID, int n) {
         // The record count ends the entry, as in "depth:NSE:RELIANCE:5".
         seen.add("depth:" + ex + ":" + scrip + (fut ? "~" + sID : "") + ":" + n);
      }

      public void OnNewsArrived(NewsPacket n) { seen.add("news:" + n.getHeadLine() + "|" + n.getFullText()); }
      public void OnBroadCastArrived(BroadCastPacket b) { seen.add("broadcast:" + b.getMessage()); }
      public void OnOrderArrived(BroadCastPacket b) { seen.add("order:" + b.getMessage()); }
      public void OnTradeConfirmArrived(BroadCastPacket b) { seen.add("trade:" + b.getMessage()); }
      public void OnUpdationInfoArrived(BroadCastPacket b) { seen.add("updation:" + b.getMessage()); }
      public void OnError(String err) { seen.add("error:" + err); }
      public void OnConnect(String r) { seen.add("connect:" + r); }
      public void OnBadPacketArrived() { seen.add("bad"); }

      /**
       * Returns the oldest matching entry, checking every 50 ms up to 100 times, about five
       * seconds, then fails listing everything seen; the return after fail is never reached
       * because fail throws.
       */
      String await(Predicate<String> p) throws InterruptedException {
         for (int i = 0; i < 100; i++) {
            for (String s : seen) if (p.test(s)) return s;
            Thread.sleep(50);
         }
         fail("not seen; saw " + seen);
         return null;
      }

      String await(String prefix) throws InterruptedException {
         return await(s -> s.startsWith(prefix));
      }
   }

   /**
    * Each packet-type entry is split on '^' into a name and an integer; quote types pass their
    * last part as the third argument, depth types their third part.
    */
   static FeedReceiver receiver(Events ev, String protocol, String password) {
      StreamerTradingFeeds f = new StreamerTradingFeeds();
      f.initialize("NSE^BSE^MCX");
      FeedReceiver r = new FeedReceiver();
      r.setControlEventInterface(ev);
      r.addQuoteSources(f.quoteSources);
      r.addQuoteFields(f.quoteFields, f.getBinaryQuoteStructure());
      for (String p : f.quotePacketTypes) {
         String[] t = p.split("\\^");
         r.addQuotePacketTypes(t[0], Integer.parseInt(t[1]), t[t.length - 1]);
      }
      r.addMdepthSources(f.MDepthSources);
      r.addMdepthFields(f.MDepthFields);
      for (String p : f.MDepthPacketTypes) {
         String[] t = p.split("\\^");
         r.addMdepthPacketTypes(t[0], Integer.parseInt(t[1]), t[2]);
      }
      r.setBrkQuoteMdepth(true);
      // Login settings; only the password varies, "wrong" being used to test refusal.
      r.protocol = protocol;
      r.serverIpAddress = "localhost";
      r.serverPortNumber = server.getPort();
      r.user = "demo";
      r.password = password;
      r.group = "1";
      return r;
   }

   /**
    * Both initializeConnection and connect must succeed, and the welcome callback must arrive
    * before the caller gets the receiver.
    */
   static FeedReceiver connected(Events ev) throws Exception {
      FeedReceiver r = receiver(ev, "TCP", "demo");
      assertTrue(r.initializeConnection());
      assertTrue(r.connect());
      ev.await("connect:");
      return r;
   }

   static double num(String s) {
      return Double.parseDouble(s);
   }

   /** A server for one connection: logs a feed client in and waits for its first command (or, for HTTP, takes the request), then sends each part after a pause and closes. */
   static int script(boolean feedLogin, byte[]... parts) throws Exception {
      ServerSocket ss = new ServerSocket(0);
      new Thread(() -> {
         try (ss; Socket s = ss.accept()) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            in.read(new byte[1024]);
            if (feedLogin) {
               out.write("MP2000-306^Welcome demo^".getBytes());
               // Starts at 0 to enter the loop and stops at '\n' or at end of stream (-1).
               for (int c = 0; c != '\n' && c >= 0; c = in.read()) { }
            }
            for (byte[] p : parts) {
               Thread.sleep(200);
               out.write(p);
               out.flush();
            }
         } catch (Exception e) {
         }
      }).start();
      return ss.getLocalPort();
   }

   @Test
   void logsInOverTcpAndRefusesAWrongPassword() throws Exception {
      Events ok = new Events();
      FeedReceiver r = connected(ok);
      // The text after the welcome code reaches OnConnect, and it is the first event recorded.
      assertEquals("connect:Welcome demo", ok.seen.get(0));
      assertTrue(r.isConnected());
      r.disconnect();
      // Gives the reader thread time to notice the closed connection before the checks.
      Thread.sleep(300);
      assertFalse(ok.seen.stream().anyMatch(s -> s.startsWith("error:")), ok.seen::toString); // the user's own disconnect is no error
      assertFalse(r.isConnected());
      // Disconnecting resets the total connect time to zero.
      assertEquals(0, r.getTotalConnectTime());
      Events bad = new Events();
      FeedReceiver w = receiver(bad, "TCP", "wrong");
      w.initializeConnection();
      w.connect();
      assertEquals("error:Invalid password for demo", bad.await("error:"));
      assertFalse(w.isConnected());
   }

   @Test
   void receivesTextBinaryAndCompressedQuotes() throws Exception {
      Events ev = new Events();
      FeedReceiver r = connected(ev);
      // addUMCKey returns the key it subscribes under.
      assertEquals("4.1!RELIANCE", r.addUMCKey("NSE", "RELIANCE", "RELIANCE", "RELIANCE", "Reliance", true));
      r.addUMCKey("NSE", "INFY", "INFY", "INFY", "Infosys", true);
      r.addUMCKey("BSE", "500325", "RELIANCE", "RELIANCE", "Reliance", true);
      r.addUMCKey("BSE", "500209", "INFY", "INFY", "Infosys", true);
      ev.await("quote:NSE:RELIANCE");
      ev.await("quote:NSE:INFY");
      ev.await("quote:BSE:500325");
      ev.await("quote:BSE:500209");
      // text: first tick of the data file is the open, close is the file's
      assertEquals("2452.00", r.getQuoteFieldValue("RELIANCE", "NSE.Open"));
      // Fields are looked up as exchange-qualified names only; the bare name finds nothing.
      assertNull(r.getQuoteFieldValue("RELIANCE", "Open"));
      assertEquals("2450.00", r.getQuoteFieldValue("RELIANCE", "NSE.Close"));
      QuotePacket qp = r.getQuotePacket("NSE", "RELIANCE");
      assertNotNull(qp);
      // binary (BSE) and compressed text (NSE INFY) and compressed binary (BSE 500209)
      assertEquals("2451.50", r.getQuoteFieldValue("RELIANCE", "BSE.Open"));
      assertEquals("2692.80", r.getQuoteFieldValue("RELIANCE", "BSE.UpperCKTLimit"));
      assertEquals("1502.50", r.getQuoteFieldValue("INFY", "NSE.Open"));
      assertEquals("1501.00", r.getQuoteFieldValue("INFY", "BSE.Open"));
      // Ticks keep arriving, so these checks compare fields with each other rather than with fixed
      // values: weighted average within 0.01 of TTV/TTQ, LTP between Low and High, and bid 0.05
      // under LTP.
      for (String ex : new String[] {"NSE", "BSE"}) {
         double ltp = num(r.getQuoteFieldValue("RELIANCE", ex + ".LTP"));
         double ttq = num(r.getQuoteFieldValue("RELIANCE", ex + ".TTQ")), ttv = num(r.getQuoteFieldValue("RELIANCE", ex + ".TTV"));
         assertEquals(ttv / ttq, num(r.getQuoteFieldValue("RELIANCE", ex + ".WeightedAverage")), 0.01);
         assertTrue(num(r.getQuoteFieldValue("RELIANCE", ex + ".High")) >= ltp && num(r.getQuoteFieldValue("RELIANCE", ex + ".Low")) <= ltp);
         assertEquals(ltp - 0.05, num(r.getQuoteFieldValue("RELIANCE", ex + ".BidPrice")), 0.001);
      }
      double ltp = num(r.getQuoteFieldValue("RELIANCE", "NSE.LTP"));
      // Change is taken against the close of 2450: an LTP of 2475 gives 25 * 100 / 2450, about
      // 1.02.
      assertEquals((ltp - 2450) * 100 / 2450, num(r.getQuoteFieldValue("RELIANCE", "NSE.%Change")), 0.01);
      assertFalse(ev.seen.contains("bad"), "a good packet reported bad");
      r.disconnect();
   }

   @Test
   void derivativeChainAndBinaryFutures() throws Exception {
      Events ev = new Events();
      FeedReceiver r = connected(ev);
      r.addUMCKey("NSE", "NIFTY", "NIFTY", "NIFTY", "Nifty", false);
      // Subscribing the chain brings quotes for each listed future of NIFTY, here the first two
      // months.
      r.addDerivativeChain("NSE", "NIFTY");
      r.addUMCKey("MCX", "GOLD~F:1-MON", "GOLD", "GOLD", "Gold", true);
      ev.await("quote:NSE:NIFTY~F:1-MON");
      ev.await("quote:NSE:NIFTY~F:2-MON");
      ev.await("quote:MCX:GOLD~F:1-MON");
      assertEquals("22010.00", r.getQuoteFieldValue("NIFTY~F:1-MON", "NSE.Open"));
      assertEquals("22105.00", r.getQuoteFieldValue("NIFTY~F:2-MON", "NSE.Open"));
      assertEquals("72050.00", r.getQuoteFieldValue("GOLD~F:1-MON", "MCX.Open"));
      r.disconnect();
   }

   @Test
   void marketDepthTextAndBinary() throws Exception {
      Events ev = new Events();
      FeedReceiver r = connected(ev);
      assertEquals("4.2!RELIANCE", r.addMdepthUMCKey("NSE", "RELIANCE", "RELIANCE", "RELIANCE", "Reliance", true));
      r.addMdepthUMCKey("BSE", "500325", "RELIANCE", "RELIANCE", "Reliance", true);
      r.addMdepthUMCKey("MCX", "GOLD~F:1-MON", "GOLD", "GOLD", "Gold", true);
      ev.await("depth:NSE:RELIANCE:5");
      ev.await("depth:BSE:500325:5");
      ev.await("depth:MCX:GOLD");
      // a binary depth updates the entry kept under the UMC
      MDepthPacket bse = r.getMDepthPacket("1!RELIANCE");
      ev.seen.clear();
      ev.await("depth:BSE:500325:5");
      assertSame(bse, r.getMDepthPacket("1!RELIANCE"));
      assertEquals(5, r.getMdepthNumberOfRecords("NSE", "RELIANCE"));
      for (String ex : new String[] {"NSE", "BSE"}) {
         double buy = num(r.getMdepthFieldValue("RELIANCE", ex + ".BestBuyRate", 0));
         assertEquals(buy + 0.10, num(r.getMdepthFieldValue("RELIANCE", ex + ".BestSellRate", 0)), 0.001);
         // Level 4 bids 0.20 under level 0, and its quantity is level 0's divided by 5 in integer
         // division.
         assertEquals(buy - 0.20, num(r.getMdepthFieldValue("RELIANCE", ex + ".BestBuyRate", 4)), 0.001);
         long q0 = Long.parseLong(r.getMdepthFieldValue("RELIANCE", ex + ".BestBuyQty", 0));
         assertEquals(q0 / 5, Long.parseLong(r.getMdepthFieldValue("RELIANCE", ex + ".BestBuyQty", 4)));
      }
      assertEquals("3", r.getMdepthFieldValue("RELIANCE", "NSE.BuyOrders", 2));
      assertNotNull(r.getMdepthFieldValue("GOLD~F:1-MON", "MCX.BestSellRate", 4));
      r.disconnect();
   }

   @Test
   void messagesReachTheirCallbacks() throws Exception {
      Events ev = new Events();
      FeedReceiver r = connected(ev);
      // Headline and full text come from one news packet.
      assertEquals("news:Sensex opens higher|Benchmark indices opened higher led by energy stocks.",
            ev.await(s -> s.startsWith("news:Sensex")));
      assertEquals("broadcast:Trading session is open", ev.await("broadcast:"));
      assertEquals("order:Order 1001 for 10 RELIANCE placed", ev.await("order:"));
      assertEquals("trade:Bought 10 RELIANCE at 2455.50", ev.await("trade:"));
      assertEquals("updation:Margin limit updated", ev.await("updation:"));
      r.disconnect();
   }

   @Test
   void deletedKeysStopAndStatisticsCount() throws Exception {
      Events ev = new Events();
      FeedReceiver r = connected(ev);
      Vector<String> keys = new Vector<>();
      r.addUMCKey("NSE", "RELIANCE", "RELIANCE", "RELIANCE", "Reliance", false);
      r.addUMCKey("BSE", "500325", "RELIANCE", "RELIANCE", "Reliance", false);
      // addKeys takes the same key strings that addUMCKey returns.
      keys.add("4.1!RELIANCE");
      keys.add("1.1!500325");
      r.addKeys(keys);
      ev.await("quote:NSE:RELIANCE");
      ev.await("quote:BSE:500325");
      assertEquals("4.1!RELIANCE", r.deleteUMCKey("NSE", "RELIANCE"));
      // Deleting removes the key from getUMCKeys as well as from the subscription.
      for (Iterator<?> k = r.getUMCKeys(); k.hasNext(); ) assertNotEquals("4.1!RELIANCE", k.next());
      // The pause lets packets already in flight land before the log is cleared; the next 1.5 s
      // must then show BSE quotes but none for NSE.
      Thread.sleep(200);
      ev.seen.clear();
      Thread.sleep(1500);
      assertFalse(ev.seen.contains("quote:NSE:RELIANCE"));
      assertTrue(ev.seen.contains("quote:BSE:500325"));
      r.deleteAllKeys();
      Thread.sleep(200);
      ev.seen.clear();
      Thread.sleep(1500);
      assertFalse(ev.seen.stream().anyMatch(s -> s.startsWith("quote:")), ev.seen.toString());
      // Counters and connect time survive deleteAllKeys.
      assertTrue(r.getNumberOfQuotesRecvd() >= 2);
      assertTrue(r.getNumberOfBytesRecvd() > 0);
      assertNotNull(r.getConnectTime());
      r.disconnect();
      assertFalse(r.isConnected());
   }

   @Test
   void connectsInHttpAndUdpModesAndPolls() throws Exception {
      Events http = new Events();
      FeedReceiver h = receiver(http, "TCP", "demo");
      // HTTP connect is layered on the TCP protocol setting; login and quotes still arrive.
      h.setHTTPConnectOn();
      h.initializeConnection();
      h.connect();
      http.await("connect:");
      h.addUMCKey("BSE", "500325", "RELIANCE", "RELIANCE", "Reliance", true);
      http.await("quote:BSE:500325");
      h.disconnect();

      Events udp = new Events();
      FeedReceiver u = receiver(udp, "UDP", "demo");
      // A probe socket finds a free UDP port and is closed before the receiver binds it.
      try (java.net.DatagramSocket probe = new java.net.DatagramSocket(0)) {
         u.udpPortNumber = probe.getLocalPort();
      }
      u.initializeConnection();
      u.connect();
      udp.await("connect:");
      u.addUMCKey("NSE", "RELIANCE", "RELIANCE", "RELIANCE", "Reliance", true);
      u.addUMCKey("BSE", "500325", "RELIANCE", "RELIANCE", "Reliance", true);
      udp.await("quote:NSE:RELIANCE");
      udp.await("quote:BSE:500325");
      u.disconnect();

      Events poll = new Events();
      FeedReceiver p = receiver(poll, "HTTP", "demo");
      p.startHTTP("http://localhost:" + server.getPort() + "/Feeds/Poll", 1, false, false);
      p.addUMCKey("NSE", "INFY", "INFY", "INFY", "Infosys", true);
      // Polling starts only when the read-feeds worker is started, after the key is added.
      p.getReadFeeds().start();
      poll.await("quote:NSE:INFY");
      assertEquals("1502.50", p.getQuoteFieldValue("INFY", "NSE.Open"));
      p.stopHTTP();
   }

   @Test
   void longAndSplitTcpPacketsKeepTheStreamInStepAndAClosedServerDisconnects() throws Exception {
      // The long packet is sent in two writes: its first 100 bytes alone, then its other 203 bytes
      // followed by a text frame in the same write. The reader must join the split packet and then
      // find the next packet inside that read.
      byte[] binary = new byte[303]; // a packet of 300 bytes for an unknown service
      Arrays.fill(binary, (byte) 1);
      binary[0] = 27;
      binary[2] = 44;
      byte[] rest = Arrays.copyOfRange(binary, 100, 303), text = FeedServer.textFrame("5^1 18/12/2026~10:00:00~After a long packet^");
      byte[] zipped = FeedServer.compress(FeedServer.textFrame("5^2 18/12/2026~10:00:01~Zipped^"));
      Events ev = new Events();
      FeedReceiver r = receiver(ev, "TCP", "demo");
      // Longer than the 200 ms pause between parts, so a wait between them is not taken as a lost
      // connection.
      r.recvTimeOut = 1000; // longer than the pause between the parts
      r.serverPortNumber = script(true, Arrays.copyOf(binary, 100), ByteBuffer.allocate(rest.length + text.length).put(rest).put(text).array(),
            Arrays.copyOf(zipped, 10), Arrays.copyOfRange(zipped, 10, zipped.length));
      assertTrue(r.initializeConnection());
      r.connect();
      ev.await("connect:");
      // the command goes out while the reader waits for data
      r.addUMCKey("NSE", "RELIANCE", "RELIANCE", "RELIANCE", "Reliance", true);
      assertEquals("broadcast:After a long packet", ev.await("broadcast:"));
      // The compressed frame is split after 10 bytes, so decompression must wait for the whole
      // frame.
      ev.await("broadcast:Zipped");
      // The script closes after its last part, and the receiver reports that as an error and
      // disconnects.
      assertEquals("error:FeedServer Disconnected", ev.await("error:"));
      assertFalse(r.isConnected());

      Events cut = new Events();
      FeedReceiver c = receiver(cut, "TCP", "demo");
      // Only the first 10 bytes of the long packet arrive before the close; the cut-off packet
      // still ends in an error and a disconnect.
      c.serverPortNumber = script(true, Arrays.copyOf(binary, 10));
      c.initializeConnection();
      c.connect();
      cut.await("connect:");
      c.addUMCKey("NSE", "RELIANCE", "RELIANCE", "RELIANCE", "Reliance", true);
      cut.await("error:");
      assertFalse(c.isConnected());
   }

   @Test
   void aLongUdpDatagramAndALateHttpPollBodyAreReadWhole() throws Exception {
      Events udp = new Events();
      FeedReceiver u = receiver(udp, "UDP", "demo");
      try (DatagramSocket probe = new DatagramSocket(0)) {
         u.udpPortNumber = probe.getLocalPort();
      }
      u.initializeConnection();
      u.connect();
      udp.await("connect:");
      u.addUMCKey("BSE", "500999", "ACME", "ACME", "Acme", true);
      // A 303-byte datagram with the scrip code preceded by its length byte 6; every byte after
      // the code stays zero.
      ByteBuffer quote = ByteBuffer.allocate(303).put((byte) 27).putShort((short) 300).put((byte) 1).putShort((short) 1).putShort((short) 1);
      quote.putInt(0).put((byte) 6).put("500999".getBytes()); // every field zero
      try (DatagramSocket d = new DatagramSocket()) {
         d.send(new DatagramPacket(quote.array(), 303, InetAddress.getLoopbackAddress(), u.udpPortNumber));
      }
      udp.await("quote:BSE:500999");
      u.disconnect();

      Events poll = new Events();
      FeedReceiver p = receiver(poll, "HTTP", "demo");
      // Headers and body arrive in separate writes 200 ms apart, so the poll must keep reading
      // past the headers to get the frame.
      int port = script(false, "HTTP/1.0 200 OK\r\n\r\n".getBytes(), "\nx^5^3 18/12/2026~10:00:02~Polled^\n".getBytes());
      p.startHTTP("http://localhost:" + port + "/Feeds/Poll", 1, false, false);
      p.getReadFeeds().start();
      assertEquals("broadcast:Polled", poll.await("broadcast:"));
      p.stopHTTP();
   }
}
