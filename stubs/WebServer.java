/*
 * Stand-in for the web server that hosts the applets: it serves the project's files (the JNLP
 * files and the jar under target/) over HTTP on localhost, so that a JNLP's absolute codebase can
 * point at it. Every reply goes out whole, headers and body in one write, with Content-Length.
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
import java.util.LinkedHashMap;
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

   /** The web server's own pages; null for a plain file. */
   byte[] answer(String path, Map<String, String> q) {
      return null;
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
