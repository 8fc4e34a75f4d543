/*
 * Stand-in for the market-data feed server, which this project cannot have. It listens on
 * localhost and speaks the protocol as the feed client (com.belmebex.broadcast.datafeedlite)
 * implements it: TCP logins (2^user^pass^..., old 1^..., UDP 3^...^udpPort^, the URL-authenticate
 * GET), HTTP connect (/Feeds/Connect with /Feeds/ADDKEY|DELETEKEY|ADDDERIVATIVECHAIN commands) and
 * a poll URL (/Feeds/Poll) for FeedReceiver.startHTTP. It replays the ticks and messages of its
 * data file (stubs/market.txt) again and again, computes each instrument's figures from them, and
 * sends quotes and 5-level depth to the sessions that subscribed those keys, as text or binary
 * packets, some inside zlib-compressed blocks, and every message to every logged-in session.
 * Packet layouts are the feed definitions of StreamerTradingFeeds. Every other HTTP request goes
 * to the web-server stand-in's answers (WebServer), so that one port serves the applet, its
 * look-ups and its feed, as an unsigned applet may connect back only to where it came from.
 * Start: java -cp target/classes:target/test-classes stubs.FeedServer [port] [data file]
 * (defaults 7000 and stubs/market.txt), from the project root.
 */
package stubs;

import com.belmebex.streamingapplet.StreamerTradingFeeds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

/**
 * Builds the instruments from the data file's instrument lines, keyed by source, scrip and
 * optional expiry, and then starts two daemon threads: one replays the tick and message events,
 * sleeping each event's delay first, and one accepts sockets, each served on its own thread. A
 * tick updates its instrument's figures under that instrument's lock, then sends quote and depth
 * frames to the sessions whose key sets hold that instrument's id; the five depth levels are made
 * up from the last price plus or minus k tick sizes and multiples of the last quantity, not from
 * stored orders. A connection's first read decides its path: a GET under /Feeds/ goes to the HTTP
 * feed handler, other HTTP requests go to WebServer, and anything else is a login, followed by
 * newline-ended verb^keys commands that change the session's subscriptions. Session.send sends a
 * UDP datagram when a UDP port was given and otherwise writes to the stream, compressed when
 * asked; a failed write closes the session and removes it.
 */
public class FeedServer implements Runnable {

   /** An instrument of the data file and the figures its ticks have made so far. */
   static class Instrument {
      String exchange, scrip, expiry, form, name;
      int source, packetType;
      double close, lower, upper, tickSize;
      double ltp, open, high, low, ttv, weekLow, weekHigh;
      long ltq, ttq, trades, ticks;

      String id() {
         return source + "!" + scrip + (expiry == null ? "" : "~" + expiry);
      }

      void trade(double price, long qty) {
         if (trades++ == 0) open = high = low = price;
         high = Math.max(high, price);
         low = Math.min(low, price);
         ltp = price;
         ltq = qty;
         ttq += qty;
         ttv += price * qty;
         ticks++;
      }

      /** Level k (1-5) of the ladder around the last price: buy below, sell above. */
      double rate(int k, boolean buy) {
         return ltp + (buy ? -k : k) * tickSize;
      }

      long qty(int k, boolean buy) {
         return ltq * (buy ? 6 - k : k);
      }

      long total(boolean buy) {
         long t = 0;
         for (int k = 1; k <= 5; k++) t += qty(k, buy);
         return t;
      }

      /** The value of a quote field, "" for one the ticks do not make. */
      String value(String field, String date) {
         switch (field.toUpperCase()) {
            case "LTP": return price(ltp);
            case "LTQ": return Long.toString(ltq);
            case "OPEN": return price(open);
            case "HIGH": return price(high);
            case "LOW": return price(low);
            case "CLOSE": case "PREVCLOSE": return price(close);
            case "TTQ": return Long.toString(ttq);
            case "TTV": return Long.toString(Math.round(ttv));
            case "NOOFTRADES": return Long.toString(trades);
            case "WEIGHTEDAVERAGE": return price(ttq == 0 ? 0 : ttv / ttq);
            case "%CHANGE": return price((ltp - close) * 100 / close);
            case "TREND": return ltp >= close ? "+" : "-";
            case "BIDPRICE": return price(rate(1, true));
            case "BIDQTY": return Long.toString(qty(1, true));
            case "OFFERPRICE": return price(rate(1, false));
            case "OFFERQTY": return Long.toString(qty(1, false));
            case "TOTALBUYQTY": return Long.toString(total(true));
            case "TOTALSELLQTY": return Long.toString(total(false));
            case "LOWERCKTLIMIT": return price(lower);
            case "UPPERCKTLIMIT": return price(upper);
            case "EXPIRYDATE": return expiry == null ? "" : expiry.split(":")[1];
            case "INSTRUMENT": return expiry == null ? "EQ" : expiry.startsWith("O:") ? "OPT" : "FUT";
            case "OPTIONTYPE": return expiry != null && expiry.startsWith("O:") ? expiry.split(":")[2] : "";
            case "STRIKEPRICE": return expiry != null && expiry.startsWith("O:") ? expiry.split(":")[3] : "";
            case "LASTTRADETIME": return date;
            case "52WEEKHIGH": return price(weekHigh);
            case "52WEEKLOW": return price(weekLow);
            default: return "";
         }
      }

      String depthValue(String field, int k) {
         switch (field.toUpperCase()) {
            case "BESTBUYRATE": return price(rate(k, true));
            case "BESTBUYQTY": return Long.toString(qty(k, true));
            case "BESTSELLRATE": return price(rate(k, false));
            case "BESTSELLQTY": return Long.toString(qty(k, false));
            case "BUYORDERS": case "SELLORDERS": return Integer.toString(k);
            default: return "0";
         }
      }
   }

   /** One logged-in client and the keys it subscribed. */
   class Session {
      final String user;
      OutputStream out;
      InetAddress udpHost;
      int udpPort = -1;
      volatile boolean ready;
      long packetsSent;
      final Set<String> quotes = ConcurrentHashMap.newKeySet(), depth = ConcurrentHashMap.newKeySet();

      Session(String user) {
         this.user = user;
      }

      synchronized void send(byte[] frame, boolean compressed) {
         try {
            packetsSent++;
            if (udpPort > 0) {
               try (DatagramSocket d = new DatagramSocket()) {
                  d.send(new DatagramPacket(frame, frame.length, udpHost, udpPort));
               }
               return;
            }
            out.write(compressed ? compress(frame) : frame);
            out.flush();
         } catch (IOException e) {
            close();
         }
      }

      void close() {
         sessions.remove(this);
         try {
            out.close();
         } catch (Exception e) {
         }
      }

      /** add/delete commands: "1^KEY", "N^K1^...^KN^", "*", or a derivative chain key. */
      void command(String verb, String keys) {
         ready = true;
         List<String> list = new ArrayList<>();
         String[] t = keys.trim().split("\\^");
         if (verb.equalsIgnoreCase("addderivativechain")) {
            int bang = t[0].indexOf('!');
            for (Instrument i : instruments.values())
               if (i.expiry != null && t[0].substring(bang + 1).equalsIgnoreCase(i.scrip)
                     && t[0].substring(0, bang).split("\\.")[0].equals(Integer.toString(i.source)))
                  list.add(t[0] + "~" + i.expiry);
            verb = "add";
         } else if (t[0].equals("*")) {
            for (Instrument i : instruments.values()) list.add(i.id());
         } else {
            for (int k = 1; k <= Integer.parseInt(t[0]) && k < t.length; k++) list.add(t[k]);
         }
         for (String key : list) {
            int bang = key.indexOf('!');
            if (bang < 0) continue;
            String[] prefix = key.substring(0, bang).split("\\.");
            String id = prefix[0] + key.substring(bang).toUpperCase();
            boolean quote = prefix.length == 1 || prefix[1].equals("1"), md = prefix.length == 1 || prefix[1].equals("2");
            boolean add = verb.equalsIgnoreCase("add");
            if (t[0].equals("*") && !add) {
               quotes.clear();
               depth.clear();
               return;
            }
            if (quote) { if (add) quotes.add(id); else quotes.remove(id); }
            if (md) { if (add) depth.add(id); else depth.remove(id); }
            Instrument i = instruments.get(id);
            if (add && i != null && i.trades > 0) {
               if (quote) send(quoteFrame(i, this), i.form.startsWith("z"));
               if (md) send(depthFrame(i, this), i.form.startsWith("z"));
            }
         }
      }
   }

   private final ServerSocket server;
   private final Map<String, String> users = new LinkedHashMap<>();
   final Map<String, Instrument> instruments = new LinkedHashMap<>();
   private final List<String[]> events = new ArrayList<>();
   final List<Session> sessions = new CopyOnWriteArrayList<>();
   private final StreamerTradingFeeds feeds = new StreamerTradingFeeds();
   private final WebServer web = new WebServer(new File("."));
   private final Map<String, Object[][]> structures = feeds.getBinaryQuoteStructure();
   private int messageNo;

   public FeedServer(int port, File data) throws IOException {
      feeds.initialize("NSE^BSE^MCX");
      List<String> lines = Files.readAllLines(data.toPath());
      for (Instrument i : instruments(lines)) instruments.put(i.id(), i);
      for (String line : lines) {
         String[] f = line.trim().split("\\s+", 12);
         if (f[0].equals("user")) users.put(f[1], f[2]);
         else if (f[0].equals("tick") || f[0].equals("message")) events.add(line.trim().split("\\s+", f[0].equals("tick") ? 6 : 4));
      }
      server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      start(this::accept, "feed-accept");
      start(this, "feed-replay");
   }

   /** The instrument lines of a data file. */
   static List<Instrument> instruments(List<String> lines) {
      List<Instrument> list = new ArrayList<>();
      for (String line : lines) {
         String[] f = line.trim().split("\\s+", 12);
         if (!f[0].equals("instrument")) continue;
         Instrument i = new Instrument();
         i.exchange = f[1];
         i.source = Integer.parseInt(f[2]);
         i.scrip = f[3].toUpperCase();
         i.expiry = f[4].equals("-") ? null : f[4].toUpperCase();
         i.packetType = Integer.parseInt(f[5]);
         i.form = f[6];
         i.close = i.ltp = Double.parseDouble(f[7]);
         i.lower = Double.parseDouble(f[8]);
         i.upper = Double.parseDouble(f[9]);
         i.tickSize = Double.parseDouble(f[10]);
         i.name = f[11];
         i.weekLow = i.weekHigh = i.close;
         list.add(i);
      }
      for (String line : lines) { // the 52-week range spans the close and every tick of the file
         String[] f = line.trim().split("\\s+");
         for (Instrument i : list)
            if (f[0].equals("tick") && f[2].equals(i.exchange) && f[3].equalsIgnoreCase(i.scrip + (i.expiry == null ? "" : "~" + i.expiry))) {
               i.weekLow = Math.min(i.weekLow, Double.parseDouble(f[4]));
               i.weekHigh = Math.max(i.weekHigh, Double.parseDouble(f[4]));
            }
      }
      return list;
   }

   static void start(Runnable r, String name) {
      Thread t = new Thread(r, name);
      t.setDaemon(true);
      t.start();
   }

   public int getPort() {
      return server.getLocalPort();
   }

   public void close() throws IOException {
      server.close();
      for (Session s : sessions) s.close();
   }

   /** Replays the data file's ticks and messages in a loop. */
   public void run() {
      try {
         while (!server.isClosed()) {
            for (String[] e : events) {
               Thread.sleep(Long.parseLong(e[1]));
               if (e[0].equals("tick")) tick(e);
               else message(e[2], e[3]);
            }
         }
      } catch (InterruptedException e) {
      }
   }

   void tick(String[] e) {
      Instrument i = null;
      for (Instrument c : instruments.values())
         if (c.exchange.equals(e[2]) && (c.scrip + (c.expiry == null ? "" : "~" + c.expiry)).equalsIgnoreCase(e[3])) i = c;
      if (i == null) return;
      synchronized (i) {
         i.trade(Double.parseDouble(e[4]), Long.parseLong(e[5]));
      }
      for (Session s : sessions) {
         if (s.quotes.contains(i.id())) s.send(quoteFrame(i, s), i.form.startsWith("z") && s.udpPort < 0);
         if (s.depth.contains(i.id())) s.send(depthFrame(i, s), i.form.startsWith("z") && s.udpPort < 0);
      }
   }

   void message(String kind, String text) {
      String[] d = now().split(" ");
      String body;
      int no = ++messageNo;
      if (kind.equals("news")) {
         String[] n = text.split("\\|", 4);
         body = "2^" + no + "^0^" + d[0] + "^" + d[1] + "^" + n[0] + "^" + n[1] + "^" + n[2] + "^^0^" + n[3] + "^";
      } else {
         int service = kind.equals("broadcast") ? 5 : kind.equals("order") ? 21 : kind.equals("trade") ? 26 : 31;
         body = service + "^" + no + " " + d[0] + "~" + d[1] + "~" + text + "^";
      }
      for (Session s : sessions)
         if (s.ready) s.send(textFrame(body), false);
   }

   static String now() {
      return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
   }

   static String price(double v) {
      return String.format(Locale.US, "%.2f", v);
   }

   public static byte[] textFrame(String body) {
      byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      o.write(25);
      o.writeBytes((b.length + "^").getBytes(StandardCharsets.ISO_8859_1));
      o.writeBytes(b);
      o.write(26);
      return o.toByteArray();
   }

   /** A compressed block: 0x40, int16 length, zlib data of an int16 count and int16 length + packet. */
   public static byte[] compress(byte[] frame) throws IOException {
      if (frame[0] == 27) { // inside a block a binary packet goes without its length bytes
         byte[] inner = new byte[frame.length - 2];
         inner[0] = 27;
         System.arraycopy(frame, 3, inner, 1, frame.length - 3);
         frame = inner;
      }
      ByteArrayOutputStream plain = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(plain);
      d.writeShort(1);
      d.writeShort(frame.length);
      d.write(frame);
      Deflater z = new Deflater();
      z.setInput(plain.toByteArray());
      z.finish();
      byte[] buf = new byte[frame.length + 64];
      int n = z.deflate(buf);
      ByteBuffer block = ByteBuffer.allocate(n + 3);
      block.put((byte) 0x40).putShort((short) n).put(buf, 0, n);
      return block.array();
   }

   private Object[][] structure(Instrument i, String suffix) {
      Object[][] s = i.expiry != null ? structures.get("FO" + i.exchange + suffix) : null;
      return s != null ? s : structures.get(i.exchange + suffix);
   }

   private String[] layout(String[] types, Instrument i, int type) {
      for (String t : types) {
         String[] p = t.split("\\^");
         if (p[0].equalsIgnoreCase(i.exchange) && p[1].equals(Integer.toString(type))) return p[2].split(",");
      }
      throw new IllegalStateException("no layout " + i.exchange + "^" + type);
   }

   byte[] quoteFrame(Instrument i, Session s) {
      return quoteFrame(i, s, i.form.endsWith("binary"));
   }

   byte[] quoteFrame(Instrument i, Session s, boolean binary) {
      synchronized (i) {
         String date = now();
         int service = i.expiry == null ? 1 : 11;
         if (binary) {
            ByteBuffer b = header(i, service, date);
            for (Object[] row : structure(i, "")) put(b, (Integer) row[1], i.value((String) row[0], date));
            return binaryFrame(b);
         }
         StringBuilder body = new StringBuilder().append(service).append('^').append(i.source).append('^').append(i.packetType)
               .append('^').append(date).append('^').append(i.scrip).append('^');
         if (i.expiry != null) body.append(i.expiry).append('^');
         for (String f : layout(feeds.quotePacketTypes, i, i.packetType)) body.append(i.value(f, date)).append('^');
         body.append(s == null ? 0 : s.packetsSent + 1).append('^').append(i.ticks).append('^');
         return textFrame(body.toString());
      }
   }

   byte[] depthFrame(Instrument i, Session s) {
      synchronized (i) {
         String date = now();
         int service = i.expiry == null ? 10 : 12;
         if (i.form.endsWith("binary")) {
            ByteBuffer b = header(i, service, date);
            Object[][] st = structure(i, "MD");
            b.putShort((short) 5);
            for (int k = 1; k <= 5; k++)
               for (int r = 1; r < st.length; r++) put(b, (Integer) st[r][1], i.depthValue((String) st[r][0], k));
            return binaryFrame(b);
         }
         StringBuilder body = new StringBuilder().append(service).append('^').append(i.source).append("^1^").append(date)
               .append('^').append(i.scrip).append('^');
         if (i.expiry != null) body.append(i.expiry).append('^');
         body.append("5^");
         for (int k = 1; k <= 5; k++)
            for (String f : layout(feeds.MDepthPacketTypes, i, 1)) body.append(i.depthValue(f, k)).append('^');
         body.append(s == null ? 0 : s.packetsSent + 1).append('^').append(i.ticks).append('^');
         return textFrame(body.toString());
      }
   }

   private ByteBuffer header(Instrument i, int service, String date) {
      ByteBuffer b = ByteBuffer.allocate(2048);
      b.put((byte) service).putShort((short) i.source).putShort((short) i.packetType);
      b.putInt((int) (System.currentTimeMillis() / 1000));
      put(b, 10, i.scrip);
      if (i.expiry != null) put(b, 10, i.expiry);
      return b;
   }

   /** Writes a value as the client's parser type reads it. */
   static void put(ByteBuffer b, int type, String v) {
      double n = v.isEmpty() || !v.matches("-?[0-9.]+") ? 0 : Double.parseDouble(v);
      switch (type) {
         case 1: b.putLong((long) n); break;
         case 2: b.putShort((short) n); break;
         case 3: b.putInt((int) n); break;
         case 4: b.putFloat((float) n); break;
         case 8: b.putDouble(n); break;
         case 11: b.putInt((int) (System.currentTimeMillis() / 1000)); break;
         default:
            byte[] t = v.getBytes(StandardCharsets.ISO_8859_1);
            b.put((byte) t.length).put(t);
      }
   }

   /** 0x1B, int16 length, then the service byte and the body. */
   static byte[] binaryFrame(ByteBuffer b) {
      int len = b.position();
      ByteBuffer f = ByteBuffer.allocate(len + 3);
      f.put((byte) 27).putShort((short) len).put(b.array(), 0, len);
      return f.array();
   }

   private void accept() {
      while (!server.isClosed()) {
         try {
            Socket s = server.accept();
            start(() -> serve(s), "feed-session");
         } catch (IOException e) {
            return;
         }
      }
   }

   private String login(String user, String password) {
      if (!users.containsKey(user)) return "301^Unknown user " + user + "^";
      if (!users.get(user).equals(password)) return "302^Invalid password for " + user + "^";
      return "306^Welcome " + user + "^";
   }

   private void serve(Socket sock) {
      try {
         InputStream in = sock.getInputStream();
         OutputStream out = sock.getOutputStream();
         byte[] buf = new byte[4096];
         int n = in.read(buf);
         if (n <= 0) { sock.close(); return; }
         String first = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
         while (first.startsWith("GET ") && !first.contains("\n\n") && !first.contains("\r\n\r\n") && (n = in.read(buf)) > 0)
            first += new String(buf, 0, n, StandardCharsets.ISO_8859_1);
         String user, reply;
         Session session;
         if (first.startsWith("GET ") && first.contains("/Feeds/")) {
            http(sock, first.split(" ")[1]);
            return;
         }
         if ((first.startsWith("GET ") || first.startsWith("POST ")) && !first.contains("MP2000^")) {
            web.serve(sock, new SequenceInputStream(new ByteArrayInputStream(first.getBytes(StandardCharsets.ISO_8859_1)), in));
            return;
         }
         String[] t;
         if (first.startsWith("GET ")) { // URL authentication: abc.asp?MP2000^uid=U^pwd=P^...
            t = first.split(" ")[1].split("\\^");
            user = t[1].substring(4);
            reply = login(user, t[2].substring(4));
            reply = "HTTP/1.0 200 OK\r\n\r\nMP2000-" + reply;
         } else {
            t = first.split("\\^", -1);
            user = t[1];
            reply = "MP2000-" + login(user, t[2]);
         }
         out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
         out.flush();
         if (!reply.contains("306^")) { sock.close(); return; }
         session = new Session(user);
         session.out = out;
         session.ready = true;
         if (t[0].equals("3")) {
            session.udpHost = sock.getInetAddress();
            session.udpPort = Integer.parseInt(t[6]);
         }
         sessions.add(session);
         StringBuilder line = new StringBuilder();
         int c;
         while ((c = in.read()) >= 0) {
            if (c != '\n') { line.append((char) c); continue; }
            String[] cmd = line.toString().split("\\^", 2);
            line.setLength(0);
            if (cmd.length == 2) session.command(cmd[0], cmd[1]);
         }
         session.close();
      } catch (Exception e) {
         try { sock.close(); } catch (IOException f) { }
      }
   }

   /** /Feeds/Connect keeps the reply open as the feed stream; the commands and the poll URL answer at once. */
   private void http(Socket sock, String target) throws Exception {
      String path = target.replaceAll("^http://[^/]*", "").replaceAll("\\?.*", "");
      Map<String, String> q = WebServer.params(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
      OutputStream out = sock.getOutputStream();
      String verb = path.substring("/Feeds/".length());
      if (verb.equalsIgnoreCase("Connect")) {
         String user = q.get("UserId"), reply = login(user, q.get("Password"));
         out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + reply).getBytes(StandardCharsets.ISO_8859_1));
         out.flush();
         if (!reply.startsWith("306^")) { sock.close(); return; }
         Session s = new Session(user);
         s.out = out;
         if ("UDP".equalsIgnoreCase(q.get("protocol"))) {
            s.udpHost = sock.getInetAddress();
            s.udpPort = Integer.parseInt(q.get("sendUDPPort"));
         }
         sessions.add(s);
         return; // the socket stays open: frames follow on it
      }
      StringBuilder body = new StringBuilder();
      if (verb.equalsIgnoreCase("Poll")) { // the current quote of every traded instrument, one text packet a line
         for (Instrument i : instruments.values()) {
            if (i.trades == 0) continue;
            byte[] f = quoteFrame(i, null, false);
            body.append(new String(f, 0, f.length - 1, StandardCharsets.ISO_8859_1)).append('\n');
         }
      } else {
         Session s = null;
         for (Session c : sessions) if (c.user.equals(q.get("userID"))) s = c;
         if (s != null) s.command(verb.equalsIgnoreCase("ADDDERIVATIVECHAIN") ? "addderivativechain" : verb.replace("KEY", "").toLowerCase(), q.get("Keys"));
         body.append(s == null ? "Not connected" : "OK");
      }
      byte[] b = body.toString().getBytes(StandardCharsets.ISO_8859_1);
      out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + b.length + "\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
      sock.close();
   }

   public static void main(String[] args) throws Exception {
      new FeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 7000, new File(args.length > 1 ? args[1] : "stubs/market.txt"));
      Thread.currentThread().join();
   }
}
