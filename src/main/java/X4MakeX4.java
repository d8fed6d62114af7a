/*
 * Builds X4-format text output for a list of selected records by reading each subentry's stored
 * source from a database over JDBC, and optionally an HTML bibliography and, through an external
 * script, plot files. doX4MakeX4 is the entry point, and codeExecution, the X4ExecParallelCode
 * hook, runs it. It derives every output file name from the session number and calls
 * writeX4TxtFile, which opens con and, per entry, calls writeSubentry to fetch source blobs into
 * temp files and reformat them through outTxtFile. When chkZvd is set it runs a script on a worker
 * thread through run and polls for a marker file until the script signals completion or the
 * timeout ends. The view and edit methods use the file name fields, so doX4MakeX4 must have run
 * first.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
* Construct X4 files. Connects to DB.
*/
public class X4MakeX4 implements Runnable, X4ExecParallelCode {

	/**
	 * Supplies the session number, the progress display, the icon image and the energy criteria
	 * panel read by writeX4TxtFile.
	 */
	X4MainFrame mainFrame;
	/**
	 * Elements are cast to x4sline in writeX4TxtFile; it is passed there as datasets.
	 */
	Vector vNeeded;
	/**
	 * Forced to true at the start of doX4MakeX4, whatever the caller passed.
	 */
	boolean chkExfor;
	boolean chkBib;
	/**
	 * Set to true by doX4MakeX4 whenever chkPlot is set, because the plot script also produces the
	 * zvd file.
	 */
	boolean chkZvd;
	boolean chkPlot;

	//=====class data=====
	/** X4-Zvd/GIF flag: true= 'was ok'; false=failed */
	boolean flgZvdOK = false;

	/**
	 * Source of the driver, URL, credentials, working and utility directories, script names, the
	 * exec command prefix and the viewer commands.
	 */
	dbConProp conProp = null;

	/**
	 * Opened in writeX4TxtFile and closed and set to null at its end; executeQuery uses whatever
	 * connection is here at call time.
	 */
	Connection con = null;

	/**
	 * These names are set by doX4MakeX4 from filenamePrefix; executeQuery also reassigns
	 * X4TxtFileName.
	 */
	String X4TxtFileName = null;
	String X4LstFileName = null;
	String X4BibFileName = null;
	String X4ZvdFileName = null;
	String X4GifFileName = null;

	/** DBMS product name */
	String dbmsType = null;
	String dbmsVersion = "";

	/**
	 * These defaults are overwritten from conProp by writeX4TxtFile before it connects.
	 */
	String driverName = "com.sybase.jdbc2.jdbc.SybDriver";
	String url = "jdbc:sybase:Tds:dbserver.example:4100/exfor";
	String login = "dbuser";
	String passw = "<PASSWORD>";

	/** Parenthesis Braces for ACCESS */
	String bParenth = "";
	/**
	 * Both stay empty unless the metadata product name equals ACCESS; writeBibliography splices
	 * them into its FROM clause so the three joins become nested in parentheses.
	 */
	String eParenth = "";

	
	String query;

	/**
	 * datadir followed by filenameOnly; writeSubentry also builds its temp file names from it.
	 */
	String filenamePrefix = "";
	String filenameOnly = "";
	/**
	 * Also the working directory of the script process started in run.
	 */
	String datadir = "";
	
	//=============
	byte[] buffer = new byte[4096];
	//=============

	//-----------------------------------------------------------------
	/** The default class constructor */
	public X4MakeX4(X4WaitingSQL waiting, X4MainFrame mainFrame, dbConProp conProp,
			Vector vNeeded, boolean chkExfor, boolean chkBib, boolean chkZvd, boolean chkPlot) {
		//=====================================================
		this.mainFrame = mainFrame;
		this.conProp = conProp;
		this.vNeeded = vNeeded;
		this.chkExfor = chkExfor;
		this.chkBib = chkBib;
		this.chkZvd = chkZvd;
		this.chkPlot = chkPlot;
		// canceledByUser delegates to this executor, which receives this object both as its code
		// to run and as its other argument.
		x4prl = new X4ExecParallel(waiting, 10, this, this);
	}

	//-----------------------------------------------------------------
	public void codeExecution() {
		doX4MakeX4();
	}

	//-----------------------------------------------------------------
	X4ExecParallel x4prl = null;
	/**
	 * Returns false when no parallel executor exists; writeX4TxtFile polls it with 0 before each
	 * record and once more at the end.
	 */
	public boolean canceledByUser(int i) {
		if(x4prl != null) {
			return x4prl.canceledByUser(i);
		}
		return false;
	}
	//-----------------------------------------------------------------

	// main program for X4 creation and connection to Plotter
	public void doX4MakeX4() {
	System.out.println("============doX4MakeX4===========");
	//-------------------------------------------------------------
		chkExfor = true;
		if(chkPlot) chkZvd = true;
		//--------------------------------------------------
		int iSession = mainFrame.iSession;
		String typX4Make = "x4r";
		datadir = conProp.workingdir;
		String utilsdir = conProp.utilsdir;
		String make4gif = conProp.make4gif;
		String make4zvd = conProp.make4zvd;

	//X4-Session-ID
		filenameOnly = typX4Make+iSession;
		// For workingdir "/w/" and session 12 the prefix is "/w/x4r12", giving x4r12x4.x4,
		// x4r12x4.lst, x4r12bib.htm, x4r12x4.zvd and x4r12x4.gif.
		filenamePrefix = datadir+filenameOnly;
		X4TxtFileName = filenamePrefix+"x4.x4";
		X4LstFileName = filenamePrefix+"x4.lst";
		X4BibFileName = filenamePrefix+"bib.htm";
		X4ZvdFileName = filenamePrefix+"x4.zvd";
		X4GifFileName = filenamePrefix+"x4.gif";
	
	//-------------------------------------------------------------
		writeX4TxtFile(iSession, vNeeded, X4TxtFileName, chkBib, X4BibFileName, X4LstFileName);
		// The HTML bibliography is copied line by line to a .txt file with the same prefix.
		if(chkBib)
			copyTxtFile(X4BibFileName, filenamePrefix+"bib.txt");

		//===========================================================================
		if(chkZvd) {
			// Kept in a field because run, on the worker thread, calls exec on it.
			runtime = Runtime.getRuntime();
			// Old outputs are removed first so that the length check after the script only sees
			// files written by this run.
			deleteFile(X4ZvdFileName);
			deleteFile(X4GifFileName);
			// Equals filenameOnly plus "x4", e.g. "x4r12x4"; the script gets the utility
			// directory, the data directory and this name as three arguments.
			String baseName = typX4Make + iSession+"x4";
			String param =  utilsdir + " " +
							datadir + " " +
							baseName;
			String subcmd = "";
			// script to run
			if(chkPlot) {
				subcmd = utilsdir + make4gif + " " + param;
			} else {
				subcmd = utilsdir + make4zvd + " " + param;
			}
			// Runtime.exec(String) splits this string on whitespace, so each directory and script
			// name must contain no spaces to stay a single argument.
			cmdStr = conProp.execCommand + " " + subcmd;
			System.out.println("\nWill execute: [\n"+cmdStr+"\n]");

			// the script creates this file when it is done
			String synchroFilename = datadir + baseName + ".ok";
			// Polls every 1000 ms, up to x4defaultTimeOut times, so the timeout is roughly that
			// many seconds.
			startMySynchro(synchroFilename, 1000, dbConProp.x4defaultTimeOut);
			
			// run the command in a separate thread
			startThread();

			System.out.println("Wait...");
			// Returns on the marker or on timeout, whether or not the process has exited.
			waitMySynchro();
			System.out.println("End of waiting");
			
			// Kills the script if it is still running, e.g. after a timeout or when it wrote the
			// marker before exiting; if run already finished, child is null and nothing happens.
			stopProc(); //DIRECTLY STOP

			// Success is judged only by a non-empty zvd file; the exit code, the marker and the
			// gif file are not checked.
			if(getFileLength(X4ZvdFileName) > 0) {
				flgZvdOK = true;
			}
		}

	}
	
	//-----------------------------------------------------------------
	public int deleteFile(String name) {
	//-------------------------------------------------------------
		File file = new File(name);
		boolean rc;
		// The delete result is only printed; the method returns 0 in every case.
		if (file.exists()) {
			rc = file.delete();
			System.out.println("Delete: " + name + " OK:" + rc);
		}
		return 0;
	}

	//-----------------------------------------------------------------
	// client - server synchronization
	String synchroFile = null;
	long synchroSleep = 0;
	int synchroNum = 0;
	/**
	 * Must run before waitMySynchro or checkMySynchro, which build a File from synchroFile, null
	 * until set here.
	 */
	public int startMySynchro(String filename, long sleepTime, int timeOut) {
		synchroFile = filename;
		synchroSleep = sleepTime;
		synchroNum = timeOut;
		boolean rc;
		File file = new File(synchroFile);
		if (file.exists()) {
			rc = file.delete();
			System.out.println("\nDelete: " + synchroFile + " OK:" + rc);
		}
		System.out.println("Timeout=" + timeOut + "sec");
		return 0;
	}

	//-----------------------------------------------------------------
	public int waitMySynchro() {
		int i = 0;
		// Checks before each sleep, so a marker already present returns 1 without sleeping; with
		// timeOut 0 nothing is checked and 0 is returned.
		while(i < synchroNum) {
			//------------------------------
			int rc = checkMySynchro(); //put in loop
			if(rc > 0) {
				return 1;
			}
			System.out.print(i + " ");
			//------------------------------
			//---- Thread.sleep(milliseconds) ----
			try {
				// An interrupt only shortens this pass; the loop keeps counting toward synchroNum.
				Thread.sleep(synchroSleep);
			} catch(InterruptedException e) {
				System.out.println("Sleep Interrupted");
			}
			i++;
			//----------------------------------
		}
		return 0;
	}

	//-----------------------------------------------------------------
	public int checkMySynchro() {
		File file = new File(synchroFile);
		if ( file.exists() ) {
			return 1;
		}
		return 0;
	}

	//---------------------------------------------------------------
	boolean finished = false;
	Thread myThread = null;
	Process child = null;
	String cmdStr = null;

	//---------------------------------------------------------------
	public void startThread() {
		// A new thread is created on every call; it runs this object's run method at minimum
		// priority.
		finished = false;
		myThread = null;
		myThread = new Thread(this);
		myThread.setPriority(Thread.MIN_PRIORITY);
		myThread.start();
	}

	Runtime runtime = null;

	//---------------------------------------------------------------
	public void run() {
		// Runs on the worker thread started by startThread; the child inherits this process's
		// environment and starts in datadir.
		try {
			//-------------------------------------------
			// proc is the worker's own reference: stopProc may set child to null at any time
			Process proc = child = runtime.exec(cmdStr,
				null, //envp: If envp is null, the subprocess inherits the environment settings of the current process.
				new File(datadir)
			);
			//-------------------------------------------
			System.out.println("Process created");
			// stopProc may already have cleared child from the waiting thread, in which case the
			// worker leaves without reading any output.
			if (child == null) return;

			//---------------------------------------------------
			String line = null;
			//---------------------------------------------------
			BufferedReader stdout = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));
			int nLines = 0;
			// stdout is read to end of stream first, then stderr; each line is echoed to the
			// console with a banner before the first one.
			while ((line = stdout.readLine()) != null) { //Get process stdout
				if(nLines == 0) System.out.println("\n---------Process:output---------\n");
				System.out.println(line);
				nLines++;
			}
			if(nLines > 0) System.out.println("\n------------------\n");
			//---------------------------------------------------
			// Check for failure
			if (child == null) return;
			//---------------------------------------------------
			BufferedReader stderr = new BufferedReader(
					new InputStreamReader(proc.getErrorStream()));
			nLines = 0;
			while ((line = stderr.readLine()) != null) { //Get process stderr
				if(nLines == 0) System.out.println("\n---------Process:error---------\n");
				System.out.println(line);
				nLines++;
			}
			if(nLines > 0) System.out.println("\n------------------\n");
			//---------------------------------------------------
			// Check for failure
			if (child == null) return;
			
			// An interrupt is only logged; the exit value is then read as if the wait had
			// completed.
			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				System.out.println("Exec: [\n" + cmdStr + "\n]: " + e);
			}
			System.out.println("---Back from the process.---");

			//---------------------------------------------------
			// Check for failure
			if (child == null) return;

			// The exit value is only printed; it does not affect flgZvdOK.
			System.out.println("Process.ExitValue=" + proc.exitValue());
		} catch (IOException e) {
			System.out.println("\nMake Zvd+Gif Exception \n" + e);
		}

		// Reached also after an exec or read failure, so the finished flag is set and any child
		// destroyed on every path except the early returns.
		alreadyFinished(1);
		stopProc();
	}

	//-------------------------------------------------------------------------------
	// Set/Check finished flag
	public synchronized boolean alreadyFinished(int i) {
		// Any argument above zero sets the flag; zero or less only reads it.
		if(i > 0) {
			finished = true;
		}
		return finished;
	}

	//-------------------------------------------------------------------------------
	// Destroy process
	public synchronized void stopProc() {
		// Synchronized so the worker's own call and the caller's call after the wait cannot both
		// destroy child; whichever runs second sees null.
		if (child != null) {
			System.out.println("\n--- destroy process ---");
			child.destroy();
		}
		child = null;
	}

	//-------------------------------------------------------------------------------

	/** Make SQL-statement */
	public String makeSQLStatement(int iSubentID) {
		// The integer ID is concatenated directly, e.g. 12345001 gives "WHERE ( SubentID =
		// 12345001 )".
		String query =
			"SELECT SubentID, SubAcc, Coding, Src " +
			"\nFROM X4SRC \n" +
			"WHERE ( SubentID = " + iSubentID + " ) \n" ;
		return query;
	}

	//=======View=Local=File=By=External=Viewer=============

	//-----------------------------------------------------------------
	public int viewTxtFileByExternalViewerX() {
	//-------------------------------------------------------------
		String x4file4viewer = "file:"+X4TxtFileName;
		// Opens the x4 text file as a file: URL together with its bare name inside datadir; the
		// last argument is false here and true for the bibliography view.
		new X4FrameViewURL(
			"X4-View", x4file4viewer,
			mainFrame.iconImage,
			conProp, datadir, filenameOnly+"x4.x4",
			false);
		return 0;
	}

	//-----------------------------------------------------------------
	public int viewX4FileByExternalViewer() {
	//-------------------------------------------------------------
		String x4file4viewer = "file:"+X4TxtFileName;
		new X4FrameViewURL(
			"X4-View", x4file4viewer,
			mainFrame.iconImage,
			conProp, datadir, filenameOnly+"x4.x4",
			false);
		return 0;
	}

	//-----------------------------------------------------------------
	public int viewBibFileByExternalViewer() {
	//-------------------------------------------------------------
		String x4file4viewer = "file:"+X4BibFileName;
		new X4FrameViewURL(
			"X4-View", x4file4viewer,
			mainFrame.iconImage,
			conProp, datadir, filenameOnly+"bib.htm",
			true);
		return 0;
	}

	//-----------------------------------------------------------------
	public int viewZvdFileByExternalViewer() {
	//-------------------------------------------------------------
		String command = conProp.viewerZvd + " " + X4ZvdFileName;

		System.out.println("Will execute: ["+command+"]\nWait...");
		try {
			// Launches the viewer without waiting; 0 means only that the launch succeeded, -1 that
			// exec threw.
			Runtime.getRuntime().exec(command);
		} catch(IOException ex) {
			System.out.println("Running external text-viewer: IOException:\n"+ex);
			return -1;
		}
		return 0;
	}

	//-----------------------------------------------------------------
	public int editFileByExternalViewer(String filename) {
	//-------------------------------------------------------------
		String command = conProp.viewerTxt + " " + filename;
		System.out.println("Will execute: ["+command+"]\nWait...");
		try {
			// Same launch rule as the zvd viewer, using the text editor command from conProp.
			Runtime.getRuntime().exec(command);
		} catch(IOException ex) {
			System.out.println("Running external text-editor: IOException:\n"+ex);
			return -1;
		}
		return 0;
	}

	//-----------------------------------------------------------------
	public int editZvdFileByExternalViewer() {
	//-------------------------------------------------------------
		return editFileByExternalViewer(X4ZvdFileName);
	}

	//-----------------------------------------------------------------
	public int editX4FileByExternalViewer() {
	//-------------------------------------------------------------
		return editFileByExternalViewer(X4TxtFileName);
	}

	//-----------------------------------------------------------------
	public int editBibFileByExternalViewer() {
	//-------------------------------------------------------------
		return editFileByExternalViewer(X4BibFileName);
	}

	//=======Access to internal fields======================
	public String getX4File() {
		// Null until doX4MakeX4 or executeQuery has set it.
		return X4TxtFileName;
	}
	
	public String getX4BiblioFile() {
		return X4BibFileName;
	}

	public String getX4ZvdFile() {
		return X4ZvdFileName;
	}

	//=======X4=Processing==================================

	//---------------------------------------------------------------
	public int writeX4TxtFile(
			int iSession,
			Vector datasets,
			String X4TextFileName,
			boolean chkBib,
			String X4BibTextFileName,
			String X4LstFileName
	) {
		BufferedWriter blst = null;
		BufferedWriter bwt = null;
		BufferedWriter bwb = null;
		String requestLine = null;
		int i1=0;
		
		//----------------------------------------------------------
		String subNo = "";
		// The request number is the session number; the header carries requestNo*1000+1, e.g.
		// session 12 gives 12001.
		int requestNo = iSession;
		int requestType = 3;
				
		int nSubents = 0;

		Date myDT = new Date();
		
		// iDate packs year*10000+month*100+day (getYear is offset from 1900, getMonth is
		// zero-based); iTime packs hours*10000+minutes*100+seconds, e.g. 9:05:07 gives 90507.
		int iDate = ((myDT.getYear()+1900))*10000+((myDT.getMonth()+1))*100+(myDT.getDate());
		int iTime = ((myDT.getHours()))*10000+(myDT.getMinutes())*100+(myDT.getSeconds());

	driverName = conProp.driverName;
	url        = conProp.url;
	login      = conProp.login;
	passw      = conProp.passw;

		try {
			// Loading the driver class lets DriverManager find it; failure returns -1 before any
			// output file is created.
			Class.forName(driverName);
		} catch(ClassNotFoundException ex) {
			System.out.println(" ClassNotFoundException: " + ex.getMessage());
			return -1;
		}
	// Try to connect to the DB
		try {
			fixTime();
			con = DriverManager.getConnection (url, login, passw);
			con.setReadOnly(true);
			
			getDTime();
			
			DatabaseMetaData dmd = con.getMetaData();
			dbmsType = dmd.getDatabaseProductName();
			// The product name chosen here decides the parenthesis markers used by
			// writeBibliography.
			if( dbmsType.equals("ACCESS") ) {
				bParenth = "(";
				eParenth = ")";
			}
			
		} catch(SQLException ex) {
			System.out.println(" Connection/CreateStatement failed... " + ex.getMessage());
			return -1;
		}
		
		Statement stmt = null;
		Statement stmtBib = null;

		// Create a JDBC Statement
		try {
			fixTime();

			stmt = con.createStatement();
			// A second statement keeps the bibliography result sets apart from the subentry
			// queries run on stmt.
			stmtBib = con.createStatement(); //for bibliography

			getDTime();
		} catch(SQLException ex) {
			System.out.println(" Connection/CreateStatement failed... " + ex.getMessage());
			return -1;
		}
		
		
		//----------------------------------------------------------
		try {
			bwt = new BufferedWriter (new FileWriter(X4TextFileName));
		} catch(IOException e1) {
			System.out.println(" ERR-OpenFile...[" + X4TextFileName + "]\n" + e1.getMessage());
			return -1;
		}

		//----------------------------------------------------------
		try {				
			// "REQUEST" left-justified in 11 columns, five right-justified 11-column fields (the
			// last blank), then zeros in widths 5, 3 and 5, for 79 columns in all.
			requestLine =
					   strpad("REQUEST",11)
					 + padstr(""+(requestNo*1000+1), 11)
					 + padstr(""+iDate, 11)
					 + padstr(""+requestType, 11)
					 + padstr(""+iTime, 11)
					 + padstr("", 11)
					 + padstr("0",5)
					 + padstr("0",3)
					 + padstr("0",5);
			bwt.write(requestLine);
			bwt.newLine();

		} catch(IOException e1) {
			System.out.println(" ERR-Writing...[" + X4TextFileName + "]\n" + e1.getMessage());
			return -1;
		}

		//----------------------------------------------------------
		try {
			blst = new BufferedWriter (new FileWriter(X4LstFileName));
		} catch(IOException e1) {
			System.out.println(" ERR-OpenFile...[" + X4LstFileName + "]\n" + e1.getMessage());
			return -1;
		}
		
		try {				
			String eMin = "";
			// First list line: minimum and maximum energy, each left-justified in 10 columns and
			// blank when its box is unchecked or the text does not parse, then "T"; e.g. "1e6" is
			// written as "1000000.0".
			if(mainFrame.X4CriteriaPnl.chkEnergyMin) {
				eMin = getDoubleStr(mainFrame.X4CriteriaPnl.txtEnergyMin);
			}
			blst.write(strpad(eMin, 10));
			String eMax = "";
			if(mainFrame.X4CriteriaPnl.chkEnergyMax) {
				eMax = getDoubleStr(mainFrame.X4CriteriaPnl.txtEnergyMax);
			}
			blst.write(strpad(eMax, 10));					
			blst.write("T");
			blst.newLine();
			blst.flush();

		} catch(IOException e1) {
		}

		//----------------------------------------------------------
		if(chkBib) {
			try {
				// The HTML header prints date and time without zero padding, e.g. iTime 90507
				// appears as 9:5:7.
				bwb = new BufferedWriter (new FileWriter(X4BibTextFileName));
			} catch(IOException e2) {
				System.out.println(" ERR-OpenFile...[" + X4BibTextFileName + "]\n" + e2.getMessage());
				return -1;
			}
			
			try {				
				bwb.write(
	"<body bgcolor=white>"
				);
				bwb.newLine();
				bwb.write(
	" EXFOR/IAEA,"
				);
				bwb.newLine();
				bwb.write(
	" "+(iDate/10000)+"/"+(iDate%10000)/100+"/"+iDate%100+" "
	+(iTime/10000)+":"+(iTime%10000)/100+":"+iTime%100+"<br>"
				);
				bwb.newLine();
				bwb.write(
	" REQUEST #"+requestNo+"<br>"
				);
				bwb.newLine();
				bwb.write("<br><b>Bibliography</b><br>");
				bwb.newLine();
				bwb.write("<table border=0 cellpadding=1 cellspacing=0>");
				bwb.newLine();
	
			} catch(IOException e1) {
				System.out.println(" ERR-Writing...[" + X4BibTextFileName + "]\n" + e1.getMessage());
				return -1;
			}
		} //chkBib
		
		//=========================================================
		int iCount = 0; //subentry counter
		// iSubent1 holds the 001 subentry ID of the current entry; lastSubentID the last subentry
		// written, so runs of equal IDs produce one block.
		int iSubent1 = -1;
		int lastSubentID = -1;
		
		int nDatasets = datasets.size();
		int percent = 0;

		
		for (i1=0; i1<datasets.size(); i1++) {
			//----------------------------------------
			if( canceledByUser(0) ) {
				// Cancelling leaves the loop, but the ENDENTRY and ENDREQUEST records are still
				// written below.
				break;
			}
			//----------------------------------------
			x4sline record = (x4sline)datasets.elementAt(i1);
			
			// The entry's first subentry is derived by integer division, e.g. 12345007 gives
			// 12345*1000+1 = 12345001.
			int subentID = record.subentID;
			String pointer = record.pointer;
			
			// first subentry of the entry
			int subentID1 = (subentID/1000)*1000+1;

			// A new entry starts here: close the previous entry block, then write the entry's 001
			// subentry before any other subentry of it. This relies on datasets being grouped by entry;
			// interleaved entries would repeat entry blocks.
			if(subentID1 != iSubent1) {

				// nSubents counts the subentries written for the current entry, including 001; the
				// ENDENTRY record carries it along with the last accession string.
				if(nSubents!=0) {
					writeEndsubent(bwt, subNo, nSubents);
				}

				// Returns the last accession read, or null on an SQL error; iCount rises once per
				// entry, so ENDREQUEST reports the entry count, and the bibliography is written
				// even if the subentry query failed.
				subNo = writeSubentry(stmt, bwt, subentID1);
				iCount += 1; //subentry counter
				if(chkBib) {
					writeBibliography(stmtBib, bwb, subentID1, iCount);
				}

				// A null result ends the loop; subNo is then replaced by "ERROR" for the closing
				// record.
				if(subNo == null) {
					break;
				}
				iSubent1 = subentID1;
				lastSubentID = subentID1; // the 001 subentry is written now, not again for its own record
				nSubents = 1;
			}

			// Writes the record's own subentry once per run of equal IDs. A record of the 001
			// subentry itself is not written again after the entry header above.
			if(subentID != lastSubentID) {
				// For IDs 12345001, 12345002, 12345002, 12346003 this writes: entry header
				// 12345001, then 12345002, nothing for the repeat, then header 12346001 and
				// 12346003.
				subNo = writeSubentry(stmt, bwt, subentID);
				if(subNo == null) {
					break;
				}
				lastSubentID = subentID;
				
				nSubents += 1;
			}

			try {
				// Pointer cut or padded to one column, a comma, the last accession from
				// writeSubentry, then the eight reaction fields and the quantity.
				String listLine = strpad(pointer,1) + ","+subNo+reaCodeToSF18(record);
				blst.write(listLine);
				blst.newLine();
				blst.flush();
			} catch(IOException e1) {
				return -1;
			}
			//-------------------------------------------------------------
	if(i1 % 5 == 0) System.out.print("\r");
			// Console progress; a carriage return every fifth record keeps the output on few
			// lines.
			System.out.print(" " + (i1+1) + ":#" +subNo + " ");	
			//--------------------------------------------------------
			if(nDatasets > 0) {
				// Integer percentage, e.g. record 3 of 8 gives 300/8 = 37.
				percent = ((i1+1)*100)/nDatasets;
			}
			mainFrame.showProgress("Make X4: "+(i1+1)+" #"+subNo+":OK" +
				"  (" + percent + "%)");
			//--------------------------------------------------------
		} //i1

	if(subNo == null) {
		System.out.println(" lastAccnum==null"+"\n" +
			"i="+i1);
	subNo = "ERROR";
	}
		// Closes the last open entry; with no record processed nSubents is 0 and no ENDENTRY is
		// written.
		if(nSubents!=0) {
			writeEndsubent(bwt, subNo, nSubents);
		}
	
		try {
			// "ENDREQUEST" in 11 columns, the entry count right-justified in 11, 44 blanks and a
			// fixed 13-character tail.
			String endReq =
				  strpad("ENDREQUEST",11)
				  + padstr("" + iCount, 11)
				  + padstr("", 44)
				  + "Z999999999999";
			bwt.write(endReq);
			//-----------------------------------------
			bwt.newLine();
			bwt.flush();
			//======================================
			bwt.close();
			blst.close();

			if(chkBib) {
				bwb.write("</table>");
				bwb.newLine();
				bwb.write("<hr>");
				bwb.write("<small>");
				bwb.write("Generated by EXFOR+CINDA/Java2, ");
				bwb.write("NDS-IAEA, Vienna, 2002-2003");
				bwb.write("</small>");
				bwb.newLine();
				bwb.write("<br></body></html>");
				bwb.newLine();
				bwb.flush();
				bwb.close();
			}
			//======================================
		} catch(IOException e1) {
			return -1;
		}

		// con is set to null afterwards, so a later executeQuery call cannot use this connection.
		try {
			stmt.close();
			stmtBib.close();
			con.close();

			con = null;
		} catch (SQLException ex) {
			return -1;
		}
		
		mainFrame.showProgress("ENTRY: "+iCount);
		
		// A cancel is reported only in the progress text; the method still returns 0.
		if( canceledByUser(0) ) {
			mainFrame.showProgress("Interrupted. (ENTRY: "+iCount+")");
		}
		return 0;
	}

	//-------------------------------------------------------------
	public String getDoubleStr(String quantity) {
	//------------------------------------------------
		try {
			// Returns the canonical text of the parsed number; null or unparseable input gives "".
			Double value = Double.valueOf(quantity);
			return value.toString();
		} catch(Exception e) {
			return "";
		}
	}
	
	//-------------------------------------------------------------
	// Splits the reaction code into the fields SF1..SF8 (at most 8)
	public String reaCodeToSF18(x4sline record) {
		// Each '(', ')' or ',' moves to the next field and every other character is appended, e.g.
		// "AB(C,D)E" gives "AB", "C", "D", "E" and four empty fields; once the eighth separator is
		// reached the rest of the code is dropped.
		String sfi[] = {"","","","","","","",""};
		int i2 = 0;
		//....................

		String reaCode = record.reaCode;
		
		// Codes starting with '(' produce no fields at all, so the list line then ends right after
		// the accession.
		if(reaCode.startsWith("(")) {
			return "";
		}
		
		int lRea = reaCode.length();
		int i1 = 0;
		char ch;
		//----------------------
		i2 = 0;
		for(i1=0; i1<lRea && i2<8; i1++) {
			ch = reaCode.charAt(i1);
			switch(ch) {
				case '(':
				case ')':
				case ',':
					i2 = i2+1;
					break;
				default:
					sfi[i2] = sfi[i2]+ch;
					break;
			}
		} //for i1
		//----------------------------------
		String code = "";
		i1 = 0;
		while(i1 < 8) {
			// Each of the eight fields is preceded by a space and left-justified in 13 columns,
			// then the quantity follows after one more space.
			code = code + " " + strpad(sfi[i1],13);
			i1 = i1+1;
		};
		
		code = code +" "+record.CindaQuantity;

		// SF5..SF8 joined by commas (not part of the result)
		i1 = 4;
		String sub = "";
		while(i1 < 8) {
			sub = sub+sfi[i1]+",";
			i1 = i1+1;
		};
		i2 = sub.length()-1;
		while((i2 >= 0) && (sub.charAt(i2) == ',')) {
			sub = sub.substring(0, i2);
			i2 = i2-1;
		};
		return code;
	}

	//-----------------------------------------------------------------
	public String reaCodeToSF18_v0(String reaCode) {
		// Labelled debug form of the split: each field in brackets, then "58:" with fields 5 to 8
		// joined by commas and trailing commas removed, then the raw code.
		String sfi[] = {"","","","","","","",""};
		int i2;
		//....................
		String code = "";

		int lRea = reaCode.length();
		int i1 = 0;
		char ch;
		//----------------------
		if(reaCode.startsWith("(")) {
			return "         R:["+reaCode+"]";
		}
		i2 = 0;
		for(i1=0; i1<lRea && i2<8; i1++) {
			ch = reaCode.charAt(i1);
			switch(ch) {
				case '(':
				case ')':
				case ',':
					i2 = i2+1;
					break;
				default:
					sfi[i2] = sfi[i2]+ch;
					break;
			}
		} //for i1
		//--------------------------------
		code = "";
		i1 = 0;
		code = code+" 1:["+sfi[0]+"] "
			+ "2:["+sfi[1]+"] "
			+ "3:["+sfi[2]+"] "
			+ "4:["+sfi[3]+"] "
			+ "5:["+sfi[4]+"] "
			+ "6:["+sfi[5]+"] "
			+ "7:["+sfi[6]+"] "
			+ "8:["+sfi[7]+"]";
		i1 = 4;
		String sub = "";
		while(i1 < 8) {
			sub = sub+sfi[i1]+",";
			i1 = i1+1;
		};
		i2 = sub.length()-1;
		// Strips commas only from the end, e.g. fields "X", "", "Y", "" give "X,,Y,", then "X,,Y".
		while((i2 >= 0) && (sub.charAt(i2) == ',')) {
			sub = sub.substring(0, i2);
			i2 = i2-1;
		};
		code = code+" 58:["+sub+"]";
		code = code+" R:["+reaCode+"]";
		return code;
	}

	//==========================================================================
	//---------------------------------------------------------------
	public int writeEndsubent(BufferedWriter bw, String subVal, int nSubents) {
		// ENDENTRY record: the word in 11 columns, the count right-justified in 11, 44 blanks,
		// subVal in 5 columns and "99999999"; padstr keeps the first five characters, so
		// "12345001" becomes "12345".
		String endSub;
		try {
			//-----------------------
			//(A11,6X,I11,44X,A5,A8)
			endSub = strpad("ENDENTRY", 11)
					  + padstr("" + nSubents, 11)
					  + padstr("", 44)
					  + padstr(subVal, 5)
					  + "99999999";
			bw.write(endSub);
			//-----------------------------------------
			bw.newLine();
			bw.flush();
		} catch(IOException e1) {
			return -1;
		}
		return 0;
	}

	//---------------------------------------------------------------
	public String writeSubentry(Statement stmt, BufferedWriter bw, int subentID) {
		// Returned unchanged when no row passes the coding filter.
		String lastSubAcc = "zzzzzz";
		
		int verbose = 0;

		int maxFSize = -1;
		
		//----------------------------------------------------------------
		ResultSet rs = null;
	
		String query = makeSQLStatement(subentID);
		//----------------------------------------------------------
		// Process the SQL statement
		try {
			// Execute a SQL SELECT command and get a JDBC 'ResultSet'
			fixTime();
			//--------------------------------------
			rs = stmt.executeQuery (query);
			//--------------------------------------
			getDTime();
			
			int iRow = 0;
			String entryNum = "";
			String subentNum = null;

			// The same two temp files are overwritten for every row and every call.
			final String tmpFilename = filenamePrefix + "tmp" + ".bin";
			final String tmpTxtFilename = filenamePrefix + "tmp" + ".txt";
			
			//
			fixTime();
			// Read the x4file-streams from RS
			while ( rs.next() ) {
				//++==================================
				iRow = iRow+1;
				String SubAcc = rs.getString("SubAcc");
					if (rs.wasNull()) SubAcc = "";
				
				int coding = rs.getInt("Coding");
					if (rs.wasNull()) coding = 0;
				if(verbose != 0) {
					System.out.println(" "+iRow+" "+SubAcc+": Coding="+coding+"<br>");
				}
				// Only Coding 1 (plain text source) and 2 (zipped source) are processed; other
				// values and null rows are skipped.
				if(coding <= 0) {
					continue;
				}
				if(coding > 2) {
					continue;
				}
				//---------------------------------------------------------
				entryNum = "";
				subentNum = "";
				// accession number: 5 chars entry + 3 chars subentry
				if(SubAcc.length() == 8) {
					entryNum = SubAcc.substring(0,5);
					subentNum = SubAcc.substring(5);
				}
				// Updated before the blob is read, so a row whose source fails to read is still
				// reported as the last accession.
				lastSubAcc = SubAcc;
				//------------------------------------------------------------------------
				
				FileOutputStream os = null;
				InputStream in = null;
				try {
					
					//------------------------------------------------------------------------
					os = new FileOutputStream(tmpFilename);
					in = rs.getBinaryStream("Src");
					// wasNull applies to the Src column just read; a null blob leaves an empty
					// temp file.
					if (!rs.wasNull()) {
						//-----------------------------------
						long lSum = 0;
						while (true) {
							int nrOfBytes = in.read(buffer);
							// read returns -1 at the end of the stream; zero also stops the copy.
							if (nrOfBytes <= 0) break;
							lSum += nrOfBytes;
							
							//get file
							os.write(buffer, 0, nrOfBytes);
							//-----------------------------------
						} //while
						if(lSum <= 0 || verbose != 0) System.out.println(" LR.Src="+lSum);
					} else {
						System.out.println(" ERROR: rs.wasNull!!!");
					}
					//------------------------------------
					os.close();
				} catch(IOException e) {
					System.out.print("\n\n IOException: "+e+"\n");
					continue;
				}
				
				//=====================================================================
				if(coding == 2) {
					// zipped source
					//------------------------------------------------
					String entryName = SubAcc + ".txt";
					// The zip entry must be named after the accession plus ".txt"; extractFile
					// returns 1 on success and -1 on failure, so only a successful extraction is
					// copied out.
					long sizeOfFile = extractFile(tmpFilename, entryName, tmpTxtFilename);
					//------------------------------------------------
					
					if(sizeOfFile > 0) {
						//----------------------------------
						outTxtFile(bw, tmpTxtFilename, entryNum, subentNum);
						//----------------------------------
					}
				} else {  //coding <> 2
					//-------------------------------------------------------------------------
					outTxtFile(bw, tmpFilename, entryNum, subentNum);
					//-------------------------------------------------------------------------
				}
				
			} //while of records
			//++=================================

			getDTime();
			rs.close();
			rs = null;

		} catch (SQLException ex) {
			System.out.println("SQL-Exception:" + "\n" +ex);
			System.out.println("SQL-State: " + ex.getSQLState());
			System.out.println("SQL-VendorCode: " + ex.getErrorCode());
			System.out.println("STMT.getMaxFieldSize = "+maxFSize);
			System.out.println("SQL-Query:" + "\n" +query);
			// A null return tells writeX4TxtFile to stop processing records.
			return null;
		}
		//-----------------------
		return (lastSubAcc);
		//-----------------------
	}


	//-------------------------------------------------------------
	public void writeBibliography(Statement stmt, BufferedWriter bw, int iSubentID, int entryNo) {
		ResultSet rs = null;
		// Sentinel so the first row always counts as a new entry.
		String lastEntry = "????";

		//----------------------------------------------
		
		String query =
				"SELECT"+
							"   ENTRY.Entry, ENTRY.YearRef1, ENTRY.Reference1 AS Ref1code \n"+
							" ,REFERS.Reference AS Refcode, REFERS.Ref\n"+
							" ,REFERS.iReference\n"+
							" ,DICT567.ShortHelp AS Reference\n"+
							" ,REFERS.AuthorsList, REFERS.Title"+
				"\nFROM \n"+
					bParenth+bParenth+" SUBENT\n"+
			" INNER JOIN ENTRY ON SUBENT.EntryID = ENTRY.EntryID\n"+
					eParenth+
			" INNER JOIN REFERS ON ENTRY.EntryID = REFERS.EntryID\n"+
					eParenth+
			" INNER JOIN DICT567 ON REFERS.RefDic = DICT567.Ref\n"+
				"WHERE (SUBENT.SubentID="+iSubentID+") \n" +
				"ORDER BY REFERS.iReference \n";

		//----------------------------------------------------------
		try {
			fixTime();
			//------------------------------
			rs = stmt.executeQuery(query);
			//------------------------------
			getDTime();
			fixTime();
			
			String entry = null;
			String Ref1code = null;
			String Refcode = null;
			String Ref = null;
			String Reference = null;
			String AuthorsList = null;
			String Title = null;

			int iYearRef = 0;

			while (rs.next()) {
				entry = rs.getString("Entry");
				if (rs.wasNull()) entry = "";
				Ref1code = rs.getString("Ref1code");
				if (rs.wasNull()) Ref1code = "";
				Refcode = rs.getString("Refcode");
				if (rs.wasNull()) Refcode = "";
				Ref = rs.getString("Ref");
				if (rs.wasNull()) Ref = "";
				Reference = rs.getString("Reference");
				if (rs.wasNull()) Reference = "";
				//
				AuthorsList = rs.getString("AuthorsList");
				// Missing authors or title are shown as "-NO-"; the other text columns become
				// empty.
				if (rs.wasNull()) AuthorsList = "-NO-";
				Title = rs.getString("Title");
				if (rs.wasNull()) Title = "-NO-";
				//
				iYearRef = rs.getInt("YearRef1");
				// Consecutive rows with an Entry value already seen are skipped, so per entry only
				// its first row by iReference is examined, and nothing is written if that row's
				// Refcode differs from Ref1code.
				if (rs.wasNull()) iYearRef = 0;

				// Remove multiple HowPubl entries
				if(!entry.equals(lastEntry)) lastEntry = entry;
				else continue;
				
				// only the main reference of the entry
				if(Refcode.equals(Ref1code)) {
					try {
					//------------------------------//------------------------------
					bw.write("<tr>"+
							"<td colspan=3><hr></td>"+
							"</tr>");
					bw.newLine();
					// The rowspan of 7 covers the AUTHOR, TITLE, REF, TYPE, YEAR, CODE and EXFOR
					// rows.
					bw.write("<tr>"+
							"<td rowspan=7 valign=top><nobr>"+entryNo+")"+" "+"</nobr></td>"
							);
					bw.newLine();
					bw.write("<td valign=top><nobr>"+"AUTHOR: "+"</nobr></td>"
							);
					bw.newLine();
					// Commas in the author list gain a following space; newlines in the title gain
					// a <br> tag.
					bw.write(
							"<td valign=top> "+strReplaceChar(AuthorsList, ',', ", ")+" </td>"+
							"</tr>");
					bw.newLine();
					//
					bw.write(
							"<tr><td valign=top><nobr>"+"TITLE: "+"</nobr></td>"
							);
					bw.newLine();
					bw.write(
							"<td> "+strReplaceChar(Title, '\n', "\n<br>")+" </td></tr>"
							);
					bw.newLine();
					
					String refType = "";
					// The type label comes from the first character of Refcode; unmatched
					// characters give a blank label.
					switch(Refcode.charAt(0)) {
						case 'C':
							refType = "Conference ";
							break;
						case 'R':
							refType = "Report ";
							break;
						case 'J':
							refType = "Journal ";
							break;
						case 'B':
							refType = "Book ";
							break;
						case 'P':
							refType = "Progress Report ";
							break;
						case 'S':
							refType = "Conference Report ";
							break;
						//----------------------------------
						case 'T':
							// For T and W the reference shown is Ref with its first two characters
							// dropped when longer than two, instead of the dictionary text.
							refType = "Thesis of dissertation ";
							Reference = Ref;
							if(Ref.length() > 2) Reference = Ref.substring(2);
							break;
						case 'W':
							refType = "Private communication ";
							Reference = Ref;
							if(Ref.length() > 2) Reference = Ref.substring(2);
							break;
						//----------------------------------
						default:
							refType = " ";
							break;
					}
					
					bw.write(
							"<tr><td valign=top> REF: </td>"
							);
					bw.newLine();
					bw.write(
							"<td> "+Reference+" </td></tr>"
							);
					bw.newLine();
					
					bw.write(
							"<tr><td valign=top> TYPE: </td>"
							);
					bw.newLine();
					bw.write(
							"<td> "+refType+" </td></tr>"
							);
					bw.newLine();

					bw.write(
							"<tr><td valign=top> YEAR: </td>"
							);
					bw.newLine();
					bw.write(
							"<td> "+iYearRef+" </td></tr>"
							);
					bw.newLine();

					bw.write(
							"<tr><td valign=top> CODE: </td>"
							);
					bw.newLine();
					bw.write(
							"<td> "+Refcode+" </td></tr>"
							);
					bw.newLine();

					bw.write(
							"<tr><td valign=top> EXFOR: </td>"
							);
					bw.newLine();
					bw.write(
							"<td> #"+entry+" </td></tr>"
							);
					bw.newLine();
					//------------------------------//------------------------------
					bw.newLine();
					} catch (IOException ex) {
					}
				}
			} //while
			
			getDTime();
			rs.close();
			rs = null;
		} catch (SQLException ex) {
			// SQL errors are only printed; the caller cannot tell that no bibliography row was
			// written.
			System.out.println("SQL-Exception:" + "\n" +ex);
		}
	}


	//-------------------------------------------------------------
	public int outTxtFile(
		BufferedWriter bw,
		String tmpTxtFilename,
		String entryNum,
		String subentNum
	) {
		//----------------------------------------------
		BufferedReader br;
		String s;
		//-----------------------------------------------------
		try {
			//----------------------------------
			br = new BufferedReader(new FileReader(tmpTxtFilename));
			int mLines = 0;
			//--------------------------------------------------------
			while((s = br.readLine()) != null) {
				// The SUBENT line of subentry 001 gets an ENTRY record written before it, built
				// from the text after its first 22 characters, so that line must be at least 22
				// characters long.
				if( s.startsWith("SUBENT") ) {
					// first subentry: write the ENTRY record
					if(subentNum.equals("001")) {
						bw.write(
							strpad("ENTRY",11) + padstr(entryNum,11) +
								strpad(s.substring(22),44) +
								padstr(entryNum,5) + padstr("000",3) +
								padstr("1",5)
						);
						bw.newLine();
					}
					} //s.startsWith("SUBENT")

					// Each line is left-justified to 66 columns, followed by entry (5), subentry
					// (3) and a 5-column sequence; ENDSUBENT lines get "99999", others their line
					// number, e.g. the third line of 12345/003 ends "12345003    3".
					if(s.startsWith("ENDSUBENT")) {
					bw.write(
							strpad(s,66) +
								padstr(entryNum,5) + padstr(subentNum,3) +
								"99999"
					);
					bw.newLine();
					} else {
					bw.write(
						strpad(s,66)
							+ padstr(entryNum,5)
							+ padstr(subentNum,3)
							+ padstr(""+(mLines+1),5)
					);
					bw.newLine();
					}
					// ENDSUBENT lines are counted too, while the ENTRY record is not.
					mLines += 1;

			};
			//-----------------------------------
			br.close();
			// Returns the number of source lines copied; an I/O error returns 0 even if some lines
			// were already written.
			return mLines;
			
		} catch(IOException ex) {
			return 0;
		}
	}

	//--------------------------------------------------------------------

	BufferedWriter outFile = null;
	
	//--------------------------------------------------------------------
	public int executeQuery(int requestNo, String Query) {
	// Runs a caller-supplied query that must return SubAcc, Coding and Src, and concatenates the
	// sources verbatim into one file; returns -3, -2 or -1 for statement, SQL and file errors, 0
	// on success.
	int k = 0;

	ResultSet rs = null;
	
	int verbose = 0;

	Statement stmt = null;

	final String x4workingDir = conProp.workingdir;
	final String filePrefix = "X4R";

	// Create a JDBC Statement
	try {
		fixTime();
		// When con is null, as after writeX4TxtFile, this throws and -3 is returned.
		stmt = con.createStatement();
		getDTime();
	} catch(Exception e) {
		System.out.println(" CreateStatement failed...\n" + e.getMessage());
		return -3;
	}

	//-------------------------------------------------------------
	// Use JDBC resultSet returned by stmt.executeQuery
	//
	try {
		fixTime();
		//--------------------------------------
		rs = stmt.executeQuery (Query);
		//--------------------------------------
		getDTime();

		String SubAcc = null;
		String lastSubAcc = "";
		
		// e.g. requestNo 7 writes workingdir + "X4R7x4.txt".
		X4TxtFileName = x4workingDir + filePrefix + requestNo + "x4.txt";
		//-------------------------------------------------------
		try {
			outFile = new BufferedWriter(new FileWriter(X4TxtFileName));
		} catch(IOException e1) {
			System.out.println(" ERR-OpenFileW..."+"["+X4TxtFileName+"]"+e1.getMessage());
			return -1;
		}
		fixTime();
		//-------------------------------------------------------
		while ( rs.next() ) {
			//---------------------------------
			SubAcc = rs.getString("SubAcc");
				if (rs.wasNull()) SubAcc = "";
			//--- new sub?
			if(SubAcc.equals(lastSubAcc)) {
				continue;
			}
			lastSubAcc = SubAcc;
			//---
			int iCoding = rs.getInt("Coding");
				if (rs.wasNull()) iCoding = 0;
			if(verbose != 0)
				System.out.print(" "+(k+1)+": Coding="+iCoding+"\n");
			//---------------------------------------------
			if(iCoding <= 0) {
				continue;
			}
			if(iCoding > 2) {
				continue;
			}

			String tmpBinfilename = x4workingDir + filePrefix + requestNo + "tmp" + ".bin";
			try {
				FileOutputStream os = new FileOutputStream(tmpBinfilename);
				InputStream in = rs.getBinaryStream("Src");
				if (!rs.wasNull()) {
					while (true) {
						int nrOfBytes = in.read(buffer);
						if (nrOfBytes <= 0) {
							break;
						}
						os.write(buffer, 0, nrOfBytes);
					} //while
				}
				os.close();
			} catch (IOException e) {
				System.out.println("\n\n IOException: "+e+"\n");
				continue;
			}
			if(iCoding == 2) {
				// zipped source
				String tmpTxtFile = x4workingDir + filePrefix + requestNo + "tmp" + ".txt";
				if( extractFile(tmpBinfilename, SubAcc+".txt", tmpTxtFile) > 0) {
					outTxtFile(tmpTxtFile);
				}
			} else {
				outTxtFile(tmpBinfilename);
			}
			// Counts copied rows, used only in the verbose output.
			k = k + 1;
		} //while of records
		//++=================================
	
		getDTime();
		//-------------------------
		rs.close();
		stmt.close();
		con.close();
		con = null;
	} catch (SQLException ex) {
		System.out.println("SQL-Exception:" + "\n" +ex+"\n");
		System.out.println("SQL-State: " + ex.getSQLState());
		System.out.println("SQL-VendorCode: " + ex.getErrorCode());
		System.out.println("SQL-Query:" + "\n" +Query+"\n");
		return -2;
	}
	try {
		outFile.close();
		return 0;
	} catch(IOException e1) {
	}
	return -1;
	}

	//--------------------------------------------------------------------
	public int outTxtFile(String txtFilename) {
		String line = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader (new FileReader(txtFilename));
			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				}
				outFile.write(line);
				outFile.newLine();
			};
			br.close();
			//-----------------------------------
		} catch (IOException ex) {
			if(br != null) try { br.close(); } catch(IOException e) {}
			return -1;
		}
		return 0;
	}

	//--------------------------------------------------------------------
	public long extractFile00(String zipfilename, String zipname, String filename) {
		try {
		    final ZipFile zipFile = new ZipFile(zipfilename);
			final InputStream in = zipFile.getInputStream(zipFile.getEntry(zipname));
			File unzippedZF = new File(filename);
			FileOutputStream os = new FileOutputStream(unzippedZF);
			byte[] b = new byte[4096];
			int nRead = 0;
			while ((nRead = in.read(b, 0, 4096)) > -1) {
				os.write(b, 0, nRead);
			}
			in.close();
			os.close();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
			return -1;
		}
		return 1;
	}

	//--------------------------------------------------------------------
	public long extractFile(String zipfilename, String zipname, String filename) {
		// Shares the class buffer; any exception, including a missing entry, prints diagnostics
		// and yields -1.
		ZipFile zipFile = null;
		InputStream in = null;
		FileOutputStream os = null;
		long result = 1;
		int nRead = 0;
		try {
		    zipFile = new ZipFile(zipfilename);
			in = zipFile.getInputStream(zipFile.getEntry(zipname));
			
			File unzippedZF = new File(filename);
			os = new FileOutputStream(unzippedZF);
			while ((nRead = in.read(buffer, 0, buffer.length)) > -1) {
				os.write(buffer, 0, nRead);
			}
		} catch (Exception ex) {
			System.out.println(" ---extractFile---"+ex.toString());
			System.out.println(" ---zipfilename="+zipfilename);
			System.out.println(" ---zipname="+zipname);
			System.out.println(" ---filename="+filename);
			System.out.println("----error-----\007");
			result = -1;
		}
		// Each stream is closed separately so a failure on one does not keep the others open; the
		// result is returned either way.
		if(in != null) try {in.close();} catch (Exception ex) {}
		if(zipFile != null) try {zipFile.close();} catch (Exception ex) {}
		if(os != null) try {os.close();} catch (Exception ex) {}
		//-----------------------------------
		return result;
	}

	//==============================================================
	//==============================================================

	//----------------------------------------------------------
	public String pause(String s) {
		// Blocks until a console line is read; returns null at end of input or on an error.
		System.out.print("\nPause " + s + " ...");
		System.out.flush();
		DataInputStream br = new DataInputStream(System.in);
		String answer = null;
		try {
			answer = br.readLine();
		} catch (Exception ex) {
		}
		return answer;
	}

	//--------------------------------------------------------------------------------
	public int copyTxtFile(String xFileIn, String xFileOut) {
	// Lines are rewritten with the platform line separator; any exception returns -1.
	BufferedReader br = null;
	BufferedWriter bw = null;
	String line;
		try {
			br = new BufferedReader (new FileReader(xFileIn));
			bw = new BufferedWriter (new FileWriter(xFileOut));

			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				}
				//-----------------------------------
				bw.write(line);
				bw.newLine();
				//-----------------------------------
			}
			br.close();
			bw.close();
		}
		catch (Exception ex) {
			return -1;
		}
		return 0;
	}

	///..................................................................
	///.....TIMING REQUESTS........
	Date start;
	/**
	 * Sets the start time read by getDTime, which must not run before this, since start is null
	 * until then.
	 */
	public void fixTime() {
		start = new Date();
	}

	//---------------------------------------------------------------
	public double getDTime() {
		Date now = new Date();
		// Elapsed milliseconds as a double, then divided by 1000, e.g. 1500 ms gives 1.5 seconds.
		double seconds = now.getTime() - start.getTime();
		seconds = seconds/1000;
		return seconds;
	}

	//===========================================================
	/**
	 * The routine to left justify the strings
	 */
	public String strpad(String xin, int width) {
		// "ab" with width 5 gives "ab   "; a longer input is cut to its first width characters,
		// e.g. "abcdef" with width 3 gives "abc".
		String result;
		int nSpaces=0, len=0;
		//---
		len = xin.length();
		if(len==width) return xin;
		//-
		if(len > width) return xin.substring(0, width);
		//-
		result = xin;
		nSpaces = width-len;
		int i2 = 0;
		while(i2 < nSpaces) {
			result = result+" ";
			i2 = i2+1;
		}
		return result;
	};

	//===========================================================
	/**
	 * The routine to right justify the strings
	 */
	public String padstr(String xin, int width) {
		// "12" with width 5 gives "   12"; a longer input keeps its first width characters, not
		// its last.
		String result;
		int nSpaces=0, len=0;
		//---
		len = xin.length();
		if(len==width) return xin;
		//-
		if(len > width) return xin.substring(0, width);
		//-
		result = "";
		nSpaces = width-len;
		int i2 = 0;
		while(i2 < nSpaces) {
			result = result+" ";
			i2 = i2+1;
		}
		result = result+xin;
		return result;
	};

	//-------------------------------------------------------------
	public String strReplaceChar(String s, char ch, String replacement) {
		// Every occurrence is replaced, e.g. "A,B" with ',' and ", " gives "A, B".
		String result = "";
		int i = 0;
		int ln = s.length();
		i = 0;
		while(i < ln) {
			char a = s.charAt(i);
			if (a == ch) {
				result = result+replacement;
			} else {
				result = result+a;
			}
			i += 1;
		}
		return result;
	}
	
	//---------------------------------------------------------------
	public long getFileLength(String name) {
		// A missing file returns -1, so a caller testing for length above 0 treats missing and
		// empty files alike.
		File file = new File(name);
		if (file.exists()) {
			return file.length();
		}
		return -1L;
	}

}
