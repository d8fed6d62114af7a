/*
 * Builds output files from selected CINDA lines and EXFOR subentries, and all the writing happens
 * inside the constructor. It writes a CINDA text file, or a reader/exchange pair split by
 * compilation area. Next, when publications are selected, it writes an HTML bibliography with a
 * plain-text copy. Last, when EXFOR lines are selected, it writes an EXFOR text file assembled
 * from source blobs read out of the database. The writers share the connection and statement
 * fields, the progress dialog, a 4096-byte copy buffer and the EXFOR counters; beginExforTxtFile
 * must reset those counters before subentries are written and endExforTxtFile closes the request.
 * The view and edit methods open the finished files afterwards.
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
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipFile;

//---------------------------------------------------------
//	class C4MakeC4
//---------------------------------------------------------
public class C4MakeC4 {

	/**
	 * Supplies the session number, connection properties, icon image and status-line progress used
	 * by every writer.
	 */
	C4MainFrame		mainFrame;

	/**
	 * The selected lines, read as c4sline objects, that feed the CINDA text or transmission files.
	 */
	Vector 	vNeeded;
	/**
	 * The constructor sets chkExfor and chkBiblio from whether their selection vectors are
	 * non-empty, so an empty vector skips that file.
	 */
	boolean chkCinda;
	boolean chkExfor;
	boolean chkBiblio;
	boolean chkBibtec;
	boolean chkFullBlocks;

	boolean flgZvdOK = false;
	/**
	 * False writes one combined CINDA file; true writes the reader and exchange transmission files
	 * instead.
	 */
	boolean transMode = false;

	/**
	 * Each writer creates its own progress dialog, updates it per line and disposes it before
	 * returning.
	 */
	X4ShowProgress progress = null;

	dbConProp conProp = null;
	/**
	 * Shared by the connection helpers; each myGet...Connection call replaces it and
	 * myCloseCINDAConnection closes whichever connection it holds.
	 */
	Connection 	con = null;
	Statement stmt = null;

	/**
	 * All five names are derived in the constructor from the working directory and session number.
	 */
	String C4ExchangeFileName	= null;
	String X4TxtFileName 		= null;
	String C4BibFileName 		= null;
	String X4ZvdFileName 		= null;
	String X4GifFileName 		= null;

	String dataname = "c4r";
	String filenamePrefix 	= "";
	String filenameOnly 	= "";
	String datadir			= "";

	/**
	 * Filled by writeC2000TransFile so that viewC4RFile can later be given the full path and the
	 * short name.
	 */
	String transReaderFileName 		= "";
	String transExchangeFileName 	= "";
	String transReaderFileNameOnly 		= "";
	String transExchangeFileNameOnly 	= "";

	String query;
	String bParenth = "";
	String eParenth = "";

	/**
	 * Transmission number used in the transmission file names and headers; 0 when the text given
	 * to the constructor cannot be parsed.
	 */
	int transNo = 1;
	/**
	 * Shared copy buffer for blob reads and zip extraction; every read asks for at most 4096
	 * bytes, which matches its length.
	 */
	byte[] buffer = new byte[4096];

	/**
	 * Does all the work at construction time, in a fixed order: CINDA output first, then the
	 * bibliography, then EXFOR, each opening its own files and connections.
	 */
	public C4MakeC4(C4MainFrame main, dbConProp cp, Vector needed, Vector x4Needed,Vector publNeeded, 
			boolean bibTec, boolean fullBlock, boolean trMode, String transNoText) {

		mainFrame = main;
		conProp = cp;
		transMode = trMode;
		vNeeded = needed;

		if(x4Needed.size() >0)		chkExfor = true;
		else					chkExfor = false;
		if(publNeeded.size() >0)	chkBiblio = true;
		else					chkBiblio = false;

		chkBibtec = bibTec;
		chkFullBlocks = fullBlock;

		System.out.println("============C4MakeC4"+"===========transMode="+transMode);

		chkCinda = true;
		// For example "7" gives 7, while null or "abc" gives 0.
		transNo = str2int(transNoText,0);

		int iSession = mainFrame.iSession;
		datadir = conProp.workingdir;

		// With session 3 this gives "c4r3"; the working directory is joined without a separator,
		// so it must end with one for the files to land inside it.
		filenameOnly = dataname+iSession;
		filenamePrefix = datadir+filenameOnly;

		// Continuing the example, the names end in c4r3c4.txt, c4r3x4.x4, c4r3bib.htm, c4r3x4.zvd
		// and c4r3x4.gif.
		C4ExchangeFileName = filenamePrefix+"c4.txt";
		X4TxtFileName = filenamePrefix+"x4.x4";
		C4BibFileName = filenamePrefix+"bib.htm";
		X4ZvdFileName = filenamePrefix+"x4.zvd";
		X4GifFileName = filenamePrefix+"x4.gif";

		if(transMode==false){
			writeC2000TxtFile(vNeeded,C4ExchangeFileName);
		}else{
			// Reader file first, then exchange file, both with the same transmission number; each
			// pass filters the full line list by area.
			writeC2000TransFile(vNeeded, datadir, transNo, true);
			writeC2000TransFile(vNeeded,datadir, transNo,false);
		}
		if(chkBiblio){
			writeBiblioHtmlFile(publNeeded,C4BibFileName);
			// The plain-text copy lets the viewer offer a bib.txt name for the same content.
			copyTxtFile(C4BibFileName, filenamePrefix+"bib.txt");
		}

		// Runs last and opens its own EXFOR connection, independent of the connections opened per
		// bibliography entry.
		if(chkExfor)	writeExforTxtFile(x4Needed,X4TxtFileName);
	}

	/**
	 * Returns def for null or for any text Integer.parseInt rejects, including blanks and
	 * out-of-range numbers.
	 */
	public int str2int(String s, int def) {
		if (s==null) return def;
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return def;
		}
	}
//---------------------------------------------------------
public BufferedWriter openOutFile(String fileName) {
	try {
		return new BufferedWriter(new FileWriter(fileName));
	} catch (IOException ioe) {
		System.out.println(" ERR-OpenFile...["+fileName+"] "+ioe.getMessage());
		return null;
	}
}

/**
 * Returns 0 on success and -1 on an IOException; other writers ignore these codes.
 */
public	int	closeOutFile(BufferedWriter outFile) {
	try {
		outFile.close();
		return 0;
	} catch (IOException ioe) {
		return -1;
	}
}

/**
 * Turns an IOException into -1 so that callers can keep writing without a try block.
 */
public	int	outFileWrite(BufferedWriter outFile, String str) {
	try {
			outFile.write(str);
			return 0;
	} catch (IOException ioe) {
		return -1;
	}
}

/**
 * newLine writes the platform line separator, so the line endings depend on the machine running
 * this.
 */
public	int	outFileWriteln(BufferedWriter outFile, String str) {
	try {
			outFile.write(str);
			outFile.newLine();
			return 0;
	} catch (IOException ioe) {
		return -1;
	}
}
//====================================================
//==== C2000 TXT file
//====================================================

    public String getDateTime(){
    	// Local time with seconds; the bibliography writes it as its first line, ahead of the HTML
    	// table.
    	Date now = new Date();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	return dateFormat.format(now);
    }

    public String getDateTime2(){
    	// Eight digits, year, month, day; used as the date field of every CINDA header.
    	Date now = new Date();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    	return dateFormat.format(now);
    }

/**
 * Writes one header line, then every line in order, inserting a blank line and a "##Block#" marker
 * each time BlockID differs from the previous line's.
 */
public int writeC2000TxtFile(Vector lines, String fileName) {

	BufferedWriter outFile = null;
	// Starts at -1000 so the first line opens block 1 unless its BlockID happens to be -1000.
	int lastBlockID = -1000;
	int iBlock = 0;
	c4sline line = null;
	boolean showBlocks = true;
	int i = 0;

	outFile = openOutFile(fileName);

	//write header
	outFileWriteln(outFile, getHeaderStr("REQUEST", "AAA", 1, lines.size() ));

	mainFrame.showProgress("Make C2000 "+lines.size()+" ...");
	progress = new X4ShowProgress(mainFrame, "Make C4...", lines.size(),mainFrame.iconImage );
	System.out.println("\nMake C2000 "+lines.size()+"...");

	for(i=0; i<lines.size(); i++) {
		line = (c4sline)lines.elementAt(i);

		// Only adjacent lines are grouped: if an ID reappears after another ID, a new block number
		// is opened for it.
		if(showBlocks && (lastBlockID!=line.BlockID) ) {
			lastBlockID = line.BlockID;
			++iBlock;
			outFileWriteln(outFile, "");
			outFileWriteln(outFile, "##Block#"+iBlock+" ID="+line.BlockID  );
		}

		outFileWriteln(outFile, line.toCindaLine() );

		progress.X4ShowProgressSet(i+1);

		// A carriage return every fifth line lets the console counter overwrite itself instead of
		// scrolling.
		if(i%5==0)	System.out.print("\r");
		System.out.print(" "+ (i+1)+":"+line.LineID);
	}

	System.out.println("\nEnd.");

	closeOutFile(outFile);
	progress.dispose();
	progress = null;
	// After the loop i equals lines.size(), so this reports the number of lines written.
	mainFrame.showProgress("Written: "+i+" Lines");

	return 0;
}

/**
 * For kind "REQUEST", center "AAA", TransNo 1 and 42 lines this gives "CINDA REQUEST  AAA001" +
 * yyyyMMdd + "    42"; padstr keeps the leftmost digits, so a TransNo of 1234 becomes "123".
 */
public	String	getHeaderStr(String kind, String centerName, int TransNo, int lines) {
	return ("CINDA "+ strpad(kind,8)+ " "
			+ strpad(centerName,3)
			+ padstr(""+TransNo,3,"0")
			+ getDateTime2()
			+ padstr(""+lines,6)	);
}

/**
 * The reader file gets every line whose Area1 differs from the local compilation area, and the
 * exchange file gets only the lines from that area.
 */
public int writeC2000TransFile(Vector lines, String dir, int TrNo, boolean isReader) {
	BufferedWriter outFile = null;
	c4sline line = null;
	int i = 0;
	int realNum = 0;
	// Read from a static field of dbConProp and turned into a String so it can be compared with
	// equals.
	String myArea = "" + dbConProp.cindaCompilArea;

	mainFrame.showProgress("Make CINDA-2001 Trans "+lines.size()+" ...");
	progress = new X4ShowProgress(mainFrame, "Make C4...", lines.size(),mainFrame.iconImage );
	System.out.println("\nCinda-2001 Trans. "+lines.size()+"...");
	System.out.println(" MyArea="+dbConProp.cindaCompilArea+" Reader="+isReader);

	//calculate to write
	String calcMode = "";
	if(isReader==false)	calcMode = "EXCHANGE";
	else				calcMode = "READER";

	///count
	realNum = 0;
	// A first counting pass is needed because the header, which carries the line count, must be
	// written before any line.
	for (i=0; i<lines.size(); i++) {
		line = (c4sline)lines.elementAt(i);

		if(isReader) {
			if(  (line.Area1).equals(myArea) 	)		continue;
			realNum ++;
		}else {
			if(  (line.Area1).equals(myArea) 	)		realNum ++;
		}
	} // i

	///write heading
	String fileNamePart = ""+dbConProp.cindaCompilCenter+padstr(""+ TrNo, 3, "0")+"."+calcMode;
	String fullFileName = dir+fileNamePart;
	if(isReader) {
		transReaderFileName = fullFileName;
		transReaderFileNameOnly = fileNamePart;
	}else {
		transExchangeFileName = fullFileName;
		transExchangeFileNameOnly = fileNamePart;
	}
	System.out.println("Output="+fullFileName);
	outFile = openOutFile( fullFileName);

	// Same layout as getHeaderStr, but the kind is the mode, the center comes from dbConProp and
	// the count is the filtered one.
	outFileWriteln(outFile, "CINDA "+ strpad(calcMode,8)+ " "
		+strpad(dbConProp.cindaCompilCenter,3)
		+padstr(""+ TrNo, 3, "0")
		+this.getDateTime2()
		+padstr(""+realNum,6) 	);

	// The filter here matches the counting pass, so the header count equals the number of lines
	// written.
	for (i=0; i<( lines.size()); i++) {
		line = (c4sline)lines.elementAt(i);
		if(isReader) {
			if( line.Area1.equals(myArea) 	)			continue;
		}else {
			if( line.Area1.equals(myArea) == false	)		continue;
		}
		outFileWriteln(outFile, line.toCindaLine() );
		// The progress index covers all lines, skipped ones included, so the bar ends full for
		// either file.
		progress.X4ShowProgressSet(i+1);
		if(i%5==0)	System.out.print("\r");
		System.out.print(" "+ (i+1)+":"+line.LineID);
	} // i

	System.out.println("\nEnd.");

	closeOutFile(outFile);
	progress.dispose();
	progress = null;
	// Reports the total number of input lines, not the filtered count in the header.
	mainFrame.showProgress("Written: "+i+" Lines");

	return 0;
}

//====================================================
//==== C4BIBLIO HTML file
//====================================================
public int writeBiblioHtmlFile(Vector lines, String fileName) {

	// Each selected line adds one numbered bibliography block through outPublBiblio, which opens
	// and closes its own connection for every line.
	c4sline line = null;
	BufferedWriter outFile = null;
	int i = 0;

	outFile = openOutFile(fileName);
	outFileWriteln(outFile, getDateTime() );

	outFileWriteln(outFile, "<br><b>Bibliography</b>");
	outFileWriteln(outFile, "<table border=0 cellpadding=1 cellspacing=0>");

	mainFrame.showProgress("Make Biblio "+lines.size()+" ...");
	progress = new X4ShowProgress(mainFrame, "Make C4Biblio...", lines.size(),mainFrame.iconImage );
	System.out.println("\nMake Biblio "+lines.size()+"...");

	for(i=0; i<lines.size(); i++) {
		line = (c4sline)lines.elementAt(i);

		// i+1 is the number shown for this publication's block; duplicate rows inside one query do
		// not advance it.
		outPublBiblio(outFile, line.PublID, i+1);

		if(i%5==0)	System.out.print("\r");
		System.out.print(" "+ (i+1)+":"+line.PublID);
		progress.X4ShowProgressSet(i+1);
	}

	System.out.println("\nEnd.");

	// Closes the table opened before the loop and appends a small footer.
	outFileWriteln(outFile, "</table>");
	outFileWriteln(outFile, "<hr>");
	outFileWriteln(outFile, "<small>");
	outFileWriteln(outFile, "Generated by CINDA/Java2; ");
	outFileWriteln(outFile, "NDS-IAEA, Vienna, 2002-2003");
	outFileWriteln(outFile, "</small>");

	closeOutFile(outFile);
	progress.dispose();
	progress = null;
	mainFrame.showProgress("Written: "+i+" Lines");

	return 0;
}
//--------------------------------------------------------------------
//
//	Function: outPublBiblio(publID)
//
//--------------------------------------------------------------------
public int outPublBiblio(BufferedWriter outFile, int publID, int startIndex) {
	// Queries one publication by ID and writes its rows into the open HTML table; returns -1 on an
	// SQL failure and 0 otherwise.
	ResultSet rs = null;
	int colonPos = 0;

	String publication 	= null;
	String refDic 		= null;
	String refDate 		= null;
	int iPublID 		= -1;
	int iPublIDOld 		= -2;
	String authorsList 	= null;
	String title 		= null;
	String ref 			= null;

	//---------------------------------------------------
	//-- Executing SQL Query
	//---------------------------------------------------

	String query =
	  " SELECT \n  CindaPUBL.Publication, CindaPUBL.RefDic, CindaPUBL.RefDate\n"
	+ ", CindaPUBL.PublID, CindaPUBL.AuthorsList, CindaPUBL.Title\n"
	+ ", CindaDICT567.ShortHelp\n"
	+ " FROM "
	+ " CindaPUBL"
	+ "  LEFT JOIN CindaDICT567 ON CindaPUBL.RefDic=CindaDICT567.Ref "
	+ " WHERE  ( "
	+ " (CindaPUBL.PublID="+publID+") )";

	// The LEFT JOIN keeps publications with no dictionary match; their ShortHelp comes back null
	// and is shown as a blank.
	myGetCINDAConnection();
	stmt = myCreateStatement(con);

	try {
		rs = stmt.executeQuery(query);

		//-------------------------------------------------------
		//	start
		//-------------------------------------------------------

		String cellText = "";
		int recCount = 0;

		while ( rs.next() )  {

			publication = rs.getString("Publication");
			if (rs.wasNull()) publication = null;

			// A row without a Publication value is skipped before any output, so it adds no block.
			if(publication==null)	continue;

			refDic = rs.getString("RefDic");
			if (rs.wasNull()) refDic = " ";

			refDate = rs.getString("RefDate");
			// A missing date is shown as "0000".
			if (rs.wasNull()) refDate = "0000";

			iPublID = rs.getInt("PublID");
			if (rs.wasNull()) iPublID = -1;

			authorsList = rs.getString("AuthorsList");
			if (rs.wasNull()) authorsList = "";

			title = rs.getString("Title");
			if (rs.wasNull()) title = "";

			ref = rs.getString("ShortHelp");
			if (rs.wasNull()) ref = " ";

			// Several joined rows for one PublID produce only a single block, because later rows
			// with the same ID are skipped.
			if(iPublIDOld == iPublID )	continue;
			iPublIDOld = iPublID;

			// The first block written gets number startIndex, so the numbers stay in step with the
			// caller's counter.
			recCount++;

			//=====authors list string parsing
			cellText = authorsList.trim();
			// A trailing "." is dropped and a trailing "+" becomes " et.al"; for example "X.Y,
			// Z.W+" becomes "X.Y, Z.W et.al".
			if( cellText.endsWith(".") )	cellText = cellText.substring(0, cellText.length() -1 );
			else if (cellText.endsWith("+") )	cellText = cellText.substring(0, cellText.length() -1 )+" et.al";

			outFileWriteln(outFile, "");

			outFileWriteln(outFile,
					"<tr><td colspan=3><hr>"
					+(startIndex+recCount-1)
					+") "
					+"</td></tr>");

			// The AUTHOR row is written only when the author text is non-blank; TYPE, REF, DATE
			// and CODE rows are always written.
			if( cellText.trim().equals("") == false) {
				outFileWriteln(outFile, "<tr><td valign=top> AUTHOR: </td>");
				outFileWriteln(outFile,
						"<td valign=top> "+ cellText +" </td></tr>");
			}

			if( title.trim().equals("") == false) {
				outFileWriteln(outFile, "<tr><td valign=top> TITLE: </td>");
				// Embedded newlines become a newline followed by a break tag, so multi-line titles
				// keep their layout in HTML.
				outFileWriteln(outFile,
						"<td valign=top> "+ strReplaceChar(title,'\n',"\n<br>") +" </td></tr>");
			}

			outFileWriteln(outFile, "<tr><td valign=top> TYPE: </td>");
			outFileWriteln(outFile,
				"<td valign=top> "+ strRefType(refDic) +" </td></tr>");

			outFileWriteln(outFile, "<tr><td valign=top> REF: </td>");
			outFileWriteln(outFile,
				"<td valign=top> "+ ref +" </td></tr>");

			outFileWriteln(outFile, "<tr><td valign=top> DATE: </td>");
			outFileWrite(outFile, "<td valign=top> ");
			// Dates longer than four characters are split after the year, for example "198705"
			// becomes "1987/05"; shorter ones are shown unchanged.
			refDate = refDate.trim();
			if(refDate.length()>4)
				outFileWrite(outFile, (refDate.substring(0,4) + "/" + refDate.substring(4))
					);
			else
				outFileWrite(outFile, (refDate)
					);
			outFileWriteln(outFile, " </td></tr>");

			//=======publication string parsing
			cellText = "";
			// Only the part before the first colon is shown, for example "J,PR,12:34" becomes
			// "J,PR,12"; text without a colon is shown whole.
			colonPos = publication.indexOf(":");
			if(colonPos>=0)	cellText = publication.substring(0, colonPos);
			else		cellText = publication;

			outFileWriteln(outFile, "<tr><td valign=top> CODE: </td>");
			outFileWriteln(outFile,
					"<td valign=top> "+ cellText +" </td></tr>");
		}
		rs.close();
		rs = null;
	} catch (SQLException e) {
		System.out.println("SQL-Exception:\n"+e);
		System.out.println("SQL-State: "+e.getSQLState());
		System.out.println("SQL-VendorCode: "+e.getErrorCode());
		System.out.println("SQL-Query:\n"+query);
		// The statement and connection are closed on both the failure path and the normal path, so
		// no connection outlives one call.
		myCloseStatement(stmt);
		myCloseCINDAConnection();
		return -1;
	}

	myCloseStatement(stmt);
	myCloseCINDAConnection();

	return 0;
}

/**
 * Maps the first non-blank character, upper-cased, to a reference type; both '4' and '0' mean
 * experimental data, and any other character, or a blank, gives "".
 */
public	String	strRefType(String refDic){
	switch ( getFirstCharUpperCase(refDic) ) {
		case 'A':		return "Abstract";
		case 'C':		return "Conference";
		case 'T':		return "Thesis of dissertation";

		case 'R':		return "Report";
		case 'S':		return "Conference Report";
		case 'W':		return "Private communication";
		case 'P':		return "Progress Report";

		case 'J':		return "Journal";
		case 'B':		return "Book";

		case '3':		return "Evaluated Data";
		case '4':
		case '0':		return "Experimental Data";

		default:		return "";
	}

}

public char	getFirstCharUpperCase(String s){
	// Null and blank inputs give ' ', which strRefType maps to its empty default.
	if(s==null)					return ' ';
	s = s.trim();
	if(s.length()<=0)			return ' ';
	return Character.toUpperCase(s.charAt(0));
}

//====================================================
//---- Exchange format TXT file
//====================================================
int iEntry = 0;
/**
 * Number of subentries written for the current entry plus one; it is set to 1 when an entry
 * starts, raised by writeSubentry for each subentry emitted, and reported minus one by
 * writeEndsubent.
 */
int isub;
/**
 * Last subentry ID written; writeEndsubent divides it by 1000 to get the entry whose accession
 * number closes the block.
 */
int lastSubentID;
/**
 * ID of the xxx001 subentry of the entry now open, used to detect the start of a new entry.
 */
int lastSubent1ID;

/**
 * Lines of one entry need to be adjacent, because an entry is closed and reopened whenever the
 * xxx001 ID changes from one line to the next.
 */
public int writeExforTxtFile(Vector lines, String fileName) {
	c4sline line = null;
	int i = 0;

	String lastAccnum = "";

	BufferedWriter outFile = null;

	outFile = openOutFile(fileName);

	mainFrame.showProgress("Make Exfor "+lines.size()+" ...");

	myGetEXFORConnection();
	stmt = myCreateStatement(con);

	progress = new X4ShowProgress(mainFrame, "Make C4Exfor...", lines.size(),mainFrame.iconImage );
	System.out.println("\nMake Exfor "+lines.size()+"...");

	// Must run before the loop: besides the REQUEST record it resets iEntry, isub and both last-ID
	// fields.
	beginExforTxtFile(outFile, 1);

	for(i=0; i<lines.size(); i++) {
		line = (c4sline)lines.elementAt(i);

		int	subentID 		= line.X4SubentID;

		if(i%5==0)	System.out.print("\r");
		// Subentry IDs are entry*1000 + number, so 12345003 % 1000 shows 3.
		System.out.print(" "+ (i+1) + ":"+line.X4EntryID+"."+ (subentID%1000)
				);

		// first subentry (xxx001) of the entry this subentry belongs to
		int	subentID1 		= (subentID/1000)*1000 + 1;

		// A non-positive subentry ID asks for the whole entry: the previous entry is closed, and
		// writeSubentry runs a range query over IDs entry000 to entry999.
		if(line.X4SubentID<=0) {
			if (isub!=0) writeEndsubent(outFile, lastAccnum, isub);

			isub = 1;
			lastAccnum = writeSubentry(stmt, outFile, line.X4EntryID, subentID);
			// A null accession number means the query failed, so writing stops here.
			if(lastAccnum==null)	break;

			// Points at the entry's 001 subentry so that writeEndsubent derives the right
			// accession number.
			lastSubentID = line.X4EntryID*1000+1;

			iEntry++;
		} else {

			// When a new entry starts, the previous one is closed and its 001 subentry is written
			// first; outTxtFile emits the ENTRY record from it, so the requested subentry never
			// appears without its entry header.
			if ( subentID1 != lastSubent1ID) {
				if (isub!=0)
					writeEndsubent(outFile, lastAccnum, isub);

				isub = 1;
				lastAccnum = writeSubentry(stmt, outFile, line.X4EntryID, subentID1);
				iEntry++;
				lastSubent1ID = subentID1;
				lastSubentID = subentID1;

				if(lastAccnum==null)	break;
				// "zzzzzz" comes back when no row with coding 1 or 2 was found for that ID.
				if(lastAccnum.equals("zzzzzz")) 	System.out.println(" ?? Error with: "+subentID1);
			}

			// Skips a subentry already written, for example a requested 12345001 just written as
			// the entry's first, or the same subentry repeated on consecutive lines.
			if (subentID!=lastSubentID) {
				lastAccnum = writeSubentry(stmt, outFile, line.X4EntryID, subentID);
				lastSubentID = subentID;

				if(lastAccnum==null)	break;
			}

			// The progress bar is advanced only for lines naming a subentry; whole-entry lines do
			// not move it.
			progress.X4ShowProgressSet(i+1);
		} //!subentID<=0
	}

	System.out.println("\nEnd.");

	// After a failed query the closing record still gets a string, "ERROR", instead of null.
	if(lastAccnum == null) {
		System.out.println(" lastAccnum==null\n"+"i="+i );
		lastAccnum = "ERROR";
	}

	// Closes the last entry still open, since the loop only closes an entry when a new one begins.
	if (isub!=0)
		writeEndsubent(outFile, lastAccnum, isub);

	endExforTxtFile(outFile);

	closeOutFile(outFile);
	progress.dispose();
	progress = null;
	// myCloseCINDAConnection simply closes the con field, which here holds the EXFOR connection.
	myCloseStatement(stmt);
	myCloseCINDAConnection();


	mainFrame.showProgress("Written: "+i+" Lines");

	return 0;

}

/**
 * Writes the REQUEST record in 11-column fields: request ID REQIDinit*1000+1 (1001 for 1), date as
 * year*10000+month*100+day, format version 3, and local time as hours*10000+minutes*100+seconds,
 * so 14:05:09 gives 140509.
 */
public	int beginExforTxtFile(BufferedWriter outFile, int REQIDinit) {
	int  formatVersion = 3;

	Date nowDate = new Date();

	int date = (nowDate.getYear()+1900)*10000
		+ (nowDate.getMonth()+1)*100
		+ nowDate.getDate();

	int time = nowDate.getHours()*10000
		+ nowDate.getMinutes()*100
		+ nowDate.getSeconds();

	outFileWriteln(outFile,
			strpad("REQUEST"   , 11)
			+padstr(""+(REQIDinit*1000+1), 11)
			+padstr(""+date, 11)
			+padstr(""+formatVersion, 11)
			+padstr(""+time, 11)
			+padstr("",       11)
			+padstr("0",   5)
			+padstr("0",   3)
			+padstr("0", 5)
 	);

	// These counters carry state across writeSubentry and writeEndsubent, so each new file must
	// start from these values.
	iEntry 			= 0;
	lastSubent1ID 	= -1;
	lastSubentID	= -1;
	isub 			= 0;

	return 0;
}

public	int endExforTxtFile(BufferedWriter outFile) {
	// iEntry counts each entry opened during the loop, so the ENDREQUEST record carries the number
	// of entries.
	outFileWriteln(outFile,
			strpad("ENDREQUEST", 11)
			+padstr(""+iEntry, 11)
			+padstr("",       44)
			+"Z999999999999"
 	);

	return 0;
}

public String makeSQLStatement(int entryID){
	// Selects the rows whose SubentID equals the value passed in.
	return "SELECT SubentID, SubAcc, Coding, Src \n"
		+ "FROM X4SRC \n"
		+ "WHERE ( SubentID = "+entryID+" ) \n";
}

public String makeSQLStatement(int entryID, int subentID){
	String sql;
	// A positive subentID selects one subentry; otherwise the entry number is joined as text, so
	// entry 12345 gives SubentID between 12345000 and 12345999, in ascending order.
	if(subentID > 0) {

		sql = "SELECT SubentID, SubAcc, Coding, Src \n"
			+ "FROM X4SRC WHERE ( SubentID = "+subentID+" ) \n";

	} else {
		sql = "SELECT SubentID, SubAcc, Coding, Src \n"
			+ "FROM X4SRC WHERE ( SubentID Between "+entryID+"000 And "+entryID+"999 ) \n"
			+ " ORDER BY SubentID ";
	}
	return sql;
}

//====================================================
//==== EXFOR TXT file
//====================================================
public	String	getX4File() {return X4TxtFileName;}

public	int viewX4File() {
    // A "file:" URL built from the local path, which X4FrameViewURL receives along with a short
    // display name.
    final String fileUrl = "file:"+X4TxtFileName;

	new X4FrameViewURL("X4-View"
			, fileUrl, mainFrame.iconImage, this.conProp
			, this.datadir, this.filenameOnly+"x4.x4"
			, false);
	return 0;
}

public	int editFileByExternalViewer(String fName){
	// The viewer command is followed by a space and the path; exec starts it and returns without
	// waiting for it to finish.
	String cmd = conProp.viewerTxt + " " + fName;
	System.out.println("Will execute: ["+cmd+"]"+ "\nWait...");
	try {
		// A launch failure returns -1; a successful start returns 0 whatever the editor later
		// does.
		Runtime.getRuntime().exec(cmd);
	} catch (IOException e) {
		System.out.println("Running external text-editor: IOException:\n"+e);
		return -1;
	}
	return 0;
}

public	int editX4File(){
	// Like editC4File and editC4BiblioHtml, this only picks which generated file is passed to the
	// external text viewer.
	return editFileByExternalViewer(X4TxtFileName);
}

public	int editC4File(){
	return editFileByExternalViewer(C4ExchangeFileName);
}
public	int editC4BiblioHtml(){
	return editFileByExternalViewer(C4BibFileName);
}


//====================================================
//==== CINDA file and bibliography html file
//====================================================
public	String	getC4File() {return C4ExchangeFileName;}

public	int viewC4File() {
    final String fileUrl = "file:"+C4ExchangeFileName;

	X4FrameViewURL viewer = new X4FrameViewURL("C4-View"
			, fileUrl, mainFrame.iconImage, this.conProp
			, this.datadir, this.filenameOnly+"c4.txt"
			, false);
	// The pane size is set before pack so that the frame is laid out around a 980x580 text area.
	viewer.editorPane.setSize( new java.awt.Dimension(980,580) );
	viewer.pack();
	return 0;
}
public	int viewC4RFile(String fName, String fNameShort){
    // Used for the transmission files, whose full path and short name the caller passes in, for
    // example transReaderFileName and transReaderFileNameOnly.
    final String fileUrl = "file:"+ ( fName);

	X4FrameViewURL viewer = new X4FrameViewURL("C4-View"
			, fileUrl, mainFrame.iconImage, this.conProp
			, this.datadir, fNameShort
			, false);
	viewer.editorPane.setSize( new java.awt.Dimension(980,580) );
	viewer.pack();
	return 0;
}

public	String	getC4BiblioHtml() {return C4BibFileName;}

public	int viewC4BiblioHtml() {
    // Opens the bibliography HTML with the short name bib.txt; viewBibFileByExternalViewer opens
    // the same file under the name bib.htm.
    final String fileUrl = "file:"+C4BibFileName;

	new X4FrameViewURL("CINDA-Bibligraphy"
			, fileUrl, mainFrame.iconImage, this.conProp
			, this.datadir, this.filenameOnly+"bib.txt"
			, true);
	return 0;
}
public	int viewBibFileByExternalViewer() {
	String fileUrl = "file:"+C4BibFileName;
	new X4FrameViewURL("X4-View"
			, fileUrl, mainFrame.iconImage, this.conProp
			, this.datadir, this.filenameOnly + "bib.htm"
			, true);
	return 0;
}

public	int viewZvdFileByExternalViewer() {
	// Runs the configured viewer on the session's x4.zvd file and returns -1 only if the process
	// cannot be started.
	String cmd = conProp.viewerZvd + " " + X4ZvdFileName;
	System.out.println("Will execute: ["+cmd+"]"+ "\nWait...");
	try {
		Runtime.getRuntime().exec(cmd);
	} catch (IOException e) {
		System.out.println("Running external text-viewer: IOException "+e+"<br>");
		return -1;
	}
	return 0;
}

/**
 * Closes an entry: when the first five characters of accnum match the accession number of
 * lastSubentID's entry, it writes ENDENTRY with subCount-1 subentries; otherwise it writes NOENTRY
 * with the derived number.
 */
public	int writeEndsubent(BufferedWriter outFile, String accnum, int subCount) {
	String tag = "";
	String fieldAccnum = "";
	String fieldN1 = "";

	// For lastSubentID 12345001 this gives "12345", which matches an accnum of "12345003" once
	// padstr cuts that to five characters.
	String accA8First 	= EntryID2Accnum(lastSubentID/1000);

	if (accA8First.equals(padstr(accnum, 5))) {
		tag = "ENDENTRY";
		fieldAccnum = padstr(accnum, 5);
		fieldN1 = ""+(subCount-1);
	} else {
		// Sentinels such as "zzzzzz" or "ERROR" never match a derived number, so an entry that
		// wrote nothing is closed as NOENTRY.
		tag = "NOENTRY";
		fieldAccnum = padstr(accA8First, 5);
		fieldN1 = accA8First;
	}

	try {
		// Layout: tag in 11 columns, count or accession right-aligned in 11, 44 blanks, a 5-column
		// accession, then "99999999".
		outFile.write(strpad(tag, 11)
			+padstr(fieldN1, 11)
			+ padstr("", 44)
			+ padstr(fieldAccnum, 5)
	    	+ "99999999"
		);

		outFile.newLine();
		// Flushing here puts each closed entry on disk before the next query runs.
		outFile.flush();

	} catch ( IOException e ) {
		return -1;
	}

	return 0;
}
// entry IDs above 99999 get a letter in front of the last four digits
public String EntryID2Accnum(int iID){
	// Up to 99999 the number is used as is; above that the first two digits become a letter, so
	// 123456 gives 'A'+2 = "C" followed by "3456", and 100000 gives "A0000".
	if(iID<=99999)	return ""+iID;
	String s = ""+iID;
	int letterIndex = iID/10000 - 10;
	return ""+(char)('A'+letterIndex)+s.substring(2);
}


//=================================================
//=================================================
public	String writeSubentry(Statement stmt, BufferedWriter outFile, int entryID) {
	// Copies the source blob of each coding-1 or coding-2 row into the EXFOR file; returns the
	// SubAcc of the last such row, "zzzzzz" when there is none, or null on an SQL error.
	int DebugFlg = 0, rowCount = 0, maxSize = -1;
	ResultSet rs = null;

	String lastAccnum = "zzzzzz";

	//---------------------------------------------------
	//-- Executing SQL Query
	//---------------------------------------------------

	String query = makeSQLStatement(entryID);

	try {
		fixTime();
		rs = stmt.executeQuery(query);
		getDTime();

		//---------------------------------------------------
		//-- Fetching Data
		//---------------------------------------------------

		String subAcc 	= "";
		String accA8 	= "";
		String accA3 	= "";

		// Temporary files shared by all rows of the session, overwritten by each row before it is
		// emitted.
		String	binFileName = filenamePrefix+"tmp.bin";
		String	txtFileName = filenamePrefix+"tmp.txt";
		int 	coding;
		int buf_size;
		fixTime();

		//---------------------------------------------------
		//-- Getting data from rs:
		//---------------------------------------------------

		while(rs.next()) {
			rowCount++;

			subAcc = rs.getString("SubAcc");
			if (rs.wasNull()) subAcc = "";

			coding = rs.getInt("Coding");
			if (rs.wasNull()) coding = 0;

			rs.getInt("SubentID");
			if(DebugFlg!=0)
				System.out.println(" "+rowCount+" "+subAcc
					+": Coding="+coding+"<br>");

			// Only coding 1 (plain text) and 2 (zipped text) are handled; other rows are skipped
			// and leave lastAccnum unchanged.
			if (coding <=0 || coding>2) continue;

			accA8 = "";
			accA3 = "";
			// An 8-character SubAcc is split 5+3, so "12345003" gives "12345" and "003"; other
			// lengths leave both columns empty, and no ENTRY record can then be produced.
			if (subAcc.length() == 8) {
				accA8 = subAcc.substring(0,5);
				accA3 = subAcc.substring(5);
			}

			// Set before the copy, so a row that fails to copy or extract still counts as the last
			// accession number.
			lastAccnum = subAcc;
			FileOutputStream binOut = null;
			try {
				binOut = new FileOutputStream(binFileName);
				InputStream srcIn =  rs.getBinaryStream("Src");
				if (!(rs.wasNull())) {
					int n;
					buf_size = 0;
					// The loop stops on any count not above zero, so end of stream (-1) ends it.
					while ((n = srcIn.read(buffer)) > 0) {
						buf_size += n;
						binOut.write(buffer, 0, n);
					}
					if(buf_size<=0 || DebugFlg!=0)
						System.out.println(" LR.Src="+buf_size);
				} else
					System.out.println(" ERROR: rs.wasNull!!!");

				binOut.close();
			} catch (IOException e) {
				// A failed copy skips the row: nothing is written and isub is not raised.
				System.out.print("\n\n"+" IOException: "+e+"\n");
				continue;
			} finally {
				if(binOut!=null) try { binOut.close(); } catch(IOException e0) {}
			}

			// coding 2: source is zipped
			if(coding == 2) {
				// The zip's entry is looked up as SubAcc plus ".txt"; the row is emitted only when
				// extractFile reports success.
				long extracted = extractFile(binFileName, subAcc+".txt", txtFileName);
				if(extracted>0) { outTxtFile(outFile,txtFileName,accA8,accA3); isub++;}
			}
			else { outTxtFile(outFile,binFileName,accA8,accA3); isub++;}
		}

		getDTime();

		//---------------------------------------------------
		//-- Closing recordset
		//---------------------------------------------------
		rs.close();
		rs = null;

		return lastAccnum;
	} catch (SQLException e) {
		System.out.println("SQL-Exception:\n"+e);
		System.out.println("SQL-State: "+e.getSQLState());
		System.out.println("SQL-VendorCode: "+e.getErrorCode());
		System.out.println("STMT.getMaxFieldSize = "+maxSize);
		System.out.println("SQL-Query:\n"+query);
		return null;
	}
}

public	String writeSubentry(Statement stmt, BufferedWriter outFile, int entryID, int subentID) {
	// Same as the three-argument form, except that the query comes from makeSQLStatement(entryID,
	// subentID), so a non-positive subentID covers all subentries of the entry in ID order.
	int DebugFlg = 0, rowCount = 0, maxSize = -1;
	ResultSet rs = null;

	String lastAccnum = "zzzzzz";

	//---------------------------------------------------
	//-- Executing SQL Query
	//---------------------------------------------------

	String query = makeSQLStatement(entryID,subentID);

	try {
		fixTime();
		rs = stmt.executeQuery(query);
		getDTime();

		//---------------------------------------------------
		//-- Fetching Data
		//---------------------------------------------------

		String subAcc 	= "";
		String accA8 	= "";
		String accA3 	= "";

		String	binFileName = filenamePrefix+"tmp.bin";
		String	txtFileName = filenamePrefix+"tmp.txt";

		int 	coding;
		int buf_size;

		fixTime();

		//---------------------------------------------------
		//-- Getting data from rs:
		//---------------------------------------------------

		while(rs.next()) {
			rowCount++;

			subAcc = rs.getString("SubAcc");
			if (rs.wasNull()) subAcc = "";

			coding = rs.getInt("Coding");
			if (rs.wasNull()) coding = 0;

			rs.getInt("SubentID");
			if(DebugFlg!=0)
				System.out.println(" "+rowCount+" "+subAcc
					+": Coding="+coding+"<br>");

			if (coding <=0 || coding>2) continue;

			accA8 = "";
			accA3 = "";
			// A SubAcc not of length 8 leaves both accession columns blank in every line that
			// outTxtFile writes.
			if (subAcc.length() == 8) {
				accA8 = subAcc.substring(0,5);
				accA3 = subAcc.substring(5);
			}

			lastAccnum = subAcc;
			FileOutputStream binOut = null;
			try {
				binOut = new FileOutputStream(binFileName);
				InputStream srcIn =  rs.getBinaryStream("Src");
				if (!(rs.wasNull())) {
					int n;
					buf_size = 0;
					while ((n = srcIn.read(buffer)) > 0) {
						buf_size += n;
						binOut.write(buffer, 0, n);
					}
					if(buf_size<=0 || DebugFlg!=0)
						System.out.println(" LR.Src="+buf_size);
				} else
					System.out.println(" ERROR: rs.wasNull!!!");

				binOut.close();
			} catch (IOException e) {
				System.out.print("\n\n"+" IOException: "+e+"\n");
				continue;
			} finally {
				if(binOut!=null) try { binOut.close(); } catch(IOException e0) {}
			}

			// coding 2: source is zipped
			if(coding == 2) {
				long extracted = extractFile(binFileName, subAcc+".txt", txtFileName);

				// isub rises once per subentry emitted, which writeEndsubent later reports minus
				// one.
				if(extracted>0) { outTxtFile(outFile,txtFileName,accA8,accA3); isub++;}
			}
			else { outTxtFile(outFile,binFileName,accA8,accA3); isub++;}
		}

		getDTime();

		//---------------------------------------------------
		//-- Closing recordset
		//---------------------------------------------------
		rs.close();
		rs = null;

		return lastAccnum;
	} catch (SQLException e) {
		System.out.println("SQL-Exception:\n"+e);
		System.out.println("SQL-State: "+e.getSQLState());
		System.out.println("SQL-VendorCode: "+e.getErrorCode());
		System.out.println("STMT.getMaxFieldSize = "+maxSize);
		System.out.println("SQL-Query:\n"+query);
		return null;
	}
}

public	int outTxtFile(BufferedWriter outFile, String srcFileName, String accA8, String accA3) {
	// Rewrites a source file in fixed columns: the text padded or cut to 66, then accA8 (5), accA3
	// (3) and a 5-column sequence number; returns the number of lines read, or -1 on an I/O error.
	int lineIndex = 0;
	BufferedReader inFile = null;
	String line = null;
	try {
		inFile = new BufferedReader(new FileReader( srcFileName));

		while (true) {
            line = inFile.readLine();
            if(line==null)	break;

			// For the 001 subentry an ENTRY record goes before the SUBENT line, built from the
			// SUBENT text after column 22 and ending in the accession number, "000" and "    1".
			if( line.startsWith("SUBENT") && (accA3).equals("001") ) {
				outFile.write(strpad("ENTRY", 11)
					+padstr(accA8, 11)
		    		+strpad(line.substring(22),44)
		    		+padstr(accA8, 5)
		    		+padstr("000", 3)
		    		+padstr("1", 5)
				);
				outFile.newLine();
			}

			// ENDSUBENT lines get "99999" in the sequence column instead of a line number.
			if( line.startsWith("ENDSUBENT") ) {
				outFile.write( strpad(line  , 66)
		    		+padstr(accA8, 5)
		    		+padstr(accA3, 3)
		    		+       "99999"
				);
				outFile.newLine();
			}  else {

				// Sequence numbers start at 1 with the file's first line, so the SUBENT line
				// itself is numbered 1 after the ENTRY record.
				outFile.write(strpad(line  ,66)
		    		+padstr(accA8, 5)
		    		+padstr(accA3, 3)
		    		+padstr(""+(lineIndex+1), 5)
				);
				outFile.newLine();
			}
			lineIndex++;
		}
		inFile.close();

	} catch (IOException e) {
			// A read or write failure returns -1.
			if(inFile!=null) try { inFile.close(); } catch(IOException e0) {}
			return -1;
	}

	return lineIndex;
}

/**
 * Output target of executeQuery and the one-argument outTxtFile; the other writers use their own
 * local writers.
 */
BufferedWriter outFile = null;


//=================================================
//=================================================

    public int	executeQuery(int IDCode, String Sql) {

		// Runs the given SQL on the already open con and copies each row's source verbatim into
		// workingdir + "X4R" + IDCode + "x4.txt", which replaces X4TxtFileName; returns 0, -1 for
		// file errors, -2 for SQL errors and -3 when no statement can be made.
		ResultSet rs = null;

		// This local shadows the field and is reread from the current conProp.
		String datadir = conProp.workingdir;

		String filenameBase = "X4R";
		String fIDCode = ""+IDCode;
		int DebugFlg = 0;
		Statement stmt;

		//---------------------------------------------------
		//-- Creating Statement
		//---------------------------------------------------

		try {
			fixTime();
			stmt = con.createStatement();
			getDTime();
		} catch (Exception e) {
			System.out.println(" CreateStatement failed...\n"+e.getMessage());
			return -3;
		}

		try {
			fixTime();
			rs = stmt.executeQuery(Sql);
			getDTime();

			int dataIdx = 0;
			String subAcc = "";
			int 	coding;

			//---------------------------------------------------
			//-- Getting data from rs:
			//---------------------------------------------------
			String prevSubAcc = "";
			String  binFileName="";
			String txtFileName = "";
			// For IDCode 7 the file is the working directory followed by "X4R7x4.txt".
			X4TxtFileName = datadir + filenameBase + fIDCode + "x4.txt";

			try {
				outFile = new BufferedWriter(new FileWriter(X4TxtFileName));
			} catch (IOException e) {
				System.out.println(" ERR-OpenFileW..."+"["+X4TxtFileName+"]"+e.getMessage());
				return -1;
			}
			fixTime();

			while(rs.next()) {
				subAcc = rs.getString("SubAcc");
				if (rs.wasNull()) subAcc = "";
				// A row whose SubAcc repeats the previous row's is skipped, so duplicate adjacent
				// rows are written once.
				if (subAcc.equals(prevSubAcc)) continue;
				prevSubAcc = subAcc;

				coding = rs.getInt("Coding");
				if (rs.wasNull()) coding = 0;
				if(DebugFlg!=0)
					System.out.print(" "+(dataIdx+1)+": Coding="+coding+"\n");
				if (coding <=0 || coding>2) continue;

				FileOutputStream binOut = null;
				try {
					binFileName = datadir + filenameBase + fIDCode + "tmp.bin";
					binOut = new FileOutputStream(binFileName);
					InputStream srcIn =  rs.getBinaryStream("Src");
					if (!(rs.wasNull())) {
						int n;
						while ((n = srcIn.read(buffer)) > 0) {
							binOut.write(buffer, 0, n);
						}
					}
					binOut.close();
				} catch (IOException e) {
					System.out.println("\n\n"+" IOException: "+e+"\n");
					continue;
				} finally {
					if(binOut!=null) try { binOut.close(); } catch(IOException e0) {}
				}

				if(coding == 2) {
					txtFileName = datadir + filenameBase + fIDCode + "tmp.txt";
					long extracted = extractFile(binFileName,  subAcc+".txt"  , txtFileName);
					// Unlike the entry writer, this copies lines without column formatting or
					// ENTRY records.
					if(extracted>0) 	outTxtFile(txtFileName);
				}
				else 			outTxtFile(binFileName);

				dataIdx++;
			}//while
			getDTime();

			//---------------------------------------------------
			//-- Closing recordset
			//---------------------------------------------------
			rs.close();
			stmt.close();
			// The connection is closed here on success, so any later query needs a fresh
			// connection.
			con.close();
			rs = null;
			stmt = null;
			con = null;
		} catch (SQLException e) {
			System.out.println("SQL-Exception:\n"+e+"\n");
			System.out.println("SQL-State: "+e.getSQLState());
			System.out.println("SQL-VendorCode: "+e.getErrorCode());
			System.out.println("SQL-Query:\n"+Sql+"\n");
			if(outFile!=null) try { outFile.close(); } catch(IOException e0) {}
			try { stmt.close(); } catch(Exception e0) {}
			myCloseCINDAConnection();
			return -2;
		}

		try {
			outFile.close();
			return 0;
		} catch (IOException e) {
			return -1;
		}
    }

/**
 * Appends each line of the source file unchanged to the outFile field, which executeQuery must
 * have opened; returns -1 on an I/O error.
 */
public	int outTxtFile(String srcFileName) {
	BufferedReader inFile = null;
	String line = null;
	try {
		inFile = new BufferedReader(new FileReader( srcFileName));

		while (true) {
            line = inFile.readLine();
            if(line==null)	break;

			outFile.write(line);
			outFile.newLine();
		}
		inFile.close();

	} catch (IOException e) {
			if(inFile!=null) try { inFile.close(); } catch(IOException e0) {}
			return -1;
	}
	return 0;
}
//=================================================
//=================================================




    public	long extractFile00(String zipFilename, String name, String filename ) {
        	// Returns 1 after copying the named zip entry to filename, or -1 on any exception,
        	// including a missing entry, for which getEntry returns null.
        	try {
    		ZipFile zf = new ZipFile(zipFilename);  //zipfile
    		InputStream is = zf.getInputStream(zf.getEntry(name));  //zipname
    		int i = -1;
    		FileOutputStream os = new FileOutputStream(new File(filename));
    		while ((i=is.read(buffer,0,4096)) > -1) {
    	 		os.write(buffer, 0, i);
			}
			is.close();
			os.close();
			return 1;
    	} catch(Exception e) {
    		System.out.println(" ---extractFile---"+e.toString());
			System.out.println(" ---zipfilename="+zipFilename);
			System.out.println(" ---zipname="+name);
			System.out.println(" ---filename="+filename);
			System.out.println("----error-----"+(char)7);
			return -1;
    	}
    }

    public	long extractFile(String zipFilename, String name, String filename ) {
    	// res stays 1 unless an exception occurs; the input stream, zip and output file are then
    	// closed whether or not it succeeded.
    	long res = 1;

    	ZipFile zf = null;
    	InputStream is = null;
    	FileOutputStream os = null;

    	try {
    		zf = new ZipFile(zipFilename);  //zipfile
    		is = zf.getInputStream(zf.getEntry(name));  //zipname
    		int i = -1;
    		os = new FileOutputStream(new File(filename));
    		// Each read asks for at most the buffer's 4096 bytes and the loop ends at -1, so
    		// zero-length reads do not stop the copy.
    		while ((i=is.read(buffer,0,4096)) > -1) {
    		 	os.write(buffer, 0, i);
			}
    	} catch(Exception e) {
    		System.out.println(" ---extractFile---"+e.toString());
			System.out.println(" ---zipfilename="+zipFilename);
			System.out.println(" ---zipname="+name);
			System.out.println(" ---filename="+filename);
			System.out.println("----error-----"+(char)7);
			res = -1;
    	}

		if(is!=null)
			try { is.close();
			} catch(Exception e0) {}
		if(zf!=null)
			try { zf.close();
			} catch(Exception e0) {}
		if(os!=null)
			try { os.close();
			} catch(Exception e0) {}
		return res;
    }

	public	String	pause(String s) {
		// Prints a prompt, waits for one line from standard input and returns it, or null at end
		// of input or on error.
		String userInput = null;
		System.out.print("\nPause "+s+" ...");
		System.out.flush();

		DataInputStream stdin = new DataInputStream(System.in);

		try {
			userInput = stdin.readLine();
		} catch (Exception ex) {}

		return userInput;
	}

	public int copyTxtFile(String fromFile, String toFile) {
		// Copies the text line by line, so line endings come out as the platform separator;
		// returns -1 on any failure.
		BufferedReader inFile = null;
		BufferedWriter outFile = null;

		try {
			String line = null;
			inFile = new BufferedReader(new FileReader(fromFile));

			outFile = new BufferedWriter(new FileWriter(toFile));

			while (true) {
				line = inFile.readLine();
				if (line==null) break;
				outFile.write(line);
				outFile.newLine();
			}

			inFile.close();
			outFile.close();

		} catch (Exception e) {
			if(inFile!=null) try { inFile.close(); } catch(IOException e0) {}
			if(outFile!=null) try { outFile.close(); } catch(IOException e0) {}
			return -1;
		}
		return 0;
	}

  //=========Vars====================================
  String dbmsType = null,
    dbmsVersion = "",
    driverName = "com.sybase.jdbc2.jdbc.SybDriver",
    url = "jdbc:sybase:Tds:db.example:4100/exfor",
    login = "exfor_user", passw = "PASSWORD";

  /**
   * Set by fixTime and read by getDTime, which needs fixTime to have run first.
   */
  Date start;

/**
 * Closes whatever connection con holds, CINDA or EXFOR, ignoring errors, and always leaves con
 * null.
 */
public			void	 	myCloseCINDAConnection(){
	if(con!=null) try { con.close(); } catch (Exception e) {}
	con = null;
}

/**
 * Connects with the c4-prefixed settings from the frame's current properties; returns 1 when the
 * product name is "ACCESS", 0 for any other product, and -1 when loading the driver or connecting
 * fails, with con left null.
 */
public			int		 	myGetCINDAConnection(){
  int res = 0;

  con = null;
  conProp = mainFrame.conProp;
  driverName = conProp.c4driverName;
  url = conProp.c4url;
  login = conProp.c4login;
  passw = conProp.c4passw;
  int DebugFlg = 0;
  if(DebugFlg!=0)  {
    System.out.println(" ---executeQuery--- ");
    System.out.println(" driverName=[" +driverName+"]");
    System.out.println(" url=[" +url+"]");
    System.out.println(" login=[" +login+"]");
    System.out.println(" passw=[***]");
  }
  //Load Driver
  try {

    // Loading the driver class by name lets it register itself with DriverManager before
    // getConnection is called.
    Class.forName(driverName);

  } catch (Exception e) {
      e.printStackTrace();
    System.out.println(" Class.forName: Exception: "+e.getMessage());
    return -1;
  }

  //Connect to database
  try {
    fixTime();
    con = DriverManager.getConnection(url, login, passw);
    DatabaseMetaData meta = con.getMetaData();
    dbmsType = meta.getDatabaseProductName();
    if (dbmsType.equals("ACCESS"))  res = 1;
    dbmsVersion =
      " DBMS: "+ meta.getDatabaseProductName() + " "
      + meta.getDatabaseProductVersion();

    getDTime();

    fixTime();

  } catch (Exception e2) {
    System.out.println(" Connection failed...\n"+e2.getMessage());
    return -1;
  }
  return res;
}

/**
 * Same steps as myGetCINDAConnection, but with the EXFOR driver, URL and login settings.
 */
public			int		 	myGetEXFORConnection(){
  con = null;
  int res = 0;

  conProp = mainFrame.conProp;
  driverName = conProp.driverName;
  url = conProp.url;
  login = conProp.login;
  passw = conProp.passw;
  int DebugFlg = 0;
  if(DebugFlg!=0)  {
    System.out.println(" ---executeQuery--- ");
    System.out.println(" driverName=[" +driverName+"]");
    System.out.println(" url=[" +url+"]");
    System.out.println(" login=[" +login+"]");
    System.out.println(" passw=[***]");
  }

  try {

    Class.forName(driverName);

  } catch (Exception e) {
      e.printStackTrace();
    System.out.println(" Class.forName: Exception: "+e.getMessage());
    return -1;
  }

  //Connect to database
  try {
    fixTime();
    con = DriverManager.getConnection(url, login, passw);
    DatabaseMetaData meta = con.getMetaData();
    dbmsType = meta.getDatabaseProductName();
    if (dbmsType.equals("ACCESS"))  res = 1;
    dbmsVersion =
      " DBMS: "+ meta.getDatabaseProductName() + " "
      + meta.getDatabaseProductVersion();

    getDTime();

    fixTime();

  } catch (Exception e2) {
    System.out.println(" Connection failed...\n"+e2.getMessage());
    return -1;
  }
  return res;
}

/**
 * Returns null after logging when the connection refuses a statement.
 */
public			Statement	myCreateStatement(Connection cCon) {
  try {
	return cCon.createStatement();
  } catch (SQLException e) {
    System.out.println(" CreateStatement failed... "+e.getMessage());
    return null;
  } //catch
}

public			void		myCloseStatement(Statement stmt){
  try {
    // Only SQLException is caught here.
    stmt.close();
  }  catch (SQLException e) {}
}

//======  Helper Methods ================
public	void	fixTime()
{
  start = new Date();
}

public	double	getDTime() {
  // Seconds since the last fixTime, with millisecond resolution; 1500 ms gives 1.5.
  Date finish = new Date();
  long  sts = start.getTime(),
        fnsh = finish.getTime();
   return (double) (fnsh-sts)/1000;
}

public	String	strpad(String strIn, int len) {
	// Pads on the right with spaces or cuts to len: ("ABC",5) gives "ABC  " and ("ABCDEF",3) gives
	// "ABC".
	int curLen = strIn.length();
	if (curLen==len)        return strIn;
	else if (curLen>len)    return strIn.substring(0,len);

	String strOut = strIn;
	for (int i=0; i<len-curLen;i++)
		strOut = strOut+" ";
	return strOut;
}

public	String	padstr(String strIn, int len) {
	// Pads on the left with spaces, so ("42",6) gives "    42"; longer input keeps its leftmost
	// characters, so "1234567" gives "123456".
	int curLen = strIn.length();
	if (curLen==len)        return strIn;
	else if (curLen>len)    return strIn.substring(0,len);

	String strPad = "";
	for (int i=0; i<len-curLen;i++)
		strPad = strPad+" ";
	return strPad+strIn;
}

public	String	padstr(String strIn, int len, String var)
{
	// Pads on the left with var, so ("7",3,"0") gives "007"; var is added once per missing
	// character, so a longer var makes the result longer than len.
	int curLen = strIn.length();
	if (curLen==len)        return strIn;
	else if (curLen>len)    return strIn.substring(0,len);

	String strPad = "";
	for (int i=0; i<len-curLen;i++)
		strPad = strPad+var;


	return strPad+strIn;
}

public	String 	strReplaceChar(String sIn, char chr, String repl){
	// Replaces each occurrence of chr with repl, so "a\nb" with '\n' and "\n<br>" gives
	// "a\n<br>b".
	int len = sIn.length();
	String s = "";
	char c;

	for(int i=0; i<len; i++){
		c = sIn.charAt(i);
		if(c==chr)		s = s +  repl;
		else 				s = s + c;
	}
	return s;
}

public	long	getFileLength(String fileName) {
	// Returns the size in bytes, or -1 when the file does not exist.
	File f = new File(fileName);
	if(f.exists()) {
		return f.length();
	}else {
		return -1;
	}
}

} //class C4MakeC4
