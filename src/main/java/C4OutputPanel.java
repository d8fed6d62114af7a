/*
 * Shows the result of an output run: a summary of how many CINDA lines, EXFOR entries and
 * publications were selected, and a grid with one row per output file holding Save, View and Edit
 * buttons and the file name. Rows depend on the C4MakeC4 object: one CINDA2000 row, or Reader and
 * Exchange rows when its transMode is set, plus Bibliography and EXFOR rows only when those
 * vectors are non-empty. actionPerformed maps each button's command to a view or edit call on
 * c4out or to an XC4SaveAs save. The no-argument constructor shows only a centered "-empty-"
 * label.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class C4OutputPanel extends JPanel implements ActionListener {

    C4MainFrame mainFrame;
    C4MakeC4 c4out = null;
    private final static int LTXT = 20;
    /**
     * Static, so it counts panels built by the full constructor across all instances.
     */
    static int numImage = 0;
    String strSQL = "";
    /**
     * Set by the constructor when the matching vector is non-empty; they decide whether the EXFOR
     * and Bibliography rows are added.
     */
    boolean flgExfor = false;
    boolean flgBiblio = false;
    GridBagLayout gridbag;
    GridBagConstraints gbc;

    public C4OutputPanel() {
        super();
        setLayout(new BorderLayout());
        Container panelT = new JPanel();
        panelT.setLayout(new BorderLayout());
        add(panelT, BorderLayout.CENTER);

        panelT.add(new JLabel("-empty-", JLabel.CENTER));
    }
    
    public C4OutputPanel(C4MainFrame mainFrame, C4MakeC4 c4out, 
			 Vector vCidata, Vector vExfor, Vector vCiteData, 
			 boolean fullBlocks, boolean bibTec) {
        super();
        setLayout(new BorderLayout());
	this.mainFrame = mainFrame;
	this.c4out = c4out;

	numImage++;

        Container panelS = new JPanel();
        add(panelS, BorderLayout.SOUTH);
        // One column with as many rows as labels added; the -2 vertical gap draws the summary
        // lines slightly closer together.
        panelS.setLayout(new GridLayout(0, 1, 0, -2));
        panelS.add(new JLabel("Selected for output:", JLabel.LEFT));

	// A null or empty vector adds no summary line for that kind of data.
	if ( vCidata != null && vCidata.size() > 0 )
	    panelS.add(new JLabel("CINDA Lines: "+vCidata.size(), JLabel.LEFT));
        if (vExfor != null && vExfor.size() > 0) {
	    flgExfor = true;
	    panelS.add(new JLabel("EXFOR data: "+vExfor.size(), JLabel.LEFT));
	}
        if (vCiteData != null && vCiteData.size() > 0) {
	    flgBiblio = true;
	    panelS.add(new JLabel("Publications: "+vCiteData.size(), JLabel.LEFT));
	}

        Container panelC = new JPanel();
        add(panelC, BorderLayout.NORTH);
        panelC.setLayout(new FlowLayout(FlowLayout.LEFT));
	JPanel outputPanel = new JPanel();
	panelC.add(outputPanel);

	// gridbag and gbc are fields because addCommand reuses them; it changes only gridx and gridy,
	// so the fill and insets set here hold for every cell.
	gridbag = new GridBagLayout();
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(1,2,1,2);

	outputPanel.setLayout(gridbag);

	int iy = 0;
	// The header row passes null actions, so it shows only its label and "File" in the name
	// column; iy++ gives each later row its own gridy.
	if ( !c4out.transMode ) {
	    addCommand(iy++, outputPanel, "Output Format ", null, null, null, "File" );
	    addCommand(iy++, outputPanel, "CINDA2000: ", "SaveC4", "ViewC4", "EditC4", c4out.getC4File());
	} else {
	    addCommand(iy++, outputPanel, "Output Format ", null, null, null, "File" );
	    addCommand(iy++, outputPanel, "   Reader: ", "SaveC4R", "ViewC4R", "EditC4R", c4out.transReaderFileName);
	    addCommand(iy++, outputPanel, " Exchange: ", "SaveC4E", "ViewC4E", "EditC4E", c4out.transExchangeFileName);
	}

	if ( flgBiblio )
	    addCommand(iy++, outputPanel, "Bibliography: ", "SaveBib", "ViewBib", "EditBib", c4out.getC4BiblioHtml() );
	if ( flgExfor )
	    addCommand(iy++, outputPanel, "EXFOR: ", "SaveX4", "ViewX4", "EditX4", c4out.getX4File());
    }

  // Adds one grid row: label, Save/View/Edit buttons and file name
  void addCommand(int iy, JPanel panelCC, String txt, String ActionS, String ActionV, String ActionE, String fname) {
      // Columns are 0 label, 1 Save, 2 View, 3 Edit, 4 file name; ix advances even when a cell is
      // skipped, so a missing button leaves its column empty and the columns stay aligned.
      int ix = 0;
      gbc.gridy = iy;
      gbc.gridx = ix++;
      if ( txt != null ) { 
	  JLabel lab = new JLabel(txt, JLabel.RIGHT);
	  gridbag.setConstraints(lab, gbc);
	  panelCC.add( lab );  
      }

      gbc.gridx = ix++;
      if (ActionS != null) {
	  // addButton has already added the button; setConstraints afterwards still takes effect
	  // because GridBagLayout looks constraints up at layout time, and it stores a copy of gbc, so
	  // later changes to gbc do not affect this cell.
	  JButton button = addButton(panelCC, "Save", "Save "+txt, ActionS);
	  gridbag.setConstraints(button, gbc);
      }
      
      gbc.gridx = ix++;
      if (ActionV != null) {
	  JButton button = addButton(panelCC, "View", "View "+txt, ActionV);
	  gridbag.setConstraints(button, gbc);
      }

      gbc.gridx = ix++;
      if (ActionE != null) {
	  JButton button = addButton(panelCC, "Edit", "Edit "+txt, ActionE);
	  gridbag.setConstraints(button, gbc);
      }

      gbc.gridx = ix++;
      if (fname != null) {
	  // The leading space keeps the file name from touching the Edit button.
	  JLabel lab = new JLabel(" "+fname, JLabel.LEFT);
	  gridbag.setConstraints(lab, gbc);
	  panelCC.add( lab );  
      }
  }

    JButton addButton(JPanel p, String label, String tip, String cmd) {
        JButton b = new JButton(label);
	b.setToolTipText(tip);
	b.setMargin(new Insets(1, 3, 1, 3));
        b.setActionCommand(cmd);
        b.addActionListener(this);
        p.add(b);
	return b;
    }

    /**
     * Each command maps to one call on c4out; Reader and Exchange share viewC4RFile and
     * editFileByExternalViewer with different file names, and an unknown command does nothing.
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("\nAction: " + e.getActionCommand());
        String Action = e.getActionCommand();

        if (Action.equals("ViewC4")) {
            c4out.viewC4File();
	    return;
	} else if (Action.equals("ViewC4R")) {
	    c4out.viewC4RFile(c4out.transReaderFileName, c4out.transReaderFileNameOnly);
            return;
	} else if (Action.equals("ViewC4E")) {
	    c4out.viewC4RFile(c4out.transExchangeFileName, c4out.transExchangeFileNameOnly);
            return;
	} else if (Action.equals("ViewX4")) {
            c4out.viewX4File();
	    return;
	} else if (Action.equals("ViewBib")) {
	    c4out.viewC4BiblioHtml();
            return;
	} else if (Action.equals("EditC4")) {
            c4out.editC4File();
	    return;
	} else if (Action.equals("EditC4R")) {
	    c4out.editFileByExternalViewer(c4out.transReaderFileName);
            return;
	} else if (Action.equals("EditC4E")) {
	    c4out.editFileByExternalViewer(c4out.transExchangeFileName);
            return;
	} else if (Action.equals("EditX4")) {
	    c4out.editX4File();
	    return;
	} else if (Action.equals("EditBib")) {
	    c4out.editC4BiblioHtml();
            return;
	} else if (Action.equals("SaveC4")) {
	    // Every save creates a fresh XC4SaveAs; the suggested name is filenameOnly plus "c4.txt",
	    // "x4.x4" or "bib.htm", or the stored name-only value for the Reader and Exchange files.
	    new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp)
		.saveAs(c4out.getC4File(), c4out.filenameOnly + "c4.txt");
            return;
	} else if (Action.equals("SaveC4R")) {
	    new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp)
		.saveAs(c4out.transReaderFileName, c4out.transReaderFileNameOnly);
            return;
	} else if (Action.equals("SaveC4E")) {
	    new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp)
		.saveAs(c4out.transExchangeFileName, c4out.transExchangeFileNameOnly);
            return;
	} else if (Action.equals("SaveX4")) {
	    new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp)
		.saveAs(c4out.getX4File(), c4out.filenameOnly + "x4.x4");
	    return;
	} else if (Action.equals("SaveBib")) {
	    new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp)
		.saveAs(c4out.getC4BiblioHtml(), c4out.filenameOnly + "bib.htm");
	    return;
	}
    }
    
}
