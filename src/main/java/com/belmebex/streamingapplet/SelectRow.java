/*
 * Modal ticker look-up dialog. The constructor builds a query URL from the exchange, market type,
 * search mode and first search text, and fillList loads up to ten result lines into the list
 * before the dialog is shown. readLinesFromUrl does the network read: normally line by line, but
 * for an indices search as one block that is split on newlines and cached per exchange in the
 * static indicesMap. Find, Previous and Next rebuild the query from the text field or from the
 * first or last listed row, then refill the list. OK and Cancel set selectedRow and dispose. The
 * error and selection flags are static, so every instance shares them and reads them back through
 * the getters.
 */
package com.belmebex.streamingapplet;

import com.belmebex.util.StringParser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.util.HashMap;

/** Dialog that lists tickers fetched from a URL and lets the user search and select one */

public class SelectRow extends Dialog implements ActionListener {

    /**
     * Base query URL. It always ends in "?" followed by "marketType=<n>&", so each request only
     * appends further parameters.
     */
    private String urlString;
    private String selectedRow = null;
    private TextField text;
    private List list;
    private Button select, cancel;
    private Button find, next, previous;
    private static String error;
    /**
     * Set by a failed fetch and cleared when fillList starts the next one; fillList fills the list
     * only while this is false.
     */
    public static boolean isError = false;
    /**
     * Holds the result of the last fillList call: true when one row was chosen automatically or
     * when loading produced nothing.
     */
    public static boolean isSelected = false;
    private boolean preValidateTicker = false;
    /**
     * Static and assigned by each constructor; it is also the cache key for indicesMap.
     */
    private static String Exchg;
    /**
     * Last text searched. Previous and Next send it as OriginalSearchString when pre-validation is
     * on.
     */
    private String searchString = "";
    private int marketType = 0;
    private String searchMode = "";
    private boolean isFAndO = false;
    private boolean isOK = false;
    private int count = 0;
    /**
     * Set by each constructor from searchMode and cleared by readLinesFromUrl after the first
     * indices fetch, so later requests in the same dialog are read line by line.
     */
    private static boolean isIndicesSearch = false;
    /**
     * Indices rows keyed by exchange; readLinesFromUrl fills it and fillList reuses it.
     */
    private static HashMap<String, String[]> indicesMap = new HashMap<String, String[]>();

    private class myWindowListener extends WindowAdapter {

        public void windowClosing(WindowEvent wE) {
            // Closing the window leaves selectedRow as fillList last set it.
            dispose();
        }
    }

    SelectRow(Frame parent, String urlSource, String Exchg, int marketType, String searchString, boolean preValidate, String searchMode, boolean isFO, boolean isOk) {
        super(parent, "Ticker Look Up", true);
        preValidateTicker = preValidate;
        this.urlString = urlSource;
        // A base URL without "?" gets one before "marketType=...&" is appended.
        if (!this.urlString.endsWith("?")) {
            this.urlString = this.urlString + "?";
        }
        this.marketType = marketType;
        // Writes the static field, so opening another dialog changes the exchange every instance
        // sees.
        SelectRow.Exchg = Exchg;
        this.isFAndO = isFO;
        this.isOK = isOk;
        this.setSize(450, 220);
        this.addWindowListener(new myWindowListener());
        this.setModal(true);
        this.setResizable(false);

        this.searchMode = searchMode;
        if (searchMode != null && searchMode.equalsIgnoreCase("Indices")) {
            isIndicesSearch = true;
        } else {
            isIndicesSearch = false;
        }
        this.urlString += "marketType=" + marketType + "&";
        Panel p1 = new Panel(new BorderLayout());
        Panel p2 = new Panel(new BorderLayout());
        Panel p3 = new Panel(new BorderLayout());
        Panel p4 = new Panel(new BorderLayout());
        Panel p5 = new Panel(new GridLayout(2, 1));
        Panel p6 = new Panel(new GridLayout(3, 1));
        this.setLayout(new BorderLayout());
        this.add(p1, "West");
        this.add(p2, "East");

        text = new TextField(50);
        list = new List(8);
        p4.add(text, "South");
        p4.add(new Label("Search Ticker :"), "North");
        p1.add(p4, "South");
        p3.add(list, "South");
        p3.add(new Label("Select Ticker :"), "North");
        p1.add(p3, "North");
        list.requestFocus();

        select = new Button("OK");
        cancel = new Button("Cancel");
        find = new Button("Find");
        previous = new Button("Previous");
        next = new Button("Next");
        select.addActionListener(this);
        find.addActionListener(this);
        cancel.addActionListener(this);
        next.addActionListener(this);
        previous.addActionListener(this);
        p5.add(select);
        p5.add(cancel);
        p2.add(p5, "North");
        p6.add(previous);
        p6.add(next);
        p6.add(find);
        p2.add(p6, "South");
        this.searchString = searchString;

        String tmp = "";
        if (preValidateTicker) {
            tmp = "&OriginalSearchString=&preValidateTicker=true";
        }
        // Initial query. Unlike Find, it sends Direction=LIKE and searchMode; with preValidate,
        // OriginalSearchString is sent empty.
        String tmpString = urlString + "Exchange=" + Exchg + "&Direction=LIKE&Searchstring=" + searchString + "&maxrows=10&searchMode=" + searchMode + tmp;

        if (isFAndO) {
            tmpString = tmpString + "&isFAndO=" + isFAndO;
        }
        // Rows are loaded before the dialog is shown, so the caller can check isSelected to see
        // whether a single match was already picked.
        isSelected = fillList(tmpString, 10);
    }

    /**
     * Returns up to numberOfLines trimmed lines followed by a null terminator. Returns null on a
     * security failure or on an indices reply of "No Matching Tickers".
     */
    public static String[] readLinesFromUrl(String urlString, int numberOfLines, boolean isTicker)
            throws IOException {
        URL url = new URL(urlString);
        InputStream Input = null;
        char[] buffer = new char[512];
        int i, j, ch = -1;
        String[] arrayString = new String[numberOfLines + 1];
        URLConnection urlCon = url.openConnection();
        try {
            Input = urlCon.getInputStream();
        } catch (SecurityException e) {
            isError = true;
            error = new String("Security exception");
            return null;
        }
        // An indices reply is read whole, split on newlines and cached.
        if (isIndicesSearch && isTicker) {
            String values = new String(Input.readAllBytes());

            if (values != null && values.trim().equalsIgnoreCase("No Matching Tickers")) {
                return null;
            }

            StringParser sp = new StringParser();
            arrayString = sp.parseString(values.trim(), "\n");

            if (indicesMap != null) {
                indicesMap.put(Exchg, arrayString);
            }

            Input.close();
            isIndicesSearch = false;
            return arrayString;
        }

        // Each line is read one char at a time until a newline or 512 chars, and a longer line
        // continues as the next entry. Reaching end of stream stops without storing the partial
        // line, so a last line with no newline is dropped.
        for (j = 0; j < numberOfLines; j++) {
            for (i = 0; i < buffer.length; i++) {
                ch = Input.read();
                if ((ch == -1) || (ch == '\n')) {
                    break;
                }
                buffer[i] = (char) ch;
            }
            if (ch == -1) {
                break;
            }
            String s = new String(buffer, 0, i).trim();
            // A blank line leaves its slot null, which fillList treats as the end of the rows.
            if (s != null && s.length() > 0) {
                arrayString[j] = s;
            }
        }
        // Marks the end of the rows. For example, three lines then end of stream give j = 3 and
        // slot 3 is null; ten full lines give j = 10, which is why the array has numberOfLines + 1
        // slots.
        arrayString[j] = null;
        Input.close();
        return arrayString;
    }

    /**
     * Gets rows from the cache or the URL and shows them. Returns true when a single row is chosen
     * automatically with isOK set, or when no rows came back or an error flag was already set.
     * Returns false on IOException or when the user must pick from the list.
     */
    private boolean fillList(String urlString, int numberOfLines) {

        String[] arrayString = null;
        isError = false;
        try {
            // Reuse the indices list already cached for this exchange

            if (isIndicesSearch && indicesMap.containsKey(Exchg)) {
                arrayString = indicesMap.get(Exchg);
            } else {
                arrayString = readLinesFromUrl(urlString, numberOfLines, true);
            }

        } catch (IOException e) {
            isError = true;
            error = e.getMessage();
            return false;
        }
        if ((arrayString != null) && (!isError)) {
            list.removeAll();
            for (int i = 0; i < arrayString.length; i++) {
                if (arrayString[i] != null) {
                    list.add(arrayString[i]);
                } else {
                    break;
                }
            }
            // At most one row came back, so it becomes selectedRow at once and isOK is raised; the
            // caller can then skip the pick.
            if (arrayString.length < 2 || arrayString[1] == null) {
                selectedRow = arrayString[0];
                isError = false;
                if (!isOK) {
                    isOK = true;
                }
                if (count != 0) {
                    isOK = false;
                }
            }
            if (isOK && (arrayString.length < 2 || arrayString[1] == null || arrayString[0] == null)) {
                return true;
            } else {
                // Focuses the list so a row can be picked with the keyboard.
                if (list.getItemCount() > 0) {
                    list.requestFocus();
                }
                return false;
            }
        } else {
            isError = true;
            return true;
        }
    }

    /** To return the ticker which user has selected */
    public String getSelectedRow() {
        return selectedRow;
    }

    public String getErrorString() {
        return error;
    }

    public void actionPerformed(ActionEvent aE) {
        String tmp = "";
        // Commands are the button labels, matched ignoring case.
        if (aE.getActionCommand().equalsIgnoreCase("cancel")) {
            this.dispose();
            selectedRow = null;
        }

        if (aE.getActionCommand().equalsIgnoreCase("ok")) {
            // getSelectedItem gives null when nothing is highlighted, so OK with no selection
            // yields a null row.
            selectedRow = list.getSelectedItem();
            this.dispose();
        }

        if (aE.getActionCommand().equalsIgnoreCase("find")) {
            String tmpString = text.getText().trim();
            if (tmpString == null || tmpString.length() <= 0) {
                return;
            }
            if (preValidateTicker) {
                tmp = "&OriginalSearchString=&preValidateTicker=true";
            }
            // Find omits Direction and searchMode, and sends OriginalSearchString empty when
            // pre-validating.
            tmpString = urlString + "Exchange=" + Exchg + "&Searchstring=" + URLEncoder.encode(tmpString) + "&maxrows=10" + tmp;
            if (isFAndO) {
                tmpString = tmpString + "&isFAndO=" + isFAndO;
            }
            isSelected = fillList(tmpString, 10);
            // Remembers the typed text for later paging.
            searchString = text.getText().trim();
        }

        if (aE.getActionCommand().equalsIgnoreCase("previous")) {
            if (list.getItemCount() == 0) {
                return;
            }
            String tmpString = list.getItem(0);
            if (tmpString == null || tmpString.length() <= 0) {
                return;
            }
            if (preValidateTicker) {
                tmp = "&OriginalSearchString=" + URLEncoder.encode(searchString) + "&preValidateTicker=true";
            }
            // Pages backward from the first listed row: that row becomes Searchstring and maxrows
            // is negative, while OriginalSearchString carries the last typed search.
            tmpString = urlString + "Exchange=" + Exchg + "&maxrows=-10" + tmp + "&Searchstring=" + URLEncoder.encode(tmpString);

            if (isFAndO) {
                tmpString = tmpString + "&isFAndO=" + isFAndO;
            }
            isSelected = fillList(tmpString, 10);
        }
        if (aE.getActionCommand().equalsIgnoreCase("next")) {
            int i = list.getItemCount();
            if (i == 0) {
                return;
            }
            String tmpString = list.getItem(i - 1);
            if (tmpString == null || tmpString.length() <= 0) {
                return;
            }
            if (preValidateTicker) {
                tmp = "&OriginalSearchString=" + URLEncoder.encode(searchString) + "&preValidateTicker=true";
            }

            // Pages forward from the last listed row with the same parameters but a positive
            // maxrows.
            tmpString = urlString + "Exchange=" + Exchg + "&maxrows=10" + tmp + "&Searchstring=" + URLEncoder.encode(tmpString);

            if (isFAndO) {
                tmpString = tmpString + "&isFAndO=" + isFAndO;
            }
            isSelected = fillList(tmpString, 10);
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isErrorOccurred() {
        return isError;
    }

    public boolean isOkFind() {
        return this.isOK;
    }
}
