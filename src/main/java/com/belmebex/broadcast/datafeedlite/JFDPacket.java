/*
 * Sends text payloads as UDP datagrams to one address and port fixed at construction. Each
 * sendPacket call trims the payload, frames it between the EWS_SOH and EWS_ETX bytes, sends it on
 * the socket the constructor opened, and counts the send.
 */
package com.belmebex.broadcast.datafeedlite;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class JFDPacket
{
    private DatagramSocket dSocket = null;
    private DatagramPacket dPacket = null;

    private InetAddress outputIP = null;
    private int outputPort = 0;

    private int packetCount = 0;
    public final char EWS_ETX = 26;
    private final char EWS_SOH = 25;

    /**
     * A null address or port is rejected. A port that isn't an integer throws
     * NumberFormatException, and an unknown host throws from getByName.
     */
    public JFDPacket(String ipAddress, String port) throws Exception
    {
        if((ipAddress == null) || (port == null))
            throw new Exception("Output Parameters not Set");

        outputIP = InetAddress.getByName(ipAddress);
        outputPort = new Integer(port).intValue();
        dSocket = new DatagramSocket();
    }

    public void sendPacket(byte[] packet, String group)
    {
        byte[] b = null;

        String packetString = null;

        try
        {
            if((packet == null) || (packet.length < 1))
                return;

            if(group == null)
                group = new String("*");

            packetString = new String(packet).trim();
            b = new byte[packetString.length() + 2];

            // frame the payload between the start and end markers
            b[0] = EWS_SOH;
            // The copy takes one byte per char, so the frame is exactly length+2 bytes: payload
            // "AB" becomes 25, 'A', 'B', 26.
            packetString.getBytes(0,packetString.length(),b, 1);
            b[b.length-1] = EWS_ETX;

            dPacket = new DatagramPacket(b, b.length);
            dPacket.setAddress(outputIP);
            dPacket.setPort(outputPort);

            dSocket.send(dPacket);
            // A failed send throws before this increment. Only successful sends are counted, and
            // every 25th one is logged.
            packetCount++;
            if (packetCount % 25 == 0)
                System.out.println(packetCount + " Packets Send");
        }
        catch(Exception e)
        {
            System.out.println("Unable to write the Packet to JFD");
        }
    }
}
