/*
 * Builds an HTML information page about a subentry, an entry or a reaction code from database
 * tables read over JDBC, then copies it to a text file. Each constructor stores its identifier,
 * sets one mode flag, opens a read-only connection, writes the whole page through
 * outputLineQueryResult and closes the connection, so all the work happens during construction.
 * outputLineQueryResult opens the shared outFile field. Each section method then builds SQL into
 * the shared query field, runs it on the shared stmt field and appends table rows in a fixed
 * order. The view methods later reopen the finished page by its stored path, and the remaining
 * methods are string, timing and identifier helpers.
 */
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * An instance holds the state of one page; each mode flag is set only by its own constructor and
 * nothing clears it.
 */
public class X4GetSubentInfo {
	    X4MainFrame mainFrame;
	    /**
	     * Supplies the working directory and the connection settings; both myGetConnection and
	     * outputLineQueryResult read it, so it must be non-null.
	     */
	    dbConProp conProp = null;
	    /**
	     * con and stmt live from myGetConnection to myCloseConnection; stmt stays null when
	     * connecting failed, and outputLineQueryResult tests exactly that.
	     */
	    Connection con = null;
	    Statement stmt = null;
	    /**
	     * Full path of the .htm page, set by outputLineQueryResult before the file is opened and
	     * read by both view methods.
	     */
	    String I4TxtFileName = null;
	    /**
	     * Holds the SQL of the latest section; the catch blocks print it into the page so a
	     * failing query can be seen.
	     */
	    String query; //$NON-NLS-1$
	    String datadir = null;
	    String filenameOnly = ""; //$NON-NLS-1$
	    int BlockID = -1;
	    /**
	     * Both IDs stay -1 until a constructor sets them; in reaction mode EntryID keeps -1.
	     */
	    int SubentID = -1;
	    int EntryID = -1;
	    String ReacodeID;
	    /**
	     * Empty unless the connected product reports ACCESS; they are spliced into FROM clauses to
	     * nest joins pairwise.
	     */
	    String bParenth = ""; //$NON-NLS-1$
	    String eParenth = ""; //$NON-NLS-1$
	    boolean flgEntry = false;
	    boolean flgSubent = false;
	    boolean flgReact = false;
	    /**
	     * Part of the output file names, so pages for different sessions go to different files.
	     */
	    int iSession = 1;
	    Image iconImage = null;
	    /**
	     * X4GetSubentInfo
	     * 	Make subentry INFO
	     */
	    public X4GetSubentInfo(int iSession, Image iconImage, dbConProp conProp, int subentID, String reacode8) {
	    	this.iSession = iSession;
	    	this.iconImage = iconImage;
	        this.conProp = conProp;
	        SubentID = subentID;
	        ReacodeID = reacode8;
	        // Integer division drops the last three digits, e.g. 12345003 / 1000 = 12345, which
	        // the entry-level sections use.
	        EntryID = subentID / 1000;
	        flgSubent = true;
	        System.out.println(" X4GetSubentInfo: SubentID=[" + subentID + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	        // The return code is ignored here; a failure shows up only as a null stmt inside
	        // outputLineQueryResult.
	        myGetConnection();
	        outputLineQueryResult(iSession); // SUBENT QUERY
	        myCloseConnection();
	    }
	    /**
	     * X4GetSubentInfo
	     *		Make entry INFO
	     */
	    public X4GetSubentInfo(int iSession, Image iconImage, dbConProp conProp, int entryID) {
	    	this.iSession = iSession;
	    	this.iconImage = iconImage;
	        this.conProp = conProp;
	        // Entry mode leaves SubentID at -1; every query in this mode filters on EntryID.
	        EntryID = entryID;
	        flgEntry = true;
	        System.out.println(" X4GetSubentInfo: EntryID=[" + entryID + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	        myGetConnection();
	        outputLineQueryResult(iSession); // ENTRY QUERY
	        myCloseConnection();
	    }
	    /**
	     * X4GetSubentInfo
	     *	Make reaction INFO
	     */
	    public X4GetSubentInfo(int iSession, Image iconImage, dbConProp conProp, String reacodeID) {
	    	this.iSession = iSession;
	    	this.iconImage = iconImage;
	        this.conProp = conProp;
	        // Reaction mode sets neither ID; outputLineQueryResult skips the entry sections and
	        // outReaction filters by ReacodeID alone.
	        ReacodeID = reacodeID;
	        flgReact = true;
	        System.out.println(" X4GetSubentInfo: ReacodeID=[" + ReacodeID + "]");  //$NON-NLS-1$ //$NON-NLS-2$
	        myGetConnection();
	        outputLineQueryResult(iSession); // REACODE QUERY
	        myCloseConnection();
	    }
	    
	    /**
	     * Opens the page through a file: URL built from I4TxtFileName, which every constructor has
	     * set by this point; the two view methods differ only in the last flag passed to
	     * X4FrameViewURL and the setting applied to its editorPane.
	     */
	    public int viewTxtFileByExternalViewer() {
	        String url = "file:"+I4TxtFileName; //$NON-NLS-1$
	        new X4FrameViewURL("X4-View", url, iconImage, conProp, datadir, filenameOnly, false).editorPane.setSize(new Dimension(980, 580)); //$NON-NLS-1$
	        return 0;
	    }
	    public int viewHtmFileByExternalViewer() {
	        String url = "file:"+I4TxtFileName; //$NON-NLS-1$
	        new X4FrameViewURL("X4-View", url, iconImage, conProp, datadir, filenameOnly, true).editorPane.setMargin(new Insets(0, 0, 0, 0)); //$NON-NLS-1$
	        return 0;
	    }

	    /**
	     * Open only while outputLineQueryResult runs; a write after close makes BufferedWriter
	     * throw IOException, which the write helpers turn into -1.
	     */
	    BufferedWriter outFile = null;
	    /**
	     * Writes the heading, then authors, institute and reference (not in reaction mode), then
	     * reactions, each section appending rows to one table.
	     */
	    public int outputLineQueryResult(int iSession) { 
	        final String filePrefix = "c4r";   //$NON-NLS-1$
	        
	        // datadir is joined to the name with no separator, so workingdir must end with one;
	        // for session 3 the page is datadir + "c4r3inf.htm".
	        datadir = conProp.workingdir;
	        String sSession = "" + iSession; //$NON-NLS-1$
	        

	        filenameOnly = filePrefix + sSession + "inf.htm"; //$NON-NLS-1$
	        I4TxtFileName = datadir + filePrefix + sSession + "inf.htm"; //$NON-NLS-1$
	        
	        System.out.println(" OpenFile:[" + I4TxtFileName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	        try {
	            // FileWriter truncates an existing page; if opening fails no query runs and -1 is
	            // returned.
	            outFile = new BufferedWriter(new FileWriter(I4TxtFileName));
	        } catch (IOException e) {
	            System.out.println(" ERR-OpenFileW...[" + I4TxtFileName + "]" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	            return -1;
	        }
	        
	        outLineToTxtFileln("<BODY BGCOLOR=\"#d0d0d0\">"); //$NON-NLS-1$
	        outLineToTxtFileln(""); //$NON-NLS-1$
	        
	        try {
	        // Without a connection (myGetConnection failed, stmt is null) the page only says so.
	        if( stmt == null) outLineToTxtFileln(" Connection failed<br>"); //$NON-NLS-1$
	        else {
	        // Subentry and entry pages take their heading from outAccNum, while the reaction page
	        // prints its code directly.
	        if( !flgReact) { 
	        outAccNum(); }
	        else { outLineToTxtFileln("<big><font color=blue> REACTION #"+ReacodeID+"</font></big>"); } //$NON-NLS-1$ //$NON-NLS-2$

	        outLineToTxtFileln("<table border=1 cellpadding=2 cellspacing=0 bgcolor=#c0c0c0>"); //$NON-NLS-1$
			// These sections filter on EntryID, which is -1 in reaction mode, so they run only for
			// subentry and entry pages.
			if( !flgReact)
			{
			outAuthors();
			outInstitute();
			outReference();
			}
			outReaction();
			outLineToTxtFileln("</table>"); //$NON-NLS-1$
			outLineToTxtFileln("<br>"); //$NON-NLS-1$
	        }
	        } catch (RuntimeException e) {
	            // a section that throws still closes the page, so the lines written are kept
	            try { outFile.close(); } catch (IOException e2) { }
	            throw e;
	        }
	        // Closing flushes the buffer; it must come before the copy, or the .txt file could
	        // miss the last lines.
	        try {
	            outFile.close(); // close file
	        } catch (IOException e) {
	            return -1;
	        }
	        // The copy's return code is ignored, so 0 is returned even when the .txt copy fails.
	        copyTxtFile(I4TxtFileName, datadir + filePrefix + sSession + "inf.txt"); //$NON-NLS-1$
	        return 0;
	    }

	    /**
	     * outLineToTxtFileln
	     * @param s - String
	     *
	     */
	    public int outLineToTxtFileln(String s) {
	        // Appends the platform line separator after s; an IOException becomes -1, and callers
	        // here ignore the result.
	        try {
	            outFile.write(s);
	            outFile.newLine();
	        } catch (IOException e) {
	            return -1;
	        }
	        return 0;
	    }

	    /**
	     * outLineToTxtFile
	     * @param s - String
	     *
	     */
	    public int outLineToTxtFile(String s) {
	        // Writes without a line break, so the next write continues the same line; outReaction
	        // uses this to join pieces.
	        try {
	            outFile.write(s);
	        } catch (IOException e) {
	            return -1;
	        }
	        return 0;
	    }
	    

	    /**
	     * outAccNum
	     * 
	     */
	    public int outAccNum() { 
	        ResultSet rset = null;
	        String where;
	        // A sentinel that differs from real entries, so the first row always prints its ENTRY
	        // heading.
	        String lastEntry="?????";
	        
	        // Subentry mode selects one SUBENT row by SubentID; entry mode selects all subentries
	        // of the entry.
	        if( flgSubent)	where = " WHERE  ( (SUBENT.SubentID=" + SubentID + ") )";  //$NON-NLS-1$ //$NON-NLS-2$
	        else			where = " WHERE  ( (SUBENT.EntryID=" + EntryID + ") )";  //$NON-NLS-1$ //$NON-NLS-2$
	        
	        query = "SELECT DISTINCT SUBENT.SubAcc, SUBENT.Entry, SUBENT.DateUpd " + //$NON-NLS-1$
	            "FROM SUBENT " + where; //$NON-NLS-1$
	        
	        try {
	            rset = stmt.executeQuery(query);
	            int count = 0;

	            while (rset.next()) {
	                String SubAcc = rset.getString("SubAcc"); //$NON-NLS-1$
	                if (rset.wasNull()) SubAcc = ""; //$NON-NLS-1$
	                String Entry = rset.getString("Entry"); //$NON-NLS-1$
	                if (rset.wasNull()) Entry = ""; //$NON-NLS-1$
	                count++;
	                outLineToTxtFileln("<font color=blue><big>"); //$NON-NLS-1$
	                // In entry mode the ENTRY heading prints only when Entry differs from the
	                // previous row, so subentries of one entry give one heading, while the font
	                // and big tags are still written for every row.
	                if(flgSubent) outLineToTxtFileln( "SUBENT #"+ SubAcc);  //$NON-NLS-1$
	                else
	                {
	                	if( !Entry.equals(lastEntry)) {
	                	lastEntry=Entry;
		                outLineToTxtFileln( "ENTRY #"+ Entry);  //$NON-NLS-1$
		                }
	                }
	                outLineToTxtFileln("</big></font>"); //$NON-NLS-1$
				}
	            rset.close();
	            rset = null;
	        } catch (SQLException ex) {
	            outLineToTxtFileln(" SQLException:" + ex + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
	            return -1;
	        }
	        return 0;
	    }

	    /**
	     * outSubent
	     *
	     */
	    public int outSubent() { 
	        ResultSet rset = null;
	        String where;
	        
	        // Same selection rules as outAccNum, but each row becomes a table row with the update
	        // date.
	        if( flgSubent)	where = " WHERE  ( (SUBENT.SubentID=" + SubentID + ") )";  //$NON-NLS-1$ //$NON-NLS-2$
	        else			where = " WHERE  ( (SUBENT.EntryID=" + EntryID + ") )";  //$NON-NLS-1$ //$NON-NLS-2$
	        
	        query = "SELECT DISTINCT SUBENT.SubAcc, SUBENT.Entry, SUBENT.DateUpd " + //$NON-NLS-1$
	            "FROM SUBENT " + where; //$NON-NLS-1$
	        
	        try {
	            rset = stmt.executeQuery(query);
	            int count = 0;

	            while (rset.next()) {
	                String SubAcc = rset.getString("SubAcc"); //$NON-NLS-1$
	                if (rset.wasNull()) SubAcc = ""; //$NON-NLS-1$
	                String Entry = rset.getString("Entry"); //$NON-NLS-1$
	                if (rset.wasNull()) Entry = ""; //$NON-NLS-1$
	                java.util.Date DateUpd = rset.getDate("DateUpd"); //$NON-NLS-1$
	                String dataUpd;
	                if (rset.wasNull()) dataUpd = "19000101"; //$NON-NLS-1$
	                else dataUpd = "" + (1900+DateUpd.getYear()) + ((DateUpd.getMonth() + 1) / 10) + ((DateUpd.getMonth() + 1) % 10) + (DateUpd.getDate() / 10) + (DateUpd.getDate() % 10);
	                count++;
	                outLineToTxtFileln("<tr><td> <b>" + "Subentry: " + SubAcc +"</b> </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td colspan bgcolor=white> Last updated: "+dataUpd+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "</tr>"); //$NON-NLS-1$
				}
	            rset.close();
	            rset = null;
	        } catch (SQLException ex) {
	            outLineToTxtFileln(" SQLException:" + ex + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
	            return -1;
	        }
	        return 0;
	    }
	    
	    /** 
	     * outAuthors
	     */ 
	    public int outAuthors() { 
	        ResultSet rset = null;
	        // Rows are skipped only when their EntryID equals this -1 value.
	        int iAuthor=-1;
	        query = "SELECT REFERS.iReference,REFERS.AuthorsList,REFERS.Title,REFERS.EntryID " + //$NON-NLS-1$
	                            " FROM REFERS " + //$NON-NLS-1$
	                            " WHERE  ( " + //$NON-NLS-1$
	            "(REFERS.EntryID="+EntryID+")" + //$NON-NLS-1$
	            " )" + //$NON-NLS-1$
	            "  ORDER BY REFERS.iReference"; //$NON-NLS-1$
	        // The header row is written before the query, so it appears even when no reference row
	        // exists.
	        outLineToTxtFileln("<tr>"); //$NON-NLS-1$
	                outLineToTxtFileln("<td><b>Author(s)</b></td>"); //$NON-NLS-1$
	                outLineToTxtFileln("<td colspan=2><b>Title</b></td>"); //$NON-NLS-1$
	        outLineToTxtFileln("</tr>"); //$NON-NLS-1$
	        int count = 0;
	        try {
	            rset = stmt.executeQuery(query);
	            while (rset.next()) {
	                String authorsList = rset.getString("AuthorsList"); //$NON-NLS-1$
	                if (rset.wasNull()) authorsList = ""; //$NON-NLS-1$
	                String Title = rset.getString("Title"); //$NON-NLS-1$
	                if (rset.wasNull()) Title = ""; //$NON-NLS-1$
	                int entryID = rset.getInt("EntryID"); //$NON-NLS-1$
	                if (rset.wasNull()) entryID = 0;
	                if( entryID == iAuthor) continue;
	                
	                count++;
	                  outLineToTxtFileln("<tr>"); //$NON-NLS-1$
	    	                outLineToTxtFileln("<td valign=top bgcolor=white> "); //$NON-NLS-1$
	    	                // Each comma becomes ",<br>", putting every author on its own line;
	    	                // newlines in the title become <br> the same way.
	    	                outLineToTxtFileln(strReplaceChar(authorsList,',',",<br>")); //$NON-NLS-1$
	    	                outLineToTxtFileln(" </td>"); //$NON-NLS-1$
	    	     
	    	                outLineToTxtFileln("<td valign=top bgcolor=white colspan=2> "); //$NON-NLS-1$
		                outLineToTxtFileln(strReplaceChar(Title,'\n',"<br>"));		                 //$NON-NLS-1$
		                outLineToTxtFileln("</td>"); //$NON-NLS-1$
	                outLineToTxtFileln("</tr>");				                 //$NON-NLS-1$
				// With ORDER BY iReference, the row shown is the one with the lowest iReference.
				break; // only the first reference is shown
	            }
	            rset.close();
	            rset = null;
	        } catch (SQLException ex) {
	            outLineToTxtFileln("<tr><td colspan=3>"); //$NON-NLS-1$
	            outLineToTxtFileln( " SQLException:" + ex + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
	            outLineToTxtFileln( query );
	            outLineToTxtFileln("</td></tr>"); //$NON-NLS-1$
	            return -1;
	        }
	        return 0;
	    }

	    /**
	     * outInstitute
	     *
	     */
	    public int outInstitute() { 
	        ResultSet rset = null;
	        String code;
	        String lastCode="";
	        // With ACCESS the FROM clause reads "FROM ( INSTITUT INNER JOIN DICT003 ON ...) INNER
	        // JOIN DICT003C ..."; otherwise both brackets are empty.
	        query = "SELECT DISTINCT  INSTITUT.Code, DICT003.ShortHelp, DICT003C.ShortHelp AS country " + //$NON-NLS-1$
				"FROM " +bParenth + " INSTITUT " +  //$NON-NLS-1$ //$NON-NLS-2$
				"INNER JOIN DICT003 ON INSTITUT.Code=DICT003.Code "+ eParenth + //$NON-NLS-1$
	    		" INNER JOIN DICT003C ON INSTITUT.Country=DICT003C.Code "+ //$NON-NLS-1$
	    		"WHERE "+ //$NON-NLS-1$
	            " (  (INSTITUT.EntryID=" + EntryID + ") )" + //$NON-NLS-1$ //$NON-NLS-2$
				"ORDER BY INSTITUT.Code ";	 //$NON-NLS-1$
	        
	        outLineToTxtFileln("<tr><td colspan=3><b>Institute</b></td></tr>"); //$NON-NLS-1$
	        int count = 0;
	        try {
	            rset = stmt.executeQuery(query);
	            while (rset.next()) {
	                code = rset.getString("Code"); //$NON-NLS-1$
	                if (rset.wasNull()) code = ""; //$NON-NLS-1$
	                String ShortHelp = rset.getString("ShortHelp"); //$NON-NLS-1$
	                if (rset.wasNull()) ShortHelp = ""; //$NON-NLS-1$
	                String Country = rset.getString("country"); //$NON-NLS-1$
	                if (rset.wasNull()) Country = ""; //$NON-NLS-1$
	                // DISTINCT can still return several rows per code when the help or country
	                // text differs; ORDER BY Code makes them adjacent, so only the first is kept.
	                if( code.equals(lastCode)) continue;
	                lastCode=code;
	                // Ignores the first character: for "xZZZAB" substring(1) is "ZZZAB", so the
	                // country shows as International. An empty code makes substring(1) throw
	                // StringIndexOutOfBoundsException, which outputLineQueryResult passes on after
	                // closing the file.
	                if(code.substring(1).startsWith("ZZZ")) Country = "International"; //$NON-NLS-1$ //$NON-NLS-2$
	                count++;
	                outLineToTxtFileln("<tr><td bgcolor=white> "+code+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td bgcolor=white> "+ShortHelp+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td bgcolor=white> "+Country+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "</tr>"); //$NON-NLS-1$
	
				}
	            rset.close();
	            rset = null;
	        } catch (SQLException ex) {
             outLineToTxtFileln("<tr><td colspan=3>"); //$NON-NLS-1$
                    outLineToTxtFileln( " SQLException:" + ex + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
             outLineToTxtFileln( query );
             outLineToTxtFileln("</td></tr>"); //$NON-NLS-1$
             return -1;
	        }
	        return 0;
	    }
	    
	    /**
	     * outReaction
	     *
	     */
	    public int outReaction() { 
	        ResultSet rset = null;
	        String SF58;
	        // Sentinels that differ from real values, so the first row always prints both
	        // headings.
	        String lastReactionCode="????", lastFullCode="????", lastSubAcc="????";
	        String where="";
	        // single quotes doubled so the code stays inside the SQL string literal
	        String reacodeSql = (ReacodeID == null) ? null : ReacodeID.replace("'", "''");
	        // In entry mode, EntryID 12345 gives "Between 12345000 And 12345999", covering every
	        // subentry of that entry; a null ReacodeID ends up as the text null inside the quotes.
	        if( flgReact) where=" WHERE ((REACODE.ReacodeID='"+reacodeSql+"'))\n";
	        else
	        	if( flgSubent) where=" WHERE ((REACODE.SubentID="+SubentID+"))\n";
	        	else		   where=" WHERE ((REACODE.SubentID Between "+EntryID+"000 And "+EntryID+"999))\n";
	        
	        // Two opening brackets pair with the two eParenth insertions, nesting REACODE-REACSTR
	        // inside the DICT036 join, which sits inside the SUBENT join when ACCESS is used.
	        query = "SELECT DISTINCT  REACODE.ReacodeID, REACODE.fullCode,  REACODE.Pointer, REACSTR.Code\n" + //$NON-NLS-1$
	        		", REACSTR.SF58,DICT036.WebQuantity, DICT036.ShortHelp, REACSTR.ReacstrID\n"+ //$NON-NLS-1$
	        		", REACODE.SubentID, SUBENT.DateUpd, REACODE.nDataLines\n "+ //$NON-NLS-1$
	        		"FROM " +bParenth+bParenth+  //$NON-NLS-1$ 
				" REACODE " +  //$NON-NLS-1$
				"INNER JOIN REACSTR ON REACODE.ReacodeID=REACSTR.ReacodeID \n"+
				eParenth + //$NON-NLS-1$
	    		" LEFT JOIN DICT036 ON REACSTR.SF58=DICT036.Code\n"+ //$NON-NLS-1$
				eParenth + //$NON-NLS-1$
				" INNER JOIN SUBENT ON REACODE.SubentID=SUBENT.SubentID\n"+ //$NON-NLS-1$
				where +
				" ORDER BY REACODE.ReacodeID, REACSTR.ReacstrID ";

	        int count = 0;
	        try {
	            rset = stmt.executeQuery(query);
	            while (rset.next()) {
	            	String fullCode = rset.getString("fullCode"); //$NON-NLS-1$
                    if (rset.wasNull()) fullCode = ""; //$NON-NLS-1$
	            	String pointer = rset.getString("Pointer"); //$NON-NLS-1$
                    if (rset.wasNull()) pointer = ""; //$NON-NLS-1$
	                String code = rset.getString("Code"); //$NON-NLS-1$
	                if (rset.wasNull()) code = ""; //$NON-NLS-1$
	                    SF58 = rset.getString("SF58"); //$NON-NLS-1$
	                if (rset.wasNull()) SF58 = ""; //$NON-NLS-1$
	                String WebQuantity = rset.getString("WebQuantity"); //$NON-NLS-1$
	                if (rset.wasNull()) WebQuantity = ""; //$NON-NLS-1$
	                String ShortHelp = rset.getString("ShortHelp"); //$NON-NLS-1$
	                if (rset.wasNull()) ShortHelp = ""; //$NON-NLS-1$
	                int subentID = rset.getInt("SubentID"); //$NON-NLS-1$
	                if (rset.wasNull()) subentID = 0;
	                int iDataLines =  rset.getInt("nDataLines"); //$NON-NLS-1$
	                if (rset.wasNull()) iDataLines = 0;

	                java.util.Date DateUpd = rset.getDate("DateUpd"); //$NON-NLS-1$
                    String dataUpd, sepStr="/";
                    // The same two-digit padding as outSubent, with slashes between year, month
                    // and day.
                    if (rset.wasNull()) dataUpd = "1900"+sepStr+"01"+sepStr+"01"; //$NON-NLS-1$
                    else dataUpd = "" + (1900+DateUpd.getYear()) + sepStr + ((DateUpd.getMonth() + 1) / 10) + ((DateUpd.getMonth() + 1) % 10) +
                    	   sepStr + (DateUpd.getDate() / 10) + (DateUpd.getDate() % 10);
	                // Converts the numeric SubentID to its accession text for the heading; large
	                // IDs get a leading letter.
	                String subAcc = x4subIdToAcc( subentID );
	                
	                // Skips a row whose REACSTR code equals the previous row's; the test runs
	                // before the heading checks, so a skipped row writes nothing at all.
	                if( code.equals(lastReactionCode)) continue;
	                lastReactionCode = code;
	                // A subentry heading is written each time the subentry changes; the ORDER BY
	                // on ReacodeID groups rows so this happens once per run of equal subAcc.
	                if( !subAcc.equals(lastSubAcc)){
		                outLineToTxtFileln("<tr><td colspan=3>"); //$NON-NLS-1$
		                outLineToTxtFileln("<font color=blue>"); //$NON-NLS-1$
		                outLineToTxtFile("<b>" + "Subentry #" + subAcc +"</b>"); //$NON-NLS-1$ //$NON-NLS-2$
		                outLineToTxtFileln("</font>"); //$NON-NLS-1$
		                outLineToTxtFile((" "+dataUpd) ); //$NON-NLS-1$
		                outLineToTxtFileln("</td></tr>"); //$NON-NLS-1$
		                lastSubAcc=subAcc;
	                }
	                
	                // A reaction heading with pointer, data-line count and full code is written
	                // only when fullCode changes.
	                if( !fullCode.equals(lastFullCode))
	                {
	                	outLineToTxtFileln("<tr><td colspan=3>"); //$NON-NLS-1$
	                	
		                outLineToTxtFile( "<b>Reaction</b>" ); //$NON-NLS-1$
		                outLineToTxtFile( " " + pointer +" " ); //$NON-NLS-1$ //$NON-NLS-2$
		                outLineToTxtFile( " Data-lines: " + iDataLines ); //$NON-NLS-1$
		                outLineToTxtFileln( "<br>" ); //$NON-NLS-1$
		                outLineToTxtFileln( fullCode );
		                lastFullCode = fullCode;
		                outLineToTxtFileln("</td></tr>"); //$NON-NLS-1$
		                
	                }
	                
	                count++;
	                // One row per remaining code: the code, the DICT036 help text and quantity,
	                // which are empty when the LEFT JOIN finds no match.
	                outLineToTxtFileln("<tr><td bgcolor=white> "+code+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td bgcolor=white> "+ShortHelp+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td bgcolor=white> "+WebQuantity+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "</tr>"); //$NON-NLS-1$
	
				}
	            rset.close();
	            rset = null;
	        } catch (SQLException ex) {
             outLineToTxtFileln("<tr><td colspan=3>"); //$NON-NLS-1$
                    outLineToTxtFileln( " SQLException:" + ex + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
             outLineToTxtFileln( query );
             outLineToTxtFileln("</td></tr>"); //$NON-NLS-1$
             return -1;
	        }
	        return 0;
	    }

	    
	    /**
	     * outReference
	     */
	    public int outReference() { 
	        ResultSet rset = null;
	        String reference;
	        query =
	        		"SELECT DISTINCT  REFERS.Reference, DICT567.ShortHelp " + //$NON-NLS-1$
	        		", DICT003C.ShortHelp AS Country, DICT567.Country AS countryCode "+ //$NON-NLS-1$
	        		"FROM " +bParenth+ " REFERS INNER JOIN DICT567 ON REFERS.RefDic = DICT567.Ref "+ eParenth+ //$NON-NLS-1$ //$NON-NLS-2$
	        		" LEFT JOIN DICT003C ON DICT567.Country = DICT003C.Code "+ //$NON-NLS-1$
	        		"WHERE "+ //$NON-NLS-1$
	                " (  (REFERS.EntryID=" + EntryID + ") ) " + //$NON-NLS-1$ //$NON-NLS-2$
					"ORDER BY REFERS.Reference ";	 // by Reference
	        
	        outLineToTxtFileln("<tr><td colspan=3><b>Reference</b></td></tr>"); //$NON-NLS-1$
	        // lastReference starts as a sentinel so the first reference always prints.
	        String country, countryCode, shortHelp, lastReference = "?????"; //$NON-NLS-1$
	        int count = 0;
	        try {
	            rset = stmt.executeQuery(query);
	            while (rset.next()) {
	                reference = rset.getString("Reference"); //$NON-NLS-1$
	                if (rset.wasNull()) reference = ""; //$NON-NLS-1$
	                shortHelp = rset.getString("ShortHelp"); //$NON-NLS-1$
	                if (rset.wasNull()) shortHelp = ""; //$NON-NLS-1$
	                country = rset.getString("Country"); //$NON-NLS-1$
	                if (rset.wasNull()) country = ""; //$NON-NLS-1$
	                countryCode = rset.getString("countryCode"); //$NON-NLS-1$
	                if (rset.wasNull()) countryCode = ""; //$NON-NLS-1$
	                
	                // Equal adjacent references are dropped; the ORDER BY keeps duplicates
	                // adjacent.
	                if( reference.equals(lastReference)) continue;
	                lastReference = reference;
	                // A ZZZ country code shows a non-breaking space, so the cell is not rendered
	                // empty.
	                if( countryCode.equals("ZZZ")) country = "&nbsp;"; //$NON-NLS-1$ //$NON-NLS-2$
	                
	                count++;
	                // The first letter of the reference picks a label prefix; other letters leave
	                // shortHelp unchanged, and an empty reference makes charAt(0) throw
	                // StringIndexOutOfBoundsException.
	                switch( reference.charAt(0)) {
	                case 'J':
	    				shortHelp="Journ.: "+shortHelp; //$NON-NLS-1$
	    				break;
	    			case 'B':
	    				shortHelp="Book: "+shortHelp; //$NON-NLS-1$
	    				break;
	    			case 'C':
	    				shortHelp="Conf.: "+shortHelp; //$NON-NLS-1$
	    				break;
	    			case 'S':
	    				shortHelp="Conf.Rep.: "+shortHelp; //$NON-NLS-1$
	    				break;
	    			case 'R':
	    				shortHelp="Report: "+shortHelp; //$NON-NLS-1$
	    				break;
	    			case 'P':
	    				shortHelp="Prog.Rep.: "+shortHelp; //$NON-NLS-1$
	    				break;
	                }
	                
	                outLineToTxtFileln("<tr><td bgcolor=white> "+reference+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td bgcolor=white> "+shortHelp+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "<td bgcolor=white> "+country+" </td>" //$NON-NLS-1$ //$NON-NLS-2$
	                    + "</tr>"); //$NON-NLS-1$
	
				} // endwhile
	            rset.close();
	            rset = null;
	        } catch (SQLException ex) {
             outLineToTxtFileln("<tr><td colspan=3>"); //$NON-NLS-1$
             outLineToTxtFileln( " SQLException:" + ex + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
             outLineToTxtFileln( query );
             outLineToTxtFileln("</td></tr>"); //$NON-NLS-1$
             return -1;
	        }
	        return 0;
	    }
	    
	    String dbmsType = null;
	    String dbmsVersion = ""; //$NON-NLS-1$
	    /**
	     * These initial values are overwritten from conProp at the start of myGetConnection.
	     */
	    String driverName = "com.sybase.jdbc2.jdbc.SybDriver";  //$NON-NLS-1$
	    String url = "jdbc:sybase:Tds:dbhost.example:4100/exfor"; //$NON-NLS-1$
	    String login = "dbuser"; //$NON-NLS-1$
	    String passw = "PASSWORD_PLACEHOLDER"; //$NON-NLS-1$

	    /**
	     * Set by fixTime and read by getDTime.
	     */
	    Date start;

	    /**
	     * myCloseConnection - close all opened resources.
	     */
	    public void myCloseConnection() {
	        // Each close is tried separately and errors are ignored, so a failing statement close
	        // still lets the connection close; nulling both fields makes repeated calls harmless.
	        if (stmt != null) {
	            try {
	                stmt.close();
	            } catch (Exception e) { }
	        }
	        stmt = null;
	        if (con != null) {
	            try {
	                con.close();
	            } catch (Exception e) { }
	        }
	        con = null;
	        
	    }

	    /**
	     * myGetConnection - open a read-only DB connection and create the statement.
	     * @return 1 for ACCESS, 0 for other DBMS, -1 connection failed, -2 statement failed
	     */
	    public int myGetConnection() {

	    	con = null;
	        double dTimeDbl;
	        int rc = 0;
	        // The settings are copied from conProp every time, so a changed conProp takes effect
	        // on the next connect.
	        driverName = conProp.driverName;
	        url = conProp.url;
	        login = conProp.login;
	        passw = conProp.passw;
	        boolean debugTest = false;
	        
	        if (debugTest) {
	        	System.out.println(" ---executeQuery--- "); //$NON-NLS-1$
	            System.out.println(" driverName=[" + driverName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	            System.out.println(" url=[" + url + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	            System.out.println(" login=[" + login + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	            System.out.println(" passw=[***]"); //$NON-NLS-1$
	        }
	        /* ----------------------
	         * Load database driver if it's needed.
	         */
	        try {
	            // Loading the driver class by name registers it with DriverManager; failure
	            // returns -1 before any connection attempt.
	            Class.forName(driverName);
	        } catch (Exception e) {
	            e.printStackTrace();
	            System.out.println(" Class.forName: Exception: "+e.getMessage()); //$NON-NLS-1$
	            return -1;
	        }
	        try {
	            fixTime();
	            con = DriverManager.getConnection(url, login, passw);
	            // Read-only, because this class only runs SELECT queries.
	            con.setReadOnly(true);
	            DatabaseMetaData dmd = con.getMetaData();
	            dbmsType = dmd.getDatabaseProductName();
	            // The bracket strings are set here, so myGetConnection must run before any query
	            // is built; a null product name throws inside the try and returns -1.
	            if( dbmsType.equals("ACCESS")) {
	            	rc=1;
	            	bParenth = "("; //$NON-NLS-1$
	            	eParenth = ")"; //$NON-NLS-1$
	            }
	            dbmsVersion = " DBMS: " + dmd.getDatabaseProductName() + " " +
	                                     dmd.getDatabaseProductVersion();
	            // Measures the seconds spent connecting since the fixTime call above, then fixTime
	            // restarts the clock.
	            dTimeDbl = getDTime();
	            fixTime(); //start time
	        } catch (Exception ex) {
	            System.out.println(" Connection failed..." + "\n" + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	            return -1;
	        }
	        try {
	            // A failure here returns -2 with con open but stmt null; the constructors still
	            // call myCloseConnection, which closes con.
	            stmt = con.createStatement();
	        } catch (Exception ex) {
	            System.out.println(" CreateStatement failed..." + "\n" + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	            return -2;
	        }
	        return rc;
	    }
	    /**
	     * copyTxtFile - copy a text file line by line
	     * @param sFileNameFrom source file
	     * @param sFileNameTo target file
	     */

	    public int copyTxtFile(String sFileNameFrom, String sFileNameTo) {
	        // Copies line by line, so each line ends with the platform separator, and a last line
	        // without one gets it added.
	        String line_data; 
	        BufferedWriter outFile = null;
	        BufferedReader inFile = null;
	        try {
	            inFile = new BufferedReader(new FileReader(sFileNameFrom));
	            outFile = new BufferedWriter(new FileWriter(sFileNameTo));
	            while (true) {
	                line_data = inFile.readLine();
	                if (line_data == null) break;
	                outFile.write(line_data);
	                outFile.newLine();
	            }
	            inFile.close();
	            outFile.close(); // close file
	        } catch (Exception ex) {
	            // Both streams are closed on failure, whichever one was opened, before -1 is
	            // returned.
	            if (inFile != null) try { inFile.close(); } catch (IOException e) { }
	            if (outFile != null) try { outFile.close(); } catch (IOException e) { }
	            System.out.println(" ERR-CopyFile...[" + sFileNameTo + "]" + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	            return -1;
	        }
	        return 0;
	    }
	    
	    /**
	     * fixTime
	     *
	     */
	    public void fixTime() {
	        // Marks the reference time for getDTime.
	        start = new Date();
	    }

	    /**
	     * getDTime
	     *
	     * @return Method returns double dTime as time in sec from the last fixTime.
	     */
	    public double getDTime() {
	        // Milliseconds are divided by 1000., e.g. 1500 ms gives 1.5; calling this before any
	        // fixTime makes start null and throws NullPointerException.
	        Date finish = new Date();
	        long milliSeconds0 = start.getTime();
	        long milliSeconds1 = finish.getTime();
	        double dTime = (milliSeconds1 - milliSeconds0) / 1000.;
	        return dTime;
	    }

	    public String x4subIdToAcc(int iSubId) {
	    	// Eight-digit and shorter IDs are returned as plain decimal with no padding, so
	    	// 1234001 gives "1234001".
	    	if( iSubId <= 99999999) return ""+iSubId; //$NON-NLS-1$
	    	String digits = ""+iSubId; //$NON-NLS-1$
	    	// Larger ids are the nine digits that x4acc2ID makes of a letter accession: the first
	    	// two digits (10 for A, 11 for B, ...) are replaced by the letter. For example,
	    	// 131234005 has block 3, so it gives "D" + "1234005".
	    	String acc8 = digits.substring(2); // remove two digits 
	    	// Dividing by 10000000 keeps the first two digits; subtracting 10 and adding 65 maps
	    	// 10 to 'A', 11 to 'B', and so on.
	    	int idBlck = iSubId / 10000000 - 10;
	    	return ""+(char)(65+idBlck)+acc8;
	    }
	    /**
	     * getNumericValue gives letters values from 10 up ('A' is 10), so the difference plus 10
	     * is the letter's own value: "B0012003" becomes "110012003", parsed as 110012003. An
	     * accession starting with a digit is parsed as is, and a non-numeric remainder makes
	     * parseInt throw NumberFormatException.
	     */
	    private int x4acc2ID(String sAcc) {
	        // a leading letter is replaced by its block number (A -> 10, B -> 11, ...)
	        char letter = Character.toUpperCase(sAcc.charAt(0));
	        int value;
	        String ret = "";
	        if (Character.isDigit(letter))
	            ret = sAcc;
	        else {
	            value = Character.getNumericValue(letter) - Character.getNumericValue('A') + 10;
	            ret = value + sAcc.substring(1);
	        }
	        return Integer.parseInt(ret);
	    }


	    /**
	     * Right-pads with spaces up to maxlen, e.g. ("ab", 5) gives "ab   "; strings already as
	     * long or longer are returned unchanged.
	     */
	    public String strpad(String data, int maxlen) {
	        int copylen = data.length();
	        if (copylen == maxlen)
	            return data;
	        if (copylen > maxlen)
	            return data;
	        String spaces = data;
	        int padLen = maxlen - copylen;
	        for (int i = 0; i < padLen; i++)
	            spaces = spaces + " ";
	        return spaces;
	    }

	    /**
	     * Left-pads instead, e.g. ("ab", 5) gives "   ab"; the same length rules apply.
	     */
	    public String padstr(String data, int maxlen) {
	        int copylen = data.length();
	        if (copylen == maxlen)
	            return data;
	        if (copylen > maxlen)
	            return data;
	        String spaces = "";
	        int padLen = maxlen - copylen;
	        for (int i = 0; i < padLen; i++)
	            spaces = spaces + " ";
	        return spaces + data;
	    }
	    
	    /**
	     * Replaces every occurrence of vChar with vStr and keeps other characters, e.g. "A,B" with
	     * ',' and ",<br>" gives "A,<br>B"; an empty string returns empty.
	     */
	    public String strReplaceChar(String str, char vChar, String vStr) {
			int len, ic;
			String newStr = "";
			char ch;
			len = str.length();
			
			for (ic = 0; ic < len; ic++) {
				ch = str.charAt(ic);
				if( ch == vChar) newStr += vStr;
				else newStr += ch;
			}
			return newStr;
		}
	    

}
