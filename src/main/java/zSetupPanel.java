/*
 * Installs a distribution by copying selected parts from a source directory to a destination
 * directory, showing progress, then writing two batch files and optionally running one of them to
 * create a shortcut. The constructor fills the source and destination fields, sizes every option
 * with getFilesSize and builds one checkbox row per option. The Setup button reaches doCopy
 * through actionPerformed; doCopy recomputes the byte total of the ticked options, opens a
 * zSetupProgress window and runs doCopy2a, which chains the copy and batch-writing steps while
 * ierr stays 0. copy updates the shared counters grandTotalCopied and iBuffer, which getTimeLeft
 * reads to estimate remaining time from the instant set by fixTime. The batch writers share the
 * single outFile field, so openOutFile, the write calls and closeOutFile must run in that order
 * for one file at a time.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class zSetupPanel extends JPanel implements ActionListener
	{
	/**
	 * Column width, in characters, of every text field in the panel.
	 */
	private static final int LTXT = 35;
	/**
	 * Copy buffer of 32 KiB; each file's progress bar counts these blocks, rounded up, so a
	 * 70,000-byte file gives (70000+32767)/32768 = 3 blocks.
	 */
	private static final int LBUF = 32*1024;
	/**
	 * Unit of grandTotalCopied; with 1 each read adds exactly bytesRead, so the counter is in
	 * bytes like grandTotalSize.
	 */
	private static final int LBUFT = 1;
	private static final int DYGRID = 0;

	/**
	 * One installable part: its label text, the paths of its files relative to the source
	 * directory, and a checkbox whose action command lets actionPerformed tell the options apart.
	 * totalSize stays -1 until getFilesSize runs with countAll true.
	 */
	static class setupOption
		{
		JCheckBox chk = null;
		String expantion;
		long totalSize = -1;
		String[] files;
		String command;
		boolean readOnly;
		setupOption(String expantion, boolean selected, boolean readOnly, String command, String[] files)
			{
			this.expantion = expantion;
			this.command = command;
			this.files = files;
			this.readOnly = readOnly;
			this.chk = new JCheckBox("", selected);
			this.chk.setActionCommand(this.command);
			}
		};
	/**
	 * The constructor reads these by index 0 to 5 and stores each checkbox in the chk fields, so
	 * the order here must match those assignments. The last two options list no files, so their
	 * size is 0 and their labels get no size suffix.
	 */
	static setupOption[] opts =
		{
		new setupOption("X4Java2 Retrieval System", true, true, "chkX4Java2",
			new String[] {"X4Java2", 
			"shortcut.exe", "mk_shcut.bat", "callcpy2.exe", "cpy2dsk.bat", "readme.txt", "contents.html"}),
		new setupOption("Java Runtime Environment", true, false, "chkJRE",
			new String[] {"jre"}),
		new setupOption("EXFOR Database", true, false, "chkExfor",
			new String[] {"X4Access\\x4acc1.mdb"}),
		new setupOption("CINDA Database", true, false, "chkCinda",
			new String[] {"X4Access\\c4acc1.mdb"}),
		new setupOption("Create Shorcut (running DOS batch file)", true, false, "chkShortcut",
			new String[] {}),
		new setupOption("Copy Shorcut to the Desktop", true, false, "chkCopyShortcut",
			new String[] {}),
		};

	JTextField txUrlAddr = new JTextField(LTXT);
	JTextField dstTxName = new JTextField(LTXT);
	JTextField txDriverName = new JTextField(LTXT);
	JTextField txLogin = new JTextField(LTXT);
	JPasswordField txPassw = new JPasswordField(LTXT);
	JTextField txExecCommand = new JTextField(LTXT);
	JTextField txWorkingDir = new JTextField(LTXT);
	JTextField txOutputDir = new JTextField(LTXT);
	JTextField txUtilsDir = new JTextField(LTXT);
	JTextField txViewerZvd = new JTextField(LTXT);
	JTextField txViewerTxt = new JTextField(LTXT);
	JTextField txMake4Gif = new JTextField(LTXT);
	JTextField txMake4Zvd = new JTextField(LTXT);
	JLabel txOsName = new JLabel("");

	JTextField c4txUrlAddr = new JTextField(LTXT);
	JTextField srcTxName = new JTextField(LTXT);
	JTextField c4txDriverName = new JTextField(LTXT);
	JTextField c4txLogin = new JTextField(LTXT);
	JPasswordField c4txPassw = new JPasswordField(LTXT);
	JLabel txFileName = new JLabel("");
	JTextField lbComment = new JTextField(LTXT);
	JTextField txComment = new JTextField(LTXT);

	JLabel lbCinda = new JLabel("CINDA:");
	JLabel lbExfor = new JLabel("EXFOR:");

	/**
	 * btnMdbOpen always holds the radio button made by the latest varPanel2 call; the constructor
	 * copies it into srcBtnOpen or dstBtnOpen right after each call.
	 */
	JButton btnOpen, btnSaveAs;
	JRadioButton btnMdbOpen = null;
	JRadioButton srcBtnOpen = null;
	JRadioButton dstBtnOpen = null;

	dbConProp conProp;
	JFrame mainFrame;
	JFrame startFrame;

	Border txtAreaBorder = BorderFactory.createEtchedBorder();
	JPanel x4pnlUrl = null;
	JPanel c4pnlUrl = null;
	JPanel x4pnlDriver = null;
	JPanel c4pnlDriver = null;
	JPanel pnlShellCommand = null;

	int iDefaultDbType = 0;
	String x4dbTypeOriginal;
	String c4dbTypeOriginal;
	String x4dbType;
	String c4dbType;

	/**
	 * These boxes are replaced in the constructor by opts[i].chk, so every later isSelected call
	 * reads the boxes that are actually shown.
	 */
	JCheckBox chkX4Java = new JCheckBox("", true);;
	JCheckBox chkJRE = new JCheckBox("", true);;
	JCheckBox chkExfor = new JCheckBox("", true);;
	JCheckBox chkCinda = new JCheckBox("", true);;
	JCheckBox chkShortcut = new JCheckBox("", true);;
	JCheckBox chkCopyShortcut = new JCheckBox("", false);;

	GridBagLayout gridbag;
	GridBagConstraints gbc;

	Image iconImage;

	/**
	 * At construction this holds the bytes of all options; doCopy resets it to the bytes of the
	 * ticked options only.
	 */
	long grandTotalSize;
	long grandTotalCopied;
	/**
	 * Count of buffers read over the whole run, across all files; getTimeLeft recomputes only when
	 * it is a multiple of 10.
	 */
	long iBuffer;

	/**
	 * copyFromConn must run first so the fields hold text before they are laid out, and
	 * checkVisibility must run last because it needs both chkShortcut and pnlShellCommand in
	 * place.
	 */
	public zSetupPanel(dbConProp conProp, JFrame startFrame, JFrame mainFrame, Image iconImage)
		{
		this.conProp = conProp;
		this.mainFrame = mainFrame;
		this.startFrame = startFrame;

		this.iconImage = iconImage;
		// Copy dialog properties from connection
		copyFromConn(this.conProp);

		setLayout(new FlowLayout(FlowLayout.LEFT));

		// Main panel
		JPanel pnlMain = new JPanel(); 	add(pnlMain);
		pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.Y_AXIS));
		pnlMain.setBorder(BorderFactory.createEmptyBorder(DYGRID,DYGRID,DYGRID,DYGRID));
		gridbag = new GridBagLayout();
		gbc = new GridBagConstraints();
		// gbc and gridbag are shared by varPanel2 and addOptionToPanel; each sets gridx and gridy
		// before setConstraints, which stores a copy, so reusing one object is fine.
		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.EAST;

		// Setup options container
		JPanel pnlSetup = new JPanel();
		FlowLayout flow=new FlowLayout(FlowLayout.LEFT);
		flow.setHgap(0);
		flow.setVgap(0);
		pnlSetup.setLayout(flow);
		pnlMain.add(pnlSetup);
		TitledBorder setupBorder = new TitledBorder(" Setup ");
			setupBorder.setTitleColor(Color.magenta);
		pnlSetup.setBorder(setupBorder);
		JPanel pnlOptions = new JPanel(); pnlSetup.add(pnlOptions);
		pnlOptions.setLayout(gridbag);
		// Row index for pnlOptions: rows 0-1 are source and destination, rows 2-7 are the six options,
		// in that order.
		int i=0;
				varPanel2(pnlOptions, i++, "  Source:  ", "src", srcTxName);
					// Must be read here, before the next varPanel2 call overwrites btnMdbOpen.
					srcBtnOpen = btnMdbOpen;
				varPanel2(pnlOptions, i++, "  Destination:  ", "dst", dstTxName);
					dstBtnOpen = btnMdbOpen;
		// Runs before the option rows are added: with countAll true it sizes every option whether
		// ticked or not and stores each option's size, which addOptionToPanel then shows in the
		// label.
		grandTotalSize = getFilesSize(opts, true, 1);
		System.out.println(" grandTotalSize="+grandTotalSize +" "+slfile(grandTotalSize));
				// Replaces the field's initial checkbox with the one shown in the row.
				chkX4Java = addOptionToPanel(pnlOptions, i++, opts[0]);
				chkJRE = addOptionToPanel(pnlOptions, i++, opts[1]);
				chkExfor = addOptionToPanel(pnlOptions, i++, opts[2]);
				chkCinda = addOptionToPanel(pnlOptions, i++, opts[3]);
				chkShortcut = addOptionToPanel(pnlOptions, i++, opts[4]);
				chkCopyShortcut = addOptionToPanel(pnlOptions, i++, opts[5]);
		// System info
		JPanel pnlSystem = new JPanel(); pnlMain.add(pnlSystem);
		pnlSystem.setLayout(new GridLayout(0, 1, DYGRID, DYGRID));
		TitledBorder systemBorder = new TitledBorder(" System ");
			systemBorder.setTitleColor(Color.magenta); 
		pnlSystem.setBorder(systemBorder);
				varPanel(pnlSystem, "Operating System: ", txOsName);
				varPanel(pnlSystem, "Shell command:", txExecCommand);
		    // Pressing Enter in the shell field sends "change-shell", which cycles the field
		    // through the preset commands.
		    txExecCommand.registerKeyboardAction(this, "change-shell", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
				// The whole System panel is stored, so hiding it also hides the operating system
				// line.
				pnlShellCommand = pnlSystem;

		// Setup ------------------------------------- Exit (button) ---------------------------------------------
		JPanel pnlBottom = new JPanel(); pnlMain.add(pnlBottom);
			JPanel pnlButtons = new JPanel(); pnlBottom.add(pnlButtons);
				pnlButtons.setLayout(new GridLayout(1, 2, 4, 0));
			JButton btnSetup = new JButton("Setup");	btnSetup.setActionCommand("pro_setup"); btnSetup.setToolTipText("Setup");
				pnlButtons.add (btnSetup);	btnSetup.addActionListener(this);
			JButton btnExit = new JButton("Exit");	btnExit.setActionCommand("pro_exit"); btnExit.setToolTipText("Exit");
				pnlButtons.add (btnExit);	btnExit.addActionListener(this);
		checkVisibility();
		}

	/**
	 * Only execCommand is taken from the connection; the destination gets a fixed default and the
	 * source is the JVM's working directory.
	 */
	public void copyFromConn(dbConProp conn)
		{
		// Copy connection parameters to dialog
			{
			dstTxName.setText("c:\\x4c-cd");
			String userdir = System.getProperty("user.dir");
			srcTxName.setText(userdir);
			}
		this.txExecCommand.setText(conn.execCommand);
		this.txOsName.setText(System.getProperty("os.name") +", "+System.getProperty("os.version"));
		}

	/**
	 * Index of the last preset shown; the field starts with the connection's text, so the first
	 * Enter shows cmds[1], and after cmds[2] it wraps to cmds[0].
	 */
	int iCmd = 0;
	static String[] cmds =
		{
		  "cmd /c start ",
		  "COMMAND.COM /Y /E:2048 /C ",
		  "start ",
		};

	/**
	 * Dispatches on the action command string; commands not listed are ignored.
	 */
	public void actionPerformed(ActionEvent event)
		{
		System.out.println("---Action---: "+event.getActionCommand());
		String cmd = event.getActionCommand();
		if (cmd.equals("chkX4Java2"))
			{
			// The program option cannot be unticked: clicking it ticks it again.
			chkX4Java.setSelected(true);
			return;
			}
		else if (cmd.equals("chkShortcut"))
			{
			// Unticking Create Shortcut also unticks Copy Shortcut and hides the shell command
			// panel.
			this.checkVisibility();
			return;
			}
		else if (cmd.equals("chkCopyShortcut"))
			{
			// Ticking Copy Shortcut while Create Shortcut is unticked is undone by
			// checkVisibility.
			this.checkVisibility();
			return;
			}
		else if (cmd.equals("change-shell"))		// Cycle through the known shell commands
			{
			iCmd++;
			if (iCmd >= this.cmds.length) iCmd = 0;
			this.txExecCommand.setText(this.cmds[iCmd]);
			return;
			}
		else if (cmd.equals("pro_setup"))			// Start setup
			{
			this.doCopy();
			return;
			}
		else if (cmd.equals("pro_exit"))			// Exit
			{
			System.exit(0);
			return;
			}
		else if (cmd.equals("mdb_opendst"))			// choose destination directory
			{
			this.openMdbFile(dstTxName);
			// The radio button acts as a push button: it is cleared after the dialog so the next
			// click selects it again and fires.
			dstBtnOpen.setSelected(false);
			return;
			}
		else if (cmd.equals("mdb_opensrc"))			// choose source directory
			{
			this.openMdbFile(srcTxName);
			srcBtnOpen.setSelected(false);
			return;
			}
		return;
		}

	private int showOverwriteDialog(String title,String fileName)
		{
    int choice = JOptionPane.showConfirmDialog(this, fileName+"\n"+"File exists. Overwrite it?", title, JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
    return choice;
		}

	/**
	 * Fills one row of the grid: label in column 0, chooser radio button in column 1, text field
	 * in column 2. The button's command is "mdb_open" plus suffix, so suffix must be "src" or
	 * "dst" to match actionPerformed.
	 */
	public void varPanel2(JPanel parent, int iy, String name, String suffix, JTextField txName)
		{
	    int i = 0;
	    gbc.gridy = iy; //these lines sets the GridBag y position and its x position
	    gbc.gridx = i++;
		  JComponent label = new JLabel(name, JLabel.TRAILING);
	    gridbag.setConstraints(label, gbc);
		  label.setForeground(Color.blue);
			parent.add(label); 
	    gbc.gridx = i++; //these lines sets the GridBag y position and its x position
			JRadioButton btn = new JRadioButton();
				btn.setActionCommand("mdb_open"+suffix); //Name: mdb_opensrc"
				btn.addActionListener(this); btn.setSelected(false);
				btn.setMargin(new Insets(0,0,0,0));
		    gridbag.setConstraints(btn, gbc);
				parent.add(btn);
				btnMdbOpen = btn;
	    gbc.gridx = i++; //these lines sets the GridBag y position and its x position
			parent.add(txName); gridbag.setConstraints(txName, gbc); txName.setBackground(Color.white); txName.setBorder(txtAreaBorder);
		}

	/**
	 * Right-aligned label and text field row, appended to parent; returns the wrapping panel.
	 */
	public JPanel varPanel(JPanel parent, String name, JTextField txName)
		{
		JPanel pnl = new JPanel();
		FlowLayout f=new FlowLayout(FlowLayout.RIGHT);
		f.setHgap(4);
		f.setVgap(1);
		pnl.setLayout(f);	// Set where to go etc
			JComponent label = new JLabel(name);
			label.setForeground(Color.blue);
				pnl.add(label); 
				pnl.add(txName); txName.setBackground(Color.white); txName.setBorder(txtAreaBorder);
		parent.add(pnl);
		return pnl;
		}

	/**
	 * Left-aligned label and value label row, appended to parent; returns the wrapping panel.
	 */
	public JPanel varPanel(JPanel parent, String name, JLabel valueLabel)
		{
		JPanel pnl = new JPanel();
		FlowLayout f=new FlowLayout(FlowLayout.LEFT);
		f.setHgap(4);
		f.setVgap(0);
		pnl.setLayout(f);	// Set where to go etc
			JComponent label = new JLabel(name);
			label.setForeground(Color.blue);
				pnl.add(label); 
					valueLabel.setForeground(Color.black);
					pnl.add(valueLabel);
		parent.add(pnl);
		return pnl;
		}

	public void centralLabel(JPanel parent, String name)
		{
		JPanel pnl = new JPanel();
		FlowLayout f=new FlowLayout(FlowLayout.CENTER);
		f.setHgap(0);
		f.setVgap(0);
		pnl.setLayout(f);
			JComponent label = new JLabel(name, JLabel.CENTER);
			label.setForeground(Color.blue);
				pnl.add (add(label));
		parent.add(pnl);
		}

	public void addOptionToPanel(JPanel parent, int iy, String name, JCheckBox chk)
		{
		addOptionToPanel(parent, iy, name, chk, 5);
		}

	/**
	 * Fills grid row iy with an indent label, the checkbox and the name label in columns 0 to 2;
	 * yborder is the checkbox's top inset. It registers this panel as the checkbox's listener, so
	 * each option row must be added only once.
	 */
	public void addOptionToPanel(JPanel parent, int iy, String name, JCheckBox chk, int yborder)
		{
	    int i = 0;
	    gbc.gridy = iy; 				  //these lines sets the GridBag y position and its x position
	    gbc.gridx = i++;
			JComponent indentLabel = new JLabel("     ", JLabel.TRAILING);
	    gridbag.setConstraints(indentLabel, gbc);
			indentLabel.setForeground(Color.blue);
			parent.add(indentLabel); 
	    gbc.gridx = i++;
		    gridbag.setConstraints(chk, gbc);
			chk.addActionListener(this);
			chk.setHorizontalAlignment(JCheckBox.CENTER);
			chk.setVerticalAlignment(JCheckBox.CENTER);
			chk.setMargin(new Insets(yborder,0,0,0));
			parent.add(chk);
	    gbc.gridx = i++;
			JComponent label = new JLabel(" "+name, JLabel.LEFT);
	    gridbag.setConstraints(label, gbc);
			label.setForeground(Color.blue);
			parent.add(label); 
		}

	/**
	 * Appends the stored size when it is positive; for example, totalSize 5,000,000 gives the
	 * label "EXFOR Database (5.Mb) ", while 0 or -1 leaves the plain name.
	 */
	public JCheckBox addOptionToPanel(JPanel parent, int iy, setupOption setOpt)
		{
		String name = setOpt.expantion;
		if (setOpt.totalSize > 0)
			{
			name += " ("+slfile(setOpt.totalSize)+") ";
			}
		addOptionToPanel(parent, iy, name, setOpt.chk, 5);
		return setOpt.chk;
		}

	/**
	 * Opens a directory-only chooser starting at the field's current path; OK writes the chosen
	 * path into the field, and cancel leaves it as it was.
	 */
	public void openMdbFile(JTextField tx)
		{
		JFileChooser chooser = new JFileChooser();
		File file = new File(tx.getText());
			file.getAbsolutePath();
		chooser.setCurrentDirectory(file.getAbsoluteFile());
		chooser.setSelectedFile(file);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle("Open");
		chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		chooser.setApproveButtonText("OK");
		int choice = chooser.showDialog(this,null);
		if (choice == chooser.APPROVE_OPTION)
			{
			File chosen = chooser.getSelectedFile();
			System.out.println("Choosen: File:"+chosen.getName() + " Path:"+chosen.getPath());
			System.out.println("File.getAbsolutePath()="+chosen.getAbsolutePath());
			tx.setText(chosen.getPath());
				repaint();
			}
		else
			{
			System.out.println("Cancelled by user.");
			}
		}

	/**
	 * Holds the text of the latest failure; doCopy shows it when ierr is nonzero and the run was
	 * not cancelled.
	 */
	String errorMessage = "";
	zSetupProgress progress;
	String srcDir, dstDir, fileseparator;
 /**
  * 0 means no failure so far; each step returns nonzero on failure and later steps test it before
  * running.
  */
 int ierr = 0;

	/**
	 * Runs the whole setup synchronously: doCopy returns only after all copying, batch writing and
	 * the shortcut step have ended.
	 */
	public void doCopy()
		{
		srcDir = srcTxName.getText();
		dstDir = dstTxName.getText();

		File fdir = new File(dstDir);
		if (!fdir.exists())
			{
   		// Only YES goes on (NO, CANCEL and closing the window stop the setup); mkdir then creates one
   		// level only, not missing parent directories.
   		switch (JOptionPane.showConfirmDialog(this, fdir.getPath()+"\n"+"does not exist.\nCreate it?", "mkdir?", JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE))
				{
				case JOptionPane.NO_OPTION : 
				case JOptionPane.CANCEL_OPTION : 
				case JOptionPane.CLOSED_OPTION : 
					{System.out.println("Cancelled.");
					return;}
				}
			fdir.mkdir();
			}
		this.fileseparator = System.getProperty("file.separator");
		ierr = 0;

		// Now only ticked options count, and with a block size of 1 the total is in bytes, the
		// same unit copy adds to grandTotalCopied.
		grandTotalSize = getFilesSize(opts, false, 1);
		System.out.println(" grandTotalSize="+grandTotalSize +" b");
		// The overall bar is sized in KiB to match copy's grandTotalCopied/1024 updates; for
		// example, 3,000,000 bytes gives a maximum of 2929.
		progress = new zSetupProgress(mainFrame, "Copying...", 
			this.iconImage, srcDir, dstDir, grandTotalSize/1024);
			grandTotalCopied = 0;
			iBuffer = 0;
			// Starts the estimate high so the first real value is taken; after that getTimeLeft
			// only lets it fall.
			lastSecondsLeft = 99999999;
		progress.setCursor(Frame.WAIT_CURSOR);
		mainFrame.setCursor(Frame.WAIT_CURSOR);

		// Must run before copying, because getDTime measures elapsed time from this instant.
		fixTime();
		doCopy2a();
		
		progress.setCursor(Frame.DEFAULT_CURSOR);
		progress.dispose();
		progress = null;

		// The shortcut is attempted only after a clean copy; createShortcut can set ierr itself,
		// and the check below then reports that failure.
		if (ierr == 0 && chkShortcut.isSelected())
			{
			createShortcut();
			}

		mainFrame.setCursor(Frame.DEFAULT_CURSOR);
		Toolkit.getDefaultToolkit().beep();

		if (ierr != 0)
			{
			// canceledByUser is set by copy when the progress window reports a cancel, which
			// chooses the message shown.
			if (!canceledByUser)
				JOptionPane.showMessageDialog(this.mainFrame, 
					this.errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, 
					"Setting up interrupted...\n", "Canceled by user", JOptionPane.INFORMATION_MESSAGE);

			return;
			}

		// On success both frames are hidden, there is a 2.5 s pause, and then the end dialog is
		// shown with this panel passed to it.
		startFrame.hide();
		mainFrame.hide();
		mySleep(2500);
		(new zSetupEnd("Setup finished", "EXFOR+CINDA", "Setup successfully finished", this, iconImage)).toFront();

		return;
		}

	/**
	 * Builds the argument list from the shell field's words plus the mk_lnk.bat path, runs it with
	 * dstDir as working directory and waits. For example, "cmd /c start " gives four arguments:
	 * cmd, /c, start and the batch path. The exit value is only printed and does not change ierr.
	 */
	public void createShortcut()
		{
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		// The shell command's words, then the batch file as one argument, whatever spaces its path has.
		java.util.StringTokenizer st = new java.util.StringTokenizer(this.txExecCommand.getText());
		String[] commandArgs = new String[st.countTokens()+1];
		for (int i = 0; st.hasMoreTokens(); i++) commandArgs[i] = st.nextToken();
		commandArgs[commandArgs.length-1] = dstDir+fileseparator+"mk_lnk.bat";
		// Used only for logging.
		String command = java.util.Arrays.asList(commandArgs).toString();

		System.out.println("Try to execute: [\n"+command+"\n]");
		try
			{
			process = runtime.exec (commandArgs, null, new File(dstDir));
			System.out.println("Process created");

			try
				{
				process.waitFor();
				}
			catch (InterruptedException e)
				{
        ierr = 1;
				errorMessage = "Exception:\n"+e;
				System.out.println("Execution: [\n"+command+"\n]"
					+"WaitException:"+e);
				}
		  System.out.println("Process.ExitValue="+process.exitValue());
			}
		catch (Exception e)
			{
      ierr = 1;
			errorMessage = "Exception:\n"+e;
			System.out.println("Execution: [\n"+command+"\n]"
				+"Exception:"+e);
			}
		}
	
	/**
	 * Reads the process's standard output to its end, then its error stream, printing each with a
	 * header only when it produced lines; read errors are printed and swallowed.
	 */
	public void readProcessOutput(Process process)
		{
		try
			{String line;
			BufferedReader outReader=new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader errReader;
			int num = 0;
			while((line=outReader.readLine()) != null)
				{
				if (num==0) System.out.println("\n---------Process:output---------\n");
				System.out.println(line);
				num++;
				}
			if (num > 0) System.out.println("\n"+"------------------"+"\n");
			if (process == null) return;
			errReader=new BufferedReader(new InputStreamReader(process.getErrorStream()));
			num = 0;
			while((line=errReader.readLine()) != null)
				{
				if (num==0) System.out.println("\n---------Process:error---------\n");
				System.out.println(line);
				num++;
				}
			if (num > 0) System.out.println("\n"+"------------------"+"\n");
			}
		catch (Exception e)
			{
			System.out.println("Process_input.Exception:"+"\n"+e);
			}
		}

	/**
	 * Runs the steps in a fixed order, each only while ierr is 0, so the first failure skips the
	 * rest. The program directory and its top-level files are always copied, and both batch files
	 * are written before the optional JRE and database copies.
	 */
	public void doCopy2a()
		{
		canceledByUser = false;
		String fn = "X4Java2";
		String srcDirFn = srcDir + fileseparator + fn;
		String dstDirFn = dstDir + fileseparator + fn;
		if (ierr == 0) ierr = myXCopy(srcDirFn, dstDirFn);
		// myFCopy skips names absent from the source, so these files are optional in the
		// distribution.
		if (ierr == 0) ierr = myFCopy(srcDir, dstDir, "shortcut.exe");
		if (ierr == 0) ierr = myFCopy(srcDir, dstDir, "mk_shcut.bat");
		if (ierr == 0) ierr = myFCopy(srcDir, dstDir, "callcpy2.exe");
		if (ierr == 0) ierr = myFCopy(srcDir, dstDir, "cpy2dsk.bat");
		if (ierr == 0) ierr = myFCopy(srcDir, dstDir, "readme.txt");
		if (ierr == 0) ierr = myFCopy(srcDir, dstDir, "contents.html");
		if (ierr == 0) ierr = this.writeX4Win(dstDir+fileseparator+"x4win.bat");
		if (ierr == 0) ierr = this.writeMk_Lnk(dstDir+fileseparator+"mk_lnk.bat");

		if (chkJRE.isSelected())
			{
			String jre = "jre";
			String srcJre = srcDir + fileseparator + jre;
			String dstJre = dstDir + fileseparator + jre;
			if (ierr == 0) ierr = this.myXCopy(srcJre, dstJre);
			}
		if (chkExfor.isSelected())
			{
			String db = "X4Access\\x4acc1.mdb";
			String srcDb = srcDir + fileseparator + db;
			String dstDb = dstDir + fileseparator + db;
			// copy treats this as a single file and creates the X4Access directory (one level)
			// when it is missing.
			if (ierr == 0) ierr = this.myXCopy(srcDb, dstDb);
			}
		if (chkCinda.isSelected())
			{
			String db = "X4Access\\c4acc1.mdb";
			String srcDb = srcDir + fileseparator + db;
			String dstDb = dstDir + fileseparator + db;
			if (ierr == 0) ierr = this.myXCopy(srcDb, dstDb);
			}
		}

	/**
	 * Builds the end-of-setup text from the current checkbox states: ticked parts read "Copied",
	 * and unticked ones say where they are taken from instead.
	 */
	public String getSummary()
		{
		String ret = "\n"+"Retrieval Java Programms: Copied\n";
		ret += "Java Runtime Environment: ";
		if (chkJRE.isSelected()) 	ret += "Copied\n";
		else ret += "will be taken from your System\n";
		ret += "EXFOR database: ";
		if (chkExfor.isSelected()) 	ret += "Copied\n";
		else ret += "will be taken CD-ROM\n";
		ret += "CINDA database: ";
		if (chkCinda.isSelected()) 	ret += "Copied\n";
		else ret += "will be taken CD-ROM\n";
		if (chkShortcut.isSelected())
			{
			ret += "Shortcut:  Created\n";
			}
		else
			{
			ret += "\n"+"To create Shortcut: \"mk_lnk.bat\"\n";
			}
		ret += "\n"+"Run Retrieval Program: \"x4win.bat\"";

		return ret;
		}

	/**
	 * Copies a file or a whole tree and returns 0, or 1 with errorMessage set when copy throws,
	 * which includes a user cancel.
	 */
	public int myXCopy(String srcDirFn, String dstDirFn)
		{
	  try
			{
			System.out.println("Copy:"+srcDirFn);
      copy(new File(srcDirFn), new File(dstDirFn));
			}
    catch (IOException x)
			{
      errorMessage = "IOException:\n"+x;
			System.out.println("Exception:"+x);
      return 1;
			}
		return 0;
		}

	public int myFCopy(String srcDirFn, String dstDirFn, String fn)
		{
		// A listed file that the distribution does not hold is left out.
		if (!new File(srcDirFn+fileseparator+fn).exists()) return 0;
		return this.myXCopy(srcDirFn+fileseparator+fn, dstDirFn+fileseparator+fn);
		}


	/**
	 * Prints the prompt and returns one console line, or null when reading fails.
	 */
	public static String pause(String text)
		{
		System.out.print("\n"+text+": ");
		System.out.flush();

		DataInputStream in =
			new DataInputStream (System.in);

		String line=null;
		try
			{
      line=in.readLine();
      }
		catch (Exception e)
      {
      }
		return line;
		}

	/**
	 * Writes a batch file that changes into X4Java2 and then starts the program on one line. For
	 * example, with JRE and EXFOR ticked, CINDA unticked and srcDir E:\cd, the line is
	 * "..\jre\bin\java -cp X4java02.jar; X4java02 -xdb:..\X4Access\x4acc1.mdb
	 * -cdb:E:\cd\X4Access\c4acc1.mdb".
	 */
	public int writeX4Win(String fileName)
		{
		System.out.println("writeX4Win:["+fileName+"]");
		if (openOutFile(fileName) != 0) return -1;

		// The paths below are relative to X4Java2, which is why the copied parts are reached
		// through "..".
		writelnLineOutFile("cd X4Java2");

		if (chkJRE.isSelected())
			writeLineOutFile("..\\jre\\bin\\java");
		else
			writeLineOutFile("java");

		writeLineOutFile(" -cp X4java02.jar; X4java02");

		if (chkExfor.isSelected())
			writeLineOutFile(" -xdb:..\\X4Access\\x4acc1.mdb");
		else
			writeLineOutFile(" -xdb:"+srcDir+"\\X4Access\\x4acc1.mdb");
		if (chkCinda.isSelected())
			writeLineOutFile(" -cdb:..\\X4Access\\c4acc1.mdb");
		else
			writeLineOutFile(" -cdb:"+srcDir+"\\X4Access\\c4acc1.mdb");
		// Ends the command line built up by the preceding writeLineOutFile pieces.
		writelnLineOutFile("");
		writelnLineOutFile("exit");
		return closeOutFile();
		}

	/**
	 * Writes the one-line call of mk_shcut.bat with the target batch file, working directory, icon
	 * and a yes/no flag for copying the shortcut to the desktop; createShortcut later runs this
	 * file from dstDir.
	 */
	public int writeMk_Lnk(String fileName)
		{
		System.out.println("writeMk_Lnk:["+fileName+"]");
		if (openOutFile(fileName) != 0) return -1;

		writeLineOutFile("mk_shcut.bat");
		writeLineOutFile(" \"x4win.bat\"");
		writeLineOutFile(" \""+dstDir+"\"");
		writeLineOutFile(" \""+dstDir+"\\X4Java2\\ico40a.ico\"");
		if (this.chkCopyShortcut.isSelected())
			writeLineOutFile(" yes");
		else
			writeLineOutFile(" no");
		writelnLineOutFile("");
		writelnLineOutFile("exit");
		return closeOutFile();
		}

	/**
	 * Variant that calls shortcut.exe directly with a fixed link name and then opens dstDir in
	 * explorer.
	 */
	public int writeMk_Lnk00(String fileName)
		{
		System.out.println("writeMk_Lnk:["+fileName+"]");
		if (openOutFile(fileName) != 0) return -1;

		writeLineOutFile("shortcut.exe -f -n");
		writeLineOutFile(" X4Cinda.lnk");
		writeLineOutFile(" -t \"x4win.bat\"");
		writeLineOutFile(" -d \""+dstDir+"\"");
		writeLineOutFile(" -i \""+dstDir+"\\X4Java2\\ico40a.ico\"");
		writelnLineOutFile("");
		writelnLineOutFile("explorer "+dstDir);
		writelnLineOutFile("exit");
		return closeOutFile();
		}

	boolean canceledByUser = false;

	long lastSecondsLeft;

	/**
	 * Copies recursively. A directory is created one level at a time (its parent already exists
	 * from the recursion), and its time stamp is reset after each child, because writing children
	 * changes it. A file is streamed in LBUF chunks while the per-file bar in blocks and the
	 * overall bar in KiB are updated; a cancel throws IOException, which myXCopy turns into 1. The
	 * finally block closes both streams on every path.
	 */
	void copy(File src, File target) throws IOException
		{
		if (src.isDirectory())
			{
			target.mkdir();
			String[] fileNames = src.list();
			for (int i = 0; i < fileNames.length; i++)
				{
				String fileName = fileNames[i];
				copy(new File(src, fileName),
				new File(target, fileName));
				target.setLastModified(src.lastModified());
				}
			}
		else  
			{
			File parentDir = new File(target.getParent());
			// mkdir creates only the missing last level, which is enough for the paths in opts.
			if (!parentDir.exists()) parentDir.mkdir();
			FileInputStream in = new FileInputStream(src);
			FileOutputStream out = null;
			try {
			out = new FileOutputStream(target);
			byte[] buf = new byte[LBUF];
			int block = 0;
			long nBlocks = (src.length()+LBUF-1)/LBUF;

			String name = "File: "+ src.getPath() +" ("+slfile(src.length())+")";
			String time = getTimeLeft();
			progress.setNext(name, time , (int)(nBlocks));
			// Shows the new file at block 0 before the first read.
			progress.setProgress(block, (int)(grandTotalCopied / 1024), getTimeLeft());

			int bytesRead;
			while((bytesRead = in.read(buf))>0)
				{
				out.write(buf,0,bytesRead);
				grandTotalCopied += (bytesRead + LBUFT-1)/LBUFT;
				block++;
				iBuffer++;
				progress.setProgress(block, (int)(grandTotalCopied / 1024), getTimeLeft());
				// Two cancel checks run after each chunk; either one stops the copy, and the
				// partly written file stays behind.
				if (progress.testCancel() != 0)
					{
					canceledByUser = true;
					throw new IOException("Canceled by user");
					}
				if (progress.canceled(0))
					{
					canceledByUser = true;
					throw new IOException("Canceled by user");
					}
				}
			} finally {
			in.close();
			if (out != null) out.close();
			}
			// Runs only after the streams are closed, so the last write does not overwrite the
			// copied time stamp.
			target.setLastModified(src.lastModified());
			}
		}

	String lastTimeLeft = "";

	/**
	 * Recomputes only on every 10th buffer and otherwise returns the last text; before any bytes
	 * are copied it returns the initial empty string.
	 */
	public String getTimeLeft()
		{
		if ((iBuffer % 10) != 0) return lastTimeLeft;

		if (grandTotalSize > 0 && grandTotalCopied > 0)
			{
			String ret = " Estimated time left: ";
			double elapsed = this.getDTime();
			// Scales elapsed time by total over copied and subtracts the time already spent; for
			// example, 20 s for 1,000,000 of 4,000,000 bytes gives 80 - 20 + 0.99, truncated to 60
			// s.
			long secondsLeft = (long)(elapsed/grandTotalCopied * grandTotalSize - elapsed + 0.99);
			// Keeps the shown estimate from rising when the copy speed drops.
			if (secondsLeft < lastSecondsLeft) lastSecondsLeft=secondsLeft;
			ret += sldt(lastSecondsLeft);
			lastTimeLeft = ret;
			return ret;
			}
		return lastTimeLeft;
		}

	/**
	 * Shows the shell command panel only while Create Shortcut is ticked, and otherwise also
	 * unticks Copy Shortcut, since the copy depends on the shortcut being created.
	 */
	public void checkVisibility()
		{
		if (this.chkShortcut.isSelected())
			{
			this.pnlShellCommand.setVisible(true);
			}
		else
			{
			this.chkCopyShortcut.setSelected(false);
			this.pnlShellCommand.setVisible(false);
			}
		}

	/**
	 * Sleeps the current thread, ignoring interruption.
	 */
	public void mySleep(int millis)
		{
		try {
			Thread.currentThread().sleep(millis);
			}
		catch (InterruptedException ie)
			{
			}
		}

	/**
	 * Rounds up at each step; for example, 1500 gives "2.Kb", 1024 gives "1.Kb" and 5,000,000
	 * gives "5.Mb".
	 */
	public String slfile(long bytes)
		{
		long size = bytes;
		if (size < 1024) return size+".b";
		size = (size + 1024-1)/1024;
		if (size < 1024) return size+".Kb";
		size = (size + 1024-1)/1024;
		return size+".Mb";
		}

	/**
	 * Formats as h:mm:ss, rounding values above 10 up to a multiple of 5; for example, 63 becomes
	 * 65, printed as "0:01:05".
	 */
	public String sldt(long seconds)
		{
		long d;
		if (seconds > 10)
			d = (seconds+ 5-1)/ 5 * 5;		// Round up to 5 sec
			else d = seconds;
		long s = d%60; d = d/60;
		long m = d%60; d = d/60;
		long h = d;
		return ""+h+":"+m/10+m%10+":"+s/10+s%10;
		}

	/**
	 * Returns the count of lBuf-sized blocks in the option files; paths are resolved against srcDir
	 * (the working directory before the first Setup sets it). With countAll true every option counts
	 * and its totalSize is stored; otherwise only ticked ones count and totalSize is left as it was.
	 */
	public long getFilesSize(setupOption[] setOpts, boolean countAll, long lBuf)
		{
		long total = 0;
		for (int i=0; i < setOpts.length; i++)
			{
			setupOption setOpt = setOpts[i];
			long optionSize = 0;
			if (setOpt.chk.isSelected() || countAll)
				{
				for (int j=0; j < setOpt.files.length; j++)
					{
					String fn = setOpt.files[j];
					long fileSize = getLXCopy(new File(srcDir, fn), lBuf);
					optionSize += fileSize;
					total += fileSize;
					}
				}
			if (countAll)
				{
				setOpt.totalSize = optionSize;
				}
			}
		return total;
		}

 /**
  * Sums the blocks of every file under src, rounding each file up separately; a missing file has
  * length 0 and adds nothing. With lBuf 1 the result is plain bytes.
  */
 public long getLXCopy(File src, long lBuf)			// Calculate how much blocks you have to transfer
		{
		long blocks = 0;
		if (src.isDirectory())
			{
			String[] fileNames = src.list();
			for (int i = 0; i < fileNames.length; i++)
				{
				String fileName = fileNames[i];
				blocks += getLXCopy(new File(src, fileName), lBuf);
				}
			return blocks;
			}
		else 
			{
			blocks = (src.length() + lBuf-1)/lBuf;
			}
		return blocks;
		}

	/**
	 * The one open batch file; openOutFile replaces it, so only one file can be written at a time.
	 */
	BufferedWriter outFile = null;
	public int openOutFile(String fileName)
		{
		try {
			outFile = new BufferedWriter(new FileWriter(fileName));
			return 0;
			}
		catch (IOException x)
			{
			errorMessage = "IOException:\n"+x;
			System.out.println("Error opening for writing: "+fileName);
			return -1;
			}
		}

	public int closeOutFile()
		{
		try {
			outFile.close();
			return 0;
			}
		catch (IOException x)
			{
			errorMessage = "IOException:\n"+x;
			System.out.println("Error closing file.");
			return -1;
			}
		}

	/**
	 * Writes the text followed by a newline, flushes, and returns 0 or -1 with errorMessage set.
	 */
	public int writelnLineOutFile(String line)
		{
		try {
			// Send data
			outFile.write(line); outFile.newLine();
			outFile.flush();
			return 0;
			}
		catch (IOException x)
			{
			errorMessage = "IOException:\n"+x;
			System.out.println("Error writing: "+line);
			return -1;
			}
		}

	/**
	 * Writes without a newline, so consecutive calls build one command line; returns 0 or -1 with
	 * errorMessage set.
	 */
	public int writeLineOutFile(String line)
		{
		try {
			// Send data
			outFile.write(line);
			outFile.flush();
			return 0;
			}
		catch (IOException x)
			{
			errorMessage = "IOException:\n"+x;
			System.out.println("Error writing: "+line);
			return -1;
			}
		}

  Date start;				// For dt calculation
	public void fixTime()
    {
      start = new Date();
    }

  /**
   * Returns elapsed seconds since fixTime at millisecond resolution; fixTime must have run first.
   */
  public double getDTime()		// sec
    {
      Date endTime = new Date();
      long startMs = start.getTime(), endMs = endTime.getTime();
    	return (double)(endMs-startMs)/1000;
    }

	}
