/*
 * Manages a JDBC database holding CINDA-style tables (CindaBLOCK, CindaLINE, link and publication
 * tables), X4 update tables and EndfEVAL tables, and runs inserts, deletes and cleanups on them
 * with console logging. The high-level operations (addTmpLine, markOriginalLine, deleteTmpLine,
 * RollBack, getNextCindaTrans) each call open(), run their SQL and then call close(). The
 * lower-level helpers use stmt, stmt2 or con directly, so their callers must have opened the
 * connection first. New block and line IDs come from static counters. Each counter is seeded once
 * from the table's MAX and then incremented in memory, so all instances in the process share them.
 * When executeUpdate fails, it can ask on the console whether to reconnect and retry.
 */
import java.io.DataInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class C4EditDbExec {

	// =============================================
	// class for execution of SQL queries
	// Editor-oriented (with much debug information)
	// =============================================


// properties:

  	static dbConProp connProp=null;
    /**
     * These four values are copied from connProp by the constructor and read by every open().
     */
    String driverName = null;
    String url = null;
    String login = null;
    String passw = null;
    /**
     * Replaced by each open() and set to null by close(); methods that use it directly need a
     * prior open().
     */
    Connection con = null;
    Statement stmt = null;  	// main statement: update, delete, insert, simple queries
    Statement stmt2 = null; 	// for select loops while stmt executes deletes
  	/**
  	 * Filled by open() with the product name from the connection metadata.
  	 */
  	String dbmsType = "";
    /**
     * nTotalUpdates counts every executeUpdate call, nOKUpdates only those that changed at least
     * one row, and nTotalDeletes every executeDelete call.
     */
    long nTotalUpdates=0;
    long nOKUpdates=0;
    long nTotalDeletes=0;

    /**
     * Any nonzero value makes the SQL helpers echo each statement and its row count.
     */
    int debug  = 0;
    /**
     * Nonzero makes executeUpdate ask on the console after a failure; answering N sets it to 0.
     */
    int flagPause=1;

    /**
     * Last block and line IDs handed out in this process; a value of 0 or less means not yet
     * seeded from the table. addTmpLine increments before use, so with MAX(BlockID)=120 the first
     * new block gets 121.
     */
    static int c4blockID0=0;
    static int c4lineID0=0;

    /**
     * Starting point for sequence numbers of lines that arrive without one; it is incremented once
     * per such line.
     */
    int maxSeqNo=0;
    /**
     * Block that receives every line added through this instance. Once it is positive, later
     * addTmpLine calls keep using it.
     */
    int BlockID=0;


    /**
     * nDeleted and nUpdated hold the counts from the last RollBack; nDelRows is reset and counted
     * by each c4cleanEmptyRows call.
     */
    int nDeleted=0, nUpdated=0, nDelRows=0; // number of changes: delete, other SQL


// constructors:


    C4EditDbExec (dbConProp Prop, int maxSeqNo0) {

      // Overwrites the shared static properties, which affects other instances as well.
      connProp=Prop;

      driverName = connProp.c4driverName; // initialization
      url        = connProp.c4url       ;
      login      = connProp.c4login     ;
      passw      = connProp.c4passw      ;
      try {
         // Loads the JDBC driver class by name. If it cannot be found, the whole process exits
         // with status 0.
         Class.forName( driverName );
      } catch( ClassNotFoundException e ) {
          System.err.print("ClassNotFoundException: ");
          System.err.println(e.getMessage());
          System.exit(0);
      }

      maxSeqNo=maxSeqNo0;
    }


//-------------------------------------------------
      public void prepareToInsertBlock () {

      // Only queries while the counter is unset. The method opens its own connection because
      // c4getNextMaxID uses stmt. On an empty table the counter stays 0 and addTmpLine then hands
      // out 1.
      if (c4blockID0<=0) {
        this.open();
        System.out.println(" ====prepareToInsertBlock()=== ");
        System.out.print(" Wait...");
        c4blockID0=c4getNextMaxID("CindaBLOCK", "BlockID");
        System.out.println(" Fin.");
        this.close();
      }
    }

//-------------------------------------------------
    public void prepareToInsertLine () {

      // Same lazy seeding as for blocks, from MAX(LineID) of CindaLINE.
      if (c4lineID0<=0) {
        this.open();
        System.out.println(" ====prepareToInsertLine()=== ");
        System.out.print(" Wait...");
        c4lineID0=c4getNextMaxID("CindaLINE", "LineID");
        System.out.println(" Fin.");
        this.close();
      }
    }

//-------------------------------------------------
    public int deleteTmpLine (c4sline s4line) {

      // The returned count comes from c4deleteLine, so it is the number of CindaE4LINK rows
      // removed, not CindaLINE rows.
      int lineID=    s4line.LineID; // ID
      int i=0;

      this.open();
      i=c4deleteLine (lineID,true);
      if (debug!=0) System.out.println(" ====c4deleteLine ID="+lineID+" i="+i);
      this.close();

      return i;
    }

//-------------------------------------------------
    public int RollBack ( ) {
      String strSQL="";
      System.out.println(" Execute RollBack...");
      this.open();

      // Lines with a positive OpCode are removed outright, and lines marked with a negative OpCode
      // are reset to 0. Both statements go through executeDelete, which reports failures without
      // prompting.
      strSQL="DELETE FROM CindaLINE WHERE (OpCode>0)";
      System.out.println(" ...SQL=["+strSQL+"]...");
      nDeleted=executeDelete(strSQL);
      System.out.println("Deleted: "+nDeleted);

      strSQL="UPDATE CindaLINE SET OpCode=0 WHERE (OpCode<0)";
      System.out.println(" ...SQL=["+strSQL+"]...");
      nUpdated=executeDelete(strSQL);
      System.out.println("Updated: "+nUpdated);


     System.out.print(" CINDA: deleting empty links...\n");
     // Removing lines can leave blocks with no lines, so those blocks are deleted last. The method
     // returns 0 whatever the counts were.
     c4cleanEmptyRows("CindaBLOCK", "BlockID", "CindaLINE", "BlockID");


      this.close();
      System.out.println(" RollBack Finished.");


      return 0;
    }

//-------------------------------------------------
    public int markOriginalLine (c4sline s4line, String sOpCode) {

      int lineID  = s4line.LineID;
      int OpCode;
      int iUpdated=0;
      String strSQL="";

      // Str2OpCode turns the text code into a number, and anything below -5 is rejected. pause
      // waits for the operator to press Enter before -1 is returned.
      OpCode= c4sline.Str2OpCode(sOpCode);
      if (OpCode<-5) {
         pause("Wrong operation: ["+sOpCode+"]");
         return -1;
      }
      // Both values are ints, so they are concatenated straight into the statement.
      strSQL="UPDATE CindaLINE SET OpCode="+OpCode+" WHERE (LineID="+lineID+")";

      this.open();

      // Runs through executeUpdate, so a failure may prompt for a retry; the returned row count is
      // also the method's result.
      iUpdated=executeUpdate(strSQL);
      if (debug!=0) System.out.println(" ====markOriginalLine ID="+lineID);
      System.out.println(" Mark:"+"["+sOpCode+"]="+iUpdated);

      this.close();

      return iUpdated;
    }

//-------------------------------------------------
    public int addTmpLine (c4sline s4line, String sOpCode) {

      int i=0;
      int OpCode;

      if (debug!=0) System.out.print(" ====addTmpLine");
      // Same OpCode check as in markOriginalLine; the rejected case returns -1 before anything is
      // written.
      OpCode= c4sline.Str2OpCode(sOpCode);
      if (OpCode<-5) {
         pause("Wrong operation: ["+sOpCode+"]");
         return -1;
      }

      // The block is fixed on the first call: it is the line's own BlockID if positive. Otherwise
      // a new ID is taken from the shared counter and a CindaBLOCK row is built from this line's
      // fields.
      if (BlockID<=0) {
        if (s4line.BlockID>0) {
          BlockID=s4line.BlockID;
        } else {
          this.prepareToInsertBlock ( );
          c4blockID0=c4blockID0+1;
          BlockID=c4blockID0;
          if (debug!=0) System.out.print(" nxtBl:"+BlockID);

          this.open();
          addNewBlockToDb(s4line, BlockID);
          this.close();
        }
      }

      // Seeds the line counter on first use; the increment below then gives MAX(LineID)+1, for
      // example 501 when the maximum is 500.
      this.prepareToInsertLine ( );

      c4lineID0=c4lineID0+1;
      int new_lineID=c4lineID0;
      if (debug!=0) System.out.print(" nxtLn");

      // A positive SeqNo on the line is kept. Otherwise the next value after maxSeqNo is used, so
      // with maxSeqNo 7 the line gets 8.
      int new_SeqNo=0;
      if (s4line.SeqNo>0) {
        new_SeqNo=s4line.SeqNo;
      } else {
        maxSeqNo=maxSeqNo+1;
        new_SeqNo = maxSeqNo;
        if (debug!=0) System.out.print(" nxtSeq");
      }

      System.out.println(" AddLine: BlockID="+BlockID+" LineID="+new_lineID+" SeqNo="+new_SeqNo);
      this.open();
      this.addNewLineToDb(s4line, BlockID, new_lineID, new_SeqNo, OpCode);
      this.close();

      // i is never changed after the OpCode check, so the result is 0 here whatever the insert
      // did; the row count is only printed.
      return i;
    }

// insert into the database new CindaBLOCK record
    public int addNewBlockToDb(c4sline s4line, int new_BlockID) {
        // ZTarget and ATarget go into the text as literal values. The other twelve columns are ?
        // placeholders filled from params in the same order.
        String strSQL="INSERT INTO CindaBLOCK ( BlockID"
        +",ZTarget,ATargetTx,STarget,Reaction\n"
        +",Quantity,OldQuant,Institute1,Area1,Country1\n"
        +",LabCode1,BlockNo,BlockDate,Target,ATarget\n"
        +") VALUES ("+new_BlockID
        +","+s4line.ZTarget
        +",?,?,?\n"
        +",?,?,?,?,?\n"
        +",?,?,?,?"
        +","+s4line.ATarget+"\n"
        +"\n)";
        // The order must match the placeholders: ATargetTx, STarget, Reaction, Quantity, OldQuant,
        // Institute1, Area1, Country1, LabCode1, BlockNo, then BlockDate from ModifDateTxt, then
        // Target. String.valueOf turns a null field into the text "null".
        String[] params = {
            String.valueOf(s4line.ATargetTx),
            String.valueOf(s4line.STarget),
            String.valueOf(s4line.Reaction),
            String.valueOf(s4line.Quantity),
            String.valueOf(s4line.OldQuant),
            String.valueOf(s4line.Institute1),
            String.valueOf(s4line.Area1),
            String.valueOf(s4line.Country1),
            String.valueOf(s4line.LabCode1),
            String.valueOf(s4line.BlockNo),
            String.valueOf(s4line.ModifDateTxt),
            String.valueOf(s4line.Target)
        };
        if (debug!=0) System.out.println("\n===addNewBlockToDb: SQL=[\n"+strSQL+"\n]\n");

        // Always returns 0; the inserted row count is only printed.
        int nRows=executeUpdate(strSQL, params);
        System.out.println(" addBl="+nRows);

       return 0;
    } // end addNewBlockToDb()


// insert into the database given BlockID the new CindaLINE record
    public int addNewLineToDb(c4sline s4line, int new_BlockID, int new_LineID, int new_SeqNo, int new_OpCode) {
        // UpdateNo is fixed at 0 and TransID at 'Inp000'. eMin and eMax take the numeric text from
        // strEnergyReal, which is "null" when parsing fails, so the column gets SQL NULL.
        String strSQL="INSERT INTO CindaLINE ( UpdateNo,TransID,LineID,BlockID,OpCode,SeqNo\n"
        +",WorkType,Reader,EnMin,EnMax,eMin,eMax,Hierarchy\n"
        +",Reference,RefType,Dict,Ref,RefDic,RefDate\n"
        +",Comment,ModifDate\n"
        +") VALUES ("+"0"
        +","+"'Inp000'"
        +","+(new_LineID)
        +","+(new_BlockID)
        +","+(new_OpCode)
        +","+(new_SeqNo)+"\n"
        +",?,?,?,?"
        +","+ strEnergyReal(s4line.EnMin)
        +","+ strEnergyReal(s4line.EnMax)
        +","+s4line.Hierarchy+"\n"
        +",?,?,?,?,?,?\n"
        +",?,?\n"
        +"\n)";
        // Twelve values for twelve placeholders: WorkType, Reader, and the trimmed EnMin and EnMax
        // texts. Dict is bound for both RefType and Dict, and Ref for both Ref and RefDic; then
        // come tRefDate, Comment and the ModifDate value.
        String[] params = {
            String.valueOf(s4line.WorkType),
            String.valueOf(s4line.Reader),
            String.valueOf(s4line.EnMin.trim()),
            String.valueOf(s4line.EnMax.trim()),
            String.valueOf(s4line.Reference),
            String.valueOf(s4line.Dict),
            String.valueOf(s4line.Dict),
            String.valueOf(s4line.Ref),
            String.valueOf(s4line.Ref),
            String.valueOf(s4line.tRefDate),
            String.valueOf(s4line.Comment),
            String.valueOf(s4line.getModDateDate())
        };
        if (debug!=0) System.out.println("\n===addNewLineToDb: SQL=[\n"+strSQL+"\n]\n");

        int nRows=executeUpdate(strSQL, params);
        System.out.println(" addLn="+nRows);

       return 0;
    } // end addNewLineToDb()

    /**
     * Returns either the float's string form or the bare word null, so the result can be
     * concatenated unquoted into SQL. For example "2.0+7" becomes "2.0E+7", which gives "2.0E7".
     * "1.5E+6" is unchanged because an E precedes the sign, and empty or unparsable text gives
     * "null".
     */
    public static String strEnergyReal(String EnE) {
        String strE="null";
        try {
            // CINDA energies may leave out the E of the exponent: "2.0+7" is 2.0E+7
            float floatE=Float.parseFloat( EnE.trim().replaceFirst("([0-9.])([+-])", "$1E$2") );
            strE=""+floatE;
        } catch(Exception e) {
            strE="null";
        }
        return strE;
    } // end strEnergyReal

// give next TransNo (max found plus 1 for given TransSite)
    public int getNextCindaTrans(String TrSite) {
         // Returns one more than the highest TransNo for the site, or 1 when the site has no rows;
         // for example 41 gives 42.
         String strSQL="";
         int i=0;
         ResultSet rs=null;

         System.out.println(" getNextCindaTrans("+TrSite+")...");

         String strTransSite="";
         int iTransNo0=0;
         int iUpdateNo0=0;
         String strTransID0="";
         String strTransDate="";

         this.open();
         strSQL="SELECT DISTINCT  TransID, TransSite, TransNo, TransDate, UpdateNo "+" FROM CindaTRANS "
         +" WHERE (TransSite=?)"
         +" ORDER BY TransSite, TransNo DESC , UpdateNo DESC";

         System.out.println(" CindaTRANS...");
         System.out.println(" strSQL="+strSQL);

         try {
            PreparedStatement ps = con.prepareStatement(strSQL);
            ps.setString(1, String.valueOf(TrSite));
            rs = ps.executeQuery();
            i=0;
            // Rows are sorted by TransNo descending. A row with a null TransNo, UpdateNo,
            // TransSite or TransID is skipped, and the first complete row ends the loop. The
            // values are assigned before each null check, so a skipped row's TransNo can remain if
            // no later row is complete.
            while ( rs.next()) {

                iTransNo0   = rs.getInt("TransNo"); if ( rs.wasNull()) continue;
                iUpdateNo0  = rs.getInt("UpdateNo"); if ( rs.wasNull()) continue;
                strTransSite= rs.getString("TransSite"); if ( rs.wasNull()) continue;
                strTransID0 = rs.getString("TransID"); if ( rs.wasNull()) continue;
                strTransDate= rs.getString("TransDate"); if ( rs.wasNull()) strTransDate="";

                System.out.println(" Trans "+(i+1)+" Site="+strTransSite+" No="+iTransNo0);

                i++;
                break;
            }
           rs.close(); rs=null;
           ps.close();
         }
         catch ( SQLException e ) {
           System.out.println( "-Xc0-SQLException: " + e.getMessage());
           System.out.println( "SQL:["+strSQL+"]");
         }
         this.close();


        System.out.println(" getNextCindaTrans("+TrSite+")="+(iTransNo0+1));

        return iTransNo0+1;
    }

// execution parameters:
// -set execution (debug) mode
    public int setDebug( int flag ){
         // Returns the previous flag so a caller can restore it.
         int oldDebug=debug;
         debug = flag;
         return oldDebug;
     }

// !!! set pause (y/n) for execution of UpdateQuery
     public int setPause( int flag ){
      // Returns the previous flag so a caller can restore it.
      int oldPause=flagPause;
      flagPause = flag;
      return oldPause;
    }



// connection
    public void open() {

        try{
            // Each call creates a new connection and both statements. Any failure here ends the
            // process.
            con = DriverManager.getConnection( url, login, passw );

            dbmsType = con.getMetaData().getDatabaseProductName();
            stmt  = con.createStatement();
            stmt2 = con.createStatement();
        } catch( Exception e ) {
             System.out.print( "db.open:Exception: " + e.getMessage()) ;
             System.exit(0);
        }
    }

    public void close(){
        try{
              // Only stmt and con are closed and set to null here, so after this any helper that
              // touches them throws until open() runs again.
              stmt.close();
              con.close();
        } catch( Exception e ) {
            System.out.print( "Exception: " + e.getMessage()) ;
        }
        stmt = null;
        con = null;
     }

// print database metadata
     public void showMeta(){
      try {
          // Needs an open connection.
          DatabaseMetaData meta = con.getMetaData();
          System.out.print(" URL:\t\t"        + meta.getURL()+"\n"+
                           " User:\t\t"       + meta.getUserName()+"\n"+
                           " DBMS:\t\t"       + meta.getDatabaseProductName()+"\n"+
                           " Ver-dbms:\t"     + meta.getDatabaseProductVersion()+"\n"+
                           " Driver:\t\t"     + meta.getDriverName()
          );
      } catch( Exception e ) {
          System.out.print( "Exception: " + e.getMessage() );
      }
    }

   public int deleteUpdateRecord(int UpdateNo)
  {
    // Runs on stmt, so the connection must be open. The int is concatenated into the statement.
    String sql=
    "DELETE FROM "
    +"X4UPDATE"
    +" WHERE (UpdateNo="+UpdateNo+")";

    return executeDelete(sql);
  }

// get MAX(Fieldname) for Tablename
    public int c4getNextMaxID(String Tablename, String Fieldname) {

        // Despite its name, this returns the maximum itself, not maximum+1; callers add 1. An
        // empty table gives SQL NULL, which becomes 0, and negative maxima are also clamped to 0.
        String sql="";
        ResultSet rr      = null;
        int maxNo=0;


        try {
            sql="SELECT MAX("+ Fieldname +") AS MaxNo FROM "+Tablename;
            rr = stmt.executeQuery(sql);
        } catch (SQLException e) {
            System.out.print("00-SQL-Exception: "+e.getMessage());
        }

        try {

                if ( rr.next()) {
                    maxNo   = rr.getInt("MaxNo"); if ( rr.wasNull()) maxNo=0;
                }
            rr.close(); rr=null;
        } catch (SQLException e) {
            System.out.print("01-SQL-Exception: "+e.getMessage());
        }

        if ( maxNo<=0 ) maxNo=0;
        System.out.println("--------"+Fieldname+"0="+maxNo+"---------");
        return maxNo;
    }

//     *******************************************************************
//     Application: c4startNewUpdate()                                   *
//     *******************************************************************
//
   public int c4startNewUpdate()
  {
    // Needs an open connection. Returns -1 only if the SELECT fails.
    String sql="";
    ResultSet rr      = null;
    String    UpdateFlag="";
    int       UpdateNo=0;



    System.out.println("--------CINDA: startNewUpdate---------");
    try {
      // Only the first row, the one with the highest UpdateNo, is read.
      sql="SELECT UpdateNo,UpdateDate,UpdateFlag FROM CindaUPDATE ORDER BY UpdateNo DESC";
      rr = stmt.executeQuery(sql);
    } catch (SQLException e) {
      System.out.print("C4.00-SQL-Exception: "+e.getMessage());
      return -1;
    }

    try {

      if ( rr.next()) {
        UpdateNo   = rr.getInt("UpdateNo"); if ( rr.wasNull()) UpdateNo=0;
        UpdateFlag = rr.getString("UpdateFlag"); if ( rr.wasNull()) UpdateFlag = "x";
      }

      rr.close(); rr=null;
    } catch (SQLException e) {
      System.out.print("C4.01-SQL-Exception: "+e.getMessage());
    }

    // A flag starting with O in any case lets the next number be used. Otherwise the last update
    // is treated as unfinished: its lines, the links they leave empty, its CindaTRANS rows and its
    // CindaUPDATE row are deleted, and its number is reused. For example, 12 with flag "OK" gives
    // 13, while 12 with a null flag cleans update 12 and returns 12.
    if ( (UpdateFlag.toUpperCase()).startsWith("O") ) {
        UpdateNo=UpdateNo+1;
    } else {
        System.out.println("Cinda: cleaning last update which was not OK...");
        int nDel=executeDelete("DELETE FROM CindaLINE   WHERE (UpdateNo="+(UpdateNo)+")");
        System.out.println(" CindaLINE deleted: "+nDel);
        c4cleanEmptyLinks();
        executeDelete("DELETE FROM CindaTRANS  WHERE (UpdateNo="+(UpdateNo)+")");
        executeDelete("DELETE FROM CindaUPDATE WHERE (UpdateNo="+(UpdateNo)+")");
       System.out.println("Cinda cleaning finished.");
     }

    // An empty table reads UpdateNo 0 with an empty flag. That runs the cleaning with UpdateNo=0
    // and then gives 1 here.
    if ( UpdateNo<=0 ) UpdateNo=1;

    System.out.println("--------NewUpdateNo="+UpdateNo+"---------");
    return UpdateNo;
  }

//     *******************************************************************
//     Application: c4cleanEmptyLinks00ok()                              *
//     *******************************************************************
//
   public int c4cleanEmptyLinks00ok(){
     // Removes orphan blocks and link rows, each with one correlated NOT EXISTS statement, then
     // removes orphan publications row by row. It always returns 0.
     int nDel=0;
     System.out.print(" Cleaning:");

     System.out.print(" BLOCK...");
     nDel=executeDelete("DELETE FROM CindaBLOCK"+" WHERE NOT EXISTS (SELECT LineID FROM CindaLINE WHERE (CindaLINE.BlockID=CindaBLOCK.BlockID))");
      if (debug!=0) System.out.println("CindaBLOCK: deleted: "+nDel);
                    else System.out.print(nDel);
     System.out.print(" X4LINK...");
     nDel=executeDelete("DELETE FROM CindaX4LINK"+" WHERE NOT EXISTS (SELECT LineID FROM CindaLINE WHERE (CindaLINE.LineID=CindaX4LINK.LineID))");
      if (debug!=0) System.out.println("CindaX4LINK: deleted: "+nDel);
                     else System.out.print(nDel);
     System.out.print(" E4LINK...");
     nDel=executeDelete("DELETE FROM CindaE4LINK"+" WHERE NOT EXISTS (SELECT LineID FROM CindaLINE WHERE (CindaLINE.LineID=CindaE4LINK.LineID))");
      if (debug!=0) System.out.println("CindaE4LINK: deleted: "+nDel);
                     else System.out.print(nDel);

     c4cleanEmptyPUBL_loop();
     System.out.println(" Finished.");
       return 0;
   }

//     *******************************************************************
//     Application: c4cleanEmptyLinks     (rows without CindaLINE links) *
//     *******************************************************************
//
   public int c4cleanEmptyLinks(){

                 System.out.print(" CINDA: deleting empty links\n");
     // Each call checks a table only against CindaLINE, so the order among these four does not
     // change the result.
     c4cleanEmptyRows("CindaBLOCK", "BlockID", "CindaLINE", "BlockID");
     c4cleanEmptyRows("CindaX4LINK","LineID" , "CindaLINE", "LineID");
     c4cleanEmptyRows("CindaE4LINK","LineID" , "CindaLINE", "LineID");
     c4cleanEmptyRows("CindaPUBL"  ,"PublID" , "CindaLINE", "PublID");
                 System.out.println(" CINDA deleting: finished.");
       return 0;
   }

//     *******************************************************************
//     Application: c4cleanEmptyPUBL                (empty CindaPUBL rows)*
//     *******************************************************************
//
   public int c4cleanEmptyPUBL(){
      // Removes every publication that no line refers to, in one statement, and always returns 0.
      int nDel=0;
      System.out.print(" Cleaning:");

      System.out.print(" CindaPUBL...");
      nDel=executeDelete("DELETE FROM CindaPUBL"+" WHERE NOT EXISTS (SELECT LineID FROM CindaLINE WHERE (CindaLINE.PublID=CindaPUBL.PublID))");
      if (debug!=0) System.out.println("CindaPUBL: deleted: "+nDel);
                    else System.out.print(nDel);

          System.out.println(" Cleaning finished.");
          return 0;
    }

//     *******************************************************************
//     Application: c4cleanEmptyPUBL_loop           (empty CindaPUBL rows)*
//     *******************************************************************
//
   public int c4cleanEmptyPUBL_loop(){
      String strSQL="";
      ResultSet rr=null;
      int nDel=0, nFound=0;
      int iPublID=0;

      System.out.print(" Cleaning:");
      // The LEFT JOIN with an IS NULL test selects publications that have no matching line.
      strSQL="SELECT DISTINCT CindaPUBL.PublID FROM CindaPUBL "
      +" LEFT JOIN CindaLINE ON CindaPUBL.PublID = CindaLINE.PublID "
      +" WHERE (CindaLINE.PublID Is Null)";
      System.out.print(" CindaPUBL...");
      System.out.println(" strSQL="+strSQL);

        try {
            // The SELECT runs on stmt2 because each delete below runs on stmt. Under JDBC,
            // executing another statement on stmt would close a ResultSet opened from stmt.
            rr = stmt2.executeQuery(strSQL);
            nFound=0;
            while ( rr.next()) {

                iPublID   = rr.getInt("PublID"); if ( rr.wasNull()) continue;

                System.out.println(" Del_"+nFound+" PublID="+iPublID);
                // Rows with a null PublID were skipped above; the deleted counts add up in nDel.
                nDel=nDel+executeDelete("DELETE FROM CindaPUBL"+" WHERE (PublID="+iPublID+")");

                nFound=nFound+1;
            }
           rr.close(); rr=null;
        }
        catch ( SQLException e ) {
          System.out.println( "-X-SQLException: " + e.getMessage());
          System.out.println( "SQL:["+strSQL+"]");
        }

      if (debug!=0) System.out.println("CindaPUBL: deleted: "+nDel);
                    else System.out.print(nDel);

          System.out.println(" Cleaning finished.");
          return 0;
    }

//     *******************************************************************
//     Application: c4cleanEmptyRows                                    *
//     Delete empty rows in Table (IndexID) with no Links (from Linktabl)*
//     *******************************************************************
//
public int c4cleanEmptyRows(String Table, String IndexID, String Linktabl, String LinktablID) {
    // Deletes the rows of Table whose IndexID has no matching LinktablID in Linktabl, one DELETE
    // per ID, and always returns 0.
    String strSQL = "";
    ResultSet rr = null;
    int nDel = 0, nFound = 0;
    int iIndex = 0;

    // Initialize nDelRows globally at the beginning of the method
    nDelRows = 0;

    System.out.print("  Cleaning");

    // Construct the SQL query using string concatenation
    strSQL = "SELECT DISTINCT " + Table + "." + IndexID + " FROM " + Table
            + " LEFT JOIN " + Linktabl + " ON " + Table + "." + IndexID + " = " + Linktabl + "." + LinktablID
            + " WHERE (" + Linktabl + "." + LinktablID + " Is Null)";

    System.out.print("  " + Table + "...");
    if (debug != 0) {
        System.out.print(" strSQL=" + strSQL);
    }

    System.out.println("");

    try {
        // As in c4cleanEmptyPUBL_loop, the loop reads from stmt2 while executeDelete uses stmt.
        rr = stmt2.executeQuery(strSQL);
        nFound = 0;
        while (rr.next()) {
            iIndex = rr.getInt(IndexID);
            if (rr.wasNull()) continue;

            // The trailing carriage return rewrites the same console line for each ID unless debug
            // adds a newline.
            System.out.print("  " + (nFound + 1) + " Del: " + IndexID + "=" + iIndex + " \r");
            if (debug != 0) System.out.print(" \n");

            // nDel sums the rows actually deleted. nDelRows counts IDs found, and one ID may
            // delete more than one row.
            nDel = nDel + executeDelete("DELETE FROM " + Table + " WHERE (" + IndexID + "=" + iIndex + ")");

            nFound++;
            nDelRows++; // Increment nDelRows
        }
        rr.close();
        rr = null;
    } catch (SQLException e) {
        System.out.println("-X-SQLException: " + e.getMessage());
        System.out.println("SQL:[" + strSQL + "]");
    }

    // Ends the progress line that the carriage returns kept overwriting.
    if ((debug == 0) && (nFound > 0)) System.out.print("\n");
    if (debug != 0) System.out.println("  " + Table + ": deleted: " + nDel);
    else System.out.print("  " + nDel);

    System.out.println(" " + Table + " Cleaning finished.");
    return 0;
}

//     *******************************************************************
// give next UpdateNo from X4UPDATE (the last record is deleted if it was not OK)
   public int startNewUpdate()
  {
    // Same as c4startNewUpdate but on X4UPDATE: a flag starting with O advances the number.
    // Otherwise only the last X4UPDATE row is deleted and its number is reused. An empty table
    // gives 1, and a failed SELECT gives -1.
    String sql="";
    ResultSet rr      = null;
    String    UpdateFlag="";
    int       UpdateNo=0;

    try {
      sql="SELECT UpdateNo,UpdateDate,UpdateFlag FROM X4UPDATE ORDER BY UpdateNo DESC";
      rr = stmt.executeQuery(sql);
    } catch (SQLException e) {
      System.out.print("00-SQL-Exception: "+e.getMessage());
      return -1;
    }

    try {
      if ( rr.next()) {
        UpdateNo   = rr.getInt("UpdateNo"); if ( rr.wasNull()) UpdateNo=0;
        UpdateFlag = rr.getString("UpdateFlag"); if ( rr.wasNull()) UpdateFlag = "x";
      }
      rr.close(); rr=null;
    } catch (SQLException e) {
      System.out.print("01-SQL-Exception: "+e.getMessage());
    }

    if ( (UpdateFlag.toUpperCase()).startsWith("O") ) {
        UpdateNo=UpdateNo+1;
    } else {
        executeDelete("DELETE FROM X4UPDATE WHERE (UpdateNo="+(UpdateNo)+")");
    }

    if ( UpdateNo<=0 ) UpdateNo=1;

    System.out.print("--------NewUpdateNo="+UpdateNo+"---------");
    return UpdateNo;
  }


//     *******************************************************************
// to retrieve the most recent update record from X4UPDATE
   public int getCurrentUpdate()
   { String sql = "";
     // Return codes: -1 if the latest flag starts with O, -2 if it starts with F, otherwise the
     // latest UpdateNo, with 0 when the table is empty. For example, latest 5 with flag "x"
     // returns 5.
     ResultSet rr = null;
     String UpdateFlag = "";
     int UpdateNo = 0; // Default to 0

     try {
        sql = "SELECT UpdateNo,UpdateDate,UpdateFlag FROM X4UPDATE ORDER BY UpdateNo DESC";
        rr = stmt.executeQuery(sql);
     } catch (SQLException e) {
        System.out.print("0x0-SQL-Exception: " + e.getMessage());
     }

     try {
        if (rr.next()) {
           UpdateNo = rr.getInt("UpdateNo");
           if (rr.wasNull()) UpdateNo = 0;
           UpdateFlag = rr.getString("UpdateFlag");
           if (rr.wasNull()) UpdateFlag = "x";
        }
        rr.close();
        rr = null;
     } catch (SQLException e) {
        System.out.print("0x1-SQL-Exception: " + e.getMessage());
     }

     if (UpdateNo <= 0) {
        UpdateNo = 0;
     }

     // These checks come after the clamp to 0, so a flag overrides the number even when it is
     // positive.
     if (UpdateFlag.toUpperCase().startsWith("O")) {
        UpdateNo = -1;
     }

     if (UpdateFlag.toUpperCase().startsWith("F")) {
        UpdateNo = -2;
     }

     System.out.print("\n--------CurrentUpdateNo=" + UpdateNo + "---------\n");
     return UpdateNo;
   }


//     *******************************************************************
// to retrieve the most recent update record from the given table
   public int getCurrentUpdate(String TableName)
   { String sql = "";
     // Same codes as getCurrentUpdate(), read from any table with UpdateNo, UpdateDate and
     // UpdateFlag columns. The table name is concatenated into the SQL.
     ResultSet rr = null;
     String UpdateFlag = "";
     int UpdateNo = 0; // Default to 0

     try {
        sql = "SELECT UpdateNo,UpdateDate,UpdateFlag FROM "+TableName+" ORDER BY UpdateNo DESC";
        rr = stmt.executeQuery(sql);
     } catch (SQLException e) {
        System.out.print("0x0-SQL-Exception: " + e.getMessage());
     }

     try {
        if (rr.next()) {
           UpdateNo = rr.getInt("UpdateNo");
           if (rr.wasNull()) UpdateNo = 0;
           UpdateFlag = rr.getString("UpdateFlag");
           if (rr.wasNull()) UpdateFlag = "x";
        }
        rr.close();
        rr = null;
     } catch (SQLException e) {
        System.out.print("0x1-SQL-Exception: " + e.getMessage());
     }

     if (UpdateNo <= 0) {
        UpdateNo = 0;
     }

     if (UpdateFlag.toUpperCase().startsWith("O")) {
        UpdateNo = -1;
     }

     if (UpdateFlag.toUpperCase().startsWith("F")) {
        UpdateNo = -2;
     }

     System.out.print("\n--------"+TableName+".CurrentUpdateNo=" + UpdateNo + "---------\n");
     return UpdateNo;
   }

//     *******************************************************************
// to get MaxNo of update records
   public int getMaxUpdate()
  { String sql="";
    // Returns the highest X4UPDATE UpdateNo whatever its flag, or 0 when there are none; the flag
    // is read but not used.
    ResultSet rr      = null;
    String    UpdateFlag="";
    int       UpdateNo=0;

     try {
      sql="SELECT UpdateNo,UpdateDate,UpdateFlag FROM X4UPDATE ORDER BY UpdateNo DESC";
      rr = stmt.executeQuery(sql);
    } catch (SQLException e) {
      System.out.print("0x0L-SQL-Exception: "+e.getMessage());
    }

    try {
      if ( rr.next()) {
        UpdateNo   = rr.getInt("UpdateNo"); if ( rr.wasNull()) UpdateNo=0;
        UpdateFlag = rr.getString("UpdateFlag"); if ( rr.wasNull()) UpdateFlag = "x";
      }
      rr.close(); rr=null;
    } catch (SQLException e) {
      System.out.print("0x1-SQL-Exception: "+e.getMessage());
    }

    if ( UpdateNo<=0 ) UpdateNo=0;

    System.out.print("\n--------LastUpdateNo="+UpdateNo+"---------\n");
    return UpdateNo;
  }

//     *******************************************************************
// for deletion of an entry and its corresponding records
   public int deleteEntry(String Accno)
  {
    // The returned sum adds the rows deleted from five tables. A failing delete contributes -1 to
    // it.
    int ACCID=x4acc2ID ( Accno );

    return executeDelete("DELETE FROM ENTRY WHERE (EntryID="+ ACCID+")")
    +executeDelete("DELETE FROM TITLE WHERE (EntryID="+ ACCID+")")
    +executeDelete("DELETE FROM INSTITUT WHERE (EntryID="+ ACCID+")")
    +executeDelete("DELETE FROM REFERS WHERE (EntryID="+ ACCID+")")
    +executeDelete("DELETE FROM AUTHORS WHERE (EntryID="+ ACCID+")")
    ;
  }

// *******************************************************************
//     Application: deleteTransFiles()                                  *
// to delete X4TRANS records of the given update
// *******************************************************************
//
   public int deleteTransFiles(int UpdateNo)
  {

    // Runs on stmt, so the connection must already be open.
    return executeDelete("DELETE FROM X4TRANS WHERE (UpdateNo="+UpdateNo+")");
  }

// *******************************************************************
//     Application: e4deleteTransFiles()                                *
// does nothing
// *******************************************************************
//
   public int e4deleteTransFiles(int UpdateNo)
  {
    return 0;
  }

// *******************************************************************
//     Application: deleteEval()                                        *
// to delete EndfEVAL and all corresponding records
// the evaluation is selected by its LibID, NLIB, NVER, NSUB, MAT, LDRV
// *******************************************************************
//
   public int deleteEval(String slNLIB, String slNVER, String slNSUB, String slLDRV, String slMAT, String slLibID)
  {
    // Each of the six values is placed unquoted, so each is expected as number text. For example,
    // NLIB 1 with NVER 7 gives (NLIB=1) AND (NVER=7) and so on.
    String strSQL="";
    ResultSet rs=null;
    int iEvalID=0;
    int nDel=0;

    String strWhere="(NLIB="+slNLIB+")";
    strWhere=strWhere+" AND (NVER="+slNVER+")";
    strWhere=strWhere+" AND (NSUB="+slNSUB+")";
    strWhere=strWhere+" AND (LDRV="+slLDRV+")";
    strWhere=strWhere+" AND (MAT="+slMAT+")";
    strWhere=strWhere+" AND (LibID="+slLibID+")";

      strWhere=" WHERE ("+strWhere+")";
      strSQL="SELECT DISTINCT EvalID FROM EndfEVAL "+strWhere
      +" ORDER BY EvalID DESC";

        try {
            // Reads matching EvalIDs through stmt2 while the deletes run on stmt. For each ID, the
            // evaluation and its SECT, SRC, SUBSECT and PRODUCT rows are removed, and the counts
            // add up.
            rs = stmt2.executeQuery(strSQL);
            while ( rs.next()) {

                iEvalID   = rs.getInt("EvalID"); if ( rs.wasNull()) continue;

                nDel=nDel+executeDelete("DELETE FROM EndfEVAL WHERE (EvalID="+iEvalID+")");
                nDel=nDel+executeDelete("DELETE FROM EndfSECT WHERE (EvalID="+iEvalID+")");
                nDel=nDel+executeDelete("DELETE FROM EndfSRC  WHERE (EvalID="+iEvalID+")");
                nDel=nDel+executeDelete("DELETE FROM EndfSUBSECT WHERE (EvalID="+iEvalID+")");
                nDel=nDel+executeDelete("DELETE FROM EndfPRODUCT WHERE (EvalID="+iEvalID+")");
            }
           rs.close(); rs=null;
        }
        catch ( SQLException e ) {
          System.out.println( "-X-SQLException: " + e.getMessage());
          System.out.println( "SQL:["+strSQL+"]");
        }

        return nDel;
  }




//     *******************************************************************
// subsidiary function for analysis of delete conditions
// in particular: if value="" it adds ... OR (value IS NULL) ... to condition
public String txtCritToWhere(String field, String value) {
  String condition;
  // An empty value also matches NULL: field STarget with "" gives ( (STarget='') OR (STarget IS
  // NULL)). The value is put into the SQL between quotes.
  if (value.equals("")) condition="( ("+field+"='"+value+"')"+" OR ("+field+" IS NULL))";
  else condition="("+field+"='"+value+"')";
  return condition;
}

// same condition as txtCritToWhere(field, value) with the value bound as a parameter
private String txtCritToWhere(String field, String value, List<String> params) {
  // The value is added once to params for the single placeholder, so params stays in the same
  // order as the ? marks in the WHERE text.
  params.add(value);
  if (value.equals("")) return "( ("+field+"=?)"+" OR ("+field+" IS NULL))";
  return "("+field+"=?)";
}
//     *******************************************************************
// to find the record CindaBLOCK.BlockID
//     *******************************************************************
//
public int c4findBlockID(String ZTarget, String ATargetTx, String STarget, String Reaction, String Quantity, String OldQuant, String BlockNo, String Institute1) {
    // Up to three searches are made. The first uses both quantities. The second replaces OldQuant
    // with "", which matches empty or NULL. The third drops the Quantity condition and keeps the
    // original OldQuant. The result is -1 if none match.
    int iBlockID = c4findBlockIDQuant(ZTarget, ATargetTx, STarget, Reaction, Quantity, OldQuant, BlockNo, Institute1);
    if (iBlockID < 0) {
        iBlockID = c4findBlockIDQuant(ZTarget, ATargetTx, STarget, Reaction, Quantity, "", BlockNo, Institute1);
    }
    if (iBlockID < 0) {
        iBlockID = c4findBlockIDQuant(ZTarget, ATargetTx, STarget, Reaction, null, OldQuant, BlockNo, Institute1);
    }

    return iBlockID;
}

//     *******************************************************************
//     Application: c4findBlockIDQuant   (is used as a part of c4findBlockID)
//     *******************************************************************
//
public int c4findBlockIDQuant(String ZTarget
, String ATargetTx, String STarget, String Reaction
, String Quantity, String OldQuant, String BlockNo
, String Institute1) {
    String strSQL = "";
    ResultSet rr = null;
    // -1 is the result when no row matches or the query fails.
    int iBlockID = -1;

    List<String> params = new ArrayList<String>();

    // Build the SQL query
    String strWhere = "(ZTarget=" + ZTarget + ")";
    strWhere += " AND " + txtCritToWhere("ATargetTx", ATargetTx, params);
    strWhere += " AND " + txtCritToWhere("STarget", STarget, params);
    strWhere += " AND " + txtCritToWhere("Reaction", Reaction, params);

    // Conditionally add Quantity to the WHERE clause if it's not null
    if (Quantity != null) {
        strWhere += " AND " + txtCritToWhere("Quantity", Quantity, params);
    }

    // Add OldQuant to the WHERE clause if it's not null
    if (OldQuant != null) {
        strWhere += " AND " + txtCritToWhere("OldQuant", OldQuant, params);
    }

    // BlockNo is always bound as text, and a null becomes "null".
    strWhere += " AND (BlockNo=?)";
    params.add(String.valueOf(BlockNo));
    strWhere += " AND " + txtCritToWhere("Institute1", Institute1, params);


  // Build the full SQL query
  strWhere = " WHERE (" + strWhere + ")";
  strSQL = "SELECT DISTINCT BlockID FROM CindaBLOCK " + strWhere
          + " ORDER BY BlockID DESC";

  // With debug on, the SQL is shown and the method waits for Enter.
  if (debug != 0) pause("strSQL=\n" + strSQL);

  try {
      // Uses con directly, so the connection must be open. Placeholders are filled 1-based in the
      // order params were added.
      PreparedStatement ps = con.prepareStatement(strSQL);
      for (int k = 0; k < params.size(); k++) {
          ps.setString(k + 1, params.get(k));
      }
      rr = ps.executeQuery();
      // The loop keeps the last row read. Because of ORDER BY BlockID DESC, that is the smallest
      // matching BlockID: with 40 and 17, the result is 17.
      while (rr.next()) {
          iBlockID = rr.getInt("BlockID"); if (rr.wasNull()) continue;
      }
      rr.close(); rr = null;
      ps.close();
  } catch (SQLException e) {
      System.out.println("-C4bl-id-SQLException: " + e.getMessage());
      System.out.println("SQL:[" + strSQL + "]");
  }

  return iBlockID;
}

//     *******************************************************************
//     Application: c4findLineID                                  *
//     *******************************************************************
//
   public int c4findLineID(long BlockID, String SeqNo){

    String strSQL="";
    ResultSet rr=null;
    int iLineID=-1;

    // SeqNo is inserted as written, unquoted.
    String strWhere=           "(BlockID="   +BlockID+")";
    strWhere=strWhere+" AND (SeqNo="+SeqNo     +")";

      strWhere=" WHERE ("+strWhere+")";
      strSQL="SELECT DISTINCT LineID FROM CindaLINE "+strWhere
      +" ORDER BY LineID DESC";

        try {
            // As in c4findBlockIDQuant, the ascending scan of a descending list leaves the
            // smallest LineID, or -1 if none.
            rr = stmt2.executeQuery(strSQL);
            while ( rr.next()) {

                iLineID   = rr.getInt("LineID"); if ( rr.wasNull()) continue;
            }
           rr.close(); rr=null;
        }
        catch ( SQLException e ) {
          System.out.println( "-C4line-id-SQLException: " + e.getMessage());
          System.out.println( "SQL:["+strSQL+"]");
        }

        return iLineID;
  }


//     *******************************************************************
//     Application: c4deleteLine                          *
//     returns the number of deleted CindaE4LINK records
//     *******************************************************************
//
public int c4deleteLine(long lineID, boolean verboseDelete) {
      // Needs an open connection. The CindaLINE count is only printed; the link tables are cleared
      // afterwards by LineID.
      int nDel = executeDelete("DELETE FROM CindaLINE   WHERE (LineID=" + lineID + ")");
      if (debug != 0 || verboseDelete) System.out.print(" Delete:" + lineID + ":" + nDel);

      executeDelete("DELETE FROM CindaX4LINK WHERE (LineID=" + lineID + ")");

    return executeDelete("DELETE FROM CindaE4LINK WHERE (LineID=" + lineID + ")");
}

//     *******************************************************************
// for deletion of a subentry and its corresponding records
   public int deleteSubent(String Accno)
  {
    int subentNo=0;
    // Example: "12345002" gives ACCID 12345002 and subentry 2. Subentry 1 clears only SUBENT,
    // X4SRC, KEYWORD and HEADER; any other number also clears the reaction, product and data rows.
    int ACCID=x4acc2ID ( Accno );
    // subentNo: subentry number within the entry
    subentNo=ACCID%1000;

    int sum=executeDelete("DELETE FROM SUBENT WHERE (SubentID="+ACCID+")")
    +executeDelete("DELETE FROM X4SRC WHERE (SubentID="+ACCID+")")
    +executeDelete("DELETE FROM KEYWORD WHERE (SubentID="+ACCID+")")
    +executeDelete("DELETE FROM HEADER WHERE (SubentID="+ACCID+")");
    if (subentNo!=1) {
     sum=sum+executeDelete("DELETE FROM REACODE WHERE (SubentID="+ACCID+")")
    +executeDelete("DELETE FROM REACSTR WHERE (SubentID="+ACCID+")")
    +executeDelete("DELETE FROM PRODUCT WHERE (SubentID="+ACCID+")")
    +executeDelete("DELETE FROM DATA"+" WHERE ((DatasetID=0"+ACCID+") OR (DatasetID=1"+ACCID+"))");
    }
     return sum; //to calculate the total deleted records
  }

//     *************************************************
//     Application: x4acc2ID(acc)                      *
//     *************************************************
//  read the string acc

  private int x4acc2ID ( String acc ) {
   // We want a function to extract the numeric representation
   // of an accession number, converting the first letter
   // to its numeric equivalent, A=10, B=11, C=12, etc...
   String accNum="";
   // An empty acc throws StringIndexOutOfBoundsException here; lower-case letters are handled by
   // the upper-casing.
   char ch=Character.toUpperCase(acc.charAt(0));
   boolean firstIsDigit=Character.isDigit(ch);

   if (firstIsDigit)
         //If the first character is a number,
         //its an entry or subentry accession number
         //so nothing needs to be done
         accNum=acc;
   else
      {
         //If the first character is a letter, we want
         //x4acc2ID('C10766011') to return 1210766011
         accNum=(Character.getNumericValue(ch) -
                     Character.getNumericValue('A') + 10 ) +
                     acc.substring(1);
      }
    // parseInt throws NumberFormatException when the text is over 2147483647. An example is a
    // leading letter worth 22 or more followed by eight digits.
    return Integer.parseInt(accNum);
  }

//     *******************************************************************
//     Application: executeDelete(sql)                                  *
//     *******************************************************************
//
public int executeDelete(String sql) {

      // Used for DELETE and also for UPDATE statements that should not prompt. A failure is
      // printed and gives -1, with no retry.
      nTotalDeletes=nTotalDeletes+1;

      int i=-1; // default "cancel
        if (debug!=0) System.out.print(sql);
        try {
           i=stmt.executeUpdate(sql);
        } catch ( SQLException e ) {
          System.out.println(" -0-executeUpdate:SQL-err: "+e);
          System.out.println(" -0-:SQL: "+sql);
        }
       if (debug!=0) System.out.print(" :"+i+"\n");

     return i;
}

//     *******************************************************************
//     Application: executeUpdate(sql)                                  *
//     *******************************************************************
//
public int executeUpdate(String sql) {
    // Runs the SQL as a plain statement, since no parameters are passed.
    return executeUpdate(sql, null);
}

private int runUpdate(String sql, String[] params) throws SQLException {
    // With null params the SQL runs on the shared stmt. Otherwise a PreparedStatement is bound
    // 1-based with strings and closed even when execution throws.
    if (params == null) return stmt.executeUpdate(sql);
    PreparedStatement ps = con.prepareStatement(sql);
    try {
        for (int k = 0; k < params.length; k++) ps.setString(k + 1, params[k]);
        return ps.executeUpdate();
    } finally {
        ps.close();
    }
}

private int executeUpdate(String sql, String[] params) {
// The answer from the last prompt; it starts as "y". After an empty answer, the next error message
// is not printed.
String flagExecute="y"; // default "yes" (usual execution)
nTotalUpdates=nTotalUpdates+1;

 int i=-1; // default "cancel
 if (debug!=0) System.out.print(sql);
   // The loop only repeats through continue. Every path that does not retry reaches the break.
   do {
   try {
        i=runUpdate(sql, params);
   } catch ( SQLException e ) {
         if (!(flagExecute.equals(""))) {
                    System.out.println(" -1-executeUpdate:SQL-err: "+e);
                    System.out.println(" SQL:\n"+sql);
          }
         // Answers: e exits the process, n or end of input stops retrying, and N stops retrying
         // and turns off later prompts. Any other answer, including h and an empty line,
         // reconnects and runs the SQL again.
         if (flagPause!=0){
               flagExecute=pause("Try again (y/n/N/e/h) ?");
               if (flagExecute==null) flagExecute="n"; // end of input: no one answers, no retry
                  if ( !(flagExecute.equals("n")) ) {
                       if ( !(flagExecute.equals("N")) ) {
                               if ( flagExecute.equals("e") ) {
                                   System.exit(0);} // emergency debug exit!!!
                               if ( flagExecute.equals("h") ) {
                                        System.out.println("\ny=yes, n=no, N=never, e=exit, h=help\n");
                               }
                               // Reconnecting replaces con and stmt, so the retry runs on a fresh
                               // connection.
                               this.close(); this.open();
                               continue; // Try again
                       } else {
                            setPause(0); // Add no more messages
                       }
                  }

         }
   } // catch...
   // A result of 0 or -1 for an UPDATE or INSERT is printed with its SQL. Only positive results
   // count toward nOKUpdates.
   if (i<=0) {
      if ( ((sql.trim()).toUpperCase()).startsWith("UPDATE")
           ||((sql.trim()).toUpperCase()).startsWith("INSERT") ){
        System.out.println(i+" rows updated: "+sql);
      }
   } else {
      nOKUpdates=nOKUpdates+1;
   }
   break;
   }while (true);

   if (debug!=0) System.out.print(" :"+i+"\n");

    return i;
    }

//     *******************************************************************
//     Application: pause(text)                                  *
//     *******************************************************************
//
public String pause(String text) {

    // Returns the line typed without its line ending, or null at end of input or on a read error.
    // executeUpdate treats null as the answer n.
    String answer=null;
    System.out.print("\nPause "+text+" ...");
    System.out.flush();
    // A new wrapper is made on each call around the shared System.in.
    DataInputStream kdb = new DataInputStream( System.in );

    try{
      answer=kdb.readLine();
    }
    catch(Exception e) {
     System.out.println("kdb.Exception:["+e+"]");
    }

    System.out.println("kdb.read:["+answer+"]");
    return answer;
  }


}
