/*
 * Holds JDBC connection settings, which come from constructor defaults, explicit arguments or a
 * key=value file, and opens connections with them. getConnection also times the connect and
 * records the product name, version and time/date functions reported by the driver's metadata.
 * Most diagnostics go to one static PrintWriter shared by all instances, and nothing is printed
 * while it is null. Static helpers close connections, create and close statements, and read a
 * connection's metadata to decide on parentheses, case sensitivity and read-only mode. bParenth
 * and eParenth are only meaningful after getConnection succeeds.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;

// ----------------------------------------------------------------
class dbConnProp {
   // ----------------------------------------------------------------
   static PrintWriter sysOut = null;
   static boolean     extDebug = false;
   /**
    * The writer is static, so one call redirects output for every instance, and passing null
    * silences them all.
    */
   public static void setPrintWriter(PrintWriter pw) {
      sysOut = pw;
   }//setPrintWriter
   // ----------------------------------------------------------------
   public String driverName  = "sun.jdbc.odbc.JdbcOdbcDriver";
   public String url         = "x4wrk";
   public String login       = "_system";
   public String passw       = "sys";
   
   /**
    * Only the file constructor sets this; the other constructors leave it null.
    */
   public String fileName;
   
   // The next two fields are meant for MS ACCESS.
   // The parenths are assigned in the getConnection() method,
   // whenever it is detected that the db in use is ACCESS.
   public String bParenth = "";  // begining parenth "("
   public String eParenth = "";  // ending parenth ")"
   
   
   // Constructor
   dbConnProp(String dbPropFileName) { 
    // A missing or unreadable file leaves the default settings in place, because readPropertyFile
    // catches the exception and only logs it.
    readPropertyFile(dbPropFileName);
    fileName = dbPropFileName;
   }
   dbConnProp() { }

   dbConnProp(
      String driverN,
      String urlN,  
      String loginN,  
      String passwN ) 
   {
    driverName  = driverN;
    url         = urlN;
    login       = loginN;
    passw       = passwN;
   }
   // -----------------------------------------------------------------
   // Reads "key = value" lines; text after "!" is a comment.
   public void readPropertyFile(
     String dbPropFileName)
   {
      BufferedReader br = null;
      try {
         br = new BufferedReader(new FileReader( dbPropFileName ));
         String s;
         int pos= -1;
         String leftSide="";
         String rightSide="";
         for(;;) {
            leftSide="";
            // Example: the line "url = jdbc:x ! main" is cut at "!", then split at the first "=",
            // which gives key "url" and value "jdbc:x". A value may therefore contain "=" but
            // never "!".
            s = br.readLine(); if (s==null) break;
            pos = s.indexOf("!");  if (pos>=0) s = s.substring(0,pos);
            // Lines with no "=" are skipped, including blank lines and lines that held only a
            // comment.
            pos = s.indexOf("=");  if (pos<0) continue;
            leftSide  = s.substring(0,pos).trim();
            rightSide = s.substring(pos+1).trim();
                  // Keys match ignoring case, and unknown keys are ignored. A repeated key
                  // overwrites the earlier value.
                  if (leftSide.equalsIgnoreCase("driverName")) {  driverName  = rightSide; }
            else  if (leftSide.equalsIgnoreCase("url"))        {  url         = rightSide; }
            else  if (leftSide.equalsIgnoreCase("login"))      {  login       = rightSide; }
            else  if (leftSide.equalsIgnoreCase("passw"))      {  passw       = rightSide; }
         }
         br.close();
      }
      catch (Exception e) {
          // Keys already read before the failure keep their new values, so the settings can end up
          // partly updated.
          if (sysOut!=null) sysOut.println("readPropertyFile Exception: " + e);
          if (br!=null) try { br.close(); } catch (Exception e2) {}
      }
   }
    //readPropertyFile
    
   String  dbmsType  = "";
   String dbmsGetTimeDateFunctions = "";
   String  dbmsVersion  = "";

   
   double dtConn=-1;
   Date start;
    
   public static void closeConnection(Connection conn) {
      if (conn!=null ) {
         try {
              conn.close();
          } catch (Exception e) {}
       }
    }
   //closeConnection
   
   public Connection getConnection() {
      Connection myCon = null;
      // This is a local constant false, so the settings dump below never prints.
      boolean showEle = false;
      if (showEle)
      if (sysOut!=null) sysOut.println(" ---myGetConnection()--- ");
      if (showEle)
      if (sysOut!=null) sysOut.println(" driverName=["+driverName+"]");
      if (showEle)
      if (sysOut!=null) sysOut.println(" url=["+url+"]");
      if (showEle)
      if (sysOut!=null) sysOut.println(" login=["+login+"]");
      if (showEle)
      if (sysOut!=null) sysOut.println(" passw=[****]");
      try {
        // Loading the class lets older drivers register themselves with DriverManager. If this
        // fails, the method returns null without trying to connect.
        Class.forName(driverName); // is case-sensitive
      }
      catch (Exception e) {
        e.printStackTrace();
        if (sysOut!=null) sysOut.println(" Class.forName: Exception: " + e.getMessage());
        return null;
      }
      if (sysOut!=null) sysOut.println("\nTrying connection to: "
                    + "\n url:["    + url + "]"
                    + "\n login:["  + login + "]"
                    + "\n passw:[****]");
      try {
        // fixTime has to run before getDTime, which reads start and would fail while start is
        // still null.
        fixTime();
        myCon = DriverManager.getConnection(url, login, passw);
        // dtConn holds the connect time in seconds and stays at -1 until a connect succeeds.
        dtConn = getDTime();
        DatabaseMetaData dbmd = myCon.getMetaData();
        dbmsType = dbmd.getDatabaseProductName();
        // The comparison is exact and case-sensitive. Other products leave the parentheses
        // unchanged, and nothing ever resets them to "".
        if (dbmsType.equals("ACCESS")) {
            bParenth = "(";
            eParenth = ")";
        }
        dbmsVersion = dbmd.getDatabaseProductVersion();
        dbmsGetTimeDateFunctions = dbmd.getTimeDateFunctions();
      }
      catch (Exception e) {
        if (sysOut!=null) sysOut.println(" Connection failed...\n"+e.getMessage());
        // A connection opened before a metadata call fails is closed here, and null is returned.
        closeConnection(myCon);
        return null;
      }
      return myCon;
     }
    // getConnection
    
   public static Statement createStmt(Connection myCon) {
      Statement stmt=null;
      try {
          stmt = myCon.createStatement();
      } catch(Exception e) {
          if (sysOut!=null) sysOut.print("db.open:Exception: " + e.getMessage());
      }//catch
      return stmt;
   }//createStmt
   /**
    * Always returns null, so callers can write stmt = stmtClose(stmt). A null stmt raises an
    * exception that is caught and printed.
    */
   public static Statement stmtClose(Statement stmt) {
      try {stmt.close();} catch(Exception e) {if (sysOut!=null) sysOut.print("Exception: " + e.getMessage());}
        return null;
   }//stmtClose
    
   // -----------------------------------------------------
   public void fixTime() {
     start = new Date();
   }//fixTime
    
   // -----------------------------------------------------
   public double getDTime() {
      Date finish = new Date();
      long tstart = start.getTime();
      long tfinish= finish.getTime();
      // Example: a start of 1000 ms and a finish of 2500 ms give 1.5 seconds.
      double dtime = (tfinish-tstart)/1000.;
      return dtime;
   }
     //getDTime
    
    
   public static boolean isParenNeeded(Connection con ) {
      boolean b=false;
      try {
          DatabaseMetaData meta = con.getMetaData();
          String x = meta.getDatabaseProductName();
          // The name must be exactly "ACCESS", whereas isCaseSensitive upper-cases it first. Any
          // failure, including a null connection, yields false.
          if (x.equals("ACCESS")) b=true;
      } catch ( Exception e) { b = false; }
      return b;
   } //isParenNeeded   
   
   public static boolean isCaseSensitive(Connection con ) {
      boolean b=false;
      try {
          DatabaseMetaData meta = con.getMetaData();
          String x = meta.getDatabaseProductName().toUpperCase();
          if (x.equals("JDATASTORE")) b=true;
      } catch ( Exception e) { b = false; }
      return b;
   } //isCaseSensitive   
   public static boolean isReadOnly(Connection con ) {
      boolean b=false;
      try {
          DatabaseMetaData meta = con.getMetaData();
          // A metadata failure is reported as false, the same as a writable database.
          b = meta.isReadOnly();
      } catch ( Exception e) { b = false; }
      return b;
   } //isReadOnly   
   
   
   // -----------------------------------------------------------------
   public void print() {
        // The password is always masked, here and in getConnection.
        if (sysOut!=null) sysOut.print("!Database Connection Properties:\n");
        if (sysOut!=null) sysOut.print("!JDBC: [" + driverName+"]\n");
        if (sysOut!=null) sysOut.print("!Url: ["  + url+"]\n");
        if (sysOut!=null) sysOut.print("!Login: ["+ login+"]\n");
        if (sysOut!=null) sysOut.print("!Password: [****]\n");
        if (sysOut!=null) sysOut.print("\n");
   }//print
   
   public void showMeta(Connection myCon) {
       try {
          // The first getter that throws stops the remaining lines, so the output may be partial.
          DatabaseMetaData dbmd = myCon.getMetaData();
          if (sysOut!=null) sysOut.print(" URL:\t\t" + dbmd.getURL() + "\n");
          if (sysOut!=null) sysOut.print(" User:\t\t" + dbmd.getUserName() + "\n");
          if (sysOut!=null) sysOut.print(" DBMS:\t\t" + dbmd.getDatabaseProductName() + "\n");
          if (sysOut!=null) sysOut.print(" Ver-dbms:\t" + dbmd.getDatabaseProductVersion() + "\n");
          if (sysOut!=null) sysOut.print(" Driver:\t\t" + dbmd.getDriverName() + "\n");
       } catch(Exception e) {
          if (sysOut!=null) sysOut.print("Exception: " + e.getMessage());
       }//catch
   }//showMeta
   
   
}
//dbConnProp
