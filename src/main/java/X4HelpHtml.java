/*
 * Shows HTML help text in its own window beside a text field and lets the user pick values from it
 * into that field. Links whose href starts with "val:" add the rest of the href to the field.
 * Other links only show their URL in the status line and in a dialog. The window is placed next to
 * the field, kept on screen, and disposed when the field's window closes. The static field rule
 * adds a value, separated by "; ", only if the field does not already hold it (spaces ignored),
 * and then notifies an optional XC4FieldEditing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class X4HelpHtml extends JFrame implements ActionListener, HyperlinkListener {

    String title;
    Image icon = null;
    JTextArea txtFld;
    int flgTable;
    String htmlText;
    int typeHelp;
    JEditorPane htm;
    JPanel htmlPanel;
    JPanel statusPanel = null;
    JLabel statusLabel = null;
    /**
     * When true, each added value replaces the field's text instead of extending it.
     */
    boolean alwaysInit = false;
    Color bck = new Color(192, 192, 192);
    Color upcol = new Color(160, 208, 208);
    Font fontList = new Font("Courier", Font.PLAIN, 12);
    JFrame meFrame = null;
    /**
     * Told about each picked value; while null, picks only change the field. The constructor
     * already shows the window, so this is set after the window is visible.
     */
    XC4FieldEditing x4edit = null;

    public void setFieldEditing(XC4FieldEditing x4edit) {
        this.x4edit = x4edit;
    }

    /**
     * alwaysInit is set after the window is built and shown, but it is only read when a value is
     * added, so it applies to every pick.
     */
    public X4HelpHtml(String helpName, JTextArea txtFld, Image icon, String htmlText, int typeHelp, boolean alwaysInit) {
        this(helpName, txtFld, icon, htmlText, typeHelp);
        this.alwaysInit = alwaysInit;
    }

    public X4HelpHtml(String helpName, JTextArea txtFld, Image icon, String htmlText, int typeHelp) {
        super(helpName);
        if (icon != null) {
            this.setIconImage(icon);
        }
        meFrame = this;
        this.title = helpName;
        this.icon = icon;
        this.txtFld = txtFld;
        this.htmlText = htmlText;
        this.typeHelp = typeHelp;
        // close this help window together with the window owning the text field
        final Window owner = SwingUtilities.getWindowAncestor(txtFld);
        final WindowAdapter ownerClosing = new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                meFrame.dispose();
            }
        };
        owner.addWindowListener(ownerClosing);
        // closing the help window itself disposes it and takes its listener off the owner
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent we) {
                owner.removeWindowListener(ownerClosing);
            }
        });
        Container cp = super.getContentPane();
        cp.setLayout(new BorderLayout());
        cp.setBackground(Color.lightGray);

        htmlPanel = new JPanel();
        htmlPanel.setBackground(Color.lightGray);
        htmlPanel.setLayout(new BorderLayout());

        htm = new JEditorPane("text/html", htmlText);
        htm.setBackground(Color.lightGray);
        htm.setEditable(false);
        htm.addHyperlinkListener(this);
        JComponent sc = new JScrollPane(htm);
        // The preferred height is clamped to 200..480 and the width to 320..640, and both are then
        // padded. For example, 900x150 becomes 640x200 and then 670x220.
        Dimension dim = sc.getPreferredSize();
        System.out.println(" dim=" + dim.width + "*" + dim.height);
        if (dim.height < 200) {
            dim.height = 200;
        }
        if (dim.height > 480) {
            dim.height = 480;
        }
        if (dim.width < 320) {
            dim.width = 320;
        }
        if (dim.width > 640) {
            dim.width = 640;
        }
        dim.height += 20;
        dim.width += 30;
        sc.setPreferredSize(dim);

        htmlPanel.add(sc, BorderLayout.CENTER);
        cp.add(htmlPanel, BorderLayout.CENTER);

        statusPanel = new JPanel();
        FlowLayout flw = new FlowLayout(FlowLayout.LEFT);
        flw.setVgap(0);
        statusPanel.setLayout(flw);
        this.addButtonAsLink(statusPanel, "Init", "will clean field "
                + "" + helpName, "init");
        statusLabel = new JLabel(title, JLabel.LEFT);
        statusPanel.add(statusLabel);
        cp.add(statusPanel, BorderLayout.SOUTH);

        int wtxt = txtFld.getWidth();
        int htxt = txtFld.getHeight();
        int xtxt = txtFld.getLocationOnScreen().x;
        int ytxt = txtFld.getLocationOnScreen().y;
        // The window's left edge goes to the right of the field by the field's width plus its
        // height. A field at x=100, 200 wide and 20 high gives xpos=320.
        int xpos = xtxt + (wtxt + htxt);
        int ypos = ytxt;

        pack();
        // keep the window inside the screen
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int wScr = toolkit.getScreenSize().width;
        int hScr = toolkit.getScreenSize().height;
        Dimension wn = getSize();
        int wWin = wn.width;
        int hWin = wn.height;
        // A window that would cross the right edge is pulled back to 30 pixels short of it. With a
        // 1280 screen, a 700 window and xpos 800, xpos becomes 550. The negative checks below run
        // afterwards and catch windows wider or taller than the screen.
        if (xpos + wWin > wScr) {
            xpos = wScr - wWin - 30;
        }
        if (ypos + hWin > hScr) {
            ypos = hScr - hWin - 20;
        }
        if (xpos < 0) {
            xpos = 15;
        }
        if (ypos < 0) {
            ypos = 10;
        }
        setLocation(xpos, ypos);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        String com = e.getActionCommand();
        System.out.println("---X4HelpHtml---Action---[" + com + "]");
        // Only the "init" command comes from a control built here; "EXFOR" and "Exit" are accepted
        // and ignored.
        if (com.equals("EXFOR")) {
            return;
        }
        if (com.equals("Exit")) {
            return;
        }
        if (com.equals("init")) {
            txtFld.setText("");
            return;
        }
    }

    /**
     * paintImmediately repaints the panel at once, so the new text shows even when a modal dialog
     * follows in the same event, as in hyperlinkUpdate.
     */
    public void showStatus(String info) {
        statusLabel.setText(info);
        Dimension dim = statusPanel.getSize();
        int xPanel = dim.width;
        int yPanel = dim.height;
        statusPanel.paintImmediately(0, 0, xPanel, yPanel);
    }

    void addButtonAsLink(JPanel panel, String title, String toolTip, String com) {
        // The HTML label makes the button look like a blue underlined link, and the zero margin
        // with no border removes the usual button frame.
        JButton hyText = new JButton("<html>" + "<font color=blue><u>"
                + title + "</u></font></html>");
        hyText.setMargin(new Insets(0, 0, 0, 0));
        hyText.setBorderPainted(false);
        hyText.setToolTipText(toolTip);
        hyText.setActionCommand(com);
        hyText.addActionListener(this);
        panel.add(hyText);
    }

    public void hyperlinkUpdate(HyperlinkEvent hle) {
        if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String com = hle.getDescription();
            // The value is everything after the four prefix characters, so "val:a b" adds "a b".
            if (com.startsWith("val:")) {
                String val = com.substring(4);
                addToTheField(val);
            } else {
                // a relative link or an in-page anchor has no URL without a base: its href is shown
                String url = (hle.getURL() == null) ? com : hle.getURL().toExternalForm();
                showStatus(" URL: " + url);
                warnUser("Loading Web page:"
                        + "\n" + url);
            }
        }
    }

    private void warnUser(String message) {
        JOptionPane.showMessageDialog(this, message,
                "Not supported operation", JOptionPane.INFORMATION_MESSAGE);
    }

    public boolean addToTheField(String val) {
        showStatus(" Added: [" + val + "]");
        return addToTheField(txtFld, val, alwaysInit, x4edit);
    }

    /**
     * The field rule of the help windows (X4HelpIsotope uses it too).
     */
    static boolean addToTheField(JTextArea txtFld, String val, boolean alwaysInit, XC4FieldEditing x4edit) {
        if (alwaysInit) {
            txtFld.setText("");
        }
        String text = txtFld.getText();
        // Spaces are removed and both strings are wrapped in ';' so that only whole items match.
        // Text "ab; c" becomes ";ab;c;". Value "c" gives ";c;", which is found and not added
        // again. Value "a" gives ";a;", which is not found and is appended as "ab; c; a".
        String wrappedText = ";" + myStrReplace(text, " ", "") + ";";
        String wrappedVal = ";" + myStrReplace(val, " ", "") + ";";
        if (wrappedText.indexOf(wrappedVal) < 0) {
            if (text.length() > 0) {
                txtFld.setText(text + "; " + val);
            } else {
                txtFld.setText(val);
            }
        }
        // The listener is told even when the value was already present and nothing changed; the
        // method always returns true.
        if (x4edit != null) {
            x4edit.valueChanged(val);
        }
        return true;
    }

    /**
     * Scans left to right and replaces each non-overlapping occurrence of substr, resuming just
     * past each match. For example, "a b  c" with " " replaced by "" gives "abc".
     */
    public static String myStrReplace(String s, String substr, String sreplace) {
        String ret = "";
        int len = s.length();
        int lsubstr = substr.length();
        int pos = 0;
        int found = -1;
        for (; pos < len;) {
            found = s.indexOf(substr, pos);
            if (found < 0) {
                break;
            }
            // Copies the text between the previous match and this one; adjacent matches copy
            // nothing.
            if (found > pos) {
                ret += s.substring(pos, found);
            }
            ret += sreplace;
            pos = found + lsubstr;
        }
        // Appends the text after the last match. When there is no match at all, this copies the
        // whole string.
        if (pos < len) {
            ret += s.substring(pos, len);
        }
        return ret;
    }

}//=====================*  X4HelpHtml  *==================================
