/*
 * Holds the connection settings for two databases, EXFOR (x4 fields) and CINDA (c4 fields), plus
 * OS-specific tool paths and folders, and opens JDBC connections from them. Static defaults and a
 * static table of per-type JDBC driver classes and URL prefixes feed each new instance. Every
 * constructor first fills drivers and URLs from the default types, then sets OS folders and reads
 * the "last" property file from the user home. Some constructors then read a chosen file and copy
 * any unset CINDA values from the EXFOR ones. The connection helpers also record the DBMS name and
 * version, and static counters are reported through an optional statistics sink.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

// Database Connection Properties
class dbConProp
{
   // CINDA+EXFOR support
   public static final int EXFOR = 0;
   /**
    * Values for dbFlag, which selects the database an instance is used for.
    */
   public static final int CINDA = 1;
   public static final int ENDF  = 2;
   public int dbFlag = EXFOR;
   // CINDA compilation (CCL2002) support
   public static boolean cindaCompil = false; 
   public static int cindaCompilArea = 3; // NDS=3 (default)
   public static String cindaCompilCenter = "NDS"; // don't change; correct in setCompilArea
   /**
    * Parses a positive area number and derives the centre code from it. For example, "2" gives
    * area 2 and centre "NEA", "7" gives "XX7", and "0", "-3" or "abc" return false and leave both
    * fields unchanged.
    */
   public static boolean setCompilArea( String cindaArea ){
     int area = -1;
     try{
     	area = (Integer.parseInt( cindaArea ));
     } catch( Exception ex ){
        return false;
     }
     if( area <= 0 ) return false;
     cindaCompilArea = area;
     if( area == 1 ) cindaCompilCenter = "BNL";else
     if( area == 2 ) cindaCompilCenter = "NEA";else
     if( area == 3 ) cindaCompilCenter = "NDS";else
     if( area == 4 ) cindaCompilCenter = "CJD";else
     cindaCompilCenter = "XX" + area;
     return true;
   }// of setCompilArea;
   // end of centre info for cinda compilation.
   
   public static String x4defaultLevel = null; // null=level1 and y-query
   	public static String x4defaultDbType = "Access";
   	public static String c4defaultDbType = "Access"; // added for s/g+x4 database support
   // default URL address (pointer to database) for x4
     public static String x4urlNameDefault  = null;
   // default URL address (pointer to database) for c4
     public static String c4urlNameDefault  = null;
   // Connection to EXFOR
     public static String x4defaultDriverName = null; // "sun.jdbc.odbc.JdbcOdbcDriver";
     /**
      * Null here leaves x4set0JdbcType free to fill the instance driver and prefix from the type
      * table during construction.
      */
     public static String x4defaultUrlAddr   = null; // "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=";
     public static String x4defaultLogin     = "Admin";
     public static String x4defaultPassw     = "";
     /**
      * Copies the x4 value once, at class initialization, so later x4 default setters do not
      * change the c4 defaults.
      */
     public static String c4defaultDriverName = x4defaultDriverName; // "sun.jdbc.odbc.JdbcOdbcDriver";
     public static String c4defaultUrlAddr   = x4defaultUrlAddr; // "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=";
     
     /**
      * Null c4 login and password are filled from the x4 ones by checkAndSetCindaConfig.
      */
     public static String c4defaultLogin     = null;
     public static String c4defaultPassw     = null;

    // EXFOR/CINDA independent
    public static boolean flRunWithoutX4 = false; // true->no jdbc for X4
    public static boolean flRunWithoutC4 = false; // true->no jdbc for C4, like original X4CD
    public static boolean flRunWithoutE4 = true;  // true->no jdbc for E4, in addition to X4CD
    
    /**
     * In seconds; changed through x4setDefaultTypeOut.
     */
    public static int x4defaultTimeOut = 20; // time out for long-term queries
    
    /**
     * Replaced by getSystemDefaults with the same name under the user home, then used by
     * writeLastPropertyFile and deleteLastPropertyFile.
     */
    public static String x4lastPropertyFile = "x4last.pro";
  // ----- EXFOR -----
    public String driverName = x4defaultDriverName; // "sun.jdbc.odbc.JdbcOdbcDriver";
    /**
     * Prefix that is joined with urlName to give url; every constructor rebuilds url through
     * checkDefaultUrlNames, replacing the initial value below.
     */
    public String urlAddr    = x4defaultUrlAddr; // "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=";
    /**
     * Database part appended to urlAddr; a successful readPropertyFile resets it to "" before
     * parsing.
     */
    public String urlName    = "..\\x4acc1.mdb";
    public String url        = x4defaultUrlAddr+urlName; // "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=x4a.mdb";
    public String login      = x4defaultLogin;
    public String passw      = x4defaultPassw;
  // ----- CINDA -----
    public String c4driverName = c4defaultDriverName; // "sun.jdbc.odbc.JdbcOdbcDriver";
    public String c4url        = null;
    public String c4urlAddr    = c4defaultUrlAddr; // "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=";
    public String c4urlName    = null;
    public String c4login      = c4defaultLogin;
    public String c4passw      = c4defaultPassw;
  // -----
    public String execCommand = "xterm -e ";
    public String userhome    = "";
    public String userdir     = "";
    public String workingdir  = "";
    public String outputdir   = "";
    public String utilsdir    = "";
    public String viewerTxt   = "Notepad"; // "emacs";
    public String viewerZvd   = "zvvieww.exe"; // "./zvviewl.exe";
    public String make4gif    = "mk4gif_w.bat"; // "mk4gif_l.bat";
    public String make4zvd    = "mk4zvd_w.bat"; // "mk4zvd_l.bat";

    public String comment     = "";
    String osname;
    public String  fileName   = ""; // last loaded or saved properties file;
    /**
     * Only 0, 1 and 2 are accepted from a property file; other numbers are ignored.
     */
    public int  iReqLevel     = 2; // 1-top level only; 0-output data only; 2 - all lower levels;
    String x4dbType = x4defaultDbType;
    String c4dbType = c4defaultDbType;
    /**
     * Type table built in the static block below: keys are "<type>.drv" and "<type>.adr" with the
     * type in lower case.
     */
    static Properties prop = null; // MySQL; ODBC; other
    /**
     * Set by the static block when a file "ho.zv" exists in the current working directory.
     */
    static boolean zhome = false; // working on site
    public static boolean statNeeded = false; // input/output data statistics (security)
    /**
     * Created by the static block only if statNeeded is true at class initialization; outStat does
     * nothing while it is null.
     */
    static X4CDStat x4cdstat = null;
    
    /**
     * Swaps in a new flag and returns the previous one so a caller can restore it.
     */
    public static boolean runWithoutX4( boolean newValue ){
      boolean oldValue = dbConProp.flRunWithoutX4;
      dbConProp.flRunWithoutX4 = newValue;
      return oldValue;
    }
    public static boolean runWithoutC4( boolean newValue ){
      boolean oldValue = dbConProp.flRunWithoutC4;
      dbConProp.flRunWithoutC4 = newValue;
      return oldValue;
    }

    /**
     * Lookup is case-insensitive through lower-casing, so "MySQL" finds "mysql.drv"; an unknown
     * type yields "???".
     */
    public String getJdbcDrv( String shortName ){
       return prop.getProperty( shortName.toLowerCase()+".drv", "???" );
    }
    /**
     * Returns null for an unknown type, which the set methods below use as the validity test.
     */
    public String getJdbcAddr( String shortName ){
       return prop.getProperty( shortName.toLowerCase()+".adr" );
    }
    /**
     * Overwrites the CINDA driver and prefix from the table for a known type and rebuilds c4url;
     * an unknown type returns false and changes nothing.
     */
    public boolean c4setJdbcType( String dbType ){
      String adr = getJdbcAddr( dbType );
      if( adr == null ) return false;
      c4dbType = dbType;
      c4driverName = getJdbcDrv( dbType );
      c4urlAddr = getJdbcAddr( dbType );
      if( c4urlName != null ) c4url = c4urlAddr + c4urlName;
      else c4url = c4urlAddr;
      return true;
    }
    /**
     * Same as c4setJdbcType for the EXFOR fields; called for an "x4type" key, so later
     * "driverName" or "url" keys in the same file override what it sets.
     */
    public boolean x4setJdbcType( String dbType ){
      String adr = getJdbcAddr( dbType );
      if( adr == null ) return false;
      x4dbType = dbType;
      driverName = getJdbcDrv( dbType );
      urlAddr = getJdbcAddr( dbType );
      if( urlName != null ) url = urlAddr + urlName;
      else url = urlAddr;
      return true;
    }
    /**
     * Unlike c4setJdbcType, this keeps any driver or prefix already set and only fills null ones
     * from the table.
     */
    public boolean c4set0JdbcType( String dbType ){
      String adr = getJdbcAddr( dbType );
      System.out.println("---------c4set0JdbcType():getJdbcAddr=["+adr+"]" );
      if( adr == null ) return false;
      c4dbType = dbType;
      if( c4driverName == null ) c4driverName = getJdbcDrv( dbType );
      if( c4urlAddr == null ) c4urlAddr = getJdbcAddr( dbType );
      if( c4urlName != null ) c4url = c4urlAddr + c4urlName;
      else c4url = c4urlAddr;
      return true;
    }
    /**
     * Fill-only variant for EXFOR: driverName and urlAddr stay if non-null, while url is always
     * rebuilt from them.
     */
    public boolean x4set0JdbcType( String dbType ){
      String adr = getJdbcAddr( dbType );
      if( adr == null ) return false;
      x4dbType = dbType;
      if( driverName == null ) driverName = getJdbcDrv( dbType );
      if( urlAddr == null ) urlAddr = getJdbcAddr( dbType );
      if( urlName != null ) url = urlAddr + urlName;
      else url = urlAddr;
      return true;
    }
    /**
     * Only the "access" type, in any letter case, counts as not visible; writePropertyFile then
     * omits its driver and URL lines.
     */
    public boolean isJdbcVisible( String short_name ){
      short_name = short_name.toLowerCase();
      if( short_name.equals( "access" )) return false;
      return true;
    }
    public boolean x4isVisible(){ return isJdbcVisible( x4dbType );}
    public boolean c4isVisible(){ return isJdbcVisible( c4dbType );}
    /**
     * Accepts the value only if the table has an address for it; it returns the default in force
     * afterwards, so a caller can compare it with the input to see whether it was accepted.
     */
    public static String c4setDefaultJdbcType( String value ){
      String adr = prop.getProperty( value.toLowerCase()+".adr" );
      if( adr != null ) c4defaultDbType = value;
      return c4defaultDbType;
    }
    public static String x4setDefaultJdbcType( String value ){
      String adr = prop.getProperty( value.toLowerCase()+".adr" );
      if( adr != null ) x4defaultDbType = value;
      return x4defaultDbType;
    }
    // change time out, in seconds
    public static String x4setDefaultTypeOut( String value ){
      try{
        x4defaultTimeOut = Integer.parseInt( value );
      } catch( Exception ex ){
      }
      return x4defaultTimeOut+"";
    }
    //
    public static String c4setDefaultUrlAddr( String value ){
      String oldValue = c4defaultUrlAddr;
      c4defaultUrlAddr = value;
      return oldValue;
    }
    public static String c4setDefaultLogin( String value ){
      String oldValue = c4defaultLogin;
      c4defaultLogin = value;
      return oldValue;
    }
    public static String c4setDefaultPassw( String value ){
      String oldValue = c4defaultPassw;
      c4defaultPassw = value;
      return oldValue;
    }
    public static String c4setDefaultDriverName( String value ){
      String oldValue = c4defaultDriverName;
      c4defaultDriverName = value;
      return oldValue;
    }
    public static String x4setDefaultUrlAddr( String value ){
      String oldValue = x4defaultUrlAddr;
      x4defaultUrlAddr = value;
      return oldValue;
    }
    public static String x4setDefaultLogin( String value ){
      String oldValue = x4defaultLogin;
      x4defaultLogin = value;
      return oldValue;
    }
    public static String x4setDefaultPassw( String value ){
      String oldValue = x4defaultPassw;
      x4defaultPassw = value;
      return oldValue;
    }
    public static String x4setDefaultDriverName( String value ){
      String oldValue = x4defaultDriverName;
      x4defaultDriverName = value;
      return oldValue;
    }
    //
    public void setCindaFlag(){
       this.dbFlag = CINDA;
    }
    /**
     * Copies each unset CINDA value from its EXFOR counterpart, so one property file can describe
     * both databases; for example, with no "c4db" key c4urlName becomes urlName. c4url is always
     * rebuilt at the end.
     */
    public void checkAndSetCindaConfig(){
       if( c4driverName == null ) c4driverName = driverName;
       if( c4urlAddr    == null ) c4urlAddr    = urlAddr;
       if( c4urlName    == null ) c4urlName    = urlName;
       if( c4login      == null ) c4login      = login;
       if( c4passw      == null ) c4passw      = passw;
       c4url = c4urlAddr + c4urlName;
    }

    // controls access level
    public static void x4setDefaultLevel( String value ){
    	dbConProp.x4defaultLevel = value;
    }
    /**
     * The default level is static, so one setting applies to every instance that runs this check.
     */
    public void x4CheckDefaultLevel(){
		if( this.x4defaultLevel == null ) return;
		if( this.x4defaultLevel.equals("0") ) this.iReqLevel = 0; // output data only
		if( this.x4defaultLevel.equals("1") ) this.iReqLevel = 1; // top level query; by y and d
		if( this.x4defaultLevel.equals("2") ) this.iReqLevel = 2; // all levels query
    }
    
    // more system properties for CINDA
    public void checkDefaultUrlNames(){
       System.out.println("...checkDefaultUrlNames()..." );
       this.x4CheckDefaultLevel(); // {"pad","top","all"}
       System.out.println("...x4defaultDbType=[" + x4defaultDbType + "]" );
       System.out.println("...c4defaultDbType=[" + c4defaultDbType + "]" );
       x4set0JdbcType( x4defaultDbType ); // start of jdbc support
       c4set0JdbcType( c4defaultDbType ); // start of jdbc support
       if( x4urlNameDefault != null ) urlName = x4urlNameDefault;
       if( c4urlNameDefault != null ) c4urlName = c4urlNameDefault;
       url      = urlAddr + urlName;
       // If c4urlName is still null here, the concatenation appends the text "null";
       // checkAndSetCindaConfig recomputes c4url once c4urlName has been filled.
       c4url    = c4urlAddr + c4urlName;
       System.out.println("...urlNameDefault=[" + x4urlNameDefault + "]" );
       System.out.println("...urlAddr=[" + urlAddr + "]" );
       System.out.println("...urlName=[" + urlName + "]" );
       System.out.println("...url=[" + url + "]" );
       System.out.println("...c4urlNameDefault=[" + c4urlNameDefault + "]" );
       System.out.println("...c4urlAddr=[" + c4urlAddr + "]" );
       System.out.println("...c4urlName=[" + c4urlName + "]" );
       System.out.println("...c4url=[" + c4url + "]" );
    }
    /**
     * Reads home, working and temp folders and the OS name from system properties. It adds
     * trailing separators, picks viewer and script names per OS, then reads the "last" property
     * file from the home folder.
     */
    public void getSystemDefaults(){
		String os_fseparator; // system slash for folders
		String temp;
		userhome = System.getProperty( "user.home" );	//	user.home          Default user home directory
		userdir  = System.getProperty( "user.dir" );	//	user.dir           User working directory
		osname   = System.getProperty( "os.name" );		//	os.name            Operating System Name
		temp     = System.getProperty( "java.io.tmpdir" );		//	java.io.tmpdir     Default temp file path
		System.out.println("...os-name=["+osname+"]" );
		// A home path ending in "]" skips all separator and OS handling, so the viewer and script
		// fields keep their initial values and temp keeps no trailing separator.
		if( userhome.endsWith( "]") ){
			userhome = userhome; // VMS-like directory specification (user:[home])
		} else {
		  os_fseparator = System.getProperty( "file.separator" ); // return the character that separates components of a file path. This is "/" on UNIX and "\" on Windows.
		  if( !userhome.endsWith( os_fseparator ) ) userhome += os_fseparator;
		  if( !userdir.endsWith( os_fseparator ) ) userdir += os_fseparator;
		  if( !temp.endsWith( os_fseparator ) ) temp += os_fseparator;
		  // Windows is matched anywhere in the lower-cased name; the older variants below switch
		  // the launch prefix to "start ".
		  if( osname.toLowerCase().indexOf("windows") >= 0 ){
			  System.out.println("...os.type=[windows]" );
			  viewerTxt = "Notepad";
			  execCommand  = "cmd /c start ";
			  if( osname.indexOf("95")>=0 || osname.indexOf("98")>=0 ||
			  osname.toLowerCase().indexOf("millenium")>=0 
			  || osname.toLowerCase().indexOf("windows me")>=0 ){
			  	 System.out.println("...os.type=[old-windows]" );
				 execCommand = "start "; // Windows 95/98 Millenium
			  }
		  } else if( osname.trim().toLowerCase().startsWith( "mac" ) ){
			  System.out.println("...os.type=[MAC]" );
			  viewerTxt = "/Applications/TextEdit.app/Contents/MacOS/TextEdit";
			  viewerZvd = "./zvview-mac.exe";
			  make4gif = "mk4gif_l-mac.sh";
			  make4zvd = "mk4zvd_l-mac.sh";
		  } else {
			  System.out.println("...os.type=[Linux]" );
			  viewerTxt = "emacs";
			  viewerZvd = "./zvviewl.exe";
			  make4gif = "mk4gif_l.bat";
			  make4zvd = "mk4zvd_l.bat";
		  }
		}
		workingdir = temp;
		outputdir = userhome;
		utilsdir = userdir;
        // Settings saved by writeLastPropertyFile are read back here, so they override the OS
        // defaults chosen above.
        x4lastPropertyFile = userhome + "x4last.pro";
        // readPropertyFile records the name of any file it reads, so fileName is saved and
        // restored to keep the "last" file from being reported as the loaded file.
        String fn = fileName;
        readPropertyFile( x4lastPropertyFile );
        fileName = fn;
    }
    /**
     * Adds the platform separator unless present; for example, "/tmp/out" becomes "/tmp/out/"
     * where the separator is "/". A path ending in "]" is stored unchanged.
     */
    public String setOutputDir( String path ){
		osname   = System.getProperty( "os.name" );		//	os.name            Operating System Name
		String os_fseparator; // system slash for folders
		if( path.endsWith( "]") ){
			this.outputdir = path; // VMS-like directory specification (user:[home])
		} else {
		  os_fseparator = System.getProperty( "file.separator" ); // return the character that separates components of a file path. This is "/" on UNIX and "\" on Windows.
		  if( !path.endsWith( os_fseparator ) ) this.outputdir = path + os_fseparator;
		  else                                  this.outputdir = path;
		}
		return this.outputdir;
    }
    
    
    //------------------------------------------
    dbConProp( String propertyFile ){
    	// Order matters: type defaults first, then OS folders and the "last" file, then the named
    	// file, whose values override both; CINDA gaps are filled last.
    	checkDefaultUrlNames();
        getSystemDefaults();
        readPropertyFile( propertyFile );
        // Set even when reading fails, unlike inside readPropertyFile, which sets it only on
        // success.
        this.fileName = propertyFile;
        checkAndSetCindaConfig();
    }
    dbConProp(){
    	checkDefaultUrlNames();
    	getSystemDefaults();
        checkAndSetCindaConfig();
    }
    /**
     * Sets url directly instead of urlAddr and urlName, and skips checkAndSetCindaConfig, so the
     * CINDA fields keep what checkDefaultUrlNames and the "last" file gave them.
     */
    dbConProp( String dDriverName, String dUrl, String dLogin, String dPassw ){
    	checkDefaultUrlNames();
    	getSystemDefaults();
        driverName    = new String( dDriverName );
        url           = new String( dUrl );
        login         = new String( dLogin );
        passw         = new String( dPassw );
    }

    // Property file
    public int readPropertyFile( String fileName ){
        BufferedReader in = null;
        System.out.print( "readPropertyFile: "+ fileName );
        try{
           in = new BufferedReader( new FileReader( fileName ));
           // Reached only after the file opened, so a missing file leaves comment and urlName
           // unchanged.
           comment = "";
           urlName = "";
           while( true ){
           		int indx=0;
           		String key="";
           		String value="";
           		String line = in.readLine();
           		if( line == null ) break;
           		indx = line.indexOf("!");
				if( indx >= 0 ) line  = line.substring(0, indx );
				indx = line.indexOf("=");
           		if( indx >= 0 ) key = (line.substring( 0, indx )).trim();
           		else            continue;
  				value = (line.substring( indx+1 )).trim();
           		if( key.equalsIgnoreCase( "driverName" ) )    driverName = value;
           		if( key.equalsIgnoreCase( "url" ) )           urlAddr = value;
           		if( key.equalsIgnoreCase( "db" ) )            urlName = value;
           		if( key.equalsIgnoreCase( "login" ) )         login = value;
           		if( key.equalsIgnoreCase( "passw" ) )         passw = value;
           		if( key.equalsIgnoreCase( "x4type" ) )        x4setJdbcType( value );
           		// CINDA;
           		if( key.equalsIgnoreCase( "c4driverName" ) )  c4driverName = value;
           		if( key.equalsIgnoreCase( "c4url" ) )         c4urlAddr = value;
           		if( key.equalsIgnoreCase( "c4db" ) )          c4urlName = value;
           		if( key.equalsIgnoreCase( "c4login" ) )       c4login = value;
           		if( key.equalsIgnoreCase( "c4passw" ) )       c4passw = value;
           		if( key.equalsIgnoreCase( "c4type" ) )        c4setJdbcType( value );
           		// end of CINDA;
           		if( key.equalsIgnoreCase( "exec" ) )          execCommand = value;
           		if( key.equalsIgnoreCase( "workingDir" ) )    workingdir = value;
           		if( key.equalsIgnoreCase( "outputDir" ) )     outputdir = value;
           		if( key.equalsIgnoreCase( "utilsdir" ) )      utilsdir = value;
           		if( key.equalsIgnoreCase( "viewerZvd" ) )     viewerZvd = value;
           		if( key.equalsIgnoreCase( "viewerTxt" ) )     viewerTxt = value;
           		if( key.equalsIgnoreCase( "level" ) ){
           		  // A non-numeric level throws, which ends parsing through the catch below; values
           		  // assigned from earlier lines stay in place.
           		  int level = Integer.parseInt(value);
           		  if( level < 0 || level > 2 ) continue;
           		  iReqLevel = level;
           		}
           		if( key.equalsIgnoreCase( "make4gif" ) )      make4gif = value;
           		if( key.equalsIgnoreCase( "make4zvd" ) )      make4zvd = value;
           		if( key.equalsIgnoreCase( "comment" ) )       comment = value;
           }
           in.close();
           this.fileName = fileName; // remember valid property file name
        } catch( Exception ex ){
        	if( in != null ) try{ in.close(); }catch( Exception e ){}
        	// url is rebuilt on both paths, so it matches urlAddr and urlName even after a partial
        	// read.
        	url = urlAddr + urlName;
            System.out.println( " -NO- " );
            return -1;
        }
        System.out.println( " -OK- " );
        url = urlAddr + urlName;
        return 0;
    }

    /**
     * Writes to the home-folder file that getSystemDefaults reads on the next construction; it
     * returns 0 whatever the write result.
     */
    public int writeLastPropertyFile(){
       String fn = fileName;
       writePropertyFile( x4lastPropertyFile );
       fileName = fn;
       return 0;
    }
    public int deleteLastPropertyFile(){
       return deleteFile( x4lastPropertyFile );
    }
    /**
     * Returns 0 whether or not the file existed or was deleted; the deletion result is only
     * printed.
     */
    public int deleteFile( String fileName ){
        File f = new File( fileName );
        if( f.exists() ){
        	boolean deleted = f.delete();
            System.out.println( "Delete: "+fileName+" OK:"+deleted );
        }
        return 0;
    }
    
    /**
     * Writes one " key=value" line per setting in a form readPropertyFile parses back. Returns 0
     * on success and -1 if any write throws.
     */
    public int writePropertyFile( String fileName ){
        BufferedWriter out = null;
        System.out.println( "writePropertyFile: "+ fileName );
        try{
           out = new BufferedWriter( new FileWriter( fileName ));
           out.write(" comment   ="+ comment );
           out.newLine();
           // Written before driverName and url, so on rereading, the explicit driver and URL lines
           // override what x4setJdbcType sets from the table.
           out.write(" x4type    ="+ x4dbType );
           out.newLine();
           // For the "access" type the driver and URL lines are omitted, so on rereading they come
           // from the type table through the x4type line.
           if( x4isVisible() ){
             out.write(" driverName="+ driverName );
             out.newLine();
             out.write(" url       ="+ urlAddr );
             out.newLine();
           }// x4isVisible()
           out.write(" db        ="+ urlName );
           out.newLine();
           out.write(" login     ="+ login );
           out.newLine();
           out.write(" passw     ="+ passw );
           out.newLine();
           out.write(" exec      ="+ execCommand );
           out.newLine();
           out.write(" workingDir="+ workingdir );
           out.newLine();
           out.write(" outputDir ="+ outputdir );
           out.newLine();
           out.write(" utilsdir  ="+ utilsdir );
           out.newLine();
           out.write(" viewerZvd ="+ viewerZvd );
           out.newLine();
           out.write(" viewerTxt ="+ viewerTxt );
           out.newLine();
           out.write(" make4gif  ="+ make4gif );
           out.newLine();
           out.write(" make4zvd  ="+ make4zvd );
           out.newLine();
           out.write(" level     ="+ iReqLevel );
           out.newLine();
           out.write("" );
           out.newLine();
           // The "!" makes the reader drop everything after "#", leaving a line without "=", which
           // it skips.
           out.write("#!---CINDA---" );
           out.newLine();
           // The c4type line itself sits inside this block, so for the "access" type the reread
           // CINDA type comes from the defaults.
           if( c4isVisible() ){
             out.write(" c4type    ="+ c4dbType );
             out.newLine();
             // CINDA;
             out.write(" c4driverName="+ c4driverName );
             out.newLine();
             out.write(" c4url     ="+ c4urlAddr );
             out.newLine();
            }// c4isVisible()
            out.write(" c4db      ="+ c4urlName );
            out.newLine();
            out.write(" c4login   ="+ c4login );
            out.newLine();
            out.write(" c4passw   ="+ c4passw );
            out.newLine();
            // end of CINDA;
            out.flush();
            out.close();
        } catch( Exception ex ){
            System.out.println( "Exception "+ ex );
            return -1;
        }
        return 0;
    }
    //------------------------------------------
    public void print(){
        System.out.print( "Database Connection Properties:\n" );
        System.out.print( "JDBC driver: ["+ driverName +"]\n" );
        System.out.print( "    UrlAddr: ["+ urlAddr +"]\n" );
        System.out.print( "         DB: ["+ urlName +"]\n" );
        System.out.print( "        Url: ["+ url +"]\n" );
        System.out.print( "      Login: ["+ login +"]\n" );
        // Passwords are shown as "****" when set and as null otherwise.
        System.out.print( "   Password: ["+ ( passw == null ? null : "****" ) +"]\n" );
        System.out.print( "JDBC driver: CINDA: ["+ c4driverName +"]\n" );
        System.out.print( "    UrlAddr: CINDA: ["+ c4urlAddr +"]\n" );
        System.out.print( "         DB: CINDA: ["+ c4urlName +"]\n" );
        System.out.print( "        Url: CINDA: ["+ c4url +"]\n" );
        System.out.print( "      Login: CINDA: ["+ c4login +"]\n" );
        System.out.print( "   Password: CINDA: ["+ ( c4passw == null ? null : "****" ) +"]\n" );
        System.out.print( "Exe.Command: ["+ execCommand +"]\n" );
        System.out.print( "   UserHome: ["+ userhome +"]\n" );
        System.out.print( "Working Dir: ["+ workingdir +"]\n" );
        System.out.print( "\n" );
    }


    //================================================

    Connection con = null;
    String dbmsType = null;
    String dbmsVersion = "";
    // --- stat routines ---
    public static int[][] x4stat = {{0,0},{0,0},{0,0}};
    
    // routines for jdbc;
    // ---------------------------------------------------------------
    // myCloseConnection/myGetConnection/myGetStatement
    
    public void myCloseConnection(){
      if( con != null ) try{ con.close(); } catch( Exception ex ){}
      con = null;
    }
    /**
     * The product name is upper-cased before comparing; a null connection or any metadata error
     * gives false.
     */
    public static boolean isCaseSensitive( Connection con ){
    	// true for JDataStore
    	if( con == null ) return false;
    	try{
    		String productName = con.getMetaData().getDatabaseProductName();
    		if( productName.toUpperCase().equals( "JDATASTORE" ) ) return true;
    	} catch( Exception ex ){}
        return false;
    }
    /**
     * Loads the driver class, then opens a read-only connection stored in con. Returns 1 when the
     * product name is exactly "ACCESS", 0 for other databases, and -1 if loading or connecting
     * fails.
     */
    public int myGetConnection(){
      // Cleared first, so any failure below leaves con null.
      con = null;
      int rc = 0;
      boolean trace = false;
      if( trace ) System.out.println(" ---myGetConnection()--- " );
      if( trace ) System.out.println(" driverName=["+driverName+"]" );
      if( trace ) System.out.println(" url="+"["+ url+"]" );
      if( trace ) System.out.println(" login="+"["+ login+"]" );
      if( trace ) System.out.println(" passw="+"["+ passw+"]" );
      try{
         Class.forName( driverName );
     } catch( Exception ex ){
         ex.printStackTrace();
         System.out.println(" Class.forName: Exception: "+ex.getMessage() );
         return -1;
     }
     try{
         con = DriverManager.getConnection( url, login, passw );
       con.setReadOnly( true );
         DatabaseMetaData dmd = con.getMetaData();
         dbmsType = dmd.getDatabaseProductName();
         if( dbmsType.equals("ACCESS") ) rc = 1;
         dbmsVersion = " DBMS: "+dmd.getDatabaseProductName() + " " + dmd.getDatabaseProductVersion();
         return rc;
     } catch( Exception ex ){
         System.out.println(" Connection failed...\n"+ex.getMessage() );
         return -1;
     }
    }
    // ---------------------------------------------------------------
    public static String pause( String prompt ){
       System.out.print("\n" + prompt +": " );
       System.out.flush();
       DataInputStream in = new DataInputStream( System.in );
       String s = null;
       try{ s = in.readLine(); }catch( Exception e ){}
       return s;
    }
    // ---------------------------------------------------------------
    public static void incStat( int ind0, int ind1 ){
      if( ind0 < 0 || ind0 >= 3 ) return;
      if( ind1 < 0 || ind1 >= 2 ) return;
      x4stat[ ind0 ][ ind1] = x4stat[ ind0 ][ ind1]  + 1;
    }
    /**
     * Joins the non-zero counters, such as x4stat[0][0]=3 and x4stat[1][1]=2, into " x4s:3 >>
     * c4d:2 >>" and hands them to the statistics sink. Nothing is sent when every counter is zero.
     */
    public static void outStat(){
      if( x4cdstat == null ) return;
      String sep=" >>";
      String stats = "";
      if( x4stat[0][0] > 0 ) stats = stats + " x4s:" + x4stat[0][0] + sep;
      if( x4stat[0][1] > 0 ) stats = stats + " x4d:" + x4stat[0][1] + sep;
      if( x4stat[1][0] > 0 ) stats = stats + " c4s:" + x4stat[1][0] + sep;
      if( x4stat[1][1] > 0 ) stats = stats + " c4d:" + x4stat[1][1] + sep;
      if( x4stat[2][0] > 0 ) stats = stats + " e4s:" + x4stat[2][0] + sep;
      if( x4stat[2][1] > 0 ) stats = stats + " e4d:" + x4stat[2][1] + sep;
      if( !stats.equals("")  ) x4cdstat.outStat1( "x4cd", stats );
    }
    // ---------------------------------------------------------------> jdbc utils
    
    String bParenth = "";
    /**
     * Set to "(" and ")" by getMyConnection for an "ACCESS" product; they are never reset for
     * other databases.
     */
    String eParenth = ""; // MsAccess workaround;
    
    /**
     * Returns null so a caller can close and clear a variable in one assignment, such as con =
     * myCloseConnection(con).
     */
    public Connection myCloseConnection( Connection con ){
      if( con != null ) try{ con.close(); } catch( Exception ex ){}
      return null;
    }
    /**
     * Opens a connection from the given values without storing it in the con field or setting it
     * read-only. It records the DBMS name and version and returns null if the driver cannot be
     * loaded or the connection fails.
     */
    public Connection getMyConnection( String dDriverName, String dUrl,
    String dLogin, String dPassw ){
      Connection con = null;
      try{
         Class.forName( dDriverName );
     } catch( Exception ex ){
         System.out.println(" ClassNotFoundException: "+ex.getMessage() );
         return null;
     }
     try{
         con = DriverManager.getConnection( dUrl, dLogin, dPassw );
         DatabaseMetaData dmd = con.getMetaData();
         dbmsType = dmd.getDatabaseProductName();
         if( dbmsType.equals("ACCESS") ){// workaround for MsAccess;
           bParenth = "("; eParenth = ")";
         }
         dbmsVersion = " DBMS: "+dmd.getDatabaseProductName() + " " + dmd.getDatabaseProductVersion();
         return con;
     } catch( Exception ex ){
         // The printed toString is the default object text, not the connection values.
         System.out.print( "\nConnection to:\n"+this.toString() );
         System.out.println(" Connection failed... "+ex.getMessage() );
         return null;
     }
    }
    /**
     * Uses the instance EXFOR values; the CINDA fields are never used here.
     */
    public        Connection getMyConnection(){
      return getMyConnection( driverName, url, login, passw );
    }
    // ---------------------------------------------------------------
    public Statement myCloseStatement( Statement stt ){
      if( stt != null ) try{ stt.close(); } catch( Exception ex ){}
      return null;
    }
    /**
     * A null connection or a failing createStatement yields null, so callers test the result
     * before use.
     */
    public Statement getMyStatement( Connection con ){
      Statement stt = null;
      if( con == null ) return null;
      try{
          stt = con.createStatement();
          return stt;
      } catch( Exception ex ){
          System.out.println(" CreateStatement failed..."+ex.getMessage() );
          return null;
      }
    }
    
    // ----------------------------------------------------------------
    String       dbmsGetTimeDateFunctions = "";
    String       dbmsGetNumericFunctions  = "";
    String       dbmsGetSystemFunctions   = "";
    String       dbmsGetStringFunctions   = "";
    /**
     * Seconds taken by the last getConnection call to connect, or -1.0 before any timed
     * connection.
     */
    double dtConn = -1.0;
    Date start;

    // JDBC driver classes and URL prefixes by database type
    static {
        // Static initializers run in textual order, so prop stays null until here; this block runs
        // before any constructor and so before any table lookup.
        if( new File( "ho.zv" ).exists() ) zhome = true;
        prop = new Properties();
        prop.setProperty( "access.drv", "sun.jdbc.odbc.JdbcOdbcDriver" );
        prop.setProperty( "access.adr", "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=" );
        prop.setProperty( "mysql.drv",  "org.gjt.mm.mysql.Driver" );
        prop.setProperty( "mysql.adr",  "jdbc:mysql://localhost:7777/" );
        prop.setProperty( "sybase.drv", "com.sybase.jdbc2.jdbc.SybDriver" );
        prop.setProperty( "sybase.adr", "jdbc:sybase:Tds:dbhost.example:4100/" );
        prop.setProperty( "odbc.drv",   "sun.jdbc.odbc.JdbcOdbcDriver" );
        prop.setProperty( "odbc.adr",   "jdbc:odbc:" );
        prop.setProperty( "other.drv",  "sun.jdbc.odbc.JdbcOdbcDriver" );
        prop.setProperty( "other.adr",  "jdbc:odbc:" );
        // statNeeded is read at class initialization, so later changes to it do not create the
        // statistics sink.
        if( statNeeded ) x4cdstat = new X4CDStat();
    }

    /**
     * Exact, case-sensitive match on "ACCESS"; a null connection or any metadata error gives
     * false.
     */
    public static boolean isParenNeeded( Connection con ){
    	if( con == null ) return false;
    	try{
        	if( con.getMetaData().getDatabaseProductName().equals("ACCESS")) return true;
    	}catch( Exception ex ){}
    	return false;
    }
    /**
     * Reports what the driver metadata says; a null connection or a metadata error gives false.
     */
    public static boolean isReadOnly( Connection con ){
    	if( con == null ) return false;
    	boolean readOnly = false;
    	try{
    		readOnly = con.getMetaData().isReadOnly();
    	} catch( Exception ex ){}
    	return readOnly;
    }
    public void closeConnection( Connection con ){
      if( con != null ) try{ con.close(); } catch( Exception ex ){}
    }
    /**
     * Like myGetConnection but returns the connection instead of storing it, and does not set it
     * read-only. It times the connect call into dtConn and records the DBMS name, the bare version
     * and the function lists from the metadata. Returns null on any failure.
     */
    public Connection getConnection(){
      Connection con = null;
      boolean trace = false;
      if( trace ) System.out.println(" ---myGetConnection()--- " );
      if( trace ) System.out.println(" driverName=["+driverName+"]" );
      if( trace ) System.out.println(" url="+"["+ url+"]" );
      if( trace ) System.out.println(" login="+"["+ login+"]" );
      if( trace ) System.out.println(" passw="+"["+ passw+"]" );
      try{
         Class.forName( driverName );
     } catch( Exception ex ){
         ex.printStackTrace();
         System.out.println(" Class.forName: Exception: "+ex.getMessage() );
         return null;
     }
     try{
     fixTime();
         con = DriverManager.getConnection( url, login, passw );
     dtConn = getDTime();
         DatabaseMetaData dmd = con.getMetaData();
         dbmsType    = dmd.getDatabaseProductName();
         // Stores only the version here, without the " DBMS: " prefix used by the other connection
         // methods.
         dbmsVersion = dmd.getDatabaseProductVersion();
         dbmsGetTimeDateFunctions = dmd.getTimeDateFunctions();
         dbmsGetNumericFunctions  = dmd.getNumericFunctions();
         dbmsGetSystemFunctions   = dmd.getSystemFunctions();
         dbmsGetStringFunctions   = dmd.getStringFunctions();
         return con;
     } catch( Exception ex ){
         System.out.println(" Connection failed...\n"+ex.getMessage() );
         return null;
     }
    }
    /**
     * Marks the start time for getDTime; getDTime needs a prior fixTime call, since start is null
     * until then.
     */
    public void fixTime(){
    start = new Date();
    }
    /**
     * Elapsed time since fixTime in seconds; for example, start at 1000 ms and finish at 3500 ms
     * give 2500 ms, returned as 2.5.
     */
    public double getDTime(){
    Date finish = new Date();
    // time1 in milliseconds 
    long time1 = start.getTime();
    // time2 in milliseconds 
    long time2 = finish.getTime();
    long diff  = time2 - time1;
    return diff/1000.0;
    }
}// dbConProp-of;
