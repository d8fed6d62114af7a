/*
 * Builds a Swing panel that shows an optional GIF image from an X4MakeX4 result and a grid of
 * Save/View/Edit rows for its output files, then routes button clicks back to that object or to a
 * save-as dialog. The constructor places the image in the centre and the command grid in the
 * north. It sets the shared gridbag and gbc fields before calling addCommand for each row, because
 * addCommand depends on them. The action command strings given to addCommand must match the ones
 * tested in actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class X4OutputPanel extends JPanel implements ActionListener {

	X4MainFrame mainFrame;
	X4MakeX4 x4out = null;
	/**
	 * A static count shared by every instance, raised once for each panel built with the full
	 * constructor.
	 */
	static int numImage = 0;
	GridBagLayout gridbag;
	GridBagConstraints gbc;

	public X4OutputPanel() {
		setLayout(new BorderLayout());
		JPanel cpImage = new JPanel();	cpImage.setLayout(new BorderLayout());
		add(cpImage, BorderLayout.CENTER);
		cpImage.add(new JLabel("-empty-", JLabel.CENTER));
	}

	/**
	 * Create the output panel.
	 */
	public X4OutputPanel(X4MainFrame amainFrame, X4MakeX4 ax4out, Vector vStyle, boolean unused, boolean withBibButton,
	                     boolean withBtZvd, boolean withGifImage) {
		setLayout(new BorderLayout());
		this.mainFrame = amainFrame;
		this.x4out = ax4out;
		
		numImage++; // counter appended to the image URL so the image is not taken from a cache
		ImageIcon gifIcon = null;
		if(withGifImage) {
			JPanel cpImage = new JPanel();	cpImage.setLayout(new BorderLayout());
			add(cpImage, BorderLayout.CENTER);
			// The counter becomes a query suffix, so the second panel asks for the same file with
			// "?2" and gets a fresh image instead of a cached one.
			String url = "file:" + x4out.X4GifFileName + "?" + numImage;
			try {
				URL urlGif = new URL(url) ; 
				gifIcon = new ImageIcon(urlGif);
				// ImageIcon does not throw for a missing or unreadable file, so the load status is
				// checked instead.
				if ( gifIcon.getImageLoadStatus() != java.awt.MediaTracker.COMPLETE ) {
					gifIcon = null; // not found
				}
			} catch ( Exception e) {
				System.out.println("Exception " + e);
				gifIcon = null;
			}
			if(gifIcon != null) {
				JLabel lbImage = new JLabel(gifIcon, JLabel.CENTER);
				cpImage.add(new JScrollPane(lbImage), BorderLayout.CENTER);
				cpImage.add(new JLabel(" Image: [" + url + "]", JLabel.CENTER), BorderLayout.NORTH);
			} else {
				cpImage.add(new JLabel("Image error: [" + url + "]", JLabel.CENTER), BorderLayout.CENTER);
			}
		} // with gif
		
		JPanel pn = new JPanel();	add(pn,BorderLayout.NORTH);
		pn.setLayout(new FlowLayout(FlowLayout.LEFT));

		JPanel pnl = new JPanel();	pn.add(pnl); 
   	gridbag = new GridBagLayout();
   	gbc = new GridBagConstraints();
   	// Horizontal fill makes the buttons in one column share the widest width.
   	gbc.fill = GridBagConstraints.HORIZONTAL;	
   	gbc.insets = new Insets(1,2,1,2);
   	pnl.setLayout(gridbag);

   	// Rows are numbered only when added, so leaving out an optional row leaves no gap in the grid.
   	int y = 0;
   	addCommand(y++, pnl, "EXFOR: ", "SaveX4", "ViewX4", "EditX4", x4out.getX4File());
   	if(withBibButton) { addCommand(y++, pnl, "Bibliography: ", "SaveBib", "ViewBib", "EditBib",  x4out.getX4BiblioFile());
   	}
   	if(withBtZvd) { addCommand(y++, pnl, "ZVD", "SaveZvd",  "ViewZvd", "EditZvd", x4out.getX4ZvdFile());
   	}
	} // output panel

	
   void addCommand(int y, JPanel pnl, String lb, String cmdSave, String cmdView, String cmdEdit, String fileName) 
   {
   	int x = 0;
   	// Reuses the shared gbc. gridx advances even when an item is null, so the columns stay aligned
   	// across rows.
   	gbc.gridy = y;
   	gbc.gridx = x++;  if(lb != null) { JLabel l = new JLabel( lb, JLabel.RIGHT); gridbag.setConstraints( l, gbc); pnl.add(l); }
   	// addButton adds the button before its constraints are set. This order works because
   	// GridBagLayout reads its stored constraints when it lays out the panel.
   	gbc.gridx = x++; 	if(cmdSave != null) {JButton b = addButton(        pnl, "Save",   "Save " + lb, cmdSave);  gridbag.setConstraints( b, gbc); }
   	gbc.gridx = x++; 	if(cmdView != null) {JButton b = addButton(        pnl, "View",   "View " + lb, cmdView); gridbag.setConstraints( b, gbc); }
   	gbc.gridx = x++; 	if(cmdEdit != null) {JButton b = addButton(        pnl, "Edit",   "Edit " + lb, cmdEdit); gridbag.setConstraints( b, gbc); }
		gbc.gridx = x++;  if(fileName != null) {
  		// The size is read once, at construction, and is not updated if the file changes later.
  		JLabel l = new JLabel( " File: " + fileName + " (" + getFileLengthKb(fileName) + ")", JLabel.LEFT);
  		gridbag.setConstraints( l, gbc); 
  		pnl.add(l); 
		}
   }
   public String getFileLengthKb(String xfile) { // in Kb
   	long len = getFileLength(xfile);
   	if(len <= 0)						return "";
   	// Rounds up to whole kilobytes, so 1 byte and 1024 bytes both give "~1.Kb", and 1025 bytes
   	// gives "~2.Kb".
   	long lenKB= (len +1023)/1024;		 
   	return "~" + lenKB+ ".Kb";
   }
   public long getFileLength(String xfile) { // if file exists, else -1
   	File f = new File( xfile);
   	// A missing file gives -1 and an empty file gives 0. getFileLengthKb shows an empty string for
   	// both.
   	if(f.exists()) return f.length();
   	return -1;
   }
       
	/**
	 * Add a button to the panel pn
	 */
	JButton addButton( JPanel pn, String label, String tooltip, String actionCommand) {
		JButton bt = new JButton(label);
		bt.setToolTipText(tooltip);
		bt.setMargin(new Insets(0, 3, 0, 3));
		bt.setActionCommand(actionCommand);
		// Every button shares this single listener, and actionPerformed tells them apart by action
		// command.
		bt.addActionListener(this);
		pn.add(bt);
		return bt;
	}

	/**
	 * Callback ActionListener implementation - for the Save, View and Edit buttons
	 */
	public void actionPerformed(ActionEvent ev) { // ActionListener
		System.out.println("\nAction: " + ev.getActionCommand()); // debugging only
		String cmd = ev.getActionCommand(); 
		
		// An unknown command does nothing.
		if(cmd.equals("ViewX4")) { // view EXFOR file
			x4out.viewX4FileByExternalViewer();
		} else if(cmd.equals("ViewBib")) { 
			x4out.viewBibFileByExternalViewer();
		} else if(cmd.equals("ViewZvd")) { 
			x4out.viewZvdFileByExternalViewer();

		} else if(cmd.equals("EditX4")) { // edit EXFOR file
			x4out.editX4FileByExternalViewer();
		} else if(cmd.equals("EditBib")) { 
			x4out.editBibFileByExternalViewer();
		} else if(cmd.equals("EditZvd")) { 
			x4out.editZvdFileByExternalViewer();

		} else if(cmd.equals("SaveX4")) {
			// The suggested file name is filenameOnly followed by a fixed suffix for each file
			// type.
			new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp).saveAs(x4out.getX4File(), 
					x4out.filenameOnly + "x4.x4");
		} else if(cmd.equals("SaveBib")) {
			new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp).saveAs(x4out.getX4BiblioFile(), 
					x4out.filenameOnly + "bib.htm");
		} else if(cmd.equals("SaveZvd")) {
			new XC4SaveAs(mainFrame, mainFrame.dbConnPnl, mainFrame.conProp).saveAs(x4out.getX4ZvdFile(), 
					x4out.filenameOnly + "x4.zvd");

		}
	}
} // X4 output panel
