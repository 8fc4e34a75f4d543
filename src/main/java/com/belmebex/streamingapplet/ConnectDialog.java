/*
 * Presents a small modal dialog, centred on the applet's parent, for connecting or disconnecting
 * the feed held by a FeedReceiver. The button's label and action command both come from
 * isConnected() at construction, so one actionPerformed handles both directions by comparing the
 * command with Connect. When the applet's isConnectDisconnectOption is off, the user also picks
 * Request (HTTP) or Direct (TCP); when it is on, disconnecting asks for confirmation.
 */
package com.belmebex.streamingapplet;

import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.util.MessageBox;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

public class ConnectDialog
	extends Dialog	
	implements ActionListener
{
	private FeedReceiver feedProcessor;
	private boolean httpRequest			= false;
	private JButton btnConnect			= null;
	private MessageBox ConfirmationMessageBox = null;
	private Checkbox chkHTTP			= null,
					 chkSocket			= null;
	private int ht						= 100,
				wd						= 100;

	private RTApplet myApplet = null;

	private class myWindowListener
				extends WindowAdapter
	{
		/**
		 * Clears the applet's reference on window close, as actionPerformed also does.
		 */
		public void windowClosing(WindowEvent wE)
		{	
			dispose();
			myApplet.connectDlg = null;		
		}
	}

	public ConnectDialog(FeedReceiver FR, RTApplet applet)
	{
		super(new Frame(), "Connection");

		feedProcessor = FR;
		myApplet = applet;
		Container parent = myApplet.getParent();
		// Centres using the 100 by 100 size; a 500 by 300 parent gives x 200 and y 100.
		int x = (parent.getSize().width - wd) / 2;
		int y = (parent.getSize().height - ht) / 2;
		setBounds(x, y, wd, ht);

		setLayout(new GridLayout(3,1));

		CheckboxGroup grp = new CheckboxGroup();
		chkHTTP = new Checkbox("Request", grp, false);
		chkSocket = new Checkbox("Direct", grp, true);

		if(!myApplet.isConnectDisconnectOption)
		{
			btnConnect = new JButton();
			btnConnect.setText((feedProcessor.isConnected())? "Disconnect":"Connect");
			btnConnect.setActionCommand((feedProcessor.isConnected())? "Disconnect" : "Connect");
			btnConnect.addActionListener(this);

			// While connected, the radio buttons are set to the transport in use but hidden, since
			// the choice only applies to a new connection.
			if(feedProcessor.isConnected())
			{
				if(feedProcessor.getHTTPRequestOn())
					chkHTTP.setState(true);
				else
					chkSocket.setState(true);

   				chkHTTP.setVisible(false);
   				chkSocket.setVisible(false);					
			}

			add(chkHTTP);
			add(chkSocket);
		}
		else
		{
			btnConnect = new JButton((feedProcessor.isConnected())? "Disconnect" : "Connect");
			btnConnect.setActionCommand((feedProcessor.isConnected())? "Disconnect" : "Connect");
			btnConnect.addActionListener(this);
			add(new Label(""));
		}

		add(btnConnect);
		setModal(true);
		setResizable(false);

		addWindowListener(new myWindowListener());

	}

	public void actionPerformed(ActionEvent aE)
	{
		// A Disconnect command without the confirmation option first stops HTTP mode if it is on,
		// then disconnects and refreshes the applet's connection state.
		if(!aE.getActionCommand().equalsIgnoreCase("Connect") &&(!myApplet.isConnectDisconnectOption))
		{
			if(feedProcessor.isHTTPOn())
				feedProcessor.stopHTTP();			

			feedProcessor.disconnect();
			myApplet.setConnectionState();
			myApplet.showStatus("Feeds Disconnected");
		}

		if(!aE.getActionCommand().equalsIgnoreCase("Connect") && myApplet.isConnectDisconnectOption )
		{
			ConfirmationMessageBox =
								new MessageBox(new Frame(), "Confirm Connect Disconnect",
												"Do you want to Disconnect the Feed?",MessageBox.YESNO,
												myApplet.Bg,
												myApplet.Fg,
												true);
			ConfirmationMessageBox.show();
			// Answering NO returns before the dialog is disposed or connectDlg is cleared.
			if(ConfirmationMessageBox.retValue.equalsIgnoreCase(MessageBox.cmdNO))
				return;

			ConfirmationMessageBox = null;

			feedProcessor.disconnect();
			myApplet.setConnectionState();
			myApplet.showStatus("Feeds Disconnected");
		}

		if(aE.getActionCommand().equalsIgnoreCase("Connect"))
		{
			feedProcessor.setHTTPConnectOn();

			// chkHTTP exists in both modes, so its state is read even when the checkboxes were
			// never added; it then stays false, giving TCP.
			feedProcessor.protocol = (chkHTTP.getState()) ? "HTTP" : "TCP";

			myApplet.showStatus("Trying to establish Connection with TickerPlant..........");
			myApplet.numberOfAttempts = 0;

			myApplet.changeConnectionMode(chkHTTP.getState());

			if(myApplet.tryConnect()==-1)
				myApplet.showStatus("Unable to connect...");
		}

		myApplet.connectDlg = null;
		dispose();
	}
}
