/*
 * Builds one session window: a tabbed pane of request, SQL, config, about and help panels, an
 * optional compilation tab with an edit-block panel below it in a split pane, and a progress line
 * at the bottom. Each frame takes its number from the static counter nSession, which sets its
 * title and its cascading screen position. Connection settings come from dbConProp, read from a
 * file when one is named. Other panels call back into the frame to switch tabs, replace the Select
 * and Output tabs, show progress messages and share one SQL string.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

class C4MainFrame extends JFrame implements ActionListener {
    /**

     Main window - JFrame

     */
    static int nSession = 1;
    int nMessage = 0;
    int iSession = 1;
    Image iconImage;
    X4JTabbedPane jtp = null;
    C4CriteriaPanel C4CriteriaPnl = null;
    C4CompilPanel C4CompilPnl = null;
    C4EditBlockPanel C4EditBlockPnl = null;
    C4SQLPanel C4SQLPnl;
    C4SelectPanel C4SelectPnl = null;
    C4OutputPanel C4OutputPnl = null;
    X4ConfigPanel dbConnPnl;
    X4AboutPanel C4AboutPnl;
    X4AboutPanel C4AboutC4Pnl;
    X4AboutPanel C4HelpPnl;
    X4AboutPanel C4CHelpPnl = null;

    JPanel progressPanel;
    JLabel progressLabel;
    JTextArea txtSQL;
    String strSQL = "";
    dbConProp conProp = null;
    boolean chkSPSDD = true;

    Color bgColor = new Color(0, 255, 255);
    Color tabColor = new Color(0, 160, 128);

    public C4MainFrame(String Name) {
	// The delegated constructor has already built conProp and dbConnPnl and shown the frame, so
	// the URL settings below are applied and copied into the config panel after the window is
	// visible.
	this(Toolkit.getDefaultToolkit().createImage(X4IconImg.img), "NRDB-1.0", null );
        conProp.c4urlName = Name;
        conProp.checkAndSetCindaConfig();
	// The URL is rebuilt only after the name is set and checkAndSetCindaConfig has run; doing it
	// earlier would use the old name.
	conProp.c4url = conProp.c4urlAddr + conProp.c4urlName;
	dbConnPnl.copyFromConn(conProp);
    }
    
    public C4MainFrame(Image icon, String title, String propFile) {
        super(" CINDA-Session " + nSession);
        setIconImage(icon);
        iSession = nSession++;
        iconImage = icon;
        if (propFile != null)
            conProp = new dbConProp(propFile);
        else
            conProp = new dbConProp();
	conProp.setCindaFlag();

        Container contentPane = super.getContentPane();
        contentPane.setLayout(new BorderLayout());
	Container northPanel = new JPanel();
	FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
	flowLayout.setVgap(2);
	northPanel.setLayout(flowLayout);
	contentPane.add(northPanel, BorderLayout.NORTH);

	jtp = new X4JTabbedPane("CINDA", tabColor);
	jtp.setForeground(Color.blue);

        C4CriteriaPnl = new C4CriteriaPanel(this);

	// The compilation panel exists only when the static cindaCompil flag is set; the tab order and
	// the split pane below both depend on whether it was created.
	if ( dbConProp.cindaCompil )
        C4CompilPnl = new C4CompilPanel(this);

	C4SQLPnl = new C4SQLPanel(this);
        dbConnPnl = new X4ConfigPanel(conProp, this, "CINDA");
        C4AboutPnl = new X4AboutPanel(conProp.userdir, "about.html");
        C4AboutC4Pnl = new X4AboutPanel(conProp.userdir, "c4about.html");
        C4HelpPnl = new X4AboutPanel(conProp.userdir, "help.html");

	// Added before the Request tab, so Compilation and CC-Help come first when present.
	if (C4CompilPnl != null) {
	    jtp.addTab("Compilation", C4CompilPnl);
            C4CHelpPnl = new X4AboutPanel(conProp.userdir, "c4chelp.html");
	    jtp.addTab("CC-Help", C4CHelpPnl);
	}

	jtp.addTab("Request", new JScrollPane(C4CriteriaPnl));
        jtp.addTab("SQL", new JScrollPane(C4SQLPnl));

        jtp.addTab("Config", new JScrollPane(dbConnPnl));
        jtp.addTab("About", C4AboutPnl);
        jtp.addTab("CINDA", C4AboutC4Pnl);
	jtp.addTab("Help", C4HelpPnl);
	
	if (C4CompilPnl == null) {
	    contentPane.add(jtp, BorderLayout.CENTER);
	} else {
	     C4EditBlockPnl = new C4EditBlockPanel(this);
	    // With compilation enabled the tabs go in the top half and the edit-block panel in the
	    // bottom; the divider starts at the compilation panel's preferred height plus that of its
	    // lineActionPanel.
	    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jtp, C4EditBlockPnl );
	    splitPane.setOneTouchExpandable( true );
	    splitPane.setDividerLocation( C4CompilPnl.getPreferredSize().height + C4CompilPnl.lineActionPanel.getPreferredSize().height );
	    splitPane.setDividerSize( 9 );
	    splitPane.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
	    contentPane.add(splitPane, BorderLayout.CENTER );
	}

        progressPanel = new JPanel();
        progressPanel.setLayout(new BorderLayout(  ));
        progressLabel = new JLabel("Welcome! CINDA-Session:" + iSession, JLabel.LEFT);
        progressPanel.add(progressLabel,  BorderLayout.CENTER);
        contentPane.add(progressPanel,  BorderLayout.SOUTH);

        // After pack, the frame is widened by 10 and heightened by 20 pixels beyond its packed
        // size.
        pack();
        Dimension sz = getSize();
        int frameWidth = sz.width + 10;
        int frameHeight = sz.height + 20;
        setSize(frameWidth, frameHeight);
        // The frame's own number iSession places the first frame at (20,20) and each later one
        // 40 right and 30 down.
        setLocation(40*(iSession-1)+20, 30*(iSession-1)+20);

        // Set after the frame size is fixed, so it does not change the size computed above.
        C4AboutPnl.editorPane.setPreferredSize(new Dimension(frameWidth, frameHeight));

        show();
    }

    /**
     * Every button made here routes its command to this frame's actionPerformed.
     */
    void addButton(JPanel p, String label, String tip, String cmd) {
        JButton b = new JButton(label);
	b.setToolTipText(tip);
        b.setActionCommand(cmd);
        b.addActionListener(this);
        p.add(b);
    }

    JButton addButtonAsLink(JPanel p, String label, String tip, String cmd) {
        // The HTML label and unpainted border make the button look like an underlined blue link.
        JButton b = new JButton("<html><font color=blue><u>" + label + "</u></font></html>");
	b.setMargin(new Insets(1, 1, 1, 1));
	b.setBorderPainted(false);

	b.setToolTipText(tip);
        b.setActionCommand(cmd);
        b.addActionListener(this);
        p.add(b);
        return b;
    }

    public void actionPerformed(ActionEvent e) {
        System.out.println("---Action---: " + e.getActionCommand());
        String Action = e.getActionCommand();

         if (Action.equals("Search")) {
	     return;
	 } else if (Action.equals("Close")) {
            // Disposes only this session's frame; other frames built by this class stay open.
            dispose();
	    return;
	 } 
    }

    /**
     * Returns the tab index, or -1 when no tab has that title, in which case the selection is left
     * as it was.
     */
    public int setSelectedPanel(String title) {
        int id = jtp.indexOfTab(title);
        if (id >= 0) {
            jtp.setSelectedIndex(id);
        }
        return id;
    }

    /**
     * Keeps at most one Select tab: an existing one is removed before the new panel is appended at
     * the end, and the new tab's index is returned.
     */
    public int createSelectPanel(String sql) {
        if (C4SelectPnl != null) {
            int id = jtp.indexOfTab("Select");
            if (id >= 0) {
                jtp.removeTabAt(id);
            }
            C4SelectPnl = null;
        }
        C4SelectPnl = new C4SelectPanel(this, sql);
        jtp.addTab("Select", C4SelectPnl);
        return jtp.indexOfTab("Select");
    }

    /**
     * Same replacement as above, passing transMode through to the new C4SelectPanel.
     */
    public int createSelectPanel(String sql, boolean transMode) {
        if (C4SelectPnl != null) {
            int id = jtp.indexOfTab("Select");
            if (id >= 0) {
                jtp.removeTabAt(id);
            }
            C4SelectPnl = null;
        }
        C4SelectPnl = new C4SelectPanel(this, sql, transMode);
        jtp.addTab("Select", C4SelectPnl);
        return jtp.indexOfTab("Select");
    }

    public int createOutputPanel(C4MakeC4 c4out, Vector vCidata, Vector vExfor, Vector vCiteData, boolean fullBlocks, boolean bibTec) {
	// The old Output panel is emptied and its tab removed before the new one is appended, so only
	// one Output tab exists.
	if ( C4OutputPnl != null ) {
            C4OutputPnl.removeAll();
            int id = jtp.indexOfTab("Output");
            if (id >= 0) {
                jtp.removeTabAt(id);
            }
	}
        C4OutputPnl = new C4OutputPanel(this, c4out, vCidata, vExfor, vCiteData, fullBlocks, bibTec);
        jtp.addTab("Output", C4OutputPnl);
        int id = jtp.indexOfTab("Output");
	repaint();
        return id;
    }

    public void showProgress(String msg) {
        // Messages are numbered 1, 2, 3 and so on; on reaching Integer.MAX_VALUE the count resets
        // to 0 so it never wraps to a negative number.
        nMessage++;
        if (nMessage >= Integer.MAX_VALUE)
            nMessage = 0;
        progressLabel.setText(nMessage + ") " + msg);

        Dimension sz = progressPanel.getSize();
        // Paints the label at once instead of waiting for a later repaint, so the message appears
        // even while the caller is still busy on the event thread.
        progressPanel.paintImmediately(0, 0, sz.width, sz.height);
    }

    public void setSQL(String str) {
        strSQL = str;
    }

    /**
     * The title argument is ignored; the result is the last string passed to setSQL, or "" before
     * any call.
     */
    public String getSQL(String title) {
        return strSQL;
    }
}
