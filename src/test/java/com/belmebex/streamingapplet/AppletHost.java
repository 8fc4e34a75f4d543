package com.belmebex.streamingapplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import stubs.FeedServer;
import stubs.WebServer;

/** Stands in for the applet host in tests: parameters from rtapplet.jnlp, status lines and shown documents recorded. */
class AppletHost implements AppletStub, AppletContext {
   final Map<String, String> params = new HashMap<>();
   final List<String> status = new CopyOnWriteArrayList<>();
   final List<String> shown = new CopyOnWriteArrayList<>();
   /**
    * Static, so the first host starts both servers and every later host in the JVM reuses them,
    * including a second applet started within one test.
    */
   static FeedServer feed;
   static WebServer web;

   /** The stand-ins on free ports, and the JNLP's parameters pointed at them. */
   AppletHost() throws Exception {
      if (feed == null) {
         // Port 0 lets the system pick a free port, which getPort later reports.
         feed = new FeedServer(0, new File("stubs/market.txt"));
         web = new WebServer(0, new File("."));
      }
      // the JNLP as the web stand-in serves it, saved watches included
      NodeList p = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse("http://localhost:" + web.getPort() + "/rtapplet.jnlp").getElementsByTagName("param");
      for (int i = 0; i < p.getLength(); i++) {
         Element e = (Element) p.item(i);
         params.put(e.getAttribute("name"), e.getAttribute("value").replace("localhost:7000", "localhost:" + web.getPort()));
      }
      // Set after the loop, so it replaces any feedPort the JNLP carries.
      params.put("feedPort", Integer.toString(feed.getPort()));
   }

   RTApplet start() {
      RTApplet a = new RTApplet() {
         public void showStatus(String msg) {
            status.add(msg);
         }
      };
      // The stub is set before init, so getParameter and the context already answer inside init.
      a.setStub(this);
      Frame f = new Frame("host");
      f.add(a);
      f.setSize(900, 560);
      a.init();
      f.setVisible(true);
      a.start();
      return a;
   }

   public boolean isActive() { return true; }
   public URL getDocumentBase() { return getCodeBase(); }
   public URL getCodeBase() {
      try {
         return new URL("http://localhost:" + web.getPort() + "/");
      } catch (Exception e) {
         // The constructor's checked exception cannot leave this interface method, so it is
         // rethrown unchecked.
         throw new IllegalStateException(e);
      }
   }
   public String getParameter(String name) { return params.get(name); }
   public AppletContext getAppletContext() { return this; }
   public void appletResize(int width, int height) { }
   public AudioClip getAudioClip(URL url) { return null; }
   public Image getImage(URL url) { return java.awt.Toolkit.getDefaultToolkit().getImage(url); }
   public Applet getApplet(String name) { return null; }
   public Enumeration<Applet> getApplets() { return null; }
   public void showDocument(URL url) { shown.add(url.toString()); }
   /**
    * The target follows one space, so a test can match both at once, as in a URL ending "
    * CompanyInfo".
    */
   public void showDocument(URL url, String target) { shown.add(url + " " + target); }
   /**
    * The parameter shadows the field, hence this.status, and calls made through the context land
    * in the same list as the applet's own showStatus.
    */
   public void showStatus(String status) { this.status.add(status); }
   public void setStream(String key, InputStream stream) { }
   public InputStream getStream(String key) { return null; }
   public Iterator<String> getStreamKeys() { return null; }
}
