package com.belmebex.streamingapplet;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

public class About
	extends Frame {
	
    private String authorName;
    private String date;
    private String versionNumber;
    private String companyName;
    private String companyAddress;

	About(String authorName,String date,String versionNumber) {

		super("Copyright");

		setSize(380,200);
		setTitle("About");

		this.authorName = authorName;
		this.date = date;
		this.versionNumber = versionNumber;

		// The adapter is given this frame; what happens when the window closes is decided by
		// MyWindowAdapter.
		MyWindowAdapter adapter = new MyWindowAdapter(this);
		addWindowListener(adapter);
	}

    /**
     * Lines are drawn at x 20, 20 pixels apart from y 40 to 180, which fits inside the
     * 200-pixel-high frame sized in the constructor.
     */
    public void paint(Graphics g) {
        g.drawString("Copyright, " + date + " Example Software Ltd", 20, 40);
        g.drawString("Author : " + authorName , 20, 60);
        g.drawString("Version Number : " + versionNumber , 20, 80);
        g.drawString("1 Example Street, Example Block", 20, 100);
        g.drawString("Example Town, Example City" , 20, 120);
        g.drawString("Phone : +00-00-0000 0000", 20, 140);
        g.drawString("Fax : +00-00-0000 0001 E-Mail : info@company.example", 20, 160);
        g.drawString("http://www.company.example" , 20, 180);
    }

    public void actionPerformed(ActionEvent aE) {
        dispose();
    }
}
