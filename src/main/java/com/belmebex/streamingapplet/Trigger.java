/*
 * Holds one price alert for a ticker and converts it to and from its comma-separated saved form:
 * createTriggerFromString checks and rebuilds a trigger, and toString writes it back in a form
 * that parser accepts. getUserInput opens a modal dialog seeded from the current fields, and
 * actionPerformed, attached to its three buttons, reads that dialog's controls back into the
 * fields before calling the owner. The dialog and its controls are kept in fields so the button
 * handler can reach them. setAudioFilesList must come before getUserInput for the audio choice to
 * appear.
 */
package com.belmebex.streamingapplet;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * An alert set on one ticker of a market watch: a quote field, a condition and a value, and an
 * optional audio file. Its saved form is "ticker,field,condition,value[,audio]", never holding the
 * '|' that separates saved triggers. getUserInput edits it in a dialog that ends in the owner's
 * addTrigger (Set), deleteTrigger (Delete) or nothing (Cancel).
 */
public class Trigger implements ActionListener {
    /** The quote fields a trigger can watch. */
    static final String[] FIELDS = {"LTP", "High", "Low", "Open", "LTQ", "TTQ"};
    /**
     * The comparison operators, stored and shown exactly as written here.
     */
    static final String[] CONDITIONS = {">=", "<="};

    public String ticker;
    /**
     * Defaults for a new trigger: the first field, the first condition and an empty value, so the
     * dialog opens on an empty text box.
     */
    String field = FIELDS[0];
    String condition = CONDITIONS[0];
    String value = "";
    String audioFile = "";
    /**
     * Receives addTrigger or deleteTrigger when the dialog is closed with Set or Delete.
     */
    private TriggerInterface owner;
    /**
     * While null, getUserInput leaves out the audio row and Set stores an empty audio file.
     */
    private String audioFilesList = null;
    /**
     * Created by getUserInput and read by actionPerformed.
     */
    private Dialog dlg;
    private Choice chcField, chcCondition, chcAudio;
    private TextField txtValue;

    public Trigger(String ticker, TriggerInterface owner) {
        this.ticker = ticker;
        this.owner = owner;
    }

    /** Parses a saved trigger; null when it has too few parts, an unknown field or condition, or a value that is no number. */
    static Trigger createTriggerFromString(TriggerInterface owner, String s) {
        if (s == null) {
            return null;
        }
        // Limit -1 keeps trailing empty parts, so "TCS,LTP,>=,3500," gives five parts with an
        // empty audio part rather than four.
        String[] p = s.split(",", -1);
        if (p.length < 4 || p[0].trim().length() == 0 || indexOf(FIELDS, p[1].trim()) < 0
                || indexOf(CONDITIONS, p[2].trim()) < 0) {
            return null;
        }
        try {
            // Only checks the number; the stored value keeps the trimmed text, so "3500.0" stays
            // "3500.0".
            Double.parseDouble(p[3].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Trigger t = new Trigger(p[0].trim(), owner);
        // Takes the name from FIELDS, since the match ignores case: "ltp" is saved back as "LTP".
        t.field = FIELDS[indexOf(FIELDS, p[1].trim())];
        t.condition = p[2].trim();
        t.value = p[3].trim();
        // A fifth part is the audio file; any parts after it are ignored.
        t.audioFile = p.length > 4 ? p[4].trim() : "";
        return t;
    }

    /**
     * Case-insensitive linear search; -1 when no entry matches.
     */
    private static int indexOf(String[] list, String s) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(s)) {
                return i;
            }
        }
        return -1;
    }

    public String toString() {
        // Leaves out the audio part when it is empty, so a trigger without audio saves as four
        // parts.
        return ticker + "," + field + "," + condition + "," + value + (audioFile.length() > 0 ? "," + audioFile : "");
    }

    /** The audio files the user can pick from, separated by ',' or '^'. */
    public void setAudioFilesList(String list) {
        audioFilesList = list;
    }

    public void getUserInput(int x, int y, int w, int h) {
        // Modal, so setVisible at the end returns only once the dialog is disposed by a button or
        // the window's close box.
        dlg = new Dialog(new Frame(), "Trigger for " + ticker, true);
        // Two columns with as many rows as needed, so each label sits beside its control and the
        // three buttons fill the grid row by row.
        dlg.setLayout(new GridLayout(0, 2, 4, 4));
        chcField = new Choice();
        for (String f : FIELDS) {
            chcField.add(f);
        }
        chcField.select(field);
        chcCondition = new Choice();
        for (String c : CONDITIONS) {
            chcCondition.add(c);
        }
        chcCondition.select(condition);
        txtValue = new TextField(value, 10);
        dlg.add(new Label("Field:"));
        dlg.add(chcField);
        dlg.add(new Label("Condition:"));
        dlg.add(chcCondition);
        dlg.add(new Label("Value:"));
        dlg.add(txtValue);
        if (audioFilesList != null) {
            chcAudio = new Choice();
            // The empty first entry lets the user pick no audio file.
            chcAudio.add("");
            // Splits on ',' and '^' alike: "a.wav^b.wav,c.wav" gives three entries.
            for (StringTokenizer st = new StringTokenizer(audioFilesList, ",^"); st.hasMoreTokens();) {
                chcAudio.add(st.nextToken().trim());
            }
            chcAudio.select(audioFile);
            dlg.add(new Label("Audio:"));
            dlg.add(chcAudio);
        }
        for (String b : new String[] {"Set", "Delete", "Cancel"}) {
            Button btn = new Button(b);
            btn.addActionListener(this);
            dlg.add(btn);
        }
        // Closing the window disposes it without calling the owner, the same as Cancel.
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent wE) {
                dlg.dispose();
            }
        });
        dlg.pack();
        // Centres the packed dialog in the given rectangle: x 100, w 400 and a dialog 200 wide put
        // it at x 200.
        dlg.setLocation(x + (w - dlg.getSize().width) / 2, y + (h - dlg.getSize().height) / 2);
        dlg.setVisible(true);
    }

    public void actionPerformed(ActionEvent aE) {
        // No action command is set on the buttons, so this is the button's label.
        String cmd = aE.getActionCommand();
        if (cmd.equals("Set")) {
            try {
                // A value that is no number keeps the dialog open and leaves every field
                // unchanged; the hint is selected so typing replaces it.
                Double.parseDouble(txtValue.getText().trim());
            } catch (NumberFormatException e) {
                txtValue.setText("Type a number");
                txtValue.selectAll();
                return;
            }
            field = chcField.getSelectedItem();
            condition = chcCondition.getSelectedItem();
            value = txtValue.getText().trim();
            // Empty when the dialog had no audio choice.
            audioFile = chcAudio == null ? "" : chcAudio.getSelectedItem();
            owner.addTrigger(this);
        } else if (cmd.equals("Delete")) {
            owner.deleteTrigger(this);
        }
        // Set, Delete and Cancel all close the dialog; only a failed number check returns before
        // this.
        dlg.dispose();
    }
}
