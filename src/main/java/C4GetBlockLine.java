/*
 * Builds report files about CINDA blocks and lines from a JDBC database in the configured working
 * directory: a text list of one block's lines, an HTML page for one line with a .txt copy, and a
 * text or XML listing of one project. Each constructor opens a connection with myGetConnection,
 * runs one report and closes the connection in a finally block, so every query in between shares
 * the single Statement in stmt. executeQuery turns rows into c4sline objects in the shared results
 * vector, and the output methods format them through outLineToTxtFileln into the writer held in
 * outFile. The path of the last file written stays in C4TxtFileName and filenameOnly, so the two
 * view methods can open it afterwards.
 */
import java.awt.Dimension;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

//===========================================================
//=========== Retrieve C4 Lines of the requested Block ======
public class C4GetBlockLine
{
    /**
     * Supplies the session number for file names, the icon for the viewer and, in myGetConnection,
     * the connection properties.
     */
    C4MainFrame   mainFrame   ;
    /**
     * Replaced by mainFrame.conProp in myGetConnection, so the value passed to a constructor is
     * only kept if the connection step is never reached; workingdir is read from it by every file
     * writer.
     */
    dbConProp     conProp	   = null;
    /**
     * con and stmt are set only between myGetConnection and myCloseConnection, and every query
     * method runs on stmt, so those methods must be called inside that window.
     */
    Connection    con         = null;
    Statement     stmt        = null;
    /**
     * Full path of the last file opened for writing; both view methods turn it into a file: URL,
     * so they show whichever report was written last.
     */
    String        C4TxtFileName = null;
    /**
     * Holds the SQL text of the latest query; each output method overwrites it and it is printed
     * or written out when a query fails.
     */
    String        query;
    /**
     * Used as a plain string prefix of the file name, so workingdir must end with a path separator
     * for the file to land inside that directory.
     */
    String        datadir     = null;

    /**
     * File name without the directory, handed to the viewer next to datadir.
     */
    String        filenameOnly = "";
    boolean       flgLine;
    /**
     * Set only by the constructor that receives an already built c4sline; outputLineQueryResult
     * then skips the author, institute and reference lookups by LineID.
     */
    boolean       flgNewLine = false;

    /**
     * Both ids stay -1 until a constructor sets the one its report needs; LineID is spliced into
     * every per-line query of the HTML report.
     */
    int    BlockID  = -1;
    int    LineID   = -1;
    /**
     * Both are empty unless myGetConnection finds an ACCESS database, where they become "(" and
     * ")" to wrap the first join of the multi-join queries; with empty values the FROM clauses are
     * plain join chains.
     */
    String bParenth = "";
    String eParenth = "";

//===================================
// Constructor: details of an already loaded (new) Line
public C4GetBlockLine
     ( C4MainFrame mainFrame
     , dbConProp   aConProp
     , c4sline     alc4sline
     )
{
  // Needs no query for the line itself: the given c4sline is put straight into results, so the
  // HTML page is built from it even if the database does not hold that line yet.
  this.mainFrame = mainFrame;
  conProp    = aConProp;
  LineID     = alc4sline.LineID;
  flgLine    = true;
  // Makes outputLineQueryResult look up only the institute code of this in-memory line instead of
  // the joins on LineID.
  flgNewLine = true;
  // A fresh vector replaces the empty default so the given line is element 0, which every per-line
  // section reads.
  results = new Vector();
  results.addElement( alc4sline );
  try
  {
    // A negative return means no driver, no connection or no statement; then no file is written,
    // but the finally block still closes whatever was opened.
    if ( myGetConnection() >= 0 )
    { outputLineQueryResult( mainFrame.iSession ); }
  }
  finally
  { myCloseConnection(); }
}

//===================================
// Constructor: details of a Line read from the database
public C4GetBlockLine
     ( C4MainFrame mainFrame
     , dbConProp   aConProp
     , int         aLineID
     , boolean     newLine
     )
{
  this.mainFrame = mainFrame;
  conProp    = aConProp;
  LineID     = aLineID;
  flgLine    = true;

  // The SQL is built before connecting; it selects the same columns as the block query, so
  // executeQuery reads both alike.
  query  = makeLineSQLStatement( LineID );
  try
  {
    if ( myGetConnection() >= 0 )
    {
      executeQuery( 1, query );
      // Runs even when the query found no row; the page then holds the headings and the sections
      // that query by LineID.
      outputLineQueryResult( mainFrame.iSession );
    }
  }
  finally
  { myCloseConnection(); }
}

//===================================
// Constructor: all Lines of a Block
public C4GetBlockLine ( C4MainFrame mainFrame, dbConProp aConProp, int aBlockID )
{
  this.mainFrame = mainFrame;
  conProp    = aConProp ;

  // BlockID also appears in the first line of the text file written by outputQueryResult.
  BlockID    = aBlockID ;
  flgLine    = false    ;

  // Rows come back ordered by the block columns and then SeqNo; with a single block this puts the
  // lines in sequence order.
  query  = makeSQLStatement( BlockID );
  try
  {
    if ( myGetConnection() >= 0 )
    {
      executeQuery( 1, query );
      outputQueryResult( mainFrame.iSession );
    }
  }
  finally
  { myCloseConnection(); }
}

//===================================
// Constructor: text file of a Project
public C4GetBlockLine
     ( int         aProjectID
     , C4MainFrame mainFrame
     , dbConProp   aConProp
     )
{
  this.mainFrame = mainFrame;
  conProp    = aConProp;
  // The int parameter comes first here, which keeps this signature apart from the block
  // constructor with (mainFrame, conProp, int).
  BlockID    = -1;
  flgLine    = false;
  try
  {
    if ( myGetConnection() >= 0 )
    { makeProjectTXT( aProjectID, mainFrame.iSession ); }
  }
  finally
  { myCloseConnection(); }
}

//===============
public String makeSQLStatement( int aBlockID )
{
  // Joins each line of the block to its block row; the column names read by executeQuery must stay
  // in this list, since a missing column makes rs.getString or rs.getInt throw and the loop ends.
  String s =
   ("SELECT DISTINCT "
+ "  CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.ATargetTx, CindaBLOCK.STarget\n"
+ ", CindaBLOCK.Target\n"
+ ", CindaBLOCK.ProjectID\n"
+ ", CindaBLOCK.Reaction, CindaBLOCK.Quantity, CindaBLOCK.OldQuant, CindaBLOCK.Institute1\n"
+ ", CindaBLOCK.BlockNo, CindaBLOCK.ZProduct, CindaBLOCK.AProduct, CindaBLOCK.Product, CindaLINE.LineID, CindaLINE.PublID, CindaLINE.SeqNo, CindaLINE.WorkType, CindaLINE.Reader\n"
+ ", CindaLINE.EnMin, CindaLINE.EnMax, CindaLINE.Hierarchy\n"
+ ", CindaLINE.OpCode\n"
+ ", CindaLINE.Publication\n"
+ ", CindaLINE.Reference, CindaLINE.RefDic, CindaLINE.RefDate, CindaLINE.Author1Ini, CindaLINE.Author1, CindaLINE.Comment\n"
+ ", CindaLINE.Comment2\n"
+ ", CindaLINE.ModifDate\n"
+ ", CindaLINE.Ref\n"
+ " FROM CindaLINE\n"
+ " INNER JOIN CindaBLOCK ON CindaLINE.BlockID=CindaBLOCK.BlockID\n"
+ " WHERE  ( (CindaLINE.BlockID="+aBlockID+") )"
+ " ORDER BY "
+ "  CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"
+ ", CindaBLOCK.Quantity, CindaBLOCK.Institute1\n"
+ ", CindaBLOCK.BlockNo"
+ ", CindaLINE.SeqNo "
   );
   return s;
}

//===============
public String makeLineSQLStatement( int aLineID )
{
  // Same column list and ORDER BY as makeSQLStatement, filtered on LineID instead of BlockID, so
  // executeQuery handles both results the same way.
  String s =
   ("SELECT DISTINCT "
+ "  CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.ATargetTx, CindaBLOCK.STarget\n"
+ ", CindaBLOCK.Target\n"
+ ", CindaBLOCK.ProjectID\n"
+ ", CindaBLOCK.Reaction, CindaBLOCK.Quantity, CindaBLOCK.OldQuant, CindaBLOCK.Institute1\n"
+ ", CindaBLOCK.BlockNo, CindaBLOCK.ZProduct, CindaBLOCK.AProduct, CindaBLOCK.Product, CindaLINE.LineID, CindaLINE.PublID, CindaLINE.SeqNo, CindaLINE.WorkType, CindaLINE.Reader\n"
+ ", CindaLINE.EnMin, CindaLINE.EnMax, CindaLINE.Hierarchy\n"
+ ", CindaLINE.OpCode\n"
+ ", CindaLINE.Publication\n"
+ ", CindaLINE.Reference, CindaLINE.RefDic, CindaLINE.RefDate, CindaLINE.Author1Ini, CindaLINE.Author1, CindaLINE.Comment\n"
+ ", CindaLINE.Comment2\n"
+ ", CindaLINE.ModifDate\n"
+ ", CindaLINE.Ref\n"
+ " FROM CindaLINE\n"
+ " INNER JOIN CindaBLOCK ON CindaLINE.BlockID=CindaBLOCK.BlockID\n"
+ " WHERE  ( (CindaLINE.LineID="+aLineID+") )"
+ " ORDER BY "
+ "  CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"
+ ", CindaBLOCK.Quantity, CindaBLOCK.Institute1\n"
+ ", CindaBLOCK.BlockNo"
+ ", CindaLINE.SeqNo "
   );
  return s;
}

//===============
// Show TXT file of C4 lines
public int viewTxtFileByExternalViewer()
{
  // For a relative path such as work/c4r3bl.txt the URL becomes file:work/c4r3bl.txt; call this
  // only after a report method has set C4TxtFileName.
  String fileUrl = "file:"+C4TxtFileName;
  X4FrameViewURL viewer =
  new X4FrameViewURL ( "C4-View", fileUrl, mainFrame.iconImage, conProp, datadir, filenameOnly, false
                     );
  viewer.editorPane.setSize(new Dimension(980, 580));
  return 0;
}
//===============
// Show HTM file of C4 lines
public int viewHtmFileByExternalViewer()
{
  // Differs from the text viewer only in the final flag passed to X4FrameViewURL and in the
  // margins set afterwards.
  String fileUrl = "file:"+C4TxtFileName;
  X4FrameViewURL viewer =
  new X4FrameViewURL( "C4-View"
                     , fileUrl
                     , mainFrame.iconImage
                     , conProp, datadir, filenameOnly, true );
  // Removes the editor pane's margins for the HTML page.
  viewer.editorPane.setMargin ( new Insets(0,0,0,0) );
  return 0;
}

/**
 * Shared by all writing helpers; each report method replaces it with a new writer, so the helpers
 * always write into the file opened most recently.
 */
BufferedWriter     outFile = null;

//===================================
// Output TXT file of the C4 lines of a Block
public int outputQueryResult( int aSession ) // returns status
{
  // Example: with workingdir "/tmp/" and session 7 the file is /tmp/c4r7bl.txt; a second block
  // report in the same session overwrites it.
  datadir=conProp.workingdir;
  String filePrefix = "c4r";
  String sessionNo = ""+aSession;

  filenameOnly = filePrefix+sessionNo+"bl.txt";
  C4TxtFileName = datadir+filePrefix+sessionNo+"bl.txt";

  try
  {
    outFile = new BufferedWriter( new FileWriter(C4TxtFileName) );
  }
  catch( IOException e )
  { System.out.println
    ( " ERR-OpenFileW...["+C4TxtFileName+"]"+e.getMessage() ); 
    // When the file cannot be created nothing is written and outFile keeps its previous value.
    return -1;
  }

  outLineToTxtFileln( "CINDA Block #"+BlockID );
  outLineToTxtFileln("");

  // One text line per c4sline, in the order executeQuery added them; an empty results vector
  // leaves only the header and a blank line.
  for( int i=0; i < results.size(); i++ )
  {
    c4sline ln = (c4sline) results.elementAt(i);
    outLineToTxtFileln(""+ln.toCindaLine() );
  }

  // The status codes of the individual writes are not examined; only a failed close turns into -1.
  try
  {
    outFile.close();
  }
  catch(IOException e)
  { return -1; }
  return 0;
}

//===================================
// Output HTM file of a C4 line
public int outputLineQueryResult
           ( int aSession // returns status
           )
{
  int    isOk = 0;
  datadir=conProp.workingdir;
  String filePrefix = "c4r";
  String sessionNo = ""+aSession;

  filenameOnly = filePrefix+sessionNo+"ln.htm";
  // The HTML page gets the suffix ln.htm; the same name with ln.txt receives the copy at the end.
  C4TxtFileName = datadir+filePrefix+sessionNo+"ln.htm";

  System.out.println
  ( " OpenFile:["+C4TxtFileName+"]" );
  try
  { outFile = new BufferedWriter( new FileWriter(C4TxtFileName) ); }
  catch( IOException e )
  {
    System.out.println
    ( " ERR-OpenFileW...["+C4TxtFileName+"]"+e.getMessage() );
    return -1;
  }

  // The page has a BODY tag but no HTML or HEAD element, so it is meant for a viewer that accepts
  // a fragment.
  outLineToTxtFileln( "<BODY BGCOLOR=\"#c0d0c0\">" );
  outLineToTxtFileln("");
  outLineToTxtFileln("<big><font color=blue> CINDA Line #"+LineID+"</font></big>");
  outLineToTxtFileln("<table border=0 cellspacing=0>");
  // The text form of the line is placed in a preformatted white cell so its columns keep their
  // spacing.
  outLineToTxtFileln("<tr><td>&nbsp;</td><td bgcolor=white><pre><font size=2>");

  for( int i=0; i < results.size(); i++ )
  {
    c4sline ln = (c4sline) results.elementAt(i);
    outLineToTxtFileln(""+ln.toCindaLine() );
  }

  outLineToTxtFileln("</font></pre></td><td>&nbsp;</td></tr>");
  outLineToTxtFileln("</table>");

  // Only the return values of outHeader, outAuthors and outInstitute are kept in isOk; the
  // reaction, quantity, old quantity, line info and reference sections run whatever they return.
  isOk = outHeader();
  // The table is opened even if outHeader failed and is closed after all sections, so the page
  // stays balanced in both cases.
  outLineToTxtFileln("<table border=1 cellpadding=2 cellspacing=0 bgcolor=#c0c0c0>");
  if ( isOk >= 0 )
  { outputReactionCode(); }

  if ( isOk >= 0 )
  { outQuantity(); }

  if ( isOk >= 0 )
  { outOldQuant(); }

  if ( isOk >= 0 )
  { outLineInfo(); }

  // For a line read from the database the authors, institute and reference come from joins on
  // LineID; a new line is not assumed to have those rows, so only its own institute code is looked
  // up.
  if ( !flgNewLine )
  {
    if ( isOk >= 0 )
    { isOk = outAuthors(); }
    if ( isOk >= 0 )
    { isOk = outInstitute(); }
    if ( isOk >= 0 )
    { outReference(); }
  }
  else
  {
    if ( isOk >= 0 )
    {
      // isOk can only be 0 here, because outHeader returns 0 or -1 and this branch needs a value
      // of 0 or more, so this is always the first and only line in results.
      c4sline ln = (c4sline) results.elementAt(isOk);
      outInstitute( ln.Institute1 );
    }
  }

  outLineToTxtFileln("</table>");
  outLineToTxtFileln("<br>");


  // The writer is closed before copying so all buffered text is on disk when copyTxtFile reads the
  // file.
  try
  {
    outFile.close();
  }
  catch(IOException e)
  {
    return -1;
  }

  // Copy to the txt file
  copyTxtFile
  ( C4TxtFileName
  , datadir+filePrefix+sessionNo+"ln.txt"
  );
  // The result of copyTxtFile is not checked, so 0 is returned once the HTML file is closed, even
  // if the .txt copy failed.
  return 0;
}

//===========================================================
//=========== Execute SQL statement =========================
long     nDatasetsFound = 0;
/**
 * Filled by executeQuery or by the first constructor; the HTML sections read element 0, and the
 * block report reads every element.
 */
Vector   results        = new Vector();

/**
 * Passed unchanged into every c4sline built by executeQuery.
 */
boolean  checkSortByBlocks = true;

/**
 * Reads every row of the query into a new results vector of c4sline objects; the qid argument is
 * not read in the body.
 */
public void executeQuery( int qid, String query )
{
  int       nline = 0;
  // Leave at 0 in normal use; a non-zero value prints the column count and each column label
  // before the rows are read.
  int       traceQuery = 0;

  nDatasetsFound = 0;

  ResultSet rs = null;

  try
  {

    // fixTime stores the start time that getDTime later measures against.
    fixTime();
    rs = stmt.executeQuery(query);

    if ( traceQuery != 0 )
    {
      int numberOfColumns = rs.getMetaData().getColumnCount();
      System.out.println( "cols:"+numberOfColumns );
      for ( int ii=1; ii <= numberOfColumns; ii++ )
      { 
        System.out.println
        ( "col"+ii+
          ": ["+
          rs.getMetaData().getColumnLabel(ii)
          +"] "
        ); 
      }
    }

    // The vector is replaced only after the query has run, so a failing query keeps the previous
    // results; an error while reading rows leaves the rows added so far.
    results = new Vector();

    // areaID and the two previous-reference values are never changed in the loop, so every c4sline
    // gets 0, -1 and -1.
    int areaID       = 0;
    int prevPublRef  = -1;
    int prevBlockRef = -1;

    // Produces eight digits, year then month then day, for the modification date passed to
    // c4sline.
    DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    int projectNo  = 0;

    fixTime();
    // nline, subentryNo and projectNo are incremented together, so each equals the 1-based
    // position of the row among rows kept; rows skipped for a null id do not count.
    int subentryNo = 0;
    c4sline lc4sline = null;
    String b;
    int    ii;

    // Each column is read and tested with wasNull right away, because wasNull refers only to the
    // column read last.
    while ( rs.next() )
    {
      // A row without a BlockID is dropped before any other column is read.
      ii = rs.getInt   ( "BlockID" );
      if ( rs.wasNull() )
      { continue; }
      int blockID = ii;

      ii = rs.getInt    ( "OpCode" );
      if ( rs.wasNull() )
      { ii = 0; }
      int opCode = ii;

      // A null ZTarget becomes -1, a null OpCode 0, and null text columns become empty strings, so
      // c4sline never receives null for these fields.
      ii = rs.getInt    ( "ZTarget" );
      if ( rs.wasNull() )
      { ii = -1; }
      int zTarget = ii;

      b = rs.getString ( "ATargetTx" );
      if ( rs.wasNull() )
      { b = ""; }
      String aTargetTx = b;

      b = rs.getString ( "Target" );
      if ( rs.wasNull() )
      { b = ""; }
      String target = b;

      b = rs.getString ( "STarget" );
      if ( rs.wasNull() )
      { b = ""; }
      String STarget = b;

      b = rs.getString  ( "Reaction" );
      if ( rs.wasNull() )
      { b = ""; }
      String reaction = b;

      b = rs.getString  ( "Quantity" );
      if ( rs.wasNull() )
      { b = ""; }
      String quantity = b;

      b = rs.getString   ( "OldQuant" );
      if ( rs.wasNull() )
      { b = ""; }
      String oldQuant = b;

      b = rs.getString   ( "Institute1" );
      if ( rs.wasNull() )
      { b = ""; }
      String institute1 = b;

      b = rs.getString  ( "BlockNo" );
      if ( rs.wasNull() )
      { b = ""; }
      String blockNo = b;

      // LineID is checked only after the block columns are read; a null still drops the whole row.
      ii = rs.getInt   ( "LineID" );
      if ( rs.wasNull() )
      { continue; }
      int lineID = ii;

      ii = rs.getInt   ( "PublID" );
      if ( rs.wasNull() )
      { ii = -1; }
      int publID = ii;

      ii = rs.getInt   ( "SeqNo" );
      if ( rs.wasNull() )
      { ii = 0; }
      int seqNo = ii;

      b = rs.getString  ( "WorkType" );
      if ( rs.wasNull() )
      { b = ""; }
      String workType = b;

      b = rs.getString  ( "Reader" );
      if ( rs.wasNull() )
      { b = ""; }
      String reader = b;

      b = rs.getString  ( "EnMin" );
      if ( rs.wasNull() )
      { b = ""; }
      String enMin = b;

      b = rs.getString  ( "EnMax" );
      if ( rs.wasNull() )
      { b = ""; }
      String enMax = b;

      // Null Hierarchy, ZProduct, AProduct and PublID all map to -1.
      ii = rs.getInt  ( "Hierarchy" );
      if ( rs.wasNull() )
      { ii = -1; }
      int hierarchy = ii;

      b = rs.getString  ( "Publication" );
      if ( rs.wasNull() )
      { b = ""; }
      String publication = b;

      b = rs.getString  ( "Reference" );
      if ( rs.wasNull() )
      { b = ""; }
      String reference   = b;

      b = rs.getString  ( "RefDic" );
      if ( rs.wasNull() )
      { b = ""; }
      String refDic   = b;

      b = rs.getString  ( "RefDate" );
      if ( rs.wasNull() )
      { b = ""; }
      String refDate = b;
      
      b = rs.getString  ( "Author1Ini" );
      if ( rs.wasNull() )
      { b = ""; }
      String author1Ini = b;

      b = rs.getString  ( "Author1" );
      if ( rs.wasNull() )
      { b = ""; }
      String author1 = b;

      b =   rs.getString  ( "Comment" );
      if ( rs.wasNull() )
      { b = ""; }
      String comment = b;

      b =   rs.getString  ( "Comment2" );
      if ( rs.wasNull() )
      { b = ""; }
      String Comment2 = b;

      ii = rs.getInt     ( "ZProduct" );
      if ( rs.wasNull() )
      { ii = -1; }
      int zProduct = ii;

      ii = rs.getInt     ( "AProduct" );
      if ( rs.wasNull() )
      { ii = -1; }
      int aProduct = ii;

      b = rs.getString  ( "Product" );
      if ( rs.wasNull() )
      { b = ""; }
      String product = b;

      b = rs.getString  ( "Ref" );
      if ( rs.wasNull() )
      { b = ""; }
      String Ref = b;

      // A null ModifDate becomes the fixed string 19000101, so every line carries an eight-digit
      // date.
      java.sql.Date rsdate = rs.getDate  ( "ModifDate" );
      String modifDate;
      if ( rs.wasNull() )
      { modifDate = "19000101"; }
      else
      { modifDate = formatter.format(rsdate); }

      nline++;
      subentryNo++;
      projectNo++;
      // The argument order must match the c4sline constructor exactly; only the reference is
      // trimmed, every other string is passed as read.
      lc4sline = new c4sline
      ( nline
      , subentryNo
      , areaID, projectNo, blockID, zTarget, aTargetTx, STarget, target
      , reaction, quantity, oldQuant, institute1, blockNo, lineID
      , publID, seqNo, workType, reader, enMin, enMax, hierarchy
      , opCode, publication
      , reference.trim() // String reference
      , refDate // String refDate
      , refDic // String refDic
      , author1 // String author1
      , author1Ini // author1Ini
      , prevPublRef // int prevPublRef
      , prevBlockRef // int prevBlockRef
      , comment // String comment
      , zProduct // int zProduct
      , aProduct // int aProduct
      , product // String product
      , modifDate // String modifDate (modification date)
      , Ref // String prefRef
      , checkSortByBlocks
      , Comment2 // String Comment2
      );
      results.addElement( lc4sline );
    }

    // Counts only rows that became c4sline objects.
    nDatasetsFound = nline;
  }
  catch (SQLException e)
  {
    // The SQL text is printed with the error so the failing statement can be rerun by hand.
    System.out.println("SQLException:"
    +e+"\n");
    System.out.println("["+query+"\n]");
    return;
  }

  // Reached only when all rows were read; the result set is closed here and the statement stays
  // open for the next query.
  try
  {
    rs.close();
    rs = null;
  }
  catch (SQLException e)
  {
    System.out.println("Exception:"
    +e+"\n");
    return;
  }
}

//===========================================================
//=========== Reference code used for comparison ============

public String getReferenceCmpCode
  ( String ref, String refDic1 )
{
  // A reference starting with 4 or 0 is reduced to its first 12 characters, so it must be at least
  // 12 long or substring throws; any other reference is joined to the dictionary code, e.g.
  // ("J,X,1", "D") gives "J,X,1,D".
  String cmpCode;
  if
  ( ref.startsWith("4") || ref.startsWith("0")
  )
  { cmpCode = ref.substring( 0, 12 ); }
  else
  { cmpCode = ref+","+refDic1; }
  return cmpCode;
}

//====== Utilities================
// ======= Make String for Reaction Code
public String strReaCode
  ( int     aZTarget
  , String  aTarget
  , String  aReaction
  , String  aQuantity
  , String  aOldQuant
  )
{
  // Below 200 the target number is prefixed: (26, "FE56", "N,G", "SIG", "X") gives
  // "26-FE56(N,G)SIG,X"; from 200 up the number is left out, while -1 still gives a "-1-" prefix.
  if ( aZTarget < 200 )
  { return aZTarget+"-"+aTarget+"("+aReaction+")"+aQuantity+","+aOldQuant; }
  return aTarget+"("+aReaction+")"+aQuantity+","+aOldQuant;
}

//==========================================
public String strEne
  ( String s
  , int    l
  )
{
  // Null or empty input gives l spaces; text starting with a sign or digit is right-aligned by
  // padstr and other text left-aligned by strpad, e.g. ("1.5", 6) gives "   1.5" and ("ABC", 6)
  // gives "ABC   ".
  if ( s == null )
  { return strpad("",l); }
  if ( s.length() <= 0 )
  { return strpad("",l); }
  char ch = s.charAt(0);
  if ( ch == '+' || ch == '-' || Character.isDigit(ch) )
  { return padstr( s, l ); }
  return strpad( s, l );
}

//==========================================
// Write a line with line end to the output file
public int outLineToTxtFileln ( String s ) // returns status
{
  // outFile must already be open; a null writer throws NullPointerException, which is not caught
  // here, while an IOException only returns -1.
  try
  { outFile.write(s);
    outFile.newLine();
  }
  catch(IOException e)
  { return -1; }
  return 0;
}

//===================================
// Write a string without line end to the output file
public int outLineToTxtFile( String s ) // returns status
{
  // Used where several pieces form one output line, or where a table row may end without a line
  // break.
  try
  { outFile.write(s); }
  catch(IOException e)
  { return -1; }
  return 0;
}

//====================================
public int outHeader()
{
  // Joins the line to its publication so that a line with no publication row writes no summary,
  // though the method still returns 0.
  query =
  ("SELECT DISTINCT CindaLINE.BlockID, CindaLINE.PublID "
  +"FROM CindaPUBL INNER JOIN CindaLINE ON CindaLINE.PublID=CindaPUBL.PublID"
  +" WHERE  (  ((CindaLINE.LineID)=" + LineID + ") )");

  int i=0;

  try
  {
    ResultSet rs = stmt.executeQuery(query);

    while ( rs.next() )
    {
      int ii = -1;
                  ii = rs.getInt("BlockID");
                  if ( rs.wasNull() )
                  { ii = -1; }
      int lBlockID = ii;

                  ii = rs.getInt("PublID");
                  if ( rs.wasNull() )
                  { ii = -1; }
      int lPublID = ii;

      // Only the first row is written; if the join gives several block and publication pairs, the
      // rest are counted in i but not shown.
      if ( i == 0 )
      { 
        outLineToTxtFileln
        ( "<br><font color=blue><big> Summary</big></font>" );
        outLineToTxtFileln
        ( "<br><b> Line #"+LineID
        +", Block #"+lBlockID
        +", Publication #"+lPublID
        +"</b>"
        );
      }
      i++;
    }
    rs.close();
    rs = null;
  }
  catch(SQLException e)
  {
    // The exception text goes into the page itself, and the -1 stops the remaining guarded
    // sections of outputLineQueryResult.
    outLineToTxtFileln
    ( " SQLException:"+e+"<br>"
    );
    return -1;
  }

  return 0;
}

//====================================
public int outAuthors()
{
  // Starts at -2 so the first row never matches, even when a null PublID was read as -1.
  int    lastPublID = -2;
  String s;

  // Ordering by PublID keeps rows of the same publication next to each other, which the lastPublID
  // check needs to drop repeats.
  query =
  ("SELECT "
  +"\n CindaPUBL.PublID, CindaPUBL.AuthorsList, CindaPUBL.Title"
  +"\n FROM CindaPUBL"
  +"\n INNER JOIN CindaLINE ON CindaLINE.PublID=CindaPUBL.PublID"
  +"\n WHERE "
  +" ( (CindaLINE.LineID="+LineID+") )"
  +"\n"
  +" ORDER BY CindaPUBL.PublID ");

  // The heading row is written before the query, so it appears even when no publication is found.
  outLineToTxtFileln("<tr>");
  outLineToTxtFileln("<td><b>Author(s)</b></td>");
  outLineToTxtFileln("<td colspan=2><b>Title</b></td>");
  outLineToTxtFileln("</tr>");

  try
  {
    ResultSet rs = stmt.executeQuery(query);

    int ii=0;
    while ( rs.next() )
    {
                  ii = rs.getInt("PublID");
                  if ( rs.wasNull() )
                  { ii = -1; }
      int PublID = ii;

                  s= rs.getString("AuthorsList");
                  if ( rs.wasNull() )
                  { s = ""; }
      String lAuthorsList = s;

      s = rs.getString("Title");
      if ( rs.wasNull() )
      { s = ""; }
      String lTitle = s;

      // Only the first row of each publication is written; later rows with the same PublID are
      // skipped.
      if ( lastPublID != PublID ) 
      {
          lastPublID = PublID;

          outLineToTxtFileln("<tr>");
          outLineToTxtFileln("<td valign=top bgcolor=white> ");
          // Each comma becomes a comma plus a line break, e.g. "A,B" becomes "A,<br>B", so each
          // author gets a line in the cell.
          lAuthorsList = strReplaceChar(lAuthorsList,',',",<br>");
          outLineToTxtFileln(lAuthorsList);
          outLineToTxtFileln(" </td>");
          outLineToTxtFileln("<td valign=top bgcolor=white colspan=2> ");
          // Line breaks inside the title become HTML breaks, since the page does not keep newlines
          // outside pre blocks.
          lTitle = strReplaceChar(lTitle,'\n',"<br>");
          outLineToTxtFileln(lTitle);
          outLineToTxtFileln("</td>");
          outLineToTxtFileln("</tr>");
      }
    }
    rs.close();
    rs = null;
  }
  catch(SQLException e)
  {
      // Error details go to the console and the exception with the SQL text into the page; the -1
      // stops the institute and reference sections.
      System.out.println("SQLException:"
      +e+"\n");
    System.out.println("["+query+"\n]");
    System.out.println("SQL-Message:["+e.getMessage()+"]");
    System.out.println("SQL-State: "+e.getSQLState());
    System.out.println("SQL-VendorCode: "+e.getErrorCode());

    outLineToTxtFileln
    ( " SQLException: "+e+"<br>"+query);
    return -1;
  }
  return 0;
}

//====================================
// Show Institute-info for the Line
public int outInstitute()
{
  String lastCode = "";
  String s;

  // With empty parentheses the clause is a plain chain; for ACCESS it becomes "(( CindaLINE INNER
  // JOIN CindaBLOCK ON ...) INNER JOIN CindaDICT003 ...) INNER JOIN CindaDICT003C ...", nesting
  // each join after the first.
  String fromCl =
  ( bParenth+" CindaLINE INNER JOIN CindaBLOCK ON CindaLINE.BlockID=CindaBLOCK.BlockID"+eParenth
  +" INNER JOIN CindaDICT003 ON CindaBLOCK.Institute1=CindaDICT003.Institute "
  );


  String fromCl2 =
  ( bParenth+fromCl+eParenth+" INNER JOIN CindaDICT003C ON CindaDICT003.CountryCode=CindaDICT003C.Code "
  );

  // The dictionary code is read as CodeIns and both ShortHelp columns are told apart by the alias
  // country, which the loop below reads by name.
  query =
  ("SELECT DISTINCT  CindaDICT003.Institute AS CodeIns"
  +", CindaBLOCK.Institute1"
  +", CindaDICT003.CountryFlag"
  +", CindaDICT003.ShortHelp"
  +", CindaDICT003C.ShortHelp AS country"
  +"  FROM "+fromCl2+"WHERE  (  ((CindaLINE.LineID)="+LineID+") )"
  +"ORDER BY CindaBLOCK.Institute1 "
  );

  outLineToTxtFileln
  ("<tr><td colspan=3><!br><b>Institute=Area+Lab</b></td></tr>");

  ResultSet rs;
  try
  {
  
    fixTime();
    rs = stmt.executeQuery(query);
    fixTime();

    // A row is written only when its institute code differs from the previous row's, so repeated
    // codes in consecutive rows give a single table row.
    while ( rs.next() )
    { String  instCode
      = rs.getString("CodeIns");

      if ( rs.wasNull() )
      { instCode = ""; }

                  s= rs.getString("ShortHelp");
                  if ( rs.wasNull() )
                  { s = ""; }
      String institute   = s;

                  s= rs.getString("country");
                  if ( rs.wasNull() )
                  { s = ""; }
      String countryName = s;

                  s= rs.getString("CountryFlag");
                  if ( rs.wasNull() )
                  { s = ""; }
      String CountryFlag = s;

      if ( instCode.equals(lastCode) ) 
      {
          lastCode = instCode;
      }
      else
      {
        lastCode = instCode;

        // The test looks at the code from its second character on, so a code whose characters
        // after the first begin with ZZZ shows "International. " plus its country flag instead of
        // the country name.
        if ( instCode.substring(1).startsWith("ZZZ") )
        { countryName = "International. "+CountryFlag; }

        outLineToTxtFileln
        (  "<tr><td bgcolor=white> <tt>"
        +instCode+"</tt> </td>"
        +"<td bgcolor=white> "
        +institute+" </td>"
        +"<td bgcolor=white> "
        +countryName+" </td>"
        +"</tr>"
        );
      }
    }
    rs.close();
    rs = null;
  }
  catch(SQLException e)
  {
    // Errors are written into the page with the SQL text, and the method still returns 0, so later
    // sections are not stopped.
    outLineToTxtFileln
    ( "SQLException: "+e+"<br>"
    );
    outLineToTxtFileln
    ( "SQL: "+query+"<br>" );
  }

  return 0;
}


//=============================================================================
//====================================
// Show Institute-info for the given Institute code
public int outInstitute( String aCode )
{
  // Looks up one institute code straight in the dictionary tables instead of joining through the
  // line, for lines not yet stored in the database.
  String lastInstitute = "";
  String s;

  // quotes are doubled inside the SQL string literal
  String sqlCode = ( aCode == null ) ? null : aCode.replace("'", "''");

  // The filter uses CindaDICT003.Code while the shown code is CindaDICT003.Institute; a null aCode
  // is concatenated as the text null inside the quotes.
  query =
  ("SELECT DISTINCT "
  +" CindaDICT003.Institute, CindaDICT003.CountryFlag, CindaDICT003.ShortHelp, CindaDICT003C.ShortHelp AS country"
  +"  FROM "
  +" CindaDICT003 INNER JOIN CindaDICT003C ON CindaDICT003.CountryCode = CindaDICT003C.Code "
  +"WHERE "
  +" ( ((CindaDICT003.Code)='"+sqlCode+"') ) "
  +"ORDER BY CindaDICT003.Institute "
  );


  outLineToTxtFileln
  ("<tr><td colspan=3><!br><b>Institute=Area+Lab</b></td></tr>");

  ResultSet rs;
  try
  { 
    fixTime();
    rs = stmt.executeQuery(query);
    fixTime();

    // Same row layout, duplicate skipping and ZZZ rule as outInstitute() above, so both variants
    // give identical table rows.
    while ( rs.next() )
    { String  instCode
      = rs.getString("Institute");

      if ( rs.wasNull() )
      { instCode = ""; }

                  s= rs.getString("ShortHelp");
                  if ( rs.wasNull() )
                  { s = ""; }
      String institute   = s;

                  s= rs.getString("country");
                  if ( rs.wasNull() )
                  { s = ""; }
      String countryName = s;

                  s= rs.getString("CountryFlag");
                  if ( rs.wasNull() )
                  { s = ""; }
      String CountryFlag = s;

      if ( instCode.equals(lastInstitute) ) 
      {
          lastInstitute = instCode;
      }
      else
      {
        lastInstitute = instCode;

        if ( instCode.substring(1).startsWith("ZZZ") )
        { countryName = "International. "+CountryFlag; }

        outLineToTxtFileln
        (  "<tr><td bgcolor=white> <tt>"
        +instCode+"</tt> </td>"
        +"<td bgcolor=white> "
        +institute+" </td>"
        +"<td bgcolor=white> "
        +countryName+" </td>"
        +"</tr>"
        );
      }
    }
    rs.close();
    rs = null;
  }
  catch(SQLException e)
  {
    outLineToTxtFileln
    ( "SQLException: "+e+"<br>"
    );
    outLineToTxtFileln
    ( "SQL: "+query+"<br>"
    );
  }

  return 0;
}


//====================================
// Show Reference-info for the Line
public int outReference()
{
  // A starting value that a real reference is not expected to equal, so the first row is written.
  String lastFullRef = "?????";
  String s;

  {
    // The dictionary is joined with INNER JOIN, so a line whose RefDic has no dictionary entry
    // shows no reference row; the country is a LEFT JOIN, so a missing country only leaves that
    // cell empty.
    String fromCl =
    ( bParenth+" CindaLINE INNER JOIN CindaDICT567 ON CindaLINE.RefDic=CindaDICT567.Ref "+eParenth
    +" LEFT JOIN CindaDICT003C ON CindaDICT567.Country=CindaDICT003C.Code "
    );

    query =
    ("SELECT DISTINCT "
    +" CindaLINE.Reference, CindaLINE.RefDic, CindaLINE.RefDate, CindaDICT567.ShortHelp, CindaLINE.Publication"
    +"\n"
    +", CindaDICT003C.ShortHelp AS Country, CindaDICT567.Country AS countryCode"
    +" FROM "+fromCl
    +"WHERE  (  ((CindaLINE.LineID)="+LineID+") )"
    +"ORDER BY CindaLINE.Reference "
    );
  }


  outLineToTxtFileln
  ("<tr><td colspan=3><b>Reference</b></td></tr>");

  ResultSet rs;
  String    publName = "";
  String    rdate    = "";

  try
  {
    fixTime();
    rs = stmt.executeQuery(query);
    publName = "";
    while ( rs.next() )
    { String ref = rs.getString("Reference");
      // A null reference or dictionary becomes one space rather than an empty string, so charAt(0)
      // below still finds a character.
      if ( rs.wasNull() )
      { ref   = " "; }

                  s= rs.getString("RefDic");
                  if ( rs.wasNull() )
                  { s = " "; }
      String dic     = s;

                  s= rs.getString("RefDate");
                  if ( rs.wasNull() )
                  { s = ""; }
      rdate   = s;


                  s= rs.getString("ShortHelp");
                  if ( rs.wasNull() )
                  { s = ""; }
      String journal = s;

                  s= rs.getString("Country");
                  if ( rs.wasNull() )
                  { s = ""; }
      String country = s;

                  s= rs.getString("countryCode");
                  if ( rs.wasNull() )
                  { s = ""; }
      String countryCode = s;

      // Consecutive rows with the same reference text are written once.
      if ( ref.equals(lastFullRef) )
      {
          lastFullRef = ref;
      }
      else
      {
        lastFullRef = ref;

        // Country code ZZZ leaves the country cell as a non-breaking space.
        if ( countryCode.equals("ZZZ") )
        { country = "&nbsp;"; }

        // References starting with A are labelled as abstracts before the publication name.
        if ( ref.charAt(0) == 'A' )
        { publName = "Abstract: "; }
        else
        { publName = "";
        }
        // The first character of the dictionary code picks the label, e.g. dictionary J with
        // ShortHelp X gives "Journ.: X"; any other character, including the space from a null,
        // adds no label.
        switch ( dic.charAt(0) )
        {
          case 'J':
            journal = "Journ.: "+journal; break;
          case 'C':
            journal = "Conf.: "+journal;  break;
          case 'S':
            journal = "Conf.Rep.: "+journal;  break;
          case 'P':
            journal = "Prog.Rep.: "+journal; break;
          case 'B':
            journal = "Book: "+journal;   break;
          case 'R':
            journal = "Report: "+journal;   break;
          case '0':
          case '4':
            journal = "Exp.Data: "+journal;   break;
          case '3':
            journal = "Eval.Data: "+journal;   break;
        }
        publName += journal;
        // Written without a line end, so several reference rows share one text line in the file;
        // the HTML display is not affected.
        outLineToTxtFile
        ("<tr>"
        +"<td bgcolor=white> <tt>"
        +ref
        +" &nbsp;"+rdate+"</tt></td>"
        +"<td bgcolor=white> "
        +publName+" </td>"
        +"<td bgcolor=white> "
        +country+" </td>"
        +"</tr>"
        );
      }
    }
    rs.close();
    rs = null;
  }
  catch(SQLException e)
  {
    outLineToTxtFileln
    ( "SQLException: "+e+"<br>"
    );
    // Only an SQL error gives -1; here it has no effect on later output since this is the last
    // section.
    return -1;
  }

  return 0;
}



//=================================
public int outputReactionCode()
{
  c4sline ln   = null;
  String  s = "";

  // Uses c4sline's own strReaCode on the first line; with no lines nothing is written.
  if ( results.size() > 0 )
  {
    ln = (c4sline) results.elementAt(0);
    s  = ln.strReaCode();
    outLineToTxtFileln
    ( "<tr><td><b>Reaction Code</b></td>" );
    outLineToTxtFile
    ( "<td bgcolor=white colspan=2> <tt>"
    +s+"</tt> </td>"
    +"</tr>" );
  }
  return 0;
}

//=================================
public int outLineInfo()
{
  c4sline ln   = null;
  String  s = "";
  String  emptyCell = "&nbsp;";

  if ( results.size() <= 0 )
  { return 0; }

  // Every row here comes from the first c4sline; the strWorkType description goes in the middle
  // cell and the raw WorkType code in the right one.
  ln = (c4sline) results.elementAt(0);
  {
    s = ln.strWorkType();
    outLineToTxtFileln
    ( "<tr><td colspan=1><b>"+"Work Type"+"</b></td>"
    +"<td bgcolor=white> "
    +s+" </td>"
    +"<td bgcolor=white> <tt>"
    +ln.WorkType+"</tt> </td>"
    +"</tr>");
  }

  // The reader and hierarchy rows leave the description cell blank and show only the stored value,
  // which for Hierarchy is -1 when the column was null.
  if ( true )
  {
    outLineToTxtFileln
    ( "<tr><td colspan=1><b>"+"Reader"+"</b></td>"
    +"<td bgcolor=white> "
    +emptyCell+" </td>"
    +"<td bgcolor=white> <tt>"
    +ln.Reader+"</tt> </td>"
    +"</tr>");
  }

  if ( true )
  {
    outLineToTxtFileln
    ( "<tr><td colspan=1><b>"+"Hierarchy"+"</b></td>"
    +"<td bgcolor=white> "
    +emptyCell+" </td>"
    +"<td bgcolor=white> <tt>"
    +ln.Hierarchy+"</tt> </td>"
    +"</tr>");
  }
  return 0;
}

//=================================
public int outQuantity()
{
  c4sline ln   = null;
  String  s = "";

  if ( results.size() <= 0 )
  { return 0; }

  // The first line's Quantity code is trimmed and its single quotes doubled before it goes into
  // the SQL literal.
  ln = (c4sline) results.elementAt(0);
  // quotes are doubled inside the SQL string literal
  query =
  ("SELECT DISTINCT "
  +"CindaDICT045.Code, CindaDICT045.ShortHelp FROM CindaDICT045 WHERE  (  (CindaDICT045.Code='"
  +ln.Quantity.trim().replace("'", "''")+"') )");

  int count=0;
  ResultSet rs;
  try
  { rs = stmt.executeQuery(query);

    // One table row per matching dictionary entry; the count of rows written is returned, 0 when
    // the code is not in the dictionary.
    while ( rs.next() )
    {
                  s= rs.getString("Code");
                  if ( rs.wasNull() )
                  { s = ""; }
      String code = s;

                  s= rs.getString("ShortHelp");
                  if ( rs.wasNull() )
                  { s = ""; }
      String quantity = s;

      count++;
      outLineToTxtFileln
      ( "<tr>"
      );    
      outLineToTxtFileln
      ( "<td><b>Quantity</b></td>"
      );    
      outLineToTxtFileln
      ( "<td bgcolor=white> "
      +quantity+" </td>"
      );    
      outLineToTxtFileln
      ( "<td bgcolor=white> <tt>"
      +code+"</tt> </td>"
      );    
      outLineToTxtFileln
      ( "</tr>"
      );    
    }

      rs.close();
      rs = null;
  }
  catch(SQLException e)
  {
    // Errors go to the console only, and the -1 is discarded by outputLineQueryResult.
    System.out.println(" SQLException:"+e+"<br>" );
    System.out.println("["+query+"\n]" );
    return -1;
  }
  return count;
}

//=================================
public int outOldQuant()
{
  c4sline ln   = null;
  String  s = "";

  if ( results.size() <= 0 )
  { return 0; }

  // LongExpansion is renamed ShortHelp so the loop reads the same column names as outQuantity.
  ln = (c4sline) results.elementAt(0);
  // quotes are doubled inside the SQL string literal
  query =
  ("SELECT CindaDICT042.Code, CindaDICT042.LongExpansion As ShortHelp "
  +"\nFROM CindaDICT042 WHERE  (  (CindaDICT042.Code='"
  +ln.OldQuant.trim().replace("'", "''")+"') )");

  int count=0;
  ResultSet rs;
  try
  {
    rs = stmt.executeQuery(query);

    while ( rs.next() )
    {
                  s= rs.getString("Code");
                  if ( rs.wasNull() )
                  { s = ""; }
      String code = s;

                  s= rs.getString("ShortHelp");
                  if ( rs.wasNull() )
                  { s = ""; }
      String quantity = s;
      count++;

        outLineToTxtFileln
	   ( "<tr>"
	   );    
        outLineToTxtFileln
	   ( "<td valign=top><b>Old Quantity</b></td>"
	   );    
        outLineToTxtFileln
          ( "<td bgcolor=white> "
	  );
        // The expansion may span several lines, so newlines become breaks and the cells are
        // aligned to the top.
        quantity = strReplaceChar(quantity,'\n',"<br>");
        outLineToTxtFileln
          ( quantity
	  );    
        outLineToTxtFileln
          ( " </td>"
	  );    
        outLineToTxtFileln
	  ( "<td bgcolor=white valign=top> <tt>"
	  +code+"</tt> </td>"
	  );    
        outLineToTxtFileln
	  ( "</tr>"
	  );    
    }

      rs.close();
      rs = null;
  }
  catch(SQLException e)
  {
    System.out.println
    ( " SQLException:"+e+"<br>" );
    System.out.println
    ( "["+query+"\n]" );
    return -1;
  }

  return count;
}

//=================================
// XML file of a Project
public int makeXML
  ( int aProjectID
  , int qid
  )
{
  // Not called by any constructor here; qid plays the part of the session number in the file name
  // c4r<qid>prj.xml.
  datadir=conProp.workingdir;
  String filePrefix = "c4r";
  String sessionNo = ""+qid;
  filenameOnly = filePrefix+sessionNo+"prj.xml";
  C4TxtFileName = datadir+filePrefix+sessionNo+"prj.xml";

  System.out.println
  ( " OpenFile:["+C4TxtFileName+"]" );

  try
  {
    outFile = new BufferedWriter( new FileWriter(C4TxtFileName) );
  }
  catch( IOException e )
  {

    System.out.println
    ( " ERR-OpenFileW...["+C4TxtFileName+"]"+e.getMessage() ); 

    return -1;
  }

  // Rows are ordered Area1, ProjectID, PublID descending, BlockID, LineID, so all rows of one
  // publication, block and line are adjacent, which the change detection in the loop relies on.
  query
  ="SELECT DISTINCT"
  +"\n"
  +"   CindaBLOCK.ProjectID, CindaBLOCK.Area1, CindaBLOCK.Institute1"
  +"\n"
  +" , CindaLINE.PublID, CindaLINE.RefDic"
  +"\n"
  +" , CindaLINE.Publication"
  +"\n"
  +" , CindaLINE.Reference"
  +"\n"
  +" , CindaLINE.Author1Ini, CindaLINE.Author1"
  +"\n"
  +" , CindaPUBL.AuthorsList, CindaPUBL.Title"
  +"\n"
  +" , CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.ATargetTx"
  +"\n"
  +" , CindaBLOCK.Target, CindaBLOCK.Reaction, CindaBLOCK.Quantity"
  +"\n"
  +" , CindaBLOCK.STarget"
  +"\n"
  +" , CindaBLOCK.BlockNo"
  +"\n"
  +" , CindaBLOCK.OldQuant"
  +"\n"
  +" , CindaLINE.LineID, CindaLINE.SeqNo, CindaLINE.Hierarchy"
  +"\n"
  +" , CindaLINE.WorkType, CindaLINE.EnMin, CindaLINE.EnMax"
  +"\n"
  +" , CindaLINE.Comment"
  +"\n"
  +" , CindaLINE.Comment2"
  +"\n"
  +" FROM "+bParenth+" CindaBLOCK"
  +"\n"
  +"  INNER JOIN CindaLINE ON CindaBLOCK.BlockID=CindaLINE.BlockID"+eParenth
  +"\n"
  +"  INNER JOIN CindaPUBL ON CindaLINE.PublID=CindaPUBL.PublID"
  +"\n"
  +" WHERE ("
  +"\n"
  +"    (CindaBLOCK.ProjectID="+aProjectID+")"
  +"\n"
  +" )"
  +"\n"
  +" ORDER BY CindaBLOCK.Area1, CindaBLOCK.ProjectID"
  +", CindaLINE.PublID DESC"
  +"\n"
  +" , CindaBLOCK.BlockID, CindaLINE.LineID"
  +"\n"
  ;

  System.out.print("\nExecute SELECT query...");

  ResultSet    rs;
  int    ii;
  try
  {
    rs = stmt.executeQuery(query);
  }
  catch (SQLException e)
  {
    System.out.println
    ("1-SQLException: "
    +e.getMessage());

    System.out.println
    ("SQL: [\n"
    +query
    +"\n]"
    );

    // On a query error the file is closed while still empty and -1 is returned.
    try { outFile.close(); } catch(IOException e1) {}
    return -1;
  }

  System.out.print("\nReading data...\n");

  String Area = "";
  String Lab  = "";
  // The first row opens an Area element unless its Area1 is exactly "-".
  String prevArea = "-";   // previous Area

  // The previous-id variables start at -1 and are later reset to 0, so ids are taken to be
  // positive; an id of 0 would not be seen as a change.
  int    prevProjectID = -1;
  int    prevPublID = -1;
  int    prevBlockID = -1;
  int    prevLineID = -1;

  // iPubl, iBlock and iLine number the children inside their parent, while nP, nB and nL count the
  // totals written into ProjectStat.
  int iPubl=0;          // Publication-counter in the Project
  int iBlock=0;         // Block-counter in the Publication
  int iLine=0;          // Line-counter in the Block
  int nPrjInArea=0;     // Project-counter in the Area
  int iArea=0;          // Area-counter
  int nP=0, nB=0, nL=0; // Project statistics
  int nGlobalRow=0;

//=============================================

  outLineToTxtFileln
  ( "<?xml version=\"1.0\" encoding=\"windows-1251\" ?>" );
  outLineToTxtFileln
  ( "<cinda>"
  );
  try
  {

    while ( rs.next() )
    {
                  ii = rs.getInt  ( "ProjectID" );
                  if ( rs.wasNull() )
                  { continue; }

      int ProjectID = ii;
      String s = "";
      String blockLab;
      // Lab and Area are refreshed only when the project changes, so they come from the project's
      // first row; later rows of the same project only update blockLab.
      if ( ProjectID != prevProjectID )
      {
                  s = rs.getString("Institute1");
                  if ( rs.wasNull() )
                  { s = ""; }
	Lab        = s;
	blockLab   = s;

                  s = rs.getString("Area1");
                  if ( rs.wasNull() )
                  { s = ""; }

	Area      = s;
      }
      else
      {
                  blockLab = rs.getString("Institute1");
                  if ( rs.wasNull() )
                  { blockLab = ""; }
      }


                  ii = rs.getInt("PublID");
                  if ( rs.wasNull() )
                  { continue; }

      int PublID = ii;

                  s = rs.getString("Publication");
                  if ( rs.wasNull() )
                  { s = ""; }
      String publication = s;


                  s = rs.getString("Reference");
                  if ( rs.wasNull() )
                  { s = ""; }
      String reference = s;

                  s = rs.getString("RefDic");
                  if ( rs.wasNull() )
                  { s = ""; }
      String refDic = s;


                  s = rs.getString("Author1Ini");
                  if ( rs.wasNull() )
                  { s = ""; }
      String author1Ini = s;

                  s = rs.getString("Author1");
                  if ( rs.wasNull() )
                  { s = ""; }
      String author1 = s;


                  s = rs.getString("AuthorsList");
                  if ( rs.wasNull() )
                  { s = null; }
      // A null author list or title stays null so that its element is omitted.
      String authorsList = s;

                  s = rs.getString("Title");
                  if ( rs.wasNull() )
                  { s = null; }
      String title = s;

                  ii = rs.getInt("BlockID");
                  if ( rs.wasNull() )
                  { continue; }
      int BlockID = ii;

                  ii = rs.getInt("ZTarget");
                  if ( rs.wasNull() )
                  { ii = -1; }
      int ZTarget = ii;

                  s = rs.getString("ATargetTx");
                  if ( rs.wasNull() )
                  { s = ""; }
      String aTargetTx = s;

                  s = rs.getString("Target");
                  if ( rs.wasNull() )
                  { s = ""; }
      String Target = s;

                  s = rs.getString("Reaction");
                  if ( rs.wasNull() )
                  { s = ""; }
      String Reaction = s;

                  s = rs.getString("Quantity");
                  if ( rs.wasNull() )
                  { s = ""; }
      String Quantity = s;

                  s = rs.getString("OldQuant");
                  if ( rs.wasNull() )
                  { s = ""; }
      String OldQuant = s;

                  s = rs.getString("BlockNo");
                  if ( rs.wasNull() )
                  { s = ""; }
      String BlockNo = s;

      ii = rs.getInt("LineID");
      if ( rs.wasNull() )
      { continue; }
      int LineID = ii;

      ii = rs.getInt("SeqNo");
      if ( rs.wasNull() )
      { ii = 0; }
      int SeqNo = ii;

      s = rs.getString("WorkType");
      if ( rs.wasNull() )
      { s = ""; }
      String WorkType = s;

      s = rs.getString("EnMin");
      if ( rs.wasNull() )
      { s = ""; }
      String EnMin = s;

      s = rs.getString("EnMax");
      if ( rs.wasNull() )
      { s = ""; }
      String EnMax = s;


      ii = rs.getInt("Hierarchy");
      if ( rs.wasNull() )
      { ii = -1; }
      int Hierarchy = ii;

      s = rs.getString("Comment");
      if ( rs.wasNull() )
      { s = ""; }
      String comment = s;

      // Energies and quantity codes are trimmed so padded columns give clean attribute values and
      // the emptiness tests below work.
      EnMin    = EnMin.trim();
      EnMax    = EnMax.trim();
      Quantity = Quantity.trim();
      OldQuant = OldQuant.trim();
      nGlobalRow++;

      // ---------- Area
      if ( !Area.equals(prevArea) )
      {
        // iArea greater than 0 means an area is already open, so its last block, publication and
        // project are closed before the area itself.
        if ( iArea > 0 )
        {
          outLineToTxtFileln("      </Block>");
          outLineToTxtFileln("    </Publication>");
          outLineToTxtFileln("  <ProjectStat nPb=\""+nP+"\" nBl=\""+nB+"\" nLn=\""+nL+"\" />");
          outLineToTxtFileln("  </Project>");
          outLineToTxtFileln("<AreaStat Area=\""+prevArea+"\" nPrj=\""+nPrjInArea+"\" />");
          outLineToTxtFileln("</Area>");
          outLineToTxtFileln("");
        }
        iArea++;
        nPrjInArea = 0;
        prevArea = Area;
        outLineToTxtFileln
        ( "<Area i=\""+iArea+"\""
        + " Area=\""+Area+"\""
        + " >"
        );
        // Setting 0 forces the project test below to open a project inside the new area, and makes
        // it skip closing tags already written above.
        prevProjectID = 0;
      }

      // ---------- Project
      if ( ProjectID != prevProjectID )
      {
        // prevProjectID is 0 for the first project of an area, so this closing sequence is not
        // written twice.
        if ( prevProjectID > 0 )
        {
          outLineToTxtFileln("      </Block>");
          outLineToTxtFileln("    </Publication>");
          outLineToTxtFileln("  <ProjectStat nPb=\""+nP+"\" nBl=\""+nB+"\" nLn=\""+nL+"\" />");
          outLineToTxtFileln("  </Project>");
          outLineToTxtFileln("");
        }
        nPrjInArea++;
        iPubl = 0;
        nP = 0;
        nB = 0;
        nL = 0;
        // Resetting the lower levels to 0 forces a new Publication, Block and Line to open even if
        // the same ids appear under the new project.
        prevPublID  = 0;
        prevBlockID = 0;
        prevLineID  = 0;
        outLineToTxtFileln
        ( "  <Project ID=\""+ProjectID+"\""
        + " Area=\""+Area+"\""
        + " Lab=\""+Lab+"\""
        + " >"
        );
        prevProjectID = ProjectID;
      }

      // ---------- Publication
      if ( PublID != prevPublID )
      {
        // The previous publication's last block is closed together with it.
        if ( prevPublID > 0 )
        {
          outLineToTxtFileln("      </Block>");
          outLineToTxtFileln("    </Publication>");
        }
        iPubl++;
        nP++;
        iBlock = 0;
        prevBlockID = 0;
        prevLineID  = 0;
        outLineToTxtFileln
        ( "    <Publication ID=\""+PublID+"\""
        + " i=\""+iPubl+"\""
        + " Dict=\""+refDic+"\""
        + " Publ=\""+publication+"\""
        + " >"
        );
        prevPublID = PublID;

        if ( authorsList != null && !authorsList.trim().equals("") )
        {
          // Line breaks in the author list are flattened to spaces, and XML special characters are
          // escaped as in the title and comment.
          s = myStrReplace( myStrReplace( authorsList, "\n", " " ), "\r", " " );
          s = myStrReplace( s, "&", "&amp;" );
          s = myStrReplace( s, "<", "&lt;" );
          s = myStrReplace( s, ">", "&gt;" );
          outLineToTxtFileln("      <Authors>"+s+"</Authors>");
        }

        // The title is flattened and escaped the same way as the author list, so it stays on one
        // line inside its element.
        if ( title != null && !title.trim().equals("") )
        {
          s = myStrReplace( title, "\n", " " );
          s = myStrReplace( s, "\r", " " );
          s = myStrReplace( s, "&", "&amp;" );
          s = myStrReplace( s, "<", "&lt;" );
          s = myStrReplace( s, ">", "&gt;" );
          outLineToTxtFileln("      <Title>"+s+"</Title>");
        }
      }

      // ---------- Block
      if ( BlockID != prevBlockID )
      {
        // Only closes a block that was opened in the same publication, since prevBlockID is reset
        // to 0 when a publication starts.
        if ( prevBlockID > 0 )
        { outLineToTxtFileln("      </Block>"); }
        iBlock++;
        nB++;
        iLine = 0;
        prevLineID = 0;

        s = " ID=\""+BlockID+"\""
          + " No=\""+BlockNo+"\""
          + " i=\""+iBlock+"\""
          + " Target=\""+Target+"\""
          + " Reaction=\""+Reaction+"\""
          + " Quantity=\""+Quantity+"\"";
        // OldQuant is added as an attribute only when non-empty.
        if ( !OldQuant.equals("") )
        { s = s+" OldQuant=\""+OldQuant+"\""; }

        String blockTag = "      <Block"+s+" >";
        // When a block's Institute1 differs from the project's Lab, both codes follow the tag as
        // plain text, e.g. Lab L1 and block lab L2 give " [L1][L2]".
        if ( !blockLab.equals(Lab) )
        { blockTag = blockTag+" ["+Lab+"]["+blockLab+"]"; }
        outLineToTxtFileln ( blockTag );

        prevBlockID = BlockID;
      }

      // ---------- Line
      if ( LineID != prevLineID )
      {
        iLine++;
        nL++;

        String ene = "";
        if ( !EnMin.equals("") )
        { ene = ene+" EnMin=\""+EnMin+"\""; }
        if ( !EnMax.equals("") )
        { ene = ene+" EnMax=\""+EnMax+"\""; }

        s = "        <Line ID=\""+LineID+"\""
          + " i=\""+iLine+"\""
          + " SeqNo=\""+SeqNo+"\""
          + " WorkType=\""+WorkType+"\""
          + " Hierarchy=\""+Hierarchy+"\""
          + ene
          + " Ref=\""+reference+"\""
          + " >"
          ;
        // The comment is escaped for &, < and > before it becomes the element text; the attribute
        // values are written as read.
        comment = myStrReplace( comment, "&", "&amp;" );
        comment = myStrReplace( comment, "<", "&lt;" );
        comment = myStrReplace( comment, ">", "&gt;" );
        outLineToTxtFileln ( s+comment.trim()+"</Line>" );

        prevLineID = LineID;
      }

      // The carriage return rewrites the progress line in place, and a newline every 500 rows
      // leaves a record in the console.
      System.out.print("\r");
      System.out.print(""+nGlobalRow
            +" Proj="+ProjectID
            +" Lab="+Lab
            +" BlockID="+BlockID
            +" LineID="+LineID+" ");

      if ( nGlobalRow % 500 == 0 )
      { System.out.print("\n"); }

    } // end

    rs.close();
    rs = null;
  }
  catch (SQLException e)
  {
    System.out.print ("2-SQLException: "
    +e.getMessage());
    try { outFile.close(); } catch(IOException e1) {}
    return -1;
  }

  // prevProjectID is above 0 only after at least one row was processed, so an empty result gives
  // just <cinda> and </cinda>.
  if ( prevProjectID > 0 )
  {
    outLineToTxtFileln("      </Block>");
    outLineToTxtFileln("    </Publication>");
    outLineToTxtFileln("  <ProjectStat nPb=\""+nP+"\" nBl=\""+nB+"\" nLn=\""+nL+"\" />");
    outLineToTxtFileln("  </Project>");
    outLineToTxtFileln("<AreaStat Area=\""+prevArea+"\" nPrj=\""+nPrjInArea+"\" />");
    outLineToTxtFileln("</Area>");
  }

  outLineToTxtFileln
  ( "</cinda>"
  );

  try
  {
    outFile.close();
  }
  catch(IOException e)
  {
    return -1;
  }
  return 0;
}

//=========
// Text file of a Project
public int makeProjectTXT
  ( int aProjectID
  , int qid
  )
{
  datadir=conProp.workingdir;
  String filePrefix = "c4r";
  String sessionNo = ""+qid;


  // Always true here, so the publication-level #W, #L and #C lines are written and identical
  // copies on the following line rows are blanked.
  boolean enablePrintAll = true; // repeated #W, #L, #C lines are suppressed

  SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
  

  // The file is named c4r<qid>prj.txt, where qid is the session number passed by the constructor.
  filenameOnly = filePrefix+sessionNo+"prj.txt";
  C4TxtFileName = datadir+filePrefix+sessionNo+"prj.txt";

  System.out.println
  ( " OpenFile:["+C4TxtFileName+"]" );
  try
  {
    outFile = new BufferedWriter( new FileWriter(C4TxtFileName) );
  }
  catch( IOException e )
  {
    System.out.println
    ( " ERR-OpenFileW...["+C4TxtFileName+"]"+e.getMessage() ); 
    return -1;
  }

  // Rows are ordered by area, project, publication text descending, PublID, ZTarget, Target and
  // SeqNo, so lines of one publication arrive together.
  query
  ="SELECT DISTINCT"
  +"\n"
  +"   CindaBLOCK.ProjectID, CindaBLOCK.Area1, CindaBLOCK.Institute1"
  +"\n"
  +" , CindaLINE.PublID, CindaLINE.RefDic"
  +"\n"
  +" , CindaLINE.Reference"
  +"\n"
  +" , CindaLINE.RefDate"
  +" , CindaLINE.Author1Ini, CindaLINE.Author1"
  +"\n"
  +" , CindaLINE.Reader"
  +"\n"
  +" , CindaLINE.ModifDate"
  +"\n"
  +" , CindaPUBL.Publication"
  +"\n"
  +" , CindaPUBL.AuthorsList, CindaPUBL.Title"
  +"\n"
  +" , CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.ATargetTx"
  +"\n"
  +" , CindaBLOCK.Target, CindaBLOCK.Reaction, CindaBLOCK.Quantity"
  +"\n"
  +" , CindaBLOCK.STarget"
  +"\n"
  +" , CindaBLOCK.BlockNo"
  +"\n"
  +" , CindaBLOCK.OldQuant"
  +"\n"
  +" , CindaLINE.LineID, CindaLINE.SeqNo, CindaLINE.Hierarchy"
  +"\n"
  +" , CindaLINE.WorkType, CindaLINE.EnMin, CindaLINE.EnMax"
  +"\n"
  +" , CindaLINE.Comment"
  +"\n"
  +" , CindaLINE.Comment2"
  +"\n"
  +" FROM "+bParenth+" CindaBLOCK"
  +"\n"
  +"  INNER JOIN CindaLINE ON CindaBLOCK.BlockID=CindaLINE.BlockID"+eParenth
  +"\n"
  +"  INNER JOIN CindaPUBL ON CindaLINE.PublID=CindaPUBL.PublID"
  +"\n"
  +" WHERE ("
  +"\n"
  +"    (CindaBLOCK.ProjectID="+aProjectID+")"
  +"\n"
  +" )"
  +"\n"
  +" ORDER BY CindaBLOCK.Area1, CindaBLOCK.ProjectID"
  +"\n"
  +" , CindaPUBL.Publication DESC"
  +"\n"
  +" , CindaLINE.PublID"
  +"\n"
  +" , CindaBLOCK.ZTarget, CindaBLOCK.Target"
  +"\n"
  +" , CindaLINE.SeqNo"
  +"\n"
  ;

  System.out.print("\nExecute SELECT query...");

  ResultSet    rs;
  int    ii;
  try
  {
    rs = stmt.executeQuery(query);
  }
  catch (SQLException e)
  {
    System.out.println
    ("1-SQLException: "+e.getMessage());

    System.out.println
    ("SQL: [\n"
    +query
    +"\n]"
    );

    // On a query error the file is closed empty and -1 is returned.
    try { outFile.close(); } catch(IOException e1) {}
    return -1;
  }

  System.out.print("\nReading data...\n");

  String Area = "";
  String Lab  = "";

  // Start at -1 so the first row opens a project and a publication.
  int    prevProjectID = -1;
  int    prevPublID = -1;
  int    prevBlockID = -1;
  int    prevLineID = -1;

  int iLine=0;          // Line-counter in the Block
  int nP=0, nB=0, nL=0; // Project statistics
  int nGlobalRow=0;

  // Opening marker of the file; it is matched by the #/CINDA-Project trailer written after the
  // loop.
  outLineToTxtFileln
  ( "#CINDA-Project" );
  // Hold the #W, #L and #C texts of the current publication, against which each line's own texts
  // are compared.
  String   lastWLine = "", lastLLine = "", lastCLine = "";

  try
  {
    while ( rs.next() )
    {
      ii = rs.getInt( "ProjectID" );
      if ( rs.wasNull() )
      { continue; }
      int ProjectID = ii;

      String s = "";
      String blockLab;
      if ( ProjectID != prevProjectID )
      {
        s = rs.getString( "Institute1" );
        if( rs.wasNull() )
        { s = ""; }
        Lab = s;
        blockLab = s;

        s = rs.getString("Area1");
        if ( rs.wasNull() )
        { s = ""; }
        Area = s;
      }
      else
      {
        blockLab = rs.getString("Institute1");
        if ( rs.wasNull() )
        { Lab = ""; }
      }

      ii = rs.getInt ( "PublID" );
      if ( rs.wasNull() )
      { continue; }
      int PublID = ii;

      String publication = rs.getString( "Publication" );
      if ( rs.wasNull() )
      { publication = ""; }

      String reference = rs.getString( "Reference" );
      if ( rs.wasNull() )
      { reference = ""; }

      s = rs.getString( "RefDic" );
      if ( rs.wasNull() )
      { s = ""; }
      String refDic = s;

      s = rs.getString("RefDate");
      if ( rs.wasNull() )
      { s = ""; }
      String refDate = s;

      s = rs.getString( "Author1Ini" );
      if ( rs.wasNull() )
      { s = ""; }
      String author1Ini = s;

      s = rs.getString("Author1");
      if ( rs.wasNull() )
      { s = ""; }
      String author1 = s;

      s = rs.getString("AuthorsList");
      if ( rs.wasNull() )
      { s = null; }
      String authorsList = s;


      s=rs.getString("Title");
      if ( rs.wasNull() )
      { s = null; }
      String title = s;

      ii = rs.getInt ( "BlockID" );
      if ( rs.wasNull() )
      { continue; }
      int BlockID = ii;

      ii = rs.getInt ( "ZTarget" );
      if ( rs.wasNull() )
      { ii = -1; }
      int ZTarget = ii;

      s = rs.getString("ATargetTx");
      if ( rs.wasNull() )
      { s = ""; }
      String aTargetTx = s;

      String btarget = rs.getString("Target");
      if ( rs.wasNull() )
      { btarget = ""; }

      s = rs.getString("Reaction");
      if ( rs.wasNull() )
      { s = ""; }
      String Reaction = s;

      s = rs.getString("Quantity");
      if ( rs.wasNull() )
      { s = ""; }
      String Quantity = s;

      s = rs.getString("OldQuant");
      if ( rs.wasNull() )
      { s = ""; }
      String OldQuant = s;

      s=rs.getString("BlockNo");
      if ( rs.wasNull() )
      { s = ""; }
      String BlockNo = s;

      ii = rs.getInt("LineID");
      if ( rs.wasNull() )
      { continue; }
      int LineID = ii;

      ii = rs.getInt("SeqNo");
      if ( rs.wasNull() )
      { ii = 0; }
      int SeqNo = ii;

      String WorkType = rs.getString("WorkType");
      if ( rs.wasNull() )
      { WorkType = ""; }

      String reader = rs.getString("Reader");
      if ( rs.wasNull() )
      { reader = ""; }

      String EnMin = rs.getString("EnMin");
      if ( rs.wasNull() )
      { EnMin = ""; }

      String EnMax = rs.getString("EnMax");
      if ( rs.wasNull() )
      { EnMax = ""; }

      ii = rs.getInt("Hierarchy");
      if ( rs.wasNull() )
      { ii = -1; }
      int Hierarchy = ii;

      String comment = rs.getString("Comment");
      if ( rs.wasNull() )
      { comment = ""; }

      String Comment2 = rs.getString( "Comment2" );
      if ( rs.wasNull() )
      { Comment2 = ""; }

      String modifDate;
      {
        // A null ModifDate gives the fixed 19000101, as in executeQuery.
        java.sql.Date rsdate = rs.getDate("ModifDate");
        if ( rs.wasNull() )
        { modifDate = "19000101"; }
        else
        { modifDate = formatter.format(rsdate); }
      }

      // Trimmed so that a blank energy counts as empty in the range building below.
      EnMin    = EnMin.trim();
      EnMax    = EnMax.trim();
      Quantity = Quantity.trim();
      OldQuant = OldQuant.trim();
      nGlobalRow++;

      // ---------- Project
      if ( ProjectID != prevProjectID )
      {
        // The first project writes no closing lines because prevProjectID is still -1.
        if ( prevProjectID > 0 )
        {
          outLineToTxtFileln("      </Block>");
          outLineToTxtFileln("    </Publication>");
          outLineToTxtFileln("  <ProjectStat nPb=\""+nP+"\" nBl=\""+nB+"\" nLn=\""+nL+"\" />");
          outLineToTxtFileln("  </Project>");
          outLineToTxtFileln("");
        }
        nP = 0;
        nB = 0;
        nL = 0;
        prevPublID  = 0;
        prevBlockID = 0;
        prevLineID  = 0;
        // The lab code is trimmed, e.g. Lab " AB " and ProjectID 12 give "#Project=(AB,12) ".
        outLineToTxtFileln("#Project=("+Lab.trim()+","+ProjectID+") ");
        prevProjectID = ProjectID;
      }

      // ---------- Publication
      if ( PublID != prevPublID )
      {
        // Each publication after the first closes the previous one with #/Ref; the last is closed
        // after the loop.
        if ( prevPublID > 0 )
        { outLineToTxtFileln("#/Ref"); }
        nP++;
        prevBlockID = 0;
        prevLineID  = 0;

        String refStr = "#Ref=("+publication+")";
        outLineToTxtFileln("");
        outLineToTxtFileln( refStr );

        // Built from the first row of the publication, e.g. "#W=(19000101,AB) " when the date was
        // null and the reader is AB.
        s = "#W=("+modifDate
        + ","+reader.trim()
        + ") ";
        lastWLine = s;
        if ( enablePrintAll )
        { outLineToTxtFileln(s); }
        prevPublID = PublID;

        // Line breaks in the author list and title are followed by a space, so continuation lines
        // are indented; carriage returns become spaces.
        if ( authorsList != null && !authorsList.trim().equals("") )
        {
          s = myStrReplace( myStrReplace( authorsList, "\n", "\n " ), "\r", " " );
          outLineToTxtFileln("#Author=("+s+")");
        }

        if ( title != null && !title.trim().equals("") )
        {
          s = myStrReplace( myStrReplace( title, "\n", "\n " ), "\r", " " );
          outLineToTxtFileln("#Title="+s);
        }

        // EnMin only gives "1.0", both give "1.0,2.0", and EnMax only gives ",2.0", because the
        // comma is added whenever EnMax is present.
        String energyRange = "";
        if ( !EnMin.equals("") || !EnMax.equals("") )
        {
          energyRange += EnMin;
          if ( !EnMax.equals("") )
          { energyRange += ","+EnMax; }
        }

        s = "#L=("+WorkType
        + ","+Hierarchy
        + ","+energyRange+") ";
        lastLLine = s;
        if ( enablePrintAll )
        { outLineToTxtFileln(s); }

        // The publication's #C line is the first row's comment, trimmed.
        lastCLine = "#C="+comment.trim();
        if ( enablePrintAll )
        { outLineToTxtFileln(lastCLine); }
      }

      // ---------- Block: reaction code
      if ( BlockID != prevBlockID )
      {
        nB++;
        iLine = 0;
        prevLineID = 0;

        s = "";
        // A null ZTarget was read as -1, so no number prefix is added; e.g. 26, FE56, N,G and SIG
        // give "#R=(26-FE56(N,G),SIG) ".
        if ( ZTarget >= 0 )
        { s = s+ZTarget+"-"; }
        String reactionCode = s+btarget+"("+Reaction+")";
        if ( !Quantity.equals("") )
        { reactionCode = reactionCode+","+Quantity; }

        // Padded to 22 characters so the following fields start in a common column; a longer code
        // stays as it is.
        outLineToTxtFile( strpad( "#R=("+reactionCode+") ", 22 ) );
        prevBlockID = BlockID;
      }

      // ---------- Line
      if ( LineID != prevLineID )
      {
        iLine++;
        nL++;

        s = "#W=("+modifDate
        + ","+reader.trim()
        + ") ";
        // A #W equal to the publication's is blanked; strpad then gives 8 spaces, while a
        // non-blank #W is longer than 8 and stays unchanged.
        if ( enablePrintAll && s.equals(lastWLine) )
        { s = ""; }
        outLineToTxtFile( strpad( s, 8 ) );

        String energyRange = "";
        if ( !EnMin.equals("") || !EnMax.equals("") )
        {
          energyRange += EnMin;
          if ( !EnMax.equals("") )
          { energyRange += ","+EnMax; }
        }

        s = "#L=("+WorkType
        + ","+Hierarchy
        + ","+energyRange+") ";
        // From the second line of a block on, three spaces go before the #L part.
        if ( iLine > 1 )
        { outLineToTxtFile("   "); }
        // #L and #C texts equal to the publication's are blanked, so only differing values are
        // repeated per line.
        if ( enablePrintAll && s.equals(lastLLine) )
        { s = ""; }
        outLineToTxtFile( s );

        s = "#C="+comment.trim();
        if ( enablePrintAll && s.equals(lastCLine) )
        { s = ""; }
        // The comment ends the text line, so each line row takes exactly one line of the file.
        outLineToTxtFileln( s );

        prevLineID = LineID;
      }

      System.out.print("\r");
      System.out.print(""+nGlobalRow
            +" Proj="+ProjectID
            +" Lab="+Lab
            +" BlockID="+BlockID
            +" LineID="+LineID+" ");

      if ( nGlobalRow % 500 == 0 )
      { System.out.print("\n"); }

    } // end

    rs.close();
    rs = null;
  }
  catch (SQLException e)
  {
    System.out.print("2-SQLException: "
    +e.getMessage());
    try { outFile.close(); } catch(IOException e1) {}
    return -1;
  }

  // These closing markers are written only if at least one project row was read. The
  // "#/CINDA-Project" trailer is written whenever all rows were read.
  if ( prevProjectID > 0 )
  { outLineToTxtFileln("#/Ref");
    outLineToTxtFileln("");
    // nRef is the number of publication groups and nLines the number of line rows; the block count
    // nB is not written.
    outLineToTxtFileln("#PrjStat: nRef="+nP+" nLines="+nL);
    outLineToTxtFileln("#/Project");
  }

  outLineToTxtFileln
  ( "#/CINDA-Project" );

  try
  { outFile.close(); }
  catch(IOException e)
  { return -1; }

  return 0;
}

//======================================================
//======================================================
  String          dbmsType     = null;
  /**
   * Filled on connect with the product name and version, each preceded by a space.
   */
  String          dbmsVersion  = "";

  /**
   * driverName, url, login and passw hold initial values only; myGetConnection replaces all four
   * from conProp before loading the driver.
   */
  String          driverName = "com.sybase.jdbc2.jdbc.SybDriver";

  String          url = "jdbc:sybase:Tds:db.example:4100/exfor";

  String          login = "dbuser";
  String          passw = "PASSWORD_PLACEHOLDER";

  /**
   * Set by fixTime and read by getDTime; calling getDTime before any fixTime throws
   * NullPointerException.
   */
  Date            start;



//==============================================================================
public void myCloseConnection()
{
  // The statement is closed before its connection, close errors are ignored, and both fields are
  // set to null, so repeated calls are harmless and a later myGetConnection starts fresh.
  if (stmt != null) {
      try { stmt.close(); } catch (Exception e) {}
  }
  stmt = null;

  if (con != null) {
      try { con.close(); } catch (Exception e) {}
  }
  con = null;
}

//==============================================================================
public int myGetConnection()   // returns: <0 - connection failed,
{                              // 1 - ACCESS, 0 - other DBMS
  // Return codes: -1 means the driver could not be loaded or the connection failed, -2 means the
  // statement could not be created, 1 means ACCESS and 0 means any other DBMS. The constructors
  // run no query when it is negative, so their results stay empty.
  con = null;

  int       dbms = 0;

  // Connection settings always come from the main frame's current properties, replacing the ones
  // given to the constructor.
  conProp = mainFrame.conProp;
  driverName = conProp.c4driverName;
  url = conProp.c4url;
  login = conProp.c4login;
  passw = conProp.c4passw;

  // Set to non-zero to print the driver, URL and login; the password is always printed masked.
  int mode = 0; // 1=trace connection parameters

     if ( mode != 0 )
     { System.out.println(" ---executeQuery--- ");
       System.out.println(" driverName=["+driverName+"]" );
       System.out.println(" url=["+url+"]" );
       System.out.println(" login=["+login+"]" );
       System.out.println(" passw=[***]" );
     }

  try
  {
    // Loading the driver class by name lets a driver that registers itself on class loading be
    // found by DriverManager.
    Class.forName( driverName );
  }
  catch( Exception e )
  { e.printStackTrace();
    System.out.println(" Class.forName: Exception: "+e.getMessage() );
    return -1;
  }

  try {
          fixTime();
          con = DriverManager.getConnection
                (url, login, passw);
          DatabaseMetaData dbmd = con.getMetaData();
          dbmsType = dbmd.getDatabaseProductName();
          // The product name must equal ACCESS exactly, case included, for the parenthesised join
          // syntax and return code 1.
          if ( dbmsType.equals("ACCESS") )
          { dbms        = 1;
            bParenth    = "(";
            eParenth    = ")";
          }
          dbmsVersion = " DBMS: "
                   + dbmd.getDatabaseProductName()
                   + " " +dbmd.getDatabaseProductVersion()
                   ;

          fixTime();
        }
               catch( Exception e ) {
        System.out.println
        ( " Connection failed...\n"+e.getMessage() );
        return -1; }

          try {
            // On failure the connection stays open in con; the constructors' finally block still
            // closes it.
            stmt = con.createStatement();
          } catch( Exception e ) {
        System.out.println
        ( " CreateStatement failed...\n"+e.getMessage() );
        return -2; }
  return dbms;
}

//======================================================
//======== Copy C4 *.TXT-files
public int copyTxtFile( String filenameIn, String filenameOut )
{
  // Copies line by line, so every line, the last included, ends with the platform line separator
  // in the copy.
  BufferedReader    in  = null;
  BufferedWriter    out = null;

  try
  { in  = new BufferedReader( new FileReader(filenameIn) );
     out = new BufferedWriter
           ( new FileWriter(filenameOut) );

    String s;
    while( true )
    { s = in.readLine();

      if( s == null )
      { break; }

      out.write(s);
      out.newLine();
    }
    in.close();
    out.close();
  }
  catch( Exception e )
  {
    // On any error both files are closed if opened and -1 is returned; the output may hold only
    // part of the input.
    if ( in != null ) try { in.close(); } catch(IOException e1) {}
    if ( out != null ) try { out.close(); } catch(IOException e1) {}
    return -1;
  }
  return 0;
}

//======================================================
//============= Start to calculate Query Time ==========

public void fixTime()
{
  start = new Date();
}

//===================================
// Calculate Query Time
public double getDTime()
{
  // Returns seconds since the last fixTime as a fraction, e.g. 1500 ms gives 1.5.
  double dt = 0;
  Date current = new Date();
  long startLong = start.getTime();
  long currentLong = current.getTime();
  dt = (currentLong-startLong)/1000.;
  return dt;
}

//===================================
//==========   Utilities
public String strpad( String s, int length )
{
  // Pads on the right to the given length, e.g. ("ab", 5) gives "ab   "; a string as long or
  // longer comes back unchanged.
  int l =  s.length();
  if ( l == length )
  { return s;
  }
  else if ( l > length )
  { return s;
  }

  String h = "";
  for ( int i=0; i < length-l; i++ )
  { h += " ";
  }
  h = s+h;
  return h;
}

//===================================
// justifies to the right
public String padstr( String s, int length )
{
  // Pads on the left instead, e.g. ("ab", 5) gives "   ab"; longer strings are not cut.
  int l =  s.length();
  if ( l == length )
  { return s;
  }
  else if ( l > length )
  { return s;
  }

  String h = "";
  for ( int i=0; i < length-l; i++ )
  { h += " ";
  }
  h += s;
  return h;
}

//==========================================
public String strReplaceChar
  ( String a        // input string
  , char   oldChar  // char for replacement
  , String newChar  // replacement string
  )
{
  // Each occurrence of the character is replaced by a whole string, e.g. ("A,B", ',', ",<br>")
  // gives "A,<br>B"; a null input throws NullPointerException.
  String h = "";
  char   c = ' ';
  int l = a.length();

  for ( int i=0; i < l; i++ )
  { c =  a.charAt(i);
    if ( c == oldChar )
    { h += newChar; }
    else
    { h += c;
    }
  }
  return h;
}

//============ Replace all occurrences of 'from' by 'to'
public String myStrReplace
  ( String in
  , String from
  , String to
  )
{
  int ns, ns2;
  String out = "";

  int nIn   = in.length(); 
  int nFrom = from.length();
  int nTo   = to.length();

  // Scans for each match of 'from' starting at ns and copies the gap before it, then the
  // replacement. For example, ("a&b&", "&", "&amp;") gives "a&amp;b&amp;". An empty 'from' would
  // find a match at ns on every pass without moving forward.
  for ( ns=0; ns < nIn; ns=ns2+nFrom )
  { ns2 = in.indexOf( from, ns );
    if ( ns2 < 0 ) break;

    if ( ns2 > ns )
    { out += in.substring(ns,ns2); }

    out += to;
  }
  // Copies the text after the last match; when the input ends with a match, ns equals nIn and
  // nothing is added.
  if ( ns < nIn )
  { out += in.substring(ns,nIn); }
  return out;
}

} // end of C4GetBlockLine DataBase Class
