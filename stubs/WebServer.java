/*
 * Stand-in for the web server that hosts the applets: it serves the project's files (the JNLP
 * files and the jar under target/) over HTTP on localhost, so that a JNLP's absolute codebase can
 * point at it, and answers the applet's look-up URLs (/lookup/tickers, /lookup/expiry,
 * /lookup/strikes, /lookup/umc, /lookup/company), computed from stubs/market.txt, and its save
 * URL (/settings/save), whose watches it keeps in target/saved-watches.txt and writes into
 * rtapplet.jnlp as it serves it, so that they come back at the next start; /pages/ stands for
 * the pages the applet opens in the browser. Every reply goes out whole, headers and body in one
 * write, with Content-Length.
 * Start: java -cp target/test-classes stubs.WebServer [port] (default 8080), from the project root.
 * The feed-server stand-in answers these requests too on its own port (FeedServer), since an
 * unsigned applet may connect back only to the host and port it came from.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;

public class WebServer implements Runnable {
   private final ServerSocket server;
   private final File root;

   public WebServer(int port, File root) throws IOException {
      this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      this.root = root;
      Thread t = new Thread(this, "web-stand-in");
      t.setDaemon(true);
      t.start();
   }

   /** Answers requests handed over by another server, without a port of its own. */
   WebServer(File root) {
      this.server = null;
      this.root = root;
   }

   public int getPort() {
      return server.getLocalPort();
   }

   public void run() {
      while (!server.isClosed()) {
         try {
            Socket s = server.accept();
            new Thread(() -> serve(s, null)).start();
         } catch (IOException e) {
            return;
         }
      }
   }

   public void close() throws IOException {
      server.close();
   }

   /** Answers one request; in, when given, holds the request from its start. */
   void serve(Socket s, InputStream in) {
      try (Socket sock = s) {
         if (in == null) in = sock.getInputStream();
         String line = readLine(in), header;
         int length = 0;
         while ((header = readLine(in)) != null && !header.isEmpty()) {
            if (header.toLowerCase().startsWith("content-length:"))
               length = Integer.parseInt(header.substring(15).trim());
         }
         if (line == null) return;
         String target = line.split(" ")[1];
         if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7));
         String query = target.indexOf('?') < 0 ? "" : target.substring(target.indexOf('?') + 1);
         if (length > 0) query += (query.isEmpty() ? "" : "&") + new String(in.readNBytes(length), StandardCharsets.UTF_8);
         String path = URLDecoder.decode(target.replaceAll("\\?.*", ""), "UTF-8");
         byte[] body = answer(path, params(query));
         int status = 200;
         if (body == null) {
            File f = new File(root, path);
            if (f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath())) body = Files.readAllBytes(f.toPath());
            else { status = 404; body = "Not found\n".getBytes(StandardCharsets.UTF_8); }
         }
         String type = path.endsWith(".jnlp") ? "application/x-java-jnlp-file" : path.endsWith(".jar") ? "application/java-archive" : "text/plain";
         ByteArrayOutputStream reply = new ByteArrayOutputStream();
         reply.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
               + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
         reply.write(body);
         OutputStream out = sock.getOutputStream();
         out.write(reply.toByteArray());
         out.flush();
      } catch (Exception e) {
      }
   }

   /** The instruments of the data file the feed stand-in replays, loaded once. */
   private List<FeedServer.Instrument> instruments() throws IOException {
      if (instruments == null) instruments = FeedServer.instruments(Files.readAllLines(new File(root, "stubs/market.txt").toPath()));
      return instruments;
   }

   private List<FeedServer.Instrument> instruments;

   /** The saved market watches: one line each, the save request's query as it came. */
   private File savedWatches() {
      return new File(root, "target/saved-watches.txt");
   }

   /** The web server's own pages; null for a plain file. */
   byte[] answer(String path, Map<String, String> q) throws IOException {
      StringBuilder b = new StringBuilder();
      switch (path) {
         case "/lookup/tickers": { // SelectRow: one ticker a line
            String ex = q.getOrDefault("Exchange", ""), text = q.getOrDefault("Searchstring", "").toUpperCase();
            String mode = q.getOrDefault("searchMode", "Ticker"), type = q.getOrDefault("marketType", "0");
            int max = Integer.parseInt(q.getOrDefault("maxrows", "10"));
            TreeSet<String> found = new TreeSet<>();
            for (FeedServer.Instrument i : instruments()) {
               boolean index = i.name.toLowerCase().endsWith("index"), fut = i.expiry != null && i.expiry.startsWith("F:"),
                     opt = i.expiry != null && i.expiry.startsWith("O:");
               if (!i.exchange.equalsIgnoreCase(ex) || (type.equals("0") ? i.expiry != null : type.equals("1") ? !fut : !opt)) continue;
               if (mode.equalsIgnoreCase("Indices") && !index) continue;
               String key = mode.equalsIgnoreCase("ScripName") ? i.name.toUpperCase() : i.scrip;
               if ("LIKE".equals(q.get("Direction")) ? key.startsWith(text) : max > 0 ? i.scrip.compareTo(text) >= 0 : i.scrip.compareTo(text) < 0)
                  found.add(i.scrip);
            }
            List<String> rows = new ArrayList<>(found);
            if (max < 0) rows = rows.subList(Math.max(0, rows.size() + max), rows.size());
            else rows = rows.subList(0, Math.min(max, rows.size()));
            if (mode.equalsIgnoreCase("Indices") && rows.isEmpty()) return "No Matching Tickers".getBytes();
            for (String r : rows) b.append(r).append('\n');
            break;
         }
         case "/lookup/expiry": // GetTicker: the months of a symbol's futures or options
         case "/lookup/strikes": { // GetTicker: the strikes of a symbol's options for a month and type
            boolean expiry = path.endsWith("expiry");
            String ex = q.getOrDefault("Exchange", "").replace("FONSE", "NSE");
            String symbol = (expiry ? q.get("Symbol") : q.get("Security")) + "", kind = q.getOrDefault("InstrumentType", "").toUpperCase();
            TreeSet<String> found = new TreeSet<>();
            for (FeedServer.Instrument i : instruments()) {
               if (!i.exchange.equalsIgnoreCase(ex) || !i.scrip.equalsIgnoreCase(symbol) || i.expiry == null) continue;
               String[] e = i.expiry.split(":");
               if (expiry && (kind.startsWith("OPT") || kind.equals("OPTION")) == e[0].equals("O")) found.add(e[1]);
               if (!expiry && e[0].equals("O") && e[1].equalsIgnoreCase(q.get("Month")) && e[2].equalsIgnoreCase(q.get("Type"))) found.add(e[3]);
            }
            b.append(String.join(expiry ? "," : "\n", found)).append('\n');
            break;
         }
         case "/lookup/umc": { // AddUMCMapping: every exchange's code of the ticker's company, or a derivative's underlying
            String name = null, underlying = null;
            for (FeedServer.Instrument i : instruments())
               if (i.scrip.equalsIgnoreCase(q.get("tickerList"))) {
                  if (i.expiry == null) name = i.name;
                  else underlying = i.exchange + "!" + i.scrip;
               }
            for (FeedServer.Instrument i : instruments())
               if (i.expiry == null && i.name.equals(name)) b.append(b.length() == 0 ? "" : "^").append(i.exchange).append('!').append(i.scrip);
            if (b.length() == 0 && underlying != null) b.append(underlying);
            return (b.length() == 0 ? "$Error" : b + "#").getBytes();
         }
         case "/lookup/company": // MdepthPanel: the 52-week range
            for (FeedServer.Instrument i : instruments())
               if (i.exchange.equalsIgnoreCase(q.get("Exchange")) && i.scrip.equalsIgnoreCase(q.get("Scrip")) && i.expiry == null)
                  b.append("52Week Low:").append(FeedServer.price(i.weekLow)).append("^52Week High:").append(FeedServer.price(i.weekHigh)).append('^');
            break;
         case "/settings/save": { // Grid.saveSettings: kept per user and name, shown again at the next start
            List<String> kept = new ArrayList<>();
            if (savedWatches().isFile())
               for (String line : Files.readAllLines(savedWatches().toPath()))
                  if (!(params(line).get("UserID").equals(q.get("UserID")) && params(line).get("Template_Name").equalsIgnoreCase(q.get("Template_Name"))))
                     kept.add(line);
            StringBuilder line = new StringBuilder();
            for (Map.Entry<String, String> e : q.entrySet())
               line.append(line.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            kept.add(line.toString());
            savedWatches().getParentFile().mkdirs();
            Files.write(savedWatches().toPath(), kept);
            b.append("Saved ").append(q.get("Template_Name")).append('\n');
            break;
         }
         case "/rtapplet.jnlp":
            return withSavedWatches(new String(Files.readAllBytes(new File(root, "rtapplet.jnlp").toPath()), StandardCharsets.UTF_8))
                  .getBytes(StandardCharsets.UTF_8);
         default:
            if (!path.startsWith("/pages/")) return null;
            b.append("<html><body>").append(path.substring(7)).append(' ').append(q).append("</body></html>\n");
      }
      return b.toString().getBytes(StandardCharsets.UTF_8);
   }

   /** The applet's JNLP with the user's saved watches in place of, or after, the watches it names. */
   private String withSavedWatches(String jnlp) throws IOException {
      if (!savedWatches().isFile()) return jnlp;
      Matcher user = Pattern.compile("name=\"user\" value=\"([^\"]*)\"").matcher(jnlp);
      for (String line : Files.readAllLines(savedWatches().toPath())) {
         Map<String, String> w = params(line);
         if (!user.find(0) || !user.group(1).equals(w.get("UserID"))) continue;
         int n = 1;
         while (jnlp.contains("name=\"MWatchName" + n + "\"") && !jnlp.contains("name=\"MWatchName" + n + "\" value=\"" + w.get("Template_Name") + "\""))
            n++;
         jnlp = jnlp.replaceAll("\\s*<param name=\"(MWatchName|Exchange|Tickers|Columns|Triggers)" + n + "\"[^>]*>", "");
         String p = "";
         String[][] names = {{"MWatchName", "Template_Name"}, {"Exchange", "ExchangeName"}, {"Tickers", "Tickers_List"}, {"Columns", "Columns_List"}, {"Triggers", "Triggers_List"}};
         for (String[] k : names) p += "\n    <param name=\"" + k[0] + n + "\" value=\"" + xml(w.get(k[1])) + "\"/>";
         if ("1".equals(w.get("Default_MarketWatch")))
            jnlp = jnlp.replaceAll("name=\"defaultMWatch\" value=\"[^\"]*\"", Matcher.quoteReplacement("name=\"defaultMWatch\" value=\"" + xml(w.get("Template_Name")) + "\""));
         jnlp = jnlp.replace("\n  </applet-desc>", p + "\n  </applet-desc>");
      }
      return jnlp;
   }

   private static String xml(String s) {
      return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
   }

   static Map<String, String> params(String query) throws IOException {
      Map<String, String> m = new LinkedHashMap<>();
      for (String pair : query.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
      return m;
   }

   static String readLine(InputStream in) throws IOException {
      StringBuilder b = new StringBuilder();
      int c;
      while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.append((char) c);
      return c < 0 && b.length() == 0 ? null : b.toString();
   }

   public static void main(String[] args) throws Exception {
      new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("."));
      Thread.currentThread().join();
   }
}
