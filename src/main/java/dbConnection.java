/*
 * Moves text files between local disk and the BLOB column Src of table X4SRC, keyed by a numeric
 * SubentID derived from an account string. The constructor loads the JDBC driver, and open() must
 * run before addFile, getBlobFile or showMeta, since it creates the connection, the shared
 * Statement and the PreparedStatement for the UPDATE. addFile uploads one file, zipping it first
 * when it is large enough, and stores Coding 1 for raw or 2 for zipped; getBlobFile reverses this,
 * and compareTxtFiles checks a download against its source. Counters shared by these calls feed
 * statToString, and outcomes go to the static logs.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

class dbConnection {
/**
 * con, stmt and prepStmt are set together by open() and cleared together by close(); stmt runs the
 * SELECT in getBlobFile and prepStmt the UPDATE in addFile.
 */
Connection con =null;
Statement stmt=null;
PreparedStatement prepStmt = null;

String url = null;
String login = null;
String passw = null;
String driverName = null;
dbConnProp connProp = null;
/******************************************************
 * dbConnection(dbConnProp cp)
 *
 * constructor: takes connection properties, loads the JDBC driver
 ******************************************************/
dbConnection(dbConnProp cp)
{
   connProp = cp;

   this.url = connProp.url;
   this.driverName = connProp.driverName;
   this.login = connProp.login;
   this.passw = connProp.passw;

   try {
   	// Loading the class by name lets the driver register itself with DriverManager before open()
   	// asks for a connection; a missing driver ends the process with exit status 0.
   	Class.forName( driverName );
   }
   catch(ClassNotFoundException e) {
	  System.err.print("ClassNotFoundException: ");
	  System.err.println(e.getMessage());
	  System.exit(0);
   }
}

   /**
    * Nonzero makes failed updates in addFile stop and prompt the operator on the console; zero
    * lets failures pass without stopping.
    */
   int flagPause = 1;

   /**
    * Returns the previous flag so a caller can restore it; addFile calls setPause(0) when the
    * operator answers N.
    */
   public int setPause(int flagPause){
      int tmp = this.flagPause;
      this.flagPause = flagPause;
      return tmp;
   }

   public void open(){
     {
		String msg = "\nTrying Connection: ";
		msg += "\n url:[" + url + "]";
		msg += "\n login:[" + login + "]";
		// The password is masked in the trace, while url and login are printed as given.
		msg += "\n passw:[" + "***" + "]";
		System.err.println( msg );
	}

   	try {
		con = DriverManager.getConnection(url,login,passw);
		System.out.println( "getConnection: OK" );

		// txtUpdate is an instance field initialised before any constructor body runs, so it is
		// already set here; any failure while connecting or preparing is logged and ends the
		// process with status -1.
		prepStmt = con.prepareStatement(txtUpdate);
		stmt = con.createStatement();

		System.out.print("\nUPDATE QUERY:\n" + txtUpdate  + "\n");

    	    }
   	    catch (Exception e) {
		System.out.print("db.open:Exception: " + e.getMessage());
            x4ErrLog.writeln("X4BLOB: " + e.getMessage() );
            x4FullLog.writeln("X4BLOB: " + e.getMessage() );
            System.exit(-1);
	    }
     }

    public void close(){
    // Statements are closed before their connection. If open() never ran, the null prepStmt makes
    // this throw and the message is only printed; the fields are reset either way, so open() can
    // run again, as addFile's retry does.
    try {
         prepStmt.close();
         stmt.close();
         con.close();
       }
       catch (Exception e) {
	    System.out.print("Exception: " + e.getMessage());
         }

      prepStmt = null;
      stmt = null;
      con = null;
     }

    public void showMeta()
     {
	try {
		// Needs an open connection; prints what the driver reports, with no trailing newline.
		DatabaseMetaData   dbmd = con.getMetaData();
		System.out.print(" URL:\t\t" + dbmd.getURL() + "\n"
			       + " User:\t\t" + dbmd.getUserName() + "\n"
			       + " DBMS:\t\t" + dbmd.getDatabaseProductName() + "\n"
			       + " Ver-dbms:\t" + dbmd.getDatabaseProductVersion() +"\n"
			       + " Driver:\t\t" + dbmd.getDriverName()  );
	}
        catch (Exception e) {
     	    System.out.print("Exception: " + e.getMessage());
	}
     }

    


/*****************************************************************
 * Общая статистика данных
 ***************************************************************/

	long nTotalFiles = 0;
	/**
	 * nTotalFiles counts each addFile and getBlobFile call; nStoredFiles counts successful updates
	 * in addFile and raw (Coding 1) rows read in getBlobFile.
	 */
	long nStoredFiles = 0;

	/**
	 * nZippedFiles counts files sent or read as zip archives; nEqualFiles counts compareTxtFiles
	 * calls that found both files identical.
	 */
	long nZippedFiles = 0;
	long nEqualFiles = 0;

	/**
	 * nTotalBytes sums original sizes passed to addFile; nStoredBytes sums the bytes actually
	 * stored, which is the archive size for zipped files.
	 */
	long nTotalBytes = 0;
	long nStoredBytes = 0;


   /***********************************************************
    * statToString()
    *
    * Return status statistics as a formatted line.
    ***********************************************************/
    boolean loadingMode = true;
    /**
     * In loading mode, the default until getBlobFile clears it, reports counts, megabytes and the
     * zip share; otherwise only the total and the files that did not compare equal.
     */
    public String statToString(){
      String  s = "";
      long  z = 0;

      if(  loadingMode ){
         s += "" + nTotalFiles;
         // Integer division, so anything under 1048576 bytes shows as 0Mb.
         s += "=" + nTotalBytes/1024/1024 + "Mb";
         s += " Stored:";
         s += "=" + nStoredBytes/1024/1024 + "Mb";
         s += " Zipped:" + nZippedFiles;
         // The share is kept in tenths of a percent: with 3 zipped of 8 files, 3000/8 = 375,
         // printed as 37.5%.
         z = (1000L * nZippedFiles/nTotalFiles);
         s += "(" + z/10.0 + "%)";
         s += " Failed:" + (nTotalFiles - nStoredFiles);
      } else {
         s += "Total:" + nTotalFiles;
         s += " Failed:" + (nTotalFiles - nEqualFiles);
      }

      return s;
   }//statToString()


   /**************************************************************
    * db.subacc2id( sa)
    *
    * return id ( integer) for subaccount ( string)
    **************************************************************/
    public int subacc2id( String sa){
	String t = "";
	char l = Character.toUpperCase( sa.charAt( 0));

        // Needs a non-empty account. A leading digit keeps the string as is; a leading letter
        // becomes its value 10 to 35, since getNumericValue gives 10 for A, so "A123" becomes
        // "10123" and "B45" becomes "1145".
        if( Character.isDigit( l) ){
	    t = sa; // 0 ...9*
        } else { // L... convert to 10...35*
	    int i = ( Character.getNumericValue( l)
                   - Character.getNumericValue( 'A'));
	    t = ( i + 10) + sa.substring( 1);
        } // ( l= L...)

        // parseInt throws NumberFormatException if the rest is not all digits or the number
        // exceeds the int range.
        return Integer.parseInt( t);
    }



    /**
     * Writes fIn as the single entry fInName of a new zip fOutZip. Returns the number of input
     * bytes read, -1 if a write fails, -2 on any other exception.
     */
    public static long compress_file( String fIn, String fInName, String fOutZip)
    {
     // Counts input bytes, not the archive size; addFile reads the archive size from the file
     // itself.
     long  bytesRead = 0;
     FileInputStream fis = null;
     ZipOutputStream zos = null;

     try{
         byte[] ai =      new byte[ 4096];
         fis = new FileInputStream( fIn);
         FileOutputStream fos = new FileOutputStream( fOutZip);
         zos = new ZipOutputStream( fos);
         int nReaded = 0;

         ZipEntry  ze= new ZipEntry( fInName);
         // extractFile later looks up this entry name, so addFile and getBlobFile both use account
         // + ".txt".
         zos.putNextEntry( ze);

         // Transfer bytes from the file to the ZIP file, counting the bytes read
         while (( nReaded= fis.read( ai, 0, 4096)) != -1) {
             bytesRead += nReaded;
             try{
                zos.write( ai, 0, nReaded);
             }
             catch( IOException e){
                 System.out.println("ZIP: IOException occurred: "+e);
                 // The finally below closes both streams.
                 return -1;
                                   }//catch
         }//while


         // Complete the entry
         zos.closeEntry();
         // Closing again in finally has no effect, as closing an already closed stream does
         // nothing.
         fis.close();
         zos.close();
       }//try
       catch ( Exception e){
         System.out.println("Exception occurred: "+e);
         return -2;
       }
       finally{
         if( fis != null) try{ fis.close(); }catch( IOException e){}
         if( zos != null) try{ zos.close(); }catch( IOException e){}
       }

    return bytesRead;
    }//compress_file()

    /**
     * Blocks until the operator presses Enter and returns the typed line, or null at end of input
     * or on a read error.
     */
    static public String pause( String  s){
       System.out.print( "\nPause " + s + " ...");
       System.out.flush();

	DataInputStream in = new DataInputStream(System.in);
	  String result = null;
	  try {
	        result = in.readLine();
          }catch( Exception e){}

	return result;
    }//pause()

/******************************************************
 *
 *  BLOB to local file - procedure
 *
 ******************************************************/

    public long getBlobFile(String outFilePath, String account){
	// The temporary archive has a fixed name in the working directory and is deleted by the
	// finally block on every return.
	String tmpFilePath = "tmp.bin";
    	InputStream  inBinary = null;
	ResultSet  rs = null;
	boolean debug=false;

	// Switches statToString to the comparison summary.
	loadingMode = false;
	nTotalFiles++;

	// The integer from subacc2id is written straight into the query text.
	int i = subacc2id( account);
	
	String txtQuery =
		  "SELECT X4SRC.Coding, X4SRC.Src "
		+ " FROM X4SRC "
		+ " WHERE (X4SRC.SubentID="+i+")";



    try{
	if( debug ){
	    System.err.println("...getBlobFile outFileName="+outFilePath
				+" Execute Query:[\n"+txtQuery+"\n]...");
		}

	rs = stmt.executeQuery( txtQuery);

        	// Each row found writes to the same outFilePath, so with several rows the last one
        	// written remains.
        	while ( rs.next()) {
		    int coding = rs.getInt("Coding");
		    if (rs.wasNull()) coding = 0;

	if( debug ){
		    System.err.println("...coding="+coding);
			}

		// Rows with a null, zero or unknown Coding are skipped without writing anything.
		if( coding <= 0 || coding > 2){
		    continue;
		}
		if( coding == 2) {
			nZippedFiles++;
			// The archive is written to tmp.bin first, then its entry account + ".txt" is unzipped
			// to outFilePath.
			int n = extractBinary( rs,"Src", tmpFilePath);
			if( n < 0)
			{
			    // The finally below closes rs and deletes tmp.bin.
			    return -2;
			}

				    String  uzf = account + ".txt";
			long extracted = extractFile( tmpFilePath, uzf,  outFilePath);
			if( extracted < 0)    return -2;

			continue;

		}else{
                        nStoredFiles++;
		}
/************************************************************
 * Read Src from db and store it locally
 ************************************************************/
	        int nBytes = extractBinary( rs, "Src", outFilePath);
	if( debug ){
		    System.err.println("...extractBinary("+outFilePath+")="+nBytes);
			}

		if( nBytes < 0)    return -2;

        	}//while

        	rs.close();

   	}//try
    	 catch (Exception e) {
             System.err.println("Exception: " + e.getMessage());
             // An SQL error from the query ends the process with exit status 0.
             System.exit(0);
         }
         finally{
             if( rs != null) try{ rs.close(); }catch( Exception e){}
             deleteFile( tmpFilePath);
         }

	// Also returns 0 when no row matched, in which case outFilePath is not created.
	return 0;

    }//getBlobFile()


    /**
     * Always returns 0; whether the delete succeeded is not checked.
     */
    public int deleteFile( String filePath){
	File f = new File( filePath);
	if( f.exists()){
		f.delete();
	}
	return 0;
    }


    /**
     * Creates or truncates dest_file_path before reading, so a NULL column leaves an empty file;
     * returns 0 on success and -1 on an SQL or I/O error.
     */
    public static int extractBinary( ResultSet rs_fn, String src_col_name, String dest_file_path){
	int nBytes = 0;
      	int maxBuffer = 4 * 1024;
	byte[] ai = new byte[ maxBuffer];

	FileOutputStream out = null;
      try {

       	InputStream blob;
       	out = new FileOutputStream( dest_file_path) ;

    	    blob = rs_fn.getBinaryStream(src_col_name);

       	    if (!rs_fn.wasNull()) {

             // read returns -1 at end of stream, and a zero count also stops the loop.
             while( ( nBytes = blob.read( ai)) > 0) {
                 out.write( ai, 0, nBytes);
             }//while

           }

           out.close ();

     } catch (SQLException SqlE) {
              System.out.print("\n\n SQLException: "+ SqlE + "\n");
              return -1;
     } catch (IOException IOE) {
              System.out.print("\n\n IOException: "+ IOE + "\n");
              return -1;
     } finally {
              if( out != null) try{ out.close(); }catch( IOException e){}
     }

    return 0;
    }//extractBinary()


  public static long extractFile( String fZIP, String fEntryName, String fOutName){
    // Returns 1 on success and -1 on any exception, including a missing entry, for which
    // getInputStream(null) throws.
    long status = 0;  // 1 = extracted, -1 = failed
    ZipFile zf = null;
    FileOutputStream  fos = null;

        try{
           zf = new ZipFile( fZIP);
           ZipEntry ze = zf.getEntry( fEntryName);//ZipEntry
           // Streams from getInputStream are also closed when the ZipFile is closed in finally.
           InputStream  is = zf.getInputStream( ze);//the zentry is deflated
	   File fOut = new File( fOutName);
           fos = new FileOutputStream( fOut);
           byte []  buf = new byte [ 4096];
           int  nReaded = 0;

           while( ( nReaded= is.read( buf, 0, 4096)) > -1)
           {
               fos.write( buf, 0, nReaded);
           }//while

           is.close();
           fos.close();//close streams
           zf.close();//close ZipFile
           status=1;
         }
        catch(Exception e){
            System.out.println("unzip.Exception:"+e.toString());
            status= -1;//failed
          }
        finally{
            if( fos != null) try{ fos.close(); }catch( IOException e){}
            if( zf != null) try{ zf.close(); }catch( IOException e){}
          }
     return status;
  }//extractFile()



  /*************************************************************************=
   * compareTxtFiles( String  fn, String fnz)
   *
   * Compare two text files
   *************************************************************************=*/
	public int compareTxtFiles( String  fn, String fnz)
 	{
	// Returns 0 for identical lines, -1 or 1 when the first or second file ends first, the
	// compareTo result of the first differing line otherwise, and -2 on an I/O error; readLine
	// strips line endings, so they are not compared.
	int cResult = -1;

	BufferedReader fdI1 = null, fdI2 = null;

	String S1, S2;
	int i;

	try {
	    fdI1 = new BufferedReader (new FileReader( fn));
	    fdI2 = new BufferedReader (new FileReader( fnz));
	    }// try
	catch( IOException e ){
	    System.err.println(" IOException" + e.getMessage());
	    // If the second file fails to open, the first reader is closed here.
	    if( fdI1 != null) try{ fdI1.close(); }catch( IOException e2){}
	    return -2;
   	    }// catch

	i = 0;
    	try {
	    for(;;){
		S1 = fdI1.readLine();
		S2 = fdI2.readLine();

		if( S1 == null && S2 == null){
		    cResult = 0;  break;
			}

		if( S1 == null){
		    cResult = -1; break;
		}
		if( S2 == null){
		    cResult = 1; break;
		}

		// compareTo gives a character difference: "abc" vs "abd" gives -1, and "ab" vs "abc" gives
		// -1 from the length.
		cResult = S1.compareTo( S2);

		if( cResult != 0){
		    break;
				 }

		i++;
		}//for
	     }// try
	catch( IOException e ){
	     System.err.println(" IOException" + e.getMessage());
	     try{ fdI1.close(); }catch( IOException e2){}
	     try{ fdI2.close(); }catch( IOException e2){}
	     return -2;
        }// catch

        try {
	     fdI1.close();
	     fdI2.close();
	    }// try
	catch( IOException e ){
	     System.err.println(" IOException" + e.getMessage());
	     return -2;
    	    }// catch

	// Identical files count towards nEqualFiles and are both deleted, so only mismatches remain on
	// disk.
	if( cResult == 0){
			nEqualFiles++;
			deleteFile( fn);
			deleteFile( fnz);
	}

	return cResult;
       }//compareTxtFiles()



  /**
   * Parameters in order: 1 the file bytes, 2 Coding (1 raw, 2 zipped), 3 SubentID; open() prepares
   * it once per connection.
   */
  String txtUpdate =
	"UPDATE X4SRC"
  	+ " SET Src= ?, Coding=?"
  	+ " WHERE SubentID = ?";

  /**
   * 0x1000 is 4096 bytes; a file is zipped only if strictly longer, and zero or less turns zipping
   * off.
   */
  int  minSizeToBeZipped = 0x1000;

  public void setMinZip( int  i)
  {  minSizeToBeZipped = i;
  }




  public int addFile( String localPath0, String account){
	// Each zipped upload overwrites this fixed archive in the working directory.
	String zipFilePath = "x4tmp.zip";
	String entryName = account + ".txt";

	InputStream is = null;
	File binaryFile = null;
	int result = -100;
	int coding = 0;
	int rowCnt = -100;
	String errMsg= "";


	nTotalFiles++;

       // Same account-to-SubentID mapping as subacc2id.
       char l = Character.toUpperCase( account.charAt(0) );
        String t = "";

        if( Character.isDigit( l) ){
             t = account;// 0 ...9*
        }else{ // L... convert to 10...35*
             int  ii=  ( Character.getNumericValue( l)
                           - Character.getNumericValue( 'A') );
             t = (ii + 10) + account.substring( 1);
        } // ( l= L...)

 	int i = Integer.parseInt( t);


	File fLR = new File( localPath0);

	binaryFile = fLR;
	// Cast to int because setBinaryStream takes an int length; the original size is counted before
	// any compression.
	int fileLen = ( int) fLR.length();
	nTotalBytes += fileLen;
	coding = 1; // save as is

/********************************************************************
 * file-size > minSizeToBeZipped, then try to archive the file
 *******************************************************************/
	boolean compressThisFile = false;

	// With the default 4096, a 5000-byte file is zipped and a 4096-byte file is sent raw.
	if( (fileLen > this.minSizeToBeZipped) ){
	    compressThisFile = true;
		}
	if( (minSizeToBeZipped <=0) ){
	    compressThisFile = false;
		}

   if( compressThisFile){
	long bytesRead = compress_file( localPath0, entryName, zipFilePath);
	if( bytesRead < 0){
	    System.out.print(" ZIP ERROR!\n");
            x4ErrLog.writeln("X4BLOB:" + account
				+ " ZIP-Error");
            x4FullLog.writeln("X4BLOB:" + account
				+ " ZIP-Error");
            // A zip failure falls back to storing the original file with coding 1.
            result = -1;  compressThisFile = false;
	   }
	 else{
	    nZippedFiles++;
	    compressThisFile = true;

	    // From here the archive is uploaded, and fileLen and nStoredBytes use its size.
	    fLR = new File( zipFilePath);

	    binaryFile = fLR;
	    fileLen = ( int) fLR.length();

	    coding = 2; // archived

	    System.gc();
	 }
    }//  if( compressThisFile
   else{
	compressThisFile = false;
    }//if( compressThisFile

	// The update alone decides the outcome, so an earlier zip failure doesn't carry over.
	result = -1; rowCnt = -100;

     // Repeats only when the operator asks to retry; every other path leaves after one try. The
     // stream opened on each pass is closed in the finally below.
     while( true){
       try {

	is = new FileInputStream ( binaryFile ); // open file

  		prepStmt.setBinaryStream(1, is, fileLen);
  		prepStmt.setInt( 2, coding);
  		prepStmt.setInt( 3, i );

          	// The row count is the result, so an account with no X4SRC row gives 0 and is reported
          	// as not updated.
          	result = prepStmt.executeUpdate();
          	rowCnt = prepStmt.getUpdateCount();

       	    }
       catch (Exception e) {
	    errMsg = e.getMessage();
	    System.out.println(" executeUpdate: "+e);

/***************************************************************
 * Интерактивная обработка ошибки
 ***************************************************************/
 	if( flagPause != 0){
	
   	    // n or end of input stops retrying, N also turns prompts off, e logs and exits with -1;
   	    // any other answer, h included after its help text, reconnects and retries.
   	    String answer = pause("Try again (y/n/N/e/h) ?");
   	    // A null answer (end of input) is taken as "n".
   	    if( answer == null || answer.equals("n")){
	 		// stop pause and go next
			}else if( answer.equals("N")){
			// stop pause and don't pause more
	    	  setPause( 0);

			}else{
			  if( answer.equals("e")){
			// abort this loading
	  			x4ErrLog.writeln("Update-err: interrupted ");
	  			x4FullLog.writeln("Update-err: interrupted ");
      	 			System.exit( -1);

		    	}else    if( answer.equals("h")){
  		System.out.println("\ny=yes, n=no, N=never, e=exit, h=help\n");
	         }

      		// Reconnecting re-creates prepStmt, so the next pass binds all three parameters again.
      		this.close();
    	 	this.open();
    	 	continue; // reconnect and try the update again
	    }
	    }//if
      }//catch
       finally{
	if( is != null) try{ is.close(); }catch( IOException e){}
       }
      break;
     }//while

      	// Reached after success, a declined retry or a failure with prompts off; a result of 0 or
      	// less becomes -2.
      	if( result <= 0 ){
     		System.out.println("Not updated: "+account+" <"+rowCnt+">");
     		x4ErrLog.writeln("X4BLOB: " + account + " " + errMsg);
     		x4FullLog.writeln("X4BLOB:" + account + " " + errMsg);

 	        // With prompts on, the operator must press Enter before the next file.
 	        if( flagPause != 0){
  	    	    pause("");
	    	  }

      	     result = -2;
	}
      else{
           nStoredFiles++;
	   nStoredBytes += fileLen;
	   // 1 marks a stored file.
	   result = 1;
	   x4OkLog.writeln("X4BLOB:" + account +" OK");
	   x4FullLog.writeln("X4BLOB:" + account +" OK");

       } // if( result <= 0 )


    return result;

 } //addFile()

} //dbConnection
