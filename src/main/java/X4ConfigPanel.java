/*
 * Builds and drives a Swing settings panel that edits a dbConProp: the CINDA and EXFOR JDBC
 * connections, utility commands, I/O directories, look-and-feel and a comment. copyFromConn loads
 * every field from the shared dbConProp, and copyToConn writes them back when Apply is pressed and
 * then asks it to save the last configuration; Cancel reloads, and Open/Save read or write a
 * chosen .pro file through dbConProp. Every button and radio button sends its action command to
 * actionPerformed, so the prefixes the helper methods build (mdb_open, gui_, jdbc_x4:, jdbc_c4:)
 * must match the tests there. The database type buttons change the stored JDBC type and call
 * checkVisibility to show or hide the URL, driver and file-open controls. The test buttons open a
 * JDBC connection and report the newest update row.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The panel is the listener for all of its own controls; the mdb_open and test radio buttons are
 * cleared after each use, so they act as push buttons rather than stored settings.
 */
class X4ConfigPanel extends JPanel implements ActionListener
{
   /**
    * Column count for every text and password field, so all editable rows share one preferred
    * width.
    */
   private static final int LTXT= 44; /* text field length */
   /**
    * Zero, so the empty borders and rigid areas built from it take no space; raising it pads every
    * section evenly.
    */
   private static final int DYGRID = 0;   /* border and spacer size */
   /**
    * The unprefixed connection fields hold EXFOR, the c4-prefixed ones CINDA; all exist even when
    * kind leaves a section unbuilt, so copyFromConn and copyToConn still pass their values
    * through.
    */
   JTextField txUrlAddr=new JTextField(LTXT); 
   JTextField txUrlName=new JTextField(LTXT);
   JTextField txDriverName=new JTextField(LTXT);
   JTextField txLogin=new JTextField(LTXT);
	 JPasswordField txPassw=new JPasswordField(LTXT);
   JTextField x4txTestDbConn=new JTextField(LTXT);
   JTextField txExecCommand=new JTextField(LTXT);
   JTextField txWorkingDir=new JTextField(LTXT);
   JTextField txOutputDir=new JTextField(LTXT);
   JTextField txUtilsDir=new JTextField(LTXT);
   JTextField txViewerZvd=new JTextField(LTXT);
   JTextField txViewerTxt=new JTextField(LTXT);
   JTextField txMake4Gif=new JTextField(LTXT);
   JTextField txMake4Zvd=new JTextField(LTXT);
   JTextField txTimeOut=new JTextField(LTXT);
   /**
    * Read-only; refilled from the os.name and os.version system properties on each copyFromConn.
    */
   JLabel txOsName=new JLabel("");
   JTextField c4txUrlAddr=new JTextField(LTXT); 
   JTextField c4txUrlName=new JTextField(LTXT);
   JTextField c4txDriverName=new JTextField(LTXT);
   JTextField c4txLogin=new JTextField(LTXT);
   JTextField c4txTestDbConn=new JTextField(LTXT);
	 JPasswordField c4txPassw=new JPasswordField(LTXT);
   JLabel txFileName = new JLabel("");
   /**
    * Shows the stored comment, while txComment holds the editable copy that Apply writes back.
    */
   JTextField lbComment = new JTextField(LTXT);
   JTextField txComment = new JTextField(LTXT);
   JLabel lbCinda = new JLabel("CINDA:");
   JLabel lbExfor = new JLabel("EXFOR:");
	 JButton btnOpen, btnSaveAs;
	 /**
	  * Scratch slot that the four-argument varPanel sets to the radio button it just made; callers
	  * copy it into one of the four fields below straight after the call, before the next varPanel
	  * replaces it.
	  */
	 JRadioButton btnMdbOpen=null;
	 JRadioButton x4btnMdbOpen=null;
	 JRadioButton c4btnMdbOpen=null;
	 JRadioButton c4btnDbTst=null;
	 JRadioButton x4btnDbTst=null;
	 /**
	  * Shared settings object this panel reads and writes; the constructor assigns it before
	  * copyFromConn, which reads the database types from it.
	  */
	 dbConProp conProp; 
   JFrame  mainFrame;
   /**
    * Index into guiClassName of the button matching the system look-and-feel, or 0 when none
    * matches; used by the Default button.
    */
   int     iDefaultGui;
 
   Border txtAreaBorder = BorderFactory.createEtchedBorder();
   /**
    * These stay null for sections not built for the given kind, and checkVisibility relies on that
    * to skip them.
    */
   JPanel  x4pnlUrl=null;
   JPanel  c4pnlUrl=null;
   JPanel  x4pnlDriver=null;
   JPanel  c4pnlDriver=null;

	 int iDefaultDbType=0;
   String  x4dbTypeOriginal;
   String  c4dbTypeOriginal;
	 /**
	  * Current database type per section, set from conProp by copyFromConn and replaced by the
	  * jdbc_ radio buttons; checkVisibility and copyToConn read them.
	  */
	 String x4dbType;
	 String c4dbType;

 	 /**
 	  * kind selects the sections: "CINDA" builds both connection sections, "EXFOR" only the EXFOR
 	  * one, and any other value neither; the extra Utilities rows appear only for "EXFOR".
 	  */
 	 public X4ConfigPanel(dbConProp _conProp, JFrame _mainFrame, String kind)
	  {
		conProp=_conProp;
		mainFrame=_mainFrame;
		copyFromConn(conProp);
		x4dbTypeOriginal=x4dbType;
		c4dbTypeOriginal=c4dbType;
		// The password fields get the plain text font so they match the other rows; each
		// look-and-feel switch repeats this.
		txPassw.setFont(txDriverName.getFont());
		txPassw.setEchoChar('#');
		c4txPassw.setFont(txDriverName.getFont());
		c4txPassw.setEchoChar('#');

    setLayout(new FlowLayout(FlowLayout.LEFT));
    JPanel pnlMain = new JPanel();

		add(pnlMain);
    pnlMain.setLayout( new BoxLayout(pnlMain, BoxLayout.Y_AXIS) );
    pnlMain.setBorder(BorderFactory.createEmptyBorder(DYGRID,DYGRID,DYGRID,DYGRID));

    JPanel pnl;
		if( kind.equals("CINDA") )
		 {
			 pnl = new JPanel();
			 pnlMain.add(pnl);
			 pnl.setLayout( new BoxLayout(pnl, BoxLayout.Y_AXIS) );
			 pnl.add(Box.createRigidArea(new Dimension(DYGRID,DYGRID)));
			 TitledBorder cindaBorder = new TitledBorder(" CINDA Database-Connection ");
			 cindaBorder.setTitleColor(Color.magenta);
			 pnl.setBorder(cindaBorder);
			 // The Database row gets a file-open radio button with command "mdb_openc4", and the
			 // Test row one with "mdb_openc4tst"; each is read from btnMdbOpen at once because the
			 // next call replaces it.
			 jdbcPanel(pnl,"Database Type:  ","c4",conProp.c4dbType);
       varPanel(pnl,"Database:", "c4", c4txUrlName); c4btnMdbOpen=btnMdbOpen;
       // The URL and driver rows are kept so checkVisibility can hide them for types that don't
       // need them.
       c4pnlUrl = varPanel(pnl,"URL:", c4txUrlAddr);
       c4pnlDriver = varPanel(pnl,"JDBC Driver:", c4txDriverName);
       varPanel(pnl,"Login:", c4txLogin);
       varPanel(pnl,"Password:", c4txPassw); 
       varPanel(pnl,"Test:", "c4tst", c4txTestDbConn); c4btnDbTst=btnMdbOpen;
		 }

		if( kind.equals("EXFOR") || kind.equals("CINDA") )
		 {
			pnl = new JPanel();
			pnlMain.add(pnl);
			pnl.setLayout( new BoxLayout(pnl, BoxLayout.Y_AXIS) );
			pnl.add(Box.createRigidArea(new Dimension(DYGRID,DYGRID)));
			TitledBorder exforBorder = new TitledBorder(" EXFOR Database-Connection ");
			exforBorder.setTitleColor(Color.magenta);
			pnl.setBorder(exforBorder);
			// Same layout as the CINDA section, with commands "mdb_openx4" and "mdb_openx4tst".
			jdbcPanel(pnl,"Database Type:  ","x4",conProp.x4dbType);
			varPanel(pnl,"Database:", "x4", txUrlName); x4btnMdbOpen=btnMdbOpen;
			x4pnlUrl = varPanel(pnl,"URL:", txUrlAddr);
			x4pnlDriver = varPanel(pnl,"JDBC Driver:", txDriverName);
			varPanel(pnl,"Login:", txLogin);
			varPanel(pnl,"Password:", txPassw);
			varPanel(pnl,"Test:", "x4tst", x4txTestDbConn); x4btnDbTst=btnMdbOpen;
		 }
		 
		// Must run after both sections are built and after copyFromConn has set x4dbType and
		// c4dbType, since it reads them.
		checkVisibility(); /* check hidden URL, Driver and Open */


		pnl = new JPanel();
		pnlMain.add(pnl);
		pnl.setLayout( new GridLayout(0,1,0,0) );
		TitledBorder myBorder = new TitledBorder(" Utilities "); myBorder.setTitleColor(Color.magenta);
		pnl.setBorder(myBorder);
     if(kind.equals("EXFOR"))
		 {
			varPanel(pnl,"Shell command:", txExecCommand);
				// Enter, while this field has focus (condition 0), cycles through the preset
				// commands in cmds.
				txExecCommand.registerKeyboardAction(this, "change-shell", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 0);
			varPanel(pnl,"Directory:", txUtilsDir);
			varPanel(pnl,"X4 to GIF:", txMake4Gif);
			varPanel(pnl,"X4 to ZVD:", txMake4Zvd);
			varPanel(pnl,"ZVD viewer:", txViewerZvd);
			varPanel(pnl,"Time out (sec):", txTimeOut);
		 }
		// The text editor row is added for every kind.
		varPanel(pnl,"Text editor:", txViewerTxt);

    pnl = new JPanel();
		pnlMain.add(pnl);
		pnl.setLayout( new GridLayout(0,1,0,0) );
			myBorder = new TitledBorder(" I/O Directories "); myBorder.setTitleColor(Color.magenta);
		pnl.setBorder(myBorder);
		 varPanel(pnl,"Working directory:", txWorkingDir);
		 varPanel(pnl,"Output directory:", txOutputDir);

    pnl = new JPanel();
		pnlMain.add(pnl);
		pnl.setLayout( new GridLayout(0,1,0,0) );
		myBorder = new TitledBorder(" System Setup "); myBorder.setTitleColor(Color.magenta);
		pnl.setBorder(myBorder);
		varPanel(pnl,"Operating System: ", txOsName);
		addMotifMetalWindows(pnl," Graphical User Interface: ");
    
    pnl = new JPanel();
		pnlMain.add(pnl);
		pnl.setLayout( new GridLayout(0,1,0,0) );
		myBorder = new TitledBorder(" Comments "); myBorder.setTitleColor(Color.magenta);
		pnl.setBorder(myBorder);
      varPanel(pnl,"Comment: ", lbComment);
			// Read-only display; its background ends up as the panel's, since the later call
			// replaces the light gray.
			lbComment.setEditable(false);
			lbComment.setBackground(Color.lightGray);
      lbComment.setBackground(pnl.getBackground());
      lbComment.setBorder(txtAreaBorder);
      varPanel(pnl,"New Comment: ", txComment);

    JPanel pnlBottom = new JPanel();
		pnlMain.add(pnlBottom);
    JPanel pnlButtons = new JPanel();
		pnlBottom.add(pnlButtons);
		pnlButtons.setLayout( new FlowLayout(FlowLayout.CENTER) );
    // Replaces the centered layout set just above with a left-aligned one with tight gaps.
    FlowLayout lt = new FlowLayout(FlowLayout.LEFT);
		lt.setHgap(4); lt.setVgap(1);
		pnlButtons.setLayout(lt);

      JButton but;
			but = new JButton("Open");
			but.setActionCommand("pro_open");
			but.setToolTipText("Read configuration from a Property-File");
			pnlButtons.add(but);
			but.addActionListener(this);

      but = new JButton("Save");
      but.setActionCommand("pro_save_as");
			but.setToolTipText("Save configuration in a Property-File");
      pnlButtons.add(but);
      but.addActionListener(this);

      but = new JButton("Cancel");
		  pnlButtons.add(but);
      but.setActionCommand("Cancel");
			but.addActionListener(this);

      // Apply and Clean set no action command, so Swing uses the button text, which is what
      // actionPerformed compares against.
      but = new JButton("Apply");
		  pnlButtons.add(but);
			but.setToolTipText("Go ahead!!!");
			but.addActionListener(this);

      but = new JButton("Clean");
		  pnlButtons.add(but);
			but.setToolTipText("Delete Last-config file");
			but.addActionListener(this);

		 }

	 /**
	  * Same order as guiClassName, so index i in both arrays and in guiButton refers to one
	  * look-and-feel.
	  */
	 static final String[] guiName =
	 {
		"Metal",
		"Motif",
		"Windows"
	 };

	 static final String[] guiClassName =
	 {
		"javax.swing.plaf.metal.MetalLookAndFeel",
		"com.sun.java.swing.plaf.motif.MotifLookAndFeel",
		"com.sun.java.swing.plaf.windows.WindowsLookAndFeel"
	 };

	 /**
	  * Holds only the three named look-and-feel buttons; the Default button is not stored.
	  */
	 JRadioButton[] guiButton=new JRadioButton[3];

   /**
    * Builds one row of look-and-feel radio buttons in a single group, then selects the one
    * matching the system look-and-feel.
    */
   public void addMotifMetalWindows(JPanel pnl, String labelTxt)
	 {
		ButtonGroup bg = new ButtonGroup();

    JPanel genPanel = new JPanel();

		FlowLayout lt = new FlowLayout(FlowLayout.LEFT);
		lt.setHgap(1); lt.setVgap(0);
		genPanel.setLayout(lt);

    JLabel lb = new JLabel(labelTxt);
		lb.setForeground(Color.blue);
		genPanel.add(lb);

		for(int i=0;i<3;i++)
		 guiButton[i]=createGUIRadioButton(genPanel, bg, guiName[i], guiClassName[i]);
		
		// Its command becomes "gui_default", which actionPerformed tests before the general gui_
		// prefix so it is not taken as a class name.
		createGUIRadioButton(genPanel, bg, "Default", "default");
		iDefaultGui=testDefaultGui();

	  pnl.add(genPanel);
	 }

   /**
    * The command is "gui_" plus the class name, e.g.
    * "gui_javax.swing.plaf.metal.MetalLookAndFeel"; actionPerformed strips the four-character
    * prefix to get the class back.
    */
   public JRadioButton createGUIRadioButton(JPanel pnlButtons, ButtonGroup bg, String lb, String className)
	 {
		JRadioButton rbtn = new JRadioButton(lb);
    rbtn.setActionCommand("gui_"+className);
		rbtn.addActionListener(this);
    rbtn.setMargin(new Insets(0,0,0,0));
		pnlButtons.add(rbtn);
		bg.add(rbtn);
		return rbtn;
	 }

	 /**
	  * Selects the button whose class equals the system look-and-feel and returns its index. If
	  * none matches, nothing is selected and 0 (the Metal entry) is returned.
	  */
	 public int testDefaultGui() {
	 String className=UIManager.getSystemLookAndFeelClassName();
	 for(int i=0;i<3;i++) {
	  if( guiClassName[i].equals(className) ) {
	   guiButton[i].setSelected(true);
			return i;
		 }
		}
		return 0;
  }
	 
	 /**
	  * Index of the preset last written by change-shell; it starts at 0, so the first Enter shows
	  * the second entry.
	  */
	 int iCmd=0;
	 static String[] cmds= 
		{ "xterm -e "
		 ,"cmd /c start "
		 ,"COMMAND.COM /Y /E:2048 /C "
		 ,"start "
    };
	 
   /**
    * Each branch returns, so order matters only where one test is a prefix of another, as with
    * gui_default and gui_.
    */
   public void actionPerformed(ActionEvent evt)
   {
    System.out.println("---Action---: "+evt.getActionCommand());
		String cmd=evt.getActionCommand();
		if(    cmd.equals("change-shell") )
		 { 
			// Wraps around: from index 3 the next Enter goes back to 0.
			iCmd++;
			if(iCmd>=cmds.length)
			 iCmd=0;
			txExecCommand.setText(cmds[iCmd]);
		  return;
		 }
		if(    cmd.equals("Apply") )
		 { 
			// Writes every field into conProp and saves it as the last configuration.
			copyToConn(conProp);
		  return;
		 }
		if(    cmd.equals("Clean") )
		 { 
			conProp.deleteLastPropertyFile();
		  return;
		 }
		if(    cmd.equals("Cancel") )
		 { 
		  // Reloads every field from conProp, replacing edits made since the last Apply or Open.
		  copyFromConn(conProp);
		  return;
		 }
		if(    cmd.equals("mdb_openx4") )
		 { 
			// The radio button is cleared afterwards so it can be clicked again like a push
			// button.
			openMdbFile(txUrlName);
			x4btnMdbOpen.setSelected(false);
		  return;
		 }
		if(    cmd.equals("mdb_openc4") )
		 { 
			openMdbFile(c4txUrlName);
			c4btnMdbOpen.setSelected(false);
		  return;
		 }
		if(    cmd.equals("mdb_openc4tst") )
		 { 
			testC4Db(c4txTestDbConn);
			c4btnDbTst.setSelected(false);
		  return;
		 }
		if(    cmd.equals("mdb_openx4tst") )
		 { 
			testX4Db(x4txTestDbConn);
			x4btnDbTst.setSelected(false);
		  return;
		 }
		if( cmd.equals("pro_open") )
		 {
			JFileChooser chooser = new JFileChooser();
			// Given a file rather than a directory, JFileChooser starts in that file's parent
			// directory.
			File file=new File(conProp.fileName);
			chooser.setCurrentDirectory(file.getAbsoluteFile() );
			chooser.setSelectedFile(new File(conProp.fileName)); 
			chooser.addChoosableFileFilter(new myFileFilter(new String []{".pro"}));
			chooser.setDialogTitle("Open ");
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			 {
				File f=chooser.getSelectedFile();	
				System.out.println("Choosen: File:"+f.getName()+" Path:"+f.getPath());
				System.out.println("File.getAbsolutePath()="+f.getAbsolutePath());
				// The fields are refreshed only when the read returns 0; any other code leaves
				// their current text.
				int iErr=conProp.readPropertyFile(f.getPath());
        if( iErr==0 )
         {
				  copyFromConn(conProp);
				  repaint();
				 }
			 }
			 else
			 System.out.println("Cancelled by user.");
		  return;
		 }

		if( cmd.equals("pro_save_as") )
		 {
			JFileChooser chooser = new JFileChooser();
			File file=new File(conProp.fileName);
			chooser.setCurrentDirectory(file.getAbsoluteFile() );
			chooser.setSelectedFile(new File(conProp.fileName)); 
			chooser.addChoosableFileFilter(new myFileFilter(new String []{".pro"}));
			chooser.setDialogTitle("Save As..."); 
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			 {
				File f=chooser.getSelectedFile();	
				System.out.println("Choosen: File:"+f.getName()+" Path:"+f.getPath());
				File nfn = new File(f.getPath());
				// An existing file is overwritten only after Yes; No, Cancel and closing the
				// dialog (CLOSED_OPTION, -1, falling to default) write nothing.
				if( nfn.exists() )
				 { 
					switch( showOverwriteDialog( "Warning", f.getPath() ) )
					 {
					 case JOptionPane.YES_OPTION:
							// Saves through conProp; nothing in this branch copies the fields into
							// conProp first.
							conProp.writePropertyFile(f.getPath());
						  break; 
					 case JOptionPane.NO_OPTION:
					 case JOptionPane.CANCEL_OPTION:
					    System.out.println("Cancelled.");
						  break; 
					 default:
            
						}
				 }
				 else
				 conProp.writePropertyFile(f.getPath());
			 
			 }
			 else
			 System.out.println("Cancelled by user.");
		  return;
		 }
		if( cmd.equals("gui_default") )
		 {
		  try
			  {
          // Uses the index from testDefaultGui; if no entry matched the system look-and-feel it is
          // 0, Metal.
          UIManager.setLookAndFeel( guiClassName[iDefaultGui] );
	        SwingUtilities.updateComponentTreeUI(mainFrame);
					guiButton[iDefaultGui].setSelected(true);
				  txPassw.setFont(txDriverName.getFont());
				  c4txPassw.setFont(txDriverName.getFont());
          // The look-and-feel update resets the background colours, so the read-only comment is
          // matched to a panel again (this panel, which every kind of config panel has).
          lbComment.setBackground(getBackground());
	      }
	      catch(Exception exc)
			  {
		     System.out.println("Look&Feel Error:"+exc);
	      }
		  return;
		 }
		if( cmd.startsWith("gui_") )
		 {
		  try
			  {
          // Stripping "gui_" gives the class name; a class that can't be loaded or used throws and
          // ends in the catch.
          UIManager.setLookAndFeel( cmd.substring(4) );
	        SwingUtilities.updateComponentTreeUI(mainFrame);
				  txPassw.setFont(txDriverName.getFont());
				  c4txPassw.setFont(txDriverName.getFont());
				  lbComment.setBackground(getBackground());
	      }
	      catch(Exception exc)
			  {/*
						0 OK_OPTION
						1 CANCEL_OPTION
						
						-1 CLOSED_OPTION
							
						0 YES_OPTION
						1 NO_OPTION
						2 CANCEL_OPTION

	*/
		     System.out.println("Look&Feel Error:"+exc);
          JOptionPane.showMessageDialog(this, exc, "Look&Feel Error", 
                                        JOptionPane.ERROR_MESSAGE);
				  // Reselects the button matching the system look-and-feel after the failed
				  // switch.
				  testDefaultGui();
	      }
		  return;
		 }
		if( cmd.startsWith("jdbc_x4:") )
		 {
			// "jdbc_x4:" is eight characters, so "jdbc_x4:MySQL" yields "MySQL".
			x4dbType=cmd.substring(8);
			conProp.x4setJdbcType(x4dbType);
			// Reloads all fields so they show conProp after the type change, which also replaces
			// unapplied edits, then shows or hides the dependent rows.
			copyFromConn(conProp);
			checkVisibility();
		  return;
		 }
		if( cmd.startsWith("jdbc_c4:") )
		 {
			conProp.c4setJdbcType(c4dbType);
			// Same eight-character prefix as the EXFOR branch, e.g. "jdbc_c4:Access" gives
			// "Access".
			c4dbType=cmd.substring(8);
			conProp.c4setJdbcType(c4dbType);
			copyFromConn(conProp);
			checkVisibility();
		  return;
		 }
   }
	/**
	 * Both tests use the values stored in conProp, not the field text, so edits must be applied
	 * before a test sees them.
	 */
	void testC4Db(JTextField tx)
	{
	 testX4C4Db(tx, conProp.c4driverName, conProp.c4url, conProp.c4login, conProp.c4passw, "CindaUPDATE");
	}
	void testX4Db(JTextField tx)
	{
	 testX4C4Db(tx, conProp.driverName, conProp.url, conProp.login, conProp.passw, "X4UPDATE");
	}
	/**
	 * Loads the driver class, connects, then reads the newest row of tableName; tx receives the
	 * connection status, the last update date and the DBMS name and version.
	 */
	void testX4C4Db(JTextField tx, String className, String url, String login, String passw, String tableName)
	{
	 Connection con=null;
	 String   connInfo="";
	 String   dbInfo="";
		// Loading the class lets a driver that registers itself in its static initializer become
		// known to DriverManager; a missing class ends the test with the message in tx.
		try { Class.forName(className); }
		catch (Exception ee)
		 {
		  ee.printStackTrace();
		  System.out.println(" Class.forName: Exception: "+ee.getMessage());
		  tx.setText("Connection Failed. Exception: "+ee.getMessage());
		  return;
		 }
	 try    {
		  // Any connection failure writes the exception message to tx and returns before the
		  // query.
		  con = DriverManager.getConnection(url,login,passw);
      DatabaseMetaData dm = con.getMetaData();
      String dbms = dm.getDatabaseProductName();
      dbInfo = " DBMS: " +dm.getDatabaseProductName()
                           +" " +dm.getDatabaseProductVersion();
		 } 
		catch (Exception e)
		 { 
	    System.out.println(" Connection failed...\n" + e.getMessage());
		  tx.setText("Connection Failed. Exception: "+e.getMessage());
      return;
		 }

		System.out.println(" Connection is OK.\n");
		connInfo="Connection: OK. ";

    Statement  stmt=null;
    ResultSet rs=null;
		String updateInfo="";

    String SQL="";
    try
      {
        // Descending order puts the highest UpdateNo first, so only the first row is read.
        SQL = " SELECT UpdateNo, UpdateDate, UpdateFlag FROM "+tableName+" ORDER BY UpdateNo DESC ";
            try {
                        stmt = con.createStatement();
                } catch (Exception e) {
                                System.err.println("Exception: " + e.getMessage() );
																updateInfo=" Last update: Request failed. Exception: "+e.getMessage();
                }
   
               // If createStatement failed, stmt is null and this throws; the outer catch then
               // overwrites updateInfo with the failure message.
               rs = stmt.executeQuery(SQL);
							// With an empty table updateInfo stays empty, so only the connection
							// and DBMS parts are shown.
							if( rs.next() )
							 {
							  int   iUpdateNo;
							  Timestamp   ts;
							  String  sUpdateDate;
							  String UpdateFlag;
								// Each column is checked with wasNull right after its own get,
								// since wasNull reports only the last column read; nulls become
								// "???" or -1, and only the date goes into the message.
								UpdateFlag=rs.getString("UpdateFlag");
								   if (rs.wasNull())
										 		UpdateFlag = "???";
								iUpdateNo=rs.getInt("UpdateNo");
								   if (rs.wasNull())
										 		iUpdateNo = -1;
								ts=rs.getTimestamp("UpdateDate");
								   if (rs.wasNull())
										 		sUpdateDate = "???";
								   else
										 		sUpdateDate = getDateTime(ts);
								updateInfo="  Last update: "+sUpdateDate;
							 }
		} 
		catch (Exception ee)
		 {
		  System.out.println(" ??? DB-Operation failed...\n" + SQL + "\n" + ee.getMessage());
			updateInfo=" Last update: Request failed. Exception: "+ee.getMessage();
		 }

      // Closed in result set, statement, connection order, each ignoring its own close failure.
      if (rs!=null) try { rs.close(); } catch (Exception ee) {}
										 rs=null;
      if (stmt!=null) try { stmt.close(); } catch (Exception ee) {}
										 stmt=null;
      if (con!=null) try { con.close(); } catch (Exception ee) {}
										con=null;

		// With an empty table this reads "Connection: OK." followed by the DBMS part.
		tx.setText( connInfo + updateInfo  +" "+dbInfo);

	}
	public String getDateTime(Timestamp ts)
	{
     // Year-month-day with 24-hour time to the second; a new formatter per call, since
     // SimpleDateFormat keeps mutable state.
     DateFormat format =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
     return format.format(ts);
	}

   private int showOverwriteDialog( String title, String fn )
	 {
		// Returns YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION when the dialog is
		// closed.
		return JOptionPane.showConfirmDialog(this,
                                         ""+fn+"\n"+"File exists. Overwrite it?", title,
                                         JOptionPane.YES_NO_CANCEL_OPTION,
                                         JOptionPane.QUESTION_MESSAGE); 
	 }

   /**
    * Copies the fields into prop, rebuilding each url from address plus name, then has prop write
    * the last-configuration file.
    */
   public void copyToConn(dbConProp prop)
	 {
		// The type is set before the visibility check; when x4isVisible is false, prop keeps its
		// own urlAddr rather than the field's text.
		prop.x4setJdbcType(x4dbType);
		if(prop.x4isVisible())
			  prop.urlAddr = txUrlAddr.getText();
    prop.urlName = txUrlName.getText();
		prop.url     = prop.urlAddr + prop.urlName;
		prop.driverName = txDriverName.getText();
    prop.login     = txLogin.getText();
    prop.passw     = txPassw.getText();
		prop.c4setJdbcType(c4dbType);
		if(prop.c4isVisible())
			  prop.c4urlAddr = c4txUrlAddr.getText();
    prop.c4urlName = c4txUrlName.getText();
		prop.c4url     = prop.c4urlAddr + prop.c4urlName;
		prop.c4driverName = c4txDriverName.getText();
    prop.c4login     = c4txLogin.getText();
    prop.c4passw     = c4txPassw.getText();
		prop.execCommand = txExecCommand.getText();
		prop.workingdir  = txWorkingDir.getText();
		prop.outputdir  = txOutputDir.getText();
		prop.utilsdir  = txUtilsDir.getText();
		prop.viewerZvd  = txViewerZvd.getText();
		prop.viewerTxt  = txViewerTxt.getText();
		prop.make4gif    = txMake4Gif.getText();
		prop.make4zvd    = txMake4Zvd.getText();
		try { 
       // The timeout is static on dbConProp and shared by every instance; non-numeric text leaves
       // it unchanged and resets the field to the current value.
       dbConProp.x4defaultTimeOut=Integer.parseInt(txTimeOut.getText());
	     } catch (Exception ee)
		 { txTimeOut.setText(""+dbConProp.x4defaultTimeOut); }
    prop.comment     = txComment.getText();
		// Runs after every field has been copied into prop.
		prop.writeLastPropertyFile();
	 } 

   /**
    * Fills every field from prop whichever sections are shown; the two database types, though,
    * come from conProp, which is prop in every call here.
    */
   public void copyFromConn(dbConProp prop)
	 {
		txUrlAddr.setText(prop.urlAddr);
		txUrlName.setText(prop.urlName);
		txDriverName.setText(prop.driverName);
    txLogin.setText(prop.login);
    txPassw.setText(prop.passw);
    c4txUrlAddr.setText(prop.c4urlAddr);
		c4txUrlName.setText(prop.c4urlName);
		c4txDriverName.setText(prop.c4driverName);
    c4txLogin.setText(prop.c4login);
    c4txPassw.setText(prop.c4passw);
		txExecCommand.setText(prop.execCommand);
		txWorkingDir.setText(prop.workingdir);
		txOutputDir.setText(prop.outputdir);
		txUtilsDir.setText(prop.utilsdir);
		txViewerZvd.setText(prop.viewerZvd);
		txViewerTxt.setText(prop.viewerTxt);
		txMake4Gif.setText(prop.make4gif);
		txMake4Zvd.setText(prop.make4zvd);
		txTimeOut.setText(""+dbConProp.x4defaultTimeOut);
	  txFileName.setText(prop.fileName);
		lbComment.setText(prop.comment);
		txComment.setText(prop.comment);
		txOsName.setText(""+System.getProperty("os.name")+", "+System.getProperty("os.version") );
		x4dbType=conProp.x4dbType;
		c4dbType=conProp.c4dbType;
	 } 

	/**
	 * Adds a right-aligned row of label, a radio button with command "mdb_open" plus
	 * actionCommand, and the field; the button is left in btnMdbOpen for the caller.
	 */
	public JPanel varPanel(JPanel pnlOuter, String lb, String actionCommand, JTextField core)
	 {
		JPanel pnl = new JPanel();
		FlowLayout lt = new FlowLayout(FlowLayout.RIGHT);
		lt.setHgap(4); lt.setVgap(1);
		pnl.setLayout( lt );

    JLabel jl = new JLabel(lb);
		jl.setForeground(Color.blue);
		pnl.add(jl);

		JRadioButton rbtn = new JRadioButton();
    rbtn.setActionCommand("mdb_open"+actionCommand);
		rbtn.addActionListener(this);
    rbtn.setSelected(false);
    rbtn.setMargin(new Insets(0,0,0,0));
		pnl.add(rbtn);
		btnMdbOpen=rbtn;

		pnl.add(core);
		core.setBackground(Color.white);
    core.setBorder(txtAreaBorder);

		pnlOuter.add(pnl);
		return pnl;
	 }
	/**
	 * Same row without the radio button.
	 */
	public JPanel varPanel(JPanel pnlOuter, String lb, JTextField core)
	 {
		JPanel pnl = new JPanel();
		FlowLayout lt = new FlowLayout(FlowLayout.RIGHT);
		lt.setHgap(4); lt.setVgap(1);
		pnl.setLayout( lt );

    JLabel jl = new JLabel(lb);
		jl.setForeground(Color.blue);
		pnl.add(jl);

		pnl.add(core);
		core.setBackground(Color.white);
    core.setBorder(txtAreaBorder);

		pnlOuter.add(pnl);
		return pnl;
	 }
		/**
		 * Left-aligned caption and value pair for read-only values, with no vertical gap.
		 */
		public JPanel varPanel(JPanel pnlOuter, String lb, JLabel core)
		 {
			JPanel pnl = new JPanel();
			FlowLayout lt = new FlowLayout(FlowLayout.LEFT);
			lt.setHgap(4); lt.setVgap(0);
			pnl.setLayout( lt );

			JLabel jl = new JLabel(lb);
			jl.setForeground(Color.blue);
			pnl.add(jl);

			// The value label is added as given and turned black to set it apart from the blue
			// caption.
			jl = core;
			jl.setForeground(Color.black);
			pnl.add(jl);

			pnlOuter.add(pnl);
			return pnl;
		 }


 	/**
 	 * add(jlb) places the label in this panel and returns it; adding it to wpnl then moves it,
 	 * since a Swing component has only one parent.
 	 */
 	public void centralLabel(JPanel pnl, String lb)
	  {
		 JPanel wpnl = new JPanel();
		 FlowLayout lt = new FlowLayout(FlowLayout.LEFT);
		 lt.setHgap(0); lt.setVgap(0);
		 wpnl.setLayout( lt );

     JLabel jlb = new JLabel("  "+lb+" : ", JLabel.CENTER);
		 wpnl.add(add(jlb));

		 jlb.setForeground(Color.blue);
		 pnl.add(wpnl);
	  }

   /**
    * Prints the class name of each driver registered with DriverManager, numbered from 1.
    */
   public void printJdbcDrivers()
	  {
		Enumeration en = DriverManager.getDrivers();
		int cnt = 1;
		System.out.println("printJdbcDrivers");
		while (en.hasMoreElements())
	   {
		  Class clazz = en.nextElement().getClass();
		  String name = clazz.getName();
		  System.out.println("JDBC-"+cnt+": [" + name+ "]" ); 
		  ++cnt;
	   }
	  }

	/**
	 * One font shared by every database type radio button.
	 */
	static Font fontSpesialOptions = new Font("TimesRoman", Font.PLAIN, 12);
	public void jdbcPanel(JPanel pnlOuter, String lb, String suffix, String curDbType)
	 { 
		// Without dbConProp.zhome no type row is built, so the database type can't be changed from
		// this panel.
		if( !dbConProp.zhome ) return;
		ButtonGroup bg = new ButtonGroup();
 
    JPanel pnl = new JPanel();
    FlowLayout lt = new FlowLayout(FlowLayout.CENTER);
		lt.setHgap(1); lt.setVgap(0);
		pnl.setLayout(lt);

    JLabel jl = new JLabel(lb);
		jl.setForeground(Color.blue);
		pnl.add(jl);

		createJdbcRadioButton(pnl, bg, suffix, "Access", curDbType);
		createJdbcRadioButton(pnl, bg, suffix, "MySQL", curDbType);
		createJdbcRadioButton(pnl, bg, suffix, "Sybase", curDbType);
		createJdbcRadioButton(pnl, bg, suffix, "ODBC", curDbType);
		createJdbcRadioButton(pnl, bg, suffix, "Other", curDbType);

	  pnlOuter.add(pnl);
	}

   /**
    * The command is "jdbc_" + suffix + ":" + name, e.g. "jdbc_c4:Access"; the button starts
    * selected when its name matches curDbType ignoring case.
    */
   public JRadioButton createJdbcRadioButton(JPanel pnlButtons, ButtonGroup bg, String suffix, String jdbcName, String curDbType)
	 {
		JRadioButton rbtn = new JRadioButton(jdbcName+"  ");
    rbtn.setActionCommand("jdbc_"+suffix+":"+jdbcName);
		rbtn.addActionListener(this);
    rbtn.setMargin(new Insets(0,0,0,0));
		rbtn.setFont(fontSpesialOptions);
		if( jdbcName.toLowerCase().equals(curDbType.toLowerCase()) ) rbtn.setSelected(true);
		pnlButtons.add(rbtn);
		bg.add(rbtn);
		return rbtn;
	 }
	/**
	 * Shows the URL and driver rows only when conProp.isJdbcVisible accepts the section's type,
	 * and the Database file-open button only for type access in any letter case; rows or buttons
	 * not built are skipped.
	 */
	public void checkVisibility()
	 { 
		if(x4pnlUrl!=null)
		 { 
      if( conProp.isJdbcVisible(x4dbType) )
           x4pnlUrl.setVisible(true);
      else
           x4pnlUrl.setVisible(false);
		 }
		if(x4pnlDriver!=null)
		 { 
      if( conProp.isJdbcVisible(x4dbType) )
           x4pnlDriver.setVisible(true);
      else
           x4pnlDriver.setVisible(false);
		 }
		if(c4pnlUrl!=null)
		 {
      if( conProp.isJdbcVisible(c4dbType) )
           c4pnlUrl.setVisible(true);
      else
           c4pnlUrl.setVisible(false);
		 }
		if(c4pnlDriver!=null)
		 {
      if( conProp.isJdbcVisible(c4dbType) )
           c4pnlDriver.setVisible(true);
      else
           c4pnlDriver.setVisible(false);
		 }
		if( x4btnMdbOpen!=null)
		 { 
      if( x4dbType.toLowerCase().equals("access") )
			 { 
           x4btnMdbOpen.setVisible(true);
			 }
      else
         x4btnMdbOpen.setVisible(false);
	 }
		if( c4btnMdbOpen!=null)
		 { 
      if( c4dbType.toLowerCase().equals("access") )
			 { 
           c4btnMdbOpen.setVisible(true);
			 }
      else
         c4btnMdbOpen.setVisible(false);
	 }
	}

	/**
	 * Lets the user pick an .mdb or .mde file, starting from the path in tx, and writes the chosen
	 * path back into tx; cancelling leaves tx unchanged.
	 */
	public void openMdbFile(JTextField tx)
	{
   JFileChooser chooser = new JFileChooser();
	 File file=new File(tx.getText());
	 chooser.setCurrentDirectory(file.getAbsoluteFile() );
	 chooser.setSelectedFile(file); 
   chooser.addChoosableFileFilter(new mdbFileFilter(new String []{".mdb", ".mde"}));
   chooser.setDialogTitle("Open ");
   int returnVal = chooser.showOpenDialog(this);
   if (returnVal == JFileChooser.APPROVE_OPTION) 
    {
     File f=chooser.getSelectedFile();
     System.out.println("Choosen: File:"+f.getName()+" Path:"+f.getPath());
     System.out.println("File.getAbsolutePath()="+f.getAbsolutePath());
     tx.setText(f.getPath());
     repaint();
    }
	  else
     System.out.println("Cancelled by user.");
	}
}
