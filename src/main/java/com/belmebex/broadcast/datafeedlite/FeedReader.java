/*
 * Connects to a feed server over TCP (directly or through a proxy), UDP or polled HTTP, then reads
 * framed packets and hands each one to the DataArrived listener. One Runnable plays two roles,
 * chosen by the connect flag: connect() starts a thread that only performs the handshake and
 * reports through connectSucceeded or communicationError, while start() clears that flag and
 * starts the receive loop. Each loop pass calls one receiver chosen by isTCP and isHTTP, and a
 * returned packet goes to interpretBinaryPacket when its first byte is BINARYPACKET, otherwise to
 * InterpretPacket, which switches on a '^'-separated service number. For TCP and UDP the handshake
 * must have opened input before start(), or run reports an abnormal disconnection; disconnect()
 * closes the shared streams and sockets.
 */
package com.belmebex.broadcast.datafeedlite;

import com.jcraft.jzlib.ZInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**************************************************************************************/
/* This class contains all the communication parameters required to connect to the
 * server. It connects to server and reads the packets from server.
 */
/**************************************************************************************/

public class FeedReader implements Runnable {
	/**
	 * When true, the connect thread runs the HTTP handshake, sendCommand does nothing and
	 * sendHTTPCommand becomes active.
	 */
	public boolean HTTPConnect=false;
	/**
	 * isTCP and isHTTP together pick the receiver in run: TCP when isTCP, HTTP when isHTTP, UDP
	 * when both are false.
	 */
	public boolean isTCP = true;
	public boolean isHTTP = false;
	public String serverAddress = null;
	/**
	 * Integer.MAX_VALUE marks the port as unset; initConnection refuses to connect while it is.
	 */
	public int serverPort = Integer.MAX_VALUE;
	public String proxyServerIp = null;
	/**
	 * The proxy is used only when both proxyServerIp and this port are set.
	 */
	public int proxyServerPort = Integer.MAX_VALUE;
	/**
	 * Must be set before connecting in UDP mode, otherwise the handshake reports an error and
	 * opens nothing.
	 */
	public int udpPort = Integer.MAX_VALUE;
	/**
	 * Milliseconds; applied after the handshake, so a quiet feed raises a timeout that the run
	 * loop retries rather than treats as failure.
	 */
	public int recvTimeOut = 10000;
	/**
	 * Milliseconds; only governs the handshake read, after which recvTimeOut replaces it.
	 */
	public int connectTimeOut = 60000;
	/**
	 * Written as raw bytes to the TCP socket, but used as the URL to open in HTTP mode.
	 */
	public String authenticateString = null;
	public boolean news = false;
	public boolean mDepth = false;

	// variables for receiving data over HTTP
	public String getDataURL = null;
	/**
	 * Pause between HTTP polls in readFromURL, taken only once a receive thread exists.
	 */
	public int refreshSpeed = 10; // secs

	private URL url = null;
	private Socket tcpSocket = null;
	private DatagramSocket udpSocket = null;
	private String multicastGroup = null;

	private InputStream input = null;
	private OutputStream output = null;

	/**
	 * Set only by setBroadcastOutput.
	 */
	private JFDPacket jfdPacket = null;

	/**
	 * Loop condition of the receive thread; stop() clears it and the loop notices after its
	 * current read returns or times out.
	 */
	private boolean running = false;
	/**
	 * Tells run which role the starting thread plays: true for the handshake, false for receiving.
	 */
	private boolean connect = false;
	private int outputType = 0;
	
	private DataArrived dEvent = null;
	private Thread connectThread = null;
	private Thread receiveThread = null;

	/**
	 * Lines fetched by readFromURL, consumed head first by receivePacketOnHTTP.
	 */
	private List<String> dataStrings = null;
	/**
	 * Ends the ASCII length prefix of TCP text packets and separates the header from the body
	 * inside compressed sub-packets.
	 */
	private byte delimChar;
	private HashMap registeredKeys;

	/**
	 * Largest declared length accepted for a TCP text packet.
	 */
	private final int MAXSIZEOFPACKET = 4096;

	// Commonly used binary char sequnces
	public static final byte STARTOFPACKET = 25;
	public static final byte ENDOFPACKET = 26;
	public static final byte MULTIPACKETDELIMITER = 24; // 0x18
	/**
	 * Marks a binary packet; on TCP and UDP it is followed by a two-byte big-endian payload
	 * length.
	 */
	public static final byte BINARYPACKET = 27;

	// Constants for Data Exchange with Server
	public static final int QUOTES = 1; // Request Quotes of Stocks (1)
	public static final int FULLTEXTNEWS = 2;

	public static final int URLNEWS = 7;
	public static final int BROADCAST = 5;
	public static final int MDEPTH = 10; // Request Market Depth (10)

	public static final int ORDER = 21;// Request Pending Order Orders (21)
	public static final int TRADE = 26;// Request Trades (26)
	public static final int UPDATION = 31;// Request Updations (31)
	public static final int FANDOQUOTE = 11;// Request FandO Quotes (11)
	public static final int FANDOMDEPTH = 12;// Request FandO Market Depth
												// (12)
	public static final int HISTFANDOQUOTE = 13;// Request for Historical FandO
												// Quotes(13)
	public static final int HISTQUOTES = 14;// Request for Historical Quotes(14)
	public static final int UMCPACKET = 15;// Request towards UMC(15)
	public static final int FUTURESUMCPACKET = 16;// Request towards Futures
													// UMC(16)
	public static final int MDEPTHPACKET = 17;// Request towards Market Depth(17)
	public static final int FUTURESMDEPTHPACKET = 18;// Request towards FUTURES
														// Packets(18)
	public static final int SPREADQUOTE = 19;// Request towards SPREAD Quotes(19)
	public static final int SPREADMDEPTH = 20;// Request towards SPREAD Market
												// Depth(20)
	public static final int INDICES = 50;

	/**
	 * Used with returnDelims set, so every '^' comes back as its own token and an empty field
	 * shows up as two delimiter tokens in a row.
	 */
	public static final String PACKETDELIMITER = new String("^");

	public String JFDHeader = "";

	/**
	 * Service number of the most recently dispatched text or binary packet.
	 */
	public int lastServiceNo = 0;
	/**
	 * receivePacketOnTCP treats a byte as a compressed-block header when it has a bit in ZLIBMASK
	 * and PACKEDMASK; since 0x40 lies inside 0x70 this amounts to bit 0x40 being set, which
	 * neither STARTOFPACKET (0x19) nor BINARYPACKET (0x1B) has.
	 */
	private static byte PACKEDMASK = 0x40;
	private static byte COMPRESSEDMASK = -0x80; // d7 Compressed Flag
	private Vector packedPkts = null;
	public String requestUser = null;
	private static byte LZOCOMPRESSMASK = -0x80; // d7 Compressed Flag for LZO
	private static byte ZLIBMASK = 0x70; // ZLIB Compression

	/**
	 * The delimiter is fixed to '^' here; regKeys is kept as given.
	 */
	FeedReader(String sAddress, int sPort, DataArrived dataEvent, HashMap regKeys) {
		serverAddress = sAddress;
		serverPort = sPort;
		dEvent = dataEvent;
		delimChar = '^';

		registeredKeys = regKeys;

	}

	/**
	 * Each mode setter clears the other flag, so at most one of TCP and HTTP is on and clearing
	 * both selects UDP.
	 */
	public void setUdpOn() {
		isTCP = false;
		isHTTP = false;
	}

	public void setTCPOn() {
		isTCP = true;
		isHTTP = false;
	}

	public void setHTTPOn() {
		isTCP = false;
		isHTTP = true;
	}

	public void setMulticastGroup(String mgroup) {
		multicastGroup = mgroup;
	}

	public void setAuthenticationString(String authenticate) {
		authenticateString = authenticate;
	}

	/**
	 * Returns at once; the handshake outcome arrives later through the listener callbacks on the
	 * new thread.
	 */
	public void connect() throws Exception {
		connect = true;
		connectThread = new Thread(this, "Feed Connect Thread.");
		connectThread.start();
	}

	/**
	 * In UDP mode a datagram socket is opened first; then the URL in authenticateString is opened
	 * and, after a two-second pause, whatever the connection has buffered is passed to
	 * connectSucceeded as the greeting.
	 */
	public void initHTTPConnection() {
		String tmp = "";
		try {
			if (!(isTCP || isHTTP)) {
				if (udpPort == Integer.MAX_VALUE) {
					dEvent.communicationError("UDP port is not initialized");
					return;
				}
				udpSocket = new DatagramSocket(udpPort);
				udpSocket.setSoTimeout(recvTimeOut);
			}

			url = new URL(authenticateString);
			URLConnection.setDefaultRequestProperty("Proxy-Connection",	"Keep-Alive");
			URLConnection con = url.openConnection();
			
			// sleep for sometime
			Thread.sleep(2 * 1000);

			con.setUseCaches(false);
			input = con.getInputStream();						
						
			// available() reports only bytes already buffered, so the greeting can be empty, and
			// one read may return fewer than n bytes.
			int n = input.available();
			if (n > 0){
				byte[] buf = new byte[n];
				input.read(buf, 0, n);
				tmp = new String(buf, 0, n);
			}

			// Clearing tcpSocket and output makes sendCommand return early for the rest of the
			// session.
			HTTPConnect = true;
			tcpSocket = null;
			output = null;
			
		} catch (Exception e) {
			dEvent.communicationError(e.getLocalizedMessage() + " Error While Reading");
			return;
		}
		dEvent.connectSucceeded(tmp);
	}

	/**
	 * Opens the UDP socket when UDP is selected, always opens a TCP connection, sends the
	 * authentication string and passes the server's reply, cut after the text "MP2000-" when
	 * present, to connectSucceeded; for example a reply "OK MP2000-v5" yields "v5".
	 */
	public void initConnection() {
		byte[] response = null;
		String tmp = null;
		String IDSTRING = "MP2000-";

		if (serverAddress == null || serverPort == Integer.MAX_VALUE || authenticateString == null) {
			dEvent.communicationError("Class not initialized properly");
			return;
		}

		if (HTTPConnect) {
			initHTTPConnection();
			return;
		}

		try {
			if (!isTCP) {
				// Process only if TCP is not set
				if (udpPort == Integer.MAX_VALUE) {
					dEvent.communicationError("UDP port is not initialized");
					return;
				}
				udpSocket = new DatagramSocket(udpPort);
				udpSocket.setSoTimeout(recvTimeOut);
			}

			// The TCP connection is needed in UDP mode too, since authentication and commands
			// travel over it.
			if (proxyServerIp != null && proxyServerPort != Integer.MAX_VALUE) {
				tcpSocket = new Socket(proxyServerIp, proxyServerPort);
			} else {
				tcpSocket = new Socket(serverAddress, serverPort);
			}
			tcpSocket.setSoTimeout(connectTimeOut);

			input = tcpSocket.getInputStream();
			output = tcpSocket.getOutputStream();
			
			output.write(authenticateString.getBytes());
			
			response = new byte[1024];
			// At most 1023 bytes are read; the rest of the 1024-byte array stays zero.
			input.read(response, 0, response.length - 1);
			tmp = new String(response);
			// trim() strips the zero bytes left in the array, so the test sees the end of the real
			// reply; if it ends in HTML, a second block is read and tmp is nulled so that block
			// becomes the reply.
			if (tmp.trim().toUpperCase().endsWith("HTML")) {
				response = new byte[1024];
				input.read(response, 0, response.length - 1);
				tmp = null;
			}
			tcpSocket.setSoTimeout(recvTimeOut);

		} catch (InterruptedIOException e) {
		} catch (Exception e) {
			dEvent.communicationError(e.getLocalizedMessage() + "Error While Reading");
			return;
		}

		if (tmp == null){
			tmp = new String(response);
		}

		int i;
		if ((i = tmp.indexOf(IDSTRING)) != -1) {
			tmp = tmp.substring(i + IDSTRING.length());
		}

		dEvent.connectSucceeded(tmp);
	}

	/**
	 * Closes in order input, output, TCP socket and UDP socket; an exception on one close skips
	 * the later ones and is reported to the listener.
	 */
	public void disconnect() {
		try {
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (tcpSocket != null) {
				tcpSocket.close();
				tcpSocket = null;
			}
			if (udpSocket != null) {
				udpSocket.close();
				udpSocket = null;
			}
			connect = false;
		} catch (Exception e) {
			dEvent.communicationError(e.getMessage());
		}
	}

	/**
	 * connect is cleared before the thread starts so run takes the receive branch, and running is
	 * set first so the loop is entered.
	 */
	public void start() {
		connect = false;
		running = true;
		receiveThread = new Thread(this, "Feed Reader Thread.");
		receiveThread.start();
	}

	/**
	 * Only clears running and drops the thread references; nothing is interrupted or closed, so a
	 * thread blocked in a read leaves when that read returns or times out.
	 */
	public synchronized boolean stop() {
		running = false;

		try {
			if (connectThread != null) {
				connectThread = null;
			}
			if (receiveThread != null && receiveThread.isAlive()) {
				receiveThread = null;
			}
		} catch (Exception e) {
			dEvent.communicationError(e.getMessage());
			return false;
		}
		return true;
	}

	public boolean isRunning() {
		return this.running;
	}

	public boolean isConnected() {
		return this.connect;
	}

	public void sendHTTPCommand(String user, String command, String parameters) {
		String response = "";
		URL cmdURL = null;
		InputStream in = null;
		int n;
		if (!HTTPConnect)
			return;

		if (user != null) {
			String httpURL = "http://" + serverAddress + ":" + serverPort + "/Feeds/" + command;

			try {
				httpURL += "?userID=" + URLEncoder.encode(user) + "&Keys=" + URLEncoder.encode(parameters);
				cmdURL = new URL(httpURL);
				in = cmdURL.openConnection().getInputStream();

				n = in.available();
				if (n > 0){
					byte[] buf = new byte[n];
					in.read(buf, 0, n);
					response = new String(buf, 0, n);
				}
				in.close();	
			} catch (Exception e){
				dEvent.communicationError("Exception : " + e.getLocalizedMessage());
			}

			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Synchronized so commands from several threads are written whole, one after another.
	 */
	public synchronized void sendCommand(String command) {
		if (HTTPConnect)
			return;

		try {
			if (tcpSocket == null || output == null)
				return;
			output.write(command.getBytes());
		} catch (Exception e) {
			dEvent.communicationError(e.getMessage());
		}
	}

	/**
	 * Waits refreshSpeed seconds when a receive thread exists, notifies the listener, then fetches
	 * getDataURL with the encoded userID and appends every response line to dataStrings.
	 */
	private void readFromURL() throws Exception {
		String tmp = "";

		if (getDataURL == null) {
			throw new Exception("No URL specified for HTTP request");
		}

		if (receiveThread != null){
			Thread.sleep(refreshSpeed * 1000);
		}
		
		if (dataStrings == null) {
			dataStrings = new ArrayList<String>();
		}
		Iterator keys = dEvent.getUMCKeys();
		while (keys.hasNext()) {
			tmp += ((String) keys.next()) + PACKETDELIMITER;
		}
		dEvent.httpDataRequested();
		URL dataURL = new URL(getDataURL + (getDataURL.endsWith("?") ? "" : "?") + "userID=" + URLEncoder.encode(requestUser, "UTF-8"));
		InputStream in = dataURL.openConnection().getInputStream();
		DataInputStream dataIn = new DataInputStream(
				new BufferedInputStream(in));

		// DataInputStream.readLine maps each byte to one char and drops the line terminators.
		while ((tmp = dataIn.readLine()) != null) {
			if (dataStrings != null)
				dataStrings.add(tmp);
		}
		dataIn.close();
		in.close();
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// Send output to Broadcast Address.

	public void setBroadcastOutput(String outputAddress, String port) {
		// A failure building the packet sender is ignored, leaving jfdPacket null.
		outputType = 3;
		try {
			jfdPacket = new JFDPacket(outputAddress, port);
		} catch (Exception e) {
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	private byte[] receivePacketOnHTTP() throws Exception {
		byte[] packet;
		try {
			readFromURL();
		} catch (NullPointerException ne){
			return null;
		} catch (Exception e) {
			dEvent.httpDataRequestFailed();
			return null;
		}

		dEvent.httpDataRequestComplete();
		while (dataStrings != null && dataStrings.size() > 0) {
			try {
				String tmp = dataStrings.get(0);
				dataStrings.remove(0);
				dEvent.byteReceived(tmp.length());
				packet = tmp.getBytes();
				if (packet != null && packet.length > 0) {
					if (packet[0] != BINARYPACKET) {
						InterpretPacket(packet);
					} else {
						interpretBinaryPacket(packet);
					}
				}
			} catch (Exception e) {
				dataStrings.clear();
				return null;
			} // end try
		} // end while
		return null;
	}

	/**
	 * Receives one datagram of up to 1024 bytes; a binary datagram is rebuilt as marker plus
	 * payload, while any other datagram returns the whole 1024-byte array rather than a copy
	 * trimmed to the datagram length.
	 */
	private byte[] receivePacketOnUDP() throws Exception {
		byte[] buffer = new byte[1024];
		if (udpSocket == null) {
			throw new IOException("UDP Socket is null");
		}

		// Consumes one pending byte from the TCP stream so data arriving there doesn't pile up
		// while the feed comes over UDP.
		if (input != null) {
			if (input.available() != 0)
				input.read(); // Read unnecessary characters..
		}

		DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);

		udpSocket.receive(datagram);

		dEvent.byteReceived(datagram.getLength());

		if (buffer[0] == BINARYPACKET) {
			try {
				int b1, b2, len;
				b1 = buffer[1] & 0xFF;
				b2 = buffer[2] & 0xFF;
				// Big-endian length, e.g. header bytes 1B 00 05 give len 5 and copy buffer[3..7]
				// into buf[1..5]; a length above 1021 makes arraycopy throw, which ends the
				// receive loop.
				len = (b1 << 8) + (b2 << 0);
				byte[] buf = new byte[len + 1];
				buf[0] = buffer[0];
				System.arraycopy(buffer, 3, buf, 1, len);
				return buf;
			} catch (Exception ex) {
				System.out.println("Uanble to read the input data due to ivalid Datagram packet " + ex.getLocalizedMessage());
				throw new RuntimeException(ex.getLocalizedMessage());
			}
		}
		return datagram.getData();
	}

	/**
	 * Reads a one-byte length and then that many bytes; because the length byte is signed, values
	 * 0x80 and above give an empty string, as does zero.
	 */
	private String readChars(ByteBuffer buffer) {
		int len = buffer.get();
		if (len < 1) {
			return "";
		}
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			data[i] = buffer.get();
		}
		return new String(data, 0, data.length);
	}

	/**
	 * Inflates a zlib block holding a signed-short count followed by that many sub-packets, each a
	 * signed-short length and its bytes; text sub-packets starting with STARTOFPACKET are reduced
	 * to the text after their first '^' before dispatch, and null is always returned.
	 */
	private byte[] readCompressedPacketOnTcp(byte[] buffer) throws Exception {
		int i;
		int nPackets = 0;

		ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer, 0, buffer.length);
		ZInputStream uncompressStream = new ZInputStream(byteIn);
		DataInputStream byteBuffer = new DataInputStream(uncompressStream);

		nPackets = byteBuffer.readShort();

		String tmp = "";
		for (i = 0; i < nPackets; i++) {
			int length = byteBuffer.readShort();
			byte[] packet = new byte[length];
			byteBuffer.readFully(packet, 0, length);
			if (packet[0] == STARTOFPACKET) {
				for (int idx = 0; idx < packet.length; idx++) {
					if (packet[idx] == delimChar) {
						tmp = new String(packet, idx + 1, packet.length - (idx + 1));
						break;
					}
				}				
			}
			

			if (packet != null && packet.length > 0) {
				if (packet[0] != BINARYPACKET) {
					InterpretPacket(tmp.getBytes());
				} else {
					interpretBinaryPacket(packet);
				}
			}
		}
		return null;
	}

	/**
	 * Reused for every compressed-block length; ByteBuffer reads big-endian by default.
	 */
	ByteBuffer lenBytes = ByteBuffer.allocate(2);

	/**
	 * Reads byte by byte and handles three framings: compressed block (flag byte, two-byte length,
	 * zlib data, dispatched here), binary (0x1B, two-byte length, payload returned with its
	 * marker) and text (0x19, ASCII decimal length, '^', then len+1 bytes returned). Zero bytes
	 * are skipped, and any other byte leads to draining what is available and returning null so
	 * the next call starts on a fresh frame.
	 */
	private byte[] receivePacketOnTCP() throws Exception {
		int i;
		byte ch;
		byte[] buffer = null;
		byte[] bytes = null;
		byte[] buf = null;
		byte[] temp = null;

		i = 0;
		if (input == null) {
			throw new IOException("Input Stream is null");
		}

		while (running) {
			ch = (byte) input.read();
			if (ch != -1) {
				dEvent.byteReceived();

				if ((ch & ZLIBMASK) != 0 && ((ch & PACKEDMASK) != 0)) {
					bytes = new byte[2];
					new DataInputStream(input).readFully(bytes);
					lenBytes.clear();
					lenBytes.put(bytes);
					lenBytes.rewind();
					// getShort is signed, so a length of 0x8000 or more comes out negative and the
					// array allocation throws, ending the receive loop.
					int len = lenBytes.getShort();
					buf = new byte[len];
					new DataInputStream(input).readFully(buf, 0, len);
					try {
						readCompressedPacketOnTcp(buf);
					} catch (Exception e) {
						dEvent.unknownPacketRecvd();
					}
					// The block's packets have already been dispatched, so nothing is returned for
					// run to interpret.
					return null;
				}

				if (ch == BINARYPACKET) {
					try {
						int b1 = input.read();
						int b2 = input.read();
						// For example length bytes 0x01 0x2C give 300, so buf holds 301 bytes with
						// the marker at index 0.
						int len = (b1 << 8) + (b2 << 0);
						buf = new byte[len + 1];
						buf[0] = ch;
						new DataInputStream(input).readFully(buf, 1, len);
						return buf;
					} catch (InterruptedIOException ioe) {
						System.out.println("Uanble to read the input data due to ivalid length " + ioe.getLocalizedMessage());
						try {
							// Read all the available bytes from the stream
							int tLen = input.available();
							if (tLen > 0) {
								temp = new byte[tLen];
								input.read(temp, 0, tLen);
							}
						} catch (Exception e) {
						}
						return null;
					} catch (Exception ex) {
						System.out.println("Uanble to read the input data due to exception " + ex.getLocalizedMessage());
						throw new RuntimeException(ex.getLocalizedMessage());
					}
				}

				try {
					if (ch == STARTOFPACKET) {
						i = 0;
						buffer = new byte[1024];
						// Collects the length digits up to '^'; more than 1024 bytes before the
						// delimiter overflows buffer and is handled by the
						// ArrayIndexOutOfBoundsException branch.
						while ((ch = (byte) input.read()) != delimChar) {
							if (ch != -1) {
								buffer[i++] = ch;
							} else {
								if (tcpSocket != null) {
									System.out.println("Trying to reinitilaize the ASCII stream....");
									if (tcpSocket.isClosed()) {
										throw new SocketException("FeedServer Disconnected due to TCP Socket Closed");
									} else {
										// end of stream: the server closed the connection
										throw new SocketException("FeedServer Disconnected");
									}
								}
								break;
							}
						}

						// A non-numeric prefix throws NumberFormatException, a subclass of
						// IllegalArgumentException, so it is handled by the same draining branch
						// as an out-of-range length.
						int len = Integer.parseInt(new String(buffer, 0, i));
						if (len < 0 || len > MAXSIZEOFPACKET) {
							throw new IllegalArgumentException("Packet length " + len + " out of range");
						}
						// One byte more than the declared length is read, e.g. a prefix of "12"
						// reads 13 bytes.
						len++;
						buf = new byte[len];

						int read = 0;
						i = 0;
						// A socket read can return fewer bytes than asked, so reads are repeated
						// until the packet is complete; a return of zero or less is taken as the
						// server closing the connection.
						while (read < len && read < MAXSIZEOFPACKET) {
							i = input.read(buf, read, len - read);
							if (i > 0) {
								read = read + i;
							} else {
								throw new IOException("FeedServer Disconnected");
							}
						}
						return buf;
					} else if (ch == 0) {
						continue;
					}
					// Any byte that starts no known frame is treated as loss of sync and goes to
					// the draining handler below.
					throw new InterruptedIOException();
				} catch (InterruptedIOException iIOE) {
					System.out.println("InterruptedIOException : Uanble to read the input data due to invalid length " + iIOE.getLocalizedMessage());
					try {
						// Read all the available bytes from the stream
						int tLen = input.available();
						if (tLen > 0) {
							temp = new byte[tLen];
							input.read(temp, 0, tLen);
						}
					} catch (Exception e) {
					}
					return null;
				} catch (IllegalArgumentException illAE) {
					System.out.println("IllegalArgumentException : Unable to read input data due to invalid length" + illAE.getLocalizedMessage());
					try {
						// Read all the available bytes from the stream
						int tLen = input.available();
						if (tLen > 0) {
							temp = new byte[tLen];
							input.read(temp, 0, tLen);
						}
					} catch (Exception e) {
					}
					return null;
				} catch (ArrayIndexOutOfBoundsException aie) {
					System.out.println("IllegalArgumentException : Unable to read input data due to invalid length" + aie.getLocalizedMessage());
					try {
						// Read all the available bytes from the stream
						int tLen = input.available();
						if (tLen > 0) {
							temp = new byte[tLen];
							input.read(temp, 0, tLen);
						}
					} catch (Exception e) {
					}
					return null;
				} catch (NullPointerException nullEx) {
					return null;
				}
			} else {
				// End of stream: raises a SocketException saying whether the local socket was
				// closed; with no TCP socket the method returns null instead.
				if (tcpSocket != null) {
					if (tcpSocket.isClosed()) {
						throw new SocketException("FeedServer Disconnected due to TCP Socket Closed");
					} else {
						// end of stream: the server closed the connection
						throw new SocketException("FeedServer Disconnected");
					}
				}
				break;
			}
		}

		return null;
	} // End of receivePacketOnTCP();

	/**
	 * Skips the marker byte, reads the service number as a signed byte and hands the buffer,
	 * positioned at the body, to the matching binary callback; other service numbers are ignored
	 * and errors are only logged.
	 */
	private void interpretBinaryPacket(byte[] packet) {
		try {
			ByteBuffer binaryBuffer = ByteBuffer.wrap(packet);
			binaryBuffer.get();
			lastServiceNo = binaryBuffer.get();
			switch (lastServiceNo) {
			case QUOTES:
			case FANDOQUOTE:
			case INDICES:
				dEvent.binaryQuoteArrived(binaryBuffer, lastServiceNo);
				break;

			case MDEPTH:
			case FANDOMDEPTH:
				dEvent.binaryMDepthArrived(binaryBuffer, lastServiceNo);
				break;
			}
		} catch (Exception e) {
			System.out.println("Exception in interpretBinaryPacket " + e.getLocalizedMessage());
		}

	}

	// /////////////////////////////////////////////////////////////////////////
	// Parses the service number of a text packet and dispatches it.
	// /////////////////////////////////////////////////////////////////////////

	private void InterpretPacket(byte[] packet) {
		// Tokenizes on '^' with delimiters kept, skips a leading field when not in TCP mode, then
		// parses the service number and passes the tokenizer, now positioned after it, to the
		// matching callback. For example "1^ABC^..." on TCP gives service 1 and quoteArrived reads
		// from "ABC"; an empty service field parses "" and fails, and unknown numbers are ignored.
		try {
			if (packet == null || packet.length <= 0) {
				return;
			}

			String tmp = new String(packet);
			StringTokenizer st = new StringTokenizer(tmp, PACKETDELIMITER, true);
			int serviceNumber;

			if (!isTCP) {
				// Process only if TCP is not set
				tmp = st.nextToken();
				if (!tmp.equalsIgnoreCase(PACKETDELIMITER))
					st.nextToken(); // Get the PACKETDELIMITER Token
				else
					tmp = new String("");
			}

			tmp = st.nextToken();
			if (!tmp.equalsIgnoreCase(PACKETDELIMITER))
				st.nextToken(); // Get the PACKETDELIMITER Token
			else
				tmp = new String("");

			serviceNumber = Integer.parseInt(tmp);
				
			lastServiceNo = serviceNumber;
			switch (serviceNumber) {
			case QUOTES:// Quotes
				dEvent.quoteArrived(st, false, false);
				break;
			case MDEPTH:// MDEPTH
				dEvent.mdepthArrived(st, false);
				break;
			case FANDOQUOTE:// FandO Quote
				dEvent.quoteArrived(st, true, false);
				break;
			case FANDOMDEPTH:// FandO MDEPTH
				dEvent.mdepthArrived(st, true);
				break;
			case HISTFANDOQUOTE:
				dEvent.quoteArrived(st, true, true);
				break;
			case HISTQUOTES:
				dEvent.quoteArrived(st, false, true);
				break;
			case UPDATION:
				dEvent.UpdationInfoArrived(st);
				break;
			case ORDER:// Order Response
				dEvent.orderResponseArrived(st);
				break;
			case TRADE:// Trade Confirmation
				dEvent.tradeConfirmationArrived(st);
				break;

			case URLNEWS:
			case FULLTEXTNEWS:
				dEvent.newsArrived(st, serviceNumber);
				break;

			case BROADCAST:
				dEvent.broadcastArrived(st);
				break;

			case UMCPACKET:
				dEvent.UMCPacketArrived(st, false, isHTTP);
				break;

			case FUTURESUMCPACKET:
				dEvent.UMCPacketArrived(st, true, isHTTP);
				break;
			case MDEPTHPACKET:
				dEvent.MDepthPacketArrived(st, false);
				break;
			case FUTURESMDEPTHPACKET:
				dEvent.MDepthPacketArrived(st, true);
				break;
			}
		} catch (Exception e) {
			if (isHTTP)
				dEvent.httpDataRequestFailed();
			dEvent.unknownPacketRecvd();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Receives the data from server and calls the Listener of the parent class.
	// /////////////////////////////////////////////////////////////////////////

	public void run() {
		byte[] packet;
		if (connect) {
			if (!HTTPConnect)
				initConnection();
			else
				initHTTPConnection();
			return;
		}

		// Receiving needs an open stream in TCP and UDP modes, so starting without a completed
		// handshake reports an abnormal disconnection and exits.
		if ((!isHTTP && input == null) || dEvent == null) {
			running = true;

			disconnect();
			dEvent.communicationError("Abnormal disconnection ...");

			running = false;
			return;
		}
		try {
			while (running) {
				try {
					if (isTCP){
						packet = receivePacketOnTCP();
					} else if (isHTTP){
						packet = receivePacketOnHTTP();
					}else{
						packet = receivePacketOnUDP();
					}
				} catch (InterruptedIOException e) {
					continue;
				}

				if (packet != null) {
					if (packet[0] != BINARYPACKET) {
						InterpretPacket(packet);
					} else {						
						interpretBinaryPacket(packet);
					}
				}
			} // End of while(running)
		} catch (NullPointerException eN){
			eN.printStackTrace();
			dEvent.communicationError("FeedServer Disconnected");
		} catch (Exception e1) {
			// Errors raised after stop() has cleared running are not reported.
			if (running)
				dEvent.communicationError(e1.getLocalizedMessage());
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Informs the parent Class about the Status / Error Messages
	// ///////////////////////////////////////////////////////////////////////////
	public void statusMessage(String message){
		// Forwards to the listener only when one is set; errorMessage below does the same for
		// errors.
		if (dEvent != null){
			dEvent.statusMessage(message);
		}
	}

	public void errorMessage(String message){
		if (dEvent != null){
			dEvent.errorMessage(message);
		}
	}

}
