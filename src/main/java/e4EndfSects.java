/*
 * Reads ENDF evaluation sections stored as text or zipped blobs in database tables over JDBC, and
 * writes them out as numbered ENDF tapes, plain-text listings, or per-material zip files with HTML
 * index pages. main reads the connection property file, processes the option flags from left to
 * right, and for each action flag creates an instance and calls one output method. Each output
 * method queries the section IDs in order. For each ID, makeSQLStatement stores a query in the
 * shared field query, and executeQuery runs it, turning the blob into a temporary text file that
 * outTxtFile appends to the open tape. beginOutput, outTxtFile and endOutput share outE4File,
 * lastLine and totNumLine, so a tape must be produced as: one beginOutput, any number of sections,
 * then one endOutput. Metadata lookups such as getEvalInfo fill instance fields (MAT, NSUB, EMAX,
 * HSUB1, stdFileName) that the zipped-output paths read immediately afterwards.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

 /**----------------------------------------------------------------------------
 * Retrieves ENDF sections stored in database tables and writes them
 * to ENDF text files, listings and zipped per-material files.
 */
public class e4EndfSects {

  /**
   * Static counter shared by every instance, wrapping at 100000. setOutputFile and
   * outPenEvaluation append it to temporary file names, so successive calls in one run get
   * distinct temp files even when the output name repeats.
   */
  static int icall=0;
  String dbmsVersion="";

  /**
   * @param args command line arguments
   */
  public static void main(String[] args) {
    // Options are handled strictly in order: -t, -lib and -nsub only change settings, and the
    // action options (-exe, -outsub, -outsub2, -outlib, -outlib2) use whatever settings came
    // before them. In the usage example, the three filters are set first and then -outsub uses
    // them.
    String outEndfFileName=null;

    System.out.println(" ENDF Retrieval Non-Interactive Utility, v-1.1");
    System.out.println(" J.Doe, Example Lab, 2006-2009\n");
    // At least the property file and one option are required; otherwise the usage text is printed
    // and the process exits with status 0.
    if(args.length<2){
       System.out.println("Run:  $ java e4EndfSects dbConnect.property {-options}");
       System.out.println("Options:");
       System.out.println("   -t:target\ttarget(s) only,      -t:he-3 -t:h* -t:HE-3;li-6");
       System.out.println("   -lib:LibID \tonly one librar:     -lib:70 (ENDF/B-VII.0)");
       System.out.println("   -nsub:NSUB\tonly one sublibrary: -nsub:10 (neutron induced reactions)");
       System.out.println("   -exe\t\tretrieve data now");
       System.out.println("   -outsub:file\tretrieve data and listing to output file");
       System.out.println("\nExample:\n$ java e4EndfSects e4r.pro -lib:70 -nsub:10 -t:al-27 -outsub:n27al.dat");
       System.exit(0);
    }

    int fileIndex=0;

    dbConnProp  DbProperties=null;

    // The first argument is always taken as the connection property file. fileIndex is incremented
    // past it, but the option loop below starts at index 1 regardless.
    String dbPropFile=args[fileIndex];
    System.out.print(" dbProperty: ["+dbPropFile+"]\n");
    if(fileIndex<args.length) DbProperties=new dbConnProp(args[fileIndex++]);
    else DbProperties=new dbConnProp();
    new dbConnection(DbProperties);

    // A library id of -1 means none chosen yet. Every action checks for a value >= 0 and prints an
    // error instead of running. The NSUB filter defaults to 10, and a null target means no target
    // filter.
    int intLibID_Equals=-1;
    int intNSUB_equals=10;
    String Target_equals=null;

    String str1=null,str2=null;
    for(int iarg=1;iarg<args.length;iarg++){
       String arg=args[iarg];
       System.out.println(" arg"+iarg+"=["+arg+"]");

       if(arg.toLowerCase().startsWith("-nsub:")){
          str1=arg.substring(6);
          // A non-numeric -nsub value is ignored silently, so the previous NSUB setting stays in
          // force.
          try{ intNSUB_equals=Integer.parseInt(str1); }catch(Exception ex){}

       }else if(arg.toLowerCase().startsWith("-t:")){
          String strTarget=arg.substring(3);
          System.out.println(" target=["+strTarget+"]");
          // An empty -t: value leaves the earlier target filter unchanged rather than clearing it.
          if(!strTarget.equals("")) Target_equals=strTarget;

       }else if(arg.toLowerCase().startsWith("-lib:")){
          str1=arg.substring(5);
          System.out.println(" str1=["+str1+"]");
          // An unparsable -lib value resets the id to -1, which makes every later action in the
          // same run refuse to execute until a valid -lib follows.
          try{ intLibID_Equals=Integer.parseInt(str1); }catch(Exception ex){ intLibID_Equals=-1; }

       }else if(arg.toLowerCase().equals("-exe")){
          System.out.println(" Execute:");
          if(intLibID_Equals>=0){
             System.out.println(" LibID="+intLibID_Equals+"...");

             Connection con = DbProperties.getConnection();
             e4EndfSects e4sObject= new e4EndfSects();

             // The tape name comes from the target pattern when one is given, otherwise from
             // library and sublibrary. setOutputFile then turns pattern characters into
             // underscores, e.g. -t:he-3;li-6 gives endf_libhe-3_li-6.endf.
             if(Target_equals!=null){
               outEndfFileName="endf_lib"+Target_equals+".endf";
             }else{
               outEndfFileName="endf_"+intLibID_Equals+"_"+intNSUB_equals+".endf";
             }
             e4sObject.setOutputFile(outEndfFileName);
             e4sObject.outEvalTarget(con,intLibID_Equals,intNSUB_equals, Target_equals);
             // Each action opens its own connection and closes it before the next argument is
             // processed.
             dbConnProp.closeConnection(con);

          }else{
             System.out.println(" --ERROR---");
             System.out.println(" LibID="+intLibID_Equals+" must be >=0");
          }

       }else if(arg.toLowerCase().startsWith("-outlib:")){
          // For -outlib: the number after the colon is itself the library id and overwrites any
          // earlier -lib. If parsing fails, continue skips to the next argument without running.
          // outFullLibrary receives MAT bounds 0 and 0, and the queries widen a maxMAT <= 0 to
          // 9999.
          str2=arg.substring(8);
          System.out.println(" Output sublibrary: ["+str2+"]");
          try{ intLibID_Equals=Integer.parseInt(str2); }catch(Exception ex){ intLibID_Equals=-1; continue; }
          if(intLibID_Equals>=0){
             System.out.println(" LibID="+intLibID_Equals+"...");

             Connection con = DbProperties.getConnection();
             e4EndfSects e4sObject= new e4EndfSects();
             e4sObject.outFullLibrary(con, intLibID_Equals, 0, 0, Target_equals);
             dbConnProp.closeConnection(con);

          }else{
             System.out.println(" --ERROR---");
             System.out.println(" LibID="+intLibID_Equals+" must be >=0");
          }

       }else if(arg.toLowerCase().startsWith("-outsub:")){
          // The text after -outsub: is used as the output name: the listing goes to name.lst
          // first, then the section tape to name itself.
          str2=arg.substring(8);
          System.out.println(" Output library: ["+str2+"]");


          if(intLibID_Equals>=0){
             System.out.println(" LibID="+intLibID_Equals+"...");

             Connection con = DbProperties.getConnection();
             e4EndfSects e4sObject= new e4EndfSects();
             // setOutputFile is called separately for the listing and for the tape. Each call sets
             // a new output name and new temp names, and the two output methods only supply a
             // default name when none is set.
             e4sObject.setOutputFile(str2+".lst");
             e4sObject.outListSubLibrary(con,intLibID_Equals,intNSUB_equals, 0, 0, Target_equals);

             e4sObject.setOutputFile(str2);
             e4sObject.outSubLibrary(con,intLibID_Equals,intNSUB_equals, 0, 0, Target_equals);

             dbConnProp.closeConnection(con);

          }else{
             System.out.println(" --ERROR---");
             System.out.println(" LibID="+intLibID_Equals+" must be >=0");
          }

       }else if(arg.toLowerCase().startsWith("-outsub2:")){
          // For -outsub2: the text is an output directory root. outSubLibraryByEval builds the
          // library and sublibrary subdirectories and the zipped per-material files beneath it.
          str2=arg.substring(9);
          System.out.println(" Output dir: ["+str2+"]");
          if(intLibID_Equals>=0){
             System.out.println(" LibID="+intLibID_Equals+"...");
             Connection con = DbProperties.getConnection();
             e4EndfSects e4sObject= new e4EndfSects();
             e4sObject.outSubLibraryByEval(con,intLibID_Equals,intNSUB_equals, 0, 0, Target_equals, str2);
             dbConnProp.closeConnection(con);
          }else{
             System.out.println(" --ERROR---");
             System.out.println(" LibID="+intLibID_Equals+" must be >=0");
          }

       }else if(arg.toLowerCase().startsWith("-outlib2:")){
          // -outlib2: parses a library id like -outlib:, but writes the HTML-indexed tree for
          // every sublibrary under the fixed root directory out.
          str2=arg.substring(9);
          System.out.println(" Output sublibrary: ["+str2+"]");
          try{ intLibID_Equals=Integer.parseInt(str2); }catch(Exception ex){ intLibID_Equals=-1; continue; }
          if(intLibID_Equals>=0){
             System.out.println(" LibID="+intLibID_Equals+"...");

             Connection con = DbProperties.getConnection();
             e4EndfSects e4sObject= new e4EndfSects();
             e4sObject.outFullLibrary2(con, intLibID_Equals, 0, 0, Target_equals, "out");
             dbConnProp.closeConnection(con);

          }else{
             System.out.println(" --ERROR---");
             System.out.println(" LibID="+intLibID_Equals+" must be >=0");
          }
       }
    }// args
  }//main

  /**
   * Console writer with auto-flush. setPrintWriter can replace it. SQL error reports and mkdir
   * messages go here, and myoutFileWriteln sends tape lines here when no tape file is open.
   */
  PrintWriter sysOut = new PrintWriter(System.out, true);

  Connection con=null;
  String txt="";

  String txtFileID="";
  /**
   * Metadata of the most recently queried evaluation. getEvalInfo and getEvalInfoList overwrite
   * these, and the listing and zip code read them straight after the call.
   */
  int SectID, EvalID;
  String Target="", ZSYNAM="", HSUB1="", NSUB_nickname="";
  /**
   * Base name of the per-material .dat and .zip files. getEvalInfo rebuilds it as sublibrary code,
   * four-digit MAT and ZSYNAM, joined by underscores.
   */
  String stdFileName="xxee";
  float ZA=0,EMAX=0;
  int    intZA=0;
  int zTarg=0,  NSUB=0, MAT=0, LISO=0;


  /**
   * Stores the connection for later queries. The no-argument constructor leaves con null, so an
   * output method that receives a connection must run before any query method is called.
   */
  e4EndfSects(Connection con){
     this.con=con;
  }
  e4EndfSects(){
  }
  public void setPrintWriter(PrintWriter so){ this.sysOut=so; }
  /**
   * Characters that can come from a target pattern (; , * %) are replaced with _ so the pattern
   * does not enter the file name. The temp names add the counter, e.g. n27al.dat with icall 3
   * gives n27al.dat3tmp.bin and n27al.dat3tmp.txt.
   */
  public void setOutputFile(String E4TxtFileName){
     this.E4TxtFileName=E4TxtFileName;
     this.E4TxtFileName=myStrReplace(this.E4TxtFileName, ";", "_");
     this.E4TxtFileName=myStrReplace(this.E4TxtFileName, ",", "_");
     this.E4TxtFileName=myStrReplace(this.E4TxtFileName, "*", "_");
     this.E4TxtFileName=myStrReplace(this.E4TxtFileName, "%", "_");
     icall=(icall+1)%100000;
     tmpbinFileName=E4TxtFileName+icall+"tmp.bin";
     tmptxtFileName=E4TxtFileName+icall+"tmp.txt";
  }

  /**
   * Query text shared between the makeSQLStatement overloads, which set it, and executeQuery,
   * which runs it. It must be set before every executeQuery call.
   */
  String query="";
  String E4TxtFileName=null;
  int ireq=-1,indexLib=-1,LibID=-1;
  String tmpbinFileName="e4EndfSects_tmp.bin";
  String tmptxtFileName="e4EndfSects_tmp.txt";

  /**
   * Byte lengths used when deciding whether a cached PEN text file can be reused: the local file
   * size, the size extracted from the blob, and the lPen value stored in EndfPEN.
   */
  long lPenFile=0L;
  long lPenRead=0L;
  long lPenDB=0L;

  /**
   * Writes every evaluation of one library and sublibrary, optionally limited by a target pattern,
   * into a single tape. A name set earlier with setOutputFile wins over the default built here.
   */
  public void outEvalTarget(Connection con, int lib, int nsub, String target){
    this.con=con;
    if(E4TxtFileName==null){
      if(target!=null){
        this.E4TxtFileName="endf_lib"+target+".endf";
      }else{
        this.E4TxtFileName="endf_"+lib+"_"+nsub+".endf";
      }
    }
    // When no evaluation matches, no tape is opened and only a message is printed, so no output
    // file is created.
    Vector v=getEvalIDByTarget(lib, nsub, target);
    // All matching evaluations go on one tape, which outEvaluation writes into while it is open.
    if(v.size()==0) System.out.print("LibID="+lib+" Target="+target+" does not exits...");
    else beginOutput(E4TxtFileName);
    for(int i=0; i<v.size(); i++){
      int evalID=((Integer)v.elementAt(i)).intValue();
      outEvaluation(con, evalID);
    }
    if(v.size()>0) endOutput();
    System.out.println("");
    // executeQuery already deletes each section's temp files; these calls remove anything left
    // behind, for example after a failed extraction.
    deleteFile(tmptxtFileName);
    deleteFile(tmpbinFileName);
  }

  /**
   * Writes one evaluation as a complete tape: header, sections in MF, MT order, then end records.
   * Any existing file of that name is replaced. Into a tape already open (outEvalTarget) it writes
   * only the sections.
   */
  public void outEvaluation(Connection con, int evalID){
    this.con=con;
    if(E4TxtFileName==null){
      this.E4TxtFileName= "endf_eval"+evalID+".txt";
    }
    // The temp names are filled in only when missing, so names set earlier by setOutputFile are
    // kept.
    if(tmpbinFileName==null){
      tmpbinFileName=E4TxtFileName+icall+"tmp.bin";
    }
    if(tmptxtFileName==null){
      tmptxtFileName=E4TxtFileName+icall+"tmp.txt";
    }

    boolean bOwnTape=(outE4File==null);
    Vector v=getSectIDs(evalID);
    if(bOwnTape) beginOutput(E4TxtFileName);
    for(int i=0; i<v.size(); i++){
      // makeSQLStatement only stores the query text; executeQuery runs it and appends the section
      // to the open tape. The two calls must stay paired and in this order.
      makeSQLStatement(((Integer)v.elementAt(i)).intValue());
      executeQuery();
    }
    if(bOwnTape) endOutput();
    deleteFile(tmptxtFileName);
    deleteFile(tmpbinFileName);
  }
  /**
   * Same flow as outEvaluation, but over the EndfPenSECT and EndfPenSRC tables. It returns -1
   * without creating a file when there are no sections, 0 when all sections were written, and the
   * executeQuery error count otherwise.
   */
  public int outPenEvaluation(Connection con, int penID){
    this.con=con;
    int retval=0;
    // A new counter value is taken on every call, so the temp names below always change even when
    // the output name is reused.
    icall=(icall+1)%100000;

    if(E4TxtFileName==null){
      this.E4TxtFileName= "endf_pen"+penID+".txt";
    }
    tmpbinFileName=E4TxtFileName+icall+"tmp.bin";
    tmptxtFileName=E4TxtFileName+icall+"tmp.txt";

    Vector v=getPenSectIDs(penID);
    if(v.size()<=0){
      return -1;
    }
    beginOutput(E4TxtFileName);
    for(int i=0;i<v.size();i++){
      makeSQLStatement1pen(((Integer)v.elementAt(i)).intValue());
      retval=executeQuery();
      // Output stops at the first section whose query fails. endOutput still closes the tape, so a
      // partial file remains under the output name.
      if(retval!=0) break;
    }
    endOutput();
    deleteFile(tmptxtFileName);
    deleteFile(tmpbinFileName);
    return retval;
  }

  /**
   * Writes every section of one sublibrary, optionally restricted by MAT range and target pattern,
   * into one tape. Sections arrive ordered by MAT, then evaluation, then MF and MT.
   */
  public void outSubLibrary(Connection con, int lib, int nsub, int minMAT, int maxMAT, String targets){
    this.con=con;
    if(E4TxtFileName==null){
      this.E4TxtFileName= "endf_lib"+lib+".txt";
    }
    if(tmpbinFileName==null){
      tmpbinFileName="e4EndfSects_"+System.currentTimeMillis()+"tmp.bin";
    }
    if(tmptxtFileName==null){
      tmptxtFileName="e4EndfSects_"+System.currentTimeMillis()+"tmp.txt";
    }

    Vector v=getSectIDsByLibIDAndNSUB(lib, nsub, minMAT, maxMAT, targets);
    System.out.println(" LibID="+lib+" NSUB="+nsub+" File="+E4TxtFileName+" nSections="+v.size());
    beginOutput(E4TxtFileName);
    for(int i=0; i<v.size(); i++){
      int sectID=((Integer)v.elementAt(i)).intValue();
      // The carriage return without a newline rewrites the same console line as a progress
      // counter.
      System.out.print("\r "+(i+1)+") SectID="+sectID+" ");
      makeSQLStatement(sectID);
      executeQuery();
    }
    endOutput();
    System.out.println("");
    deleteFile(tmptxtFileName);
    deleteFile(tmpbinFileName);
  }

  /**
   * Writes a plain-text table with one row per evaluation. The header lines come from the
   * dictionary tables, and each row comes from getEvalInfoList.
   */
  public void outListSubLibrary(Connection con, int lib, int nsub, int minMAT, int maxMAT, String targets){
    this.con=con;

    if(E4TxtFileName==null){
      this.E4TxtFileName= "endf_lib"+lib+".txt";
    }

    Vector v=getEvalIDByNsub(lib, nsub, minMAT, maxMAT, targets);
    System.out.println(" LibID="+lib+" NSUB="+nsub+" File="+E4TxtFileName+" nEval="+v.size());
    BufferedWriter sysTxt=openOutFile(E4TxtFileName);

    // getLibName returns the LibName column when its flag is true and ShortHelp when false.
    // Without a matching row it returns the id as text.
    String libName=getLibName(lib, true);
    String libNameHelp=getLibName(lib, false);
    if(libName!=null) outFileWriteln(sysTxt, " Lib:         "+libName);
    if(libNameHelp!=null) outFileWriteln(sysTxt, " Library:     "+libNameHelp);
    // getSublibName returns null when NSUB has no dictionary row, and the header line is then left
    // out.
    String sublibName=getSublibName(nsub, false);
    if(sublibName!=null) outFileWriteln(sysTxt, " Sub-library: NSUB="+strpad(""+nsub,6)+"  "+sublibName);
    outFileWriteln(sysTxt, separatorLine);
    outFileWriteln(sysTxt, "   #)  MAT Material     Lab.         Date         Authors");
    outFileWriteln(sysTxt, separatorLine);
    for(int i=0; i<v.size(); i++){
      int evalID=((Integer)v.elementAt(i)).intValue();
      System.out.print("\r "+(i+1)+") EvalID="+evalID+" ");
      String str=getEvalInfoList(evalID);
      // The running number is right-aligned in five characters, e.g. row 1 starts with three
      // spaces then "1)".
      outFileWriteln(sysTxt, padstr(""+(i+1)+")", 5, true)+str );
    }
    outFileWriteln(sysTxt, separatorLine);
    closeOutFile(sysTxt);
    System.out.println("");
  }


  /**
   * Totals for the most recent outSubLibraryByEval call. They are reset at its start, and
   * outFullLibrary2 reads them after each call to build its summary rows.
   */
  int nMATs=0;
  long lzipFilesTotal=0L;
  long lFilesTotal=0L;
  String separatorLine="--------------------------------------------------------------------------------";

  /**
   * Creates outDir, then outDir/libraryName, then the sublibrary directory; each level is made
   * separately because mkdir creates only one directory. For each evaluation it writes a full
   * tape, zips it, deletes the .dat, and adds a linked row to an HTML index. It returns the index
   * file name without a directory.
   */
  public String outSubLibraryByEval(Connection con, int libID, int nsub, int minMAT, int maxMAT, String targets, String outDir){
    this.con=con;
    String totals;
    nMATs=0;
    lzipFilesTotal=0L;
    lFilesTotal=0L;
    // A null or empty directory argument both fall back to out.
    if(outDir==null) outDir="out";
    if(outDir.equals("")) outDir="out";

    if(E4TxtFileName==null){
      this.E4TxtFileName= "endf_lib"+libID+".txt";
    }
    Vector v=getEvalIDByNsub(libID, nsub, minMAT, maxMAT, targets);

    String libName=getLibName(libID, true); //e.g., ENDF/B-VII.0
    // Slashes in the library name would create extra directory levels, so they become hyphens,
    // e.g. ENDF/B-VII.0 gives ENDF-B-VII.0.
    String libDir=myStrReplace(libName,"/","-");

    // NSUB must have a row in EndfDictNSUB, since its code is lowercased directly. Slashes and
    // dots are then removed to give the directory name.
    String sbname=getSublibName(nsub, true).toLowerCase();
    sbname=myStrReplace(sbname,"/","");
    sbname=myStrReplace(sbname,".","");

    String libPath=outDir;
    mkdir(libPath);

    libPath=libPath+"/"+libDir;
    mkdir(libPath);
    String subDir=libPath+"/"+sbname;
    mkdir(subDir);
    System.out.println(" LibID="+libID+" NSUB="+nsub+" File="+subDir+" nEval="+v.size());
    String indexFileName=sbname+"-index.htm";

    // The index is written beside the sublibrary directory as subDir-index.htm, not inside it. Its
    // links therefore start with the directory name, e.g. sbname/stdFileName.zip.
    BufferedWriter sysTxt=openOutFile(subDir+"-index.htm");
    outFileWriteln(sysTxt, "<html>");
    outFileWriteln(sysTxt, "<head>");
    outFileWriteln(sysTxt, "<style type=\"text/css\">a {text-decoration: none;}</style>");
    outFileWriteln(sysTxt, "</head>");
    outFileWriteln(sysTxt, "<body>");
    outFileWriteln(sysTxt, "<pre>");


    String libNameFull=getLibName(libID, true);
    String libNameHelp=getLibName(libID, false);


    if(libNameFull!=null) outFileWriteln(sysTxt, " Lib:         "+libNameFull);
    if(libNameHelp!=null) outFileWriteln(sysTxt, " Library:     "+libNameHelp);
    String sublibName=getSublibName(nsub, false);
    if(sublibName!=null) outFileWriteln(sysTxt, " Sub-library: NSUB="+strpad(""+nsub,6)+"  "+sublibName);
    X4sUnzip unzip=new X4sUnzip();
    outFileWriteln(sysTxt, separatorLine);
    outFileWriteln(sysTxt, "   #)  MAT Material     Lab.         Date         Authors");
    outFileWriteln(sysTxt, separatorLine);

    for(int i=0; i<v.size(); i++){
      int evalID=((Integer)v.elementAt(i)).intValue();
      System.out.print("\r "+(i+1)+") EvalID="+evalID+" ");
      // getEvalInfoList supplies the listing text; getEvalInfo then refreshes MAT, EMAX, HSUB1 and
      // stdFileName for this evaluation. stdFileName must be current before setOutputFile uses it
      // below.
      String str=getEvalInfoList(evalID);
      getEvalInfo(evalID);
      System.out.print(" MAT:"+MAT+" ");
      String strEval=padstr(""+(i+1)+")", 5, true)+str;
      // A fresh output name is set for each material. outE4File is null at this point, so
      // outEvaluation writes a complete tape of its own.
      setOutputFile(subDir+"/"+stdFileName+".dat");
      outEvaluation(con,evalID);
      // The code treats a positive return as success and adds it to the uncompressed total. On
      // failure pause waits for Enter, and the .dat file is kept and left out of the index.
      long lsize=unzip.compress_file(E4TxtFileName,stdFileName+".dat", subDir+"/"+stdFileName+".zip");
      if(lsize<=0) { pause("----ZIP ERROR----!\n"); }
      else{
        lFilesTotal+=lsize;
        long lzip=getFileLength(subDir+"/"+stdFileName+".zip"); lzipFilesTotal+=lzip;
        nMATs++;
        String str_=sbname+"/"+stdFileName+".zip";
        // Row layout: listing text padded to 84 characters, maximum energy padded to 8, then the
        // link. The zip size is padded to 28 minus the link length so the following column lines
        // up.
        String strhref=
                  strpad(strEval,84)+" "+
                  strpad(emax2str(EMAX),8)+// max energy
                  " <a href=\""+str_+"\">"+str_+"</a>";
        strhref=strhref+" "+strpad(byte2human(lzip),28-str_.length());
        // The evaluation's HSUB1 header is appended only when it does not match the library name
        // as judged by cmpHSUB1ToLibName.
        if(!cmpHSUB1ToLibName(HSUB1,libName)) strhref=strhref+" "+HSUB1;
        outFileWriteln(sysTxt, strhref);
        System.out.print(" zip:"+byte2human(lzip)+"\tTotal:"+byte2human(lFilesTotal)+"\tTotal.zip:"+byte2human(lzipFilesTotal)+" \r");
        deleteFile(E4TxtFileName);
      }
    }//
    outFileWriteln(sysTxt, separatorLine);
    totals="Materials:"+nMATs+" Size:"+byte2human(lFilesTotal)+" Zipped:"+byte2human(lzipFilesTotal);
    outFileWriteln(sysTxt, "Total: "+totals);
    outFileWriteln(sysTxt, "</pre>");
    outFileWriteln(sysTxt, "</body>");
    outFileWriteln(sysTxt, "</html>");
    closeOutFile(sysTxt);
    System.out.println("");
    // The bare index name serves outFullLibrary2 as a relative link, because its main index sits
    // in the same library directory.
    return indexFileName;
  }

  /**
   * Truncates the energy to whole MeV, or whole GeV at 1e9 and above, and returns an empty string
   * when the energy is zero or negative. Example: 2.0E7 becomes 20, the float text is "20.0", the
   * ".0" is cut, and the result is "20.MeV".
   */
  public String emax2str(float f){
    String unit="MeV";
    String retval="";
    double m=1.0E6;
    if(f<=0) return retval;
    if(f>=1.0E9){ m=1.0E9; unit="GeV"; }
    // Going through long drops the fraction, so 1.5E6 gives "1.MeV". Going back through float
    // makes large quotients print in exponent form, which the next lines split off.
    retval=(float)((long)((f/m)))+"";
    String pow="";
    // Float text from 1E7 upward carries an exponent: a quotient of 1E7 prints "1.0E7", which
    // becomes "1" plus "E7", giving "1E7.GeV".
    int ipow=retval.indexOf("E");
    if(ipow>=0){
      pow=retval.substring(ipow); retval=retval.substring(0, ipow);
    }
    if(retval.endsWith(".0"))
      retval=retval.substring(0,retval.length()-2);
    return retval+pow+"."+unit;
  }

  /**
   * Removes slashes, hyphens and dots from both strings, then checks whether the library name
   * starts with the HSUB1 text. The comparison is case-sensitive, and an empty HSUB1 always
   * matches.
   */
  public boolean cmpHSUB1ToLibName(String hsub,String lname){
    boolean retval=false;
    String h=hsub;
    h=myStrReplace(h,"/","");
    h=myStrReplace(h,"-","");
    h=myStrReplace(h,".","");
    String l=lname;
    l=myStrReplace(l,"/","");
    l=myStrReplace(l,"-","");
    l=myStrReplace(l,".","");
    if(l.startsWith(h)) retval=true;
    return retval;
  }

  /**
   * Creates outDir and the library directory below it, using the same naming as
   * outSubLibraryByEval, and returns the library path. outFullLibrary2 relies on the two methods
   * agreeing so that its main index sits beside the sublibrary indexes.
   */
  public String mkdirLibrary(Connection con, int libID, String outDir){
    this.con=con;
    String retval=null;

    if(outDir==null) outDir="out";
    if(outDir.equals("")) outDir="out";

    String libName=getLibName(libID, true); //e.g., ENDF/B-VII.0
    String libDir=myStrReplace(libName,"/","-");

    String libPath=outDir;
    // The parent must be made first because mkdir creates a single level only and does not report
    // failure to the caller.
    mkdir(libPath);

    libPath=libPath+"/"+libDir;
    retval=libPath;
    mkdir(libPath);
    return retval;
  }

  /**
   * Unit thresholds are decimal powers of 1000, but the conversions divide by 1024 and round up.
   * Example: 1500 bytes gives (1023+1500)/1024 = 2, so "2Kb". 1000000 bytes gives 977 Kb, then
   * (1023+977)/1024 = 1, so "1Mb".
   */
  public String byte2human(long L){
    String str="";
    if(L<1000L) str=L+"b";
    else if(L<1000000L) str=byte2Kb(L)+"Kb";
    else if(L<1000000000L) str=byte2Mb(L)+"Mb";
    else str=byte2Gb(L)+"Gb";
    return str;
  }
  public long byte2Kb(long L){
    long retval=0;
    // Adding 1023 before the integer division rounds up, so any value from 1 to 1024 gives 1.
    retval=(1023+L)/1024;
    return retval;
  }
  public long byte2Mb(long L){
    long retval=0;
    retval=(1023+byte2Kb(L))/1024;
    return retval;
  }
  public long byte2Gb(long L){
    long retval=0;
    retval=(1023+byte2Mb(L))/1024;
    return retval;
  }


  /**
   * Builds the complete HTML tree for a library: one outSubLibraryByEval call per NSUB, plus a
   * main index 000-NSUB-index.htm in the library directory with one summary row per sublibrary and
   * grand totals.
   */
  public void outFullLibrary2(Connection con, int libID, int minMAT, int maxMAT, String targets,
                                                                                            String outDir){
    this.con=con;
    // These locals shadow the fields of the same names. The loop reads the fields, which each
    // sublibrary call resets and fills, and adds them into these locals.
    int nMATs=0;
    long lzipFilesTotal=0L;
    long lFilesTotal=0L;

    Vector vsub=getNsubs(libID, minMAT, maxMAT, targets);
    System.out.println(" LibID="+libID+" nNSUB="+vsub.size());
    String row=null,link=null;

    // Creates the directories and returns the library path where the main index goes.
    String mainDir=mkdirLibrary(con, libID, outDir);
    BufferedWriter mainIndex=openOutFile(mainDir+"/"+"000-NSUB-index.htm");
    outFileWriteln(mainIndex, "<html>");
    outFileWriteln(mainIndex, "<head>");
    outFileWriteln(mainIndex, "<style type=\"text/css\">a {text-decoration: none;}</style>");
    outFileWriteln(mainIndex, "</head>");
    outFileWriteln(mainIndex, "<body>");
    outFileWriteln(mainIndex, "<pre>");


    String libNameFull=getLibName(libID, true);
    String libNameHelp=getLibName(libID, false);


    if(libNameFull!=null) outFileWriteln(mainIndex, " Lib:         "+libNameFull);
    if(libNameHelp!=null) outFileWriteln(mainIndex, " Library:     "+libNameHelp);
    outFileWriteln(mainIndex, separatorLine);
    for(int i=0;i<vsub.size();i++){
      int nsub=((Integer)vsub.elementAt(i)).intValue();
      // Each call overwrites E4TxtFileName, temp names and the metadata fields, so everything read
      // after it refers to this sublibrary's last evaluation.
      String subIndex=outSubLibraryByEval(con, libID, nsub, 0, 0, targets, outDir);
      // The row shows the NSUB field, which getEvalInfo set during the sublibrary call, rather
      // than the loop variable nsub.
      row=padstr(""+(i+1),2)+" NSUB="+strpad(""+NSUB,6);
      row=row+" Materials:"+strpad(""+this.nMATs,5);
      row=row+" Size:"+strpad(byte2human(this.lFilesTotal)+"",7);
      row=row+" Zipped:"+strpad(byte2human(this.lzipFilesTotal)+"",8);
      // The link is the bare index name returned above; it resolves because both indexes live in
      // the same library directory.
      link=" <a href=\""+subIndex+"\">"+"[";
      String sublibName=getSublibName(NSUB, true);
      if(sublibName==null) sublibName=NSUB+"";
      link+=sublibName+"]"+"</a>";
      // Pads the bracketed code to five characters. A code longer than five gives a negative
      // width, and strpad then adds nothing.
      link=link+strpad("",5-sublibName.length());
      sublibName=getSublibName(NSUB, false);
      if(sublibName!=null) link+=" "+sublibName;
      outFileWriteln(mainIndex, row+link);
      nMATs+=this.nMATs;
      lzipFilesTotal+=this.lzipFilesTotal;
      lFilesTotal+=this.lFilesTotal;
    }
    outFileWriteln(mainIndex, separatorLine);
    row="Materials:"+strpad(""+nMATs,5);
    row=row+" Size:"+strpad(byte2human(lFilesTotal)+"",7);
    row=row+" Zipped:"+strpad(byte2human(lzipFilesTotal)+"",8);
    outFileWriteln(mainIndex, "Total: "+row);
    outFileWriteln(mainIndex, "</pre>");
    outFileWriteln(mainIndex, "</body>");
    outFileWriteln(mainIndex, "</html>");
    closeOutFile(mainIndex);

  }

  /**
   * For each sublibrary it writes a listing (.lst) and a tape (.dat) into a directory named after
   * the library, then zips the tape and deletes the .dat.
   */
  public void outFullLibrary(Connection con, int libID, int minMAT, int maxMAT, String targets){
    this.con=con;
    boolean BzipFiles=true;
    Vector vsub=getNsubs(libID, minMAT, maxMAT, targets);
    System.out.println(" LibID="+libID+" nNSUB="+vsub.size());

    String libDir=null,sublibCode=null,fileSeparator=null;

    // directory
    libDir=getLibName(libID, true);
    // Both slashes and dots become hyphens here, unlike outSubLibraryByEval, which keeps the dots;
    // e.g. ENDF/B-VII.0 becomes ENDF-B-VII-0.
    libDir=myStrReplace(libDir,"/","-");
    libDir=myStrReplace(libDir,".","-");
    mkdir(libDir);

    X4sUnzip unzip=new X4sUnzip();
    fileSeparator=System.getProperty("file.separator");


    for(int i=0;i<vsub.size();i++){
      int nsub=((Integer)vsub.elementAt(i)).intValue();
      // The file name joins the library directory name and the sublibrary code, lowercased;
      // slashes are dropped from the code and dots become hyphens.
      sublibCode=myStrReplace(getSublibName(nsub, true),"/","");
      sublibCode=myStrReplace(sublibCode,".","-");
      String fileName=(libDir+"_"+sublibCode).toLowerCase();
      String path=libDir+fileSeparator+fileName;

      System.out.println("..."+(i+1)+") NSUB="+nsub+" "+path);
      // Setting the name here makes outListSubLibrary and outSubLibrary use it, since they only
      // supply a default when it is null.
      setOutputFile(path+".lst");
      outListSubLibrary(con,libID,nsub, 0, 0, targets);
      setOutputFile(path+".dat");
      outSubLibrary(con,libID,nsub, 0, 0, targets);
      if(BzipFiles){
        // Any zip from an earlier run is removed first so the new one is not mixed with old
        // content.
        deleteFile(path+".zip");
        System.out.print("   ZIP...");
        System.out.flush();
        // The archive entry name has no directory, while the source and target paths include the
        // library directory.
        long lsize=unzip.compress_file(path+".dat",fileName+".dat", path+".zip");
        if(lsize<=0) { pause("----ZIP ERROR----!\n"); }
        else{ System.out.println(" ZIP: OK. L="+lsize+" ~"+lsize/1024/1024+"Mb");
          deleteFile(path+".dat");
        }
      }
    }
  }

  /**
   * Writes every section of a library within the MAT range into one tape, ordered by evaluation,
   * MF and MT.
   */
  public void outLibrary(Connection con, int libID, int minMAT, int maxMAT){
    this.con=con;
    if(E4TxtFileName==null){
      this.E4TxtFileName= "endf_lib"+libID+".txt";
    }
    if(tmpbinFileName==null){
      tmpbinFileName="e4EndfSects_"+System.currentTimeMillis()+"tmp.bin";
    }
    if(tmptxtFileName==null){
      tmptxtFileName="e4EndfSects_"+System.currentTimeMillis()+"tmp.txt";
    }

    Vector v=getSectIDsByLibID(libID,minMAT,maxMAT);
    // The section count is shown and pause blocks until a line is entered on the console.
    pause(" LibID="+libID+" nSections="+v.size());
    beginOutput(E4TxtFileName);
    for(int i=0;i<v.size();i++){
      makeSQLStatement(((Integer)v.elementAt(i)).intValue());
      executeQuery();
    }
    endOutput();
    System.out.println("");
    deleteFile(tmptxtFileName);
    deleteFile(tmpbinFileName);
  }

  /**
   * Decides whether the cached PEN text file can be reused: it must exist with nonzero length, and
   * the lPen value in EndfPEN must be at least that length. On reuse the file's modification time
   * is set to now. It returns false on SQL errors, which are not printed while debug0 is 0.
   */
  public boolean checkPenFile(Connection ncon, int penID){
    lPenFile=0L;
    lPenRead=0L;
    if(ncon!=null) this.con=ncon;
    int nb=0;
    Statement stat = null; ResultSet rs = null;
    int  debug0=0;
    boolean retval=false;
    lPenDB=0L;
    // The temp text name is pointed at the output file itself, so the later code treats the cached
    // file as the extracted text.
    if(E4TxtFileName==null) E4TxtFileName="E4sPen_"+penID+".txt";
    tmptxtFileName=E4TxtFileName;
    // A missing file gives -1, so the size test below fails and false is returned. Example: cached
    // 5000 bytes with lPen 5000 is reused, while lPen 4000 is not.
    lPenFile=getFileLength(E4TxtFileName);
    tmpbinFileName=this.tmptxtFileName+".zip";
    String query="SELECT   PenID, lPen \n"+
    " FROM EndfPEN \n"+
    " WHERE \n"+
    "  (EndfPEN.PenID="+penID+")";
    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      fixTime();
      while(rs.next()) {
        lPenDB=rs.getInt("lPen");
        if(rs.wasNull()) lPenDB=0L;
        // The loop stops at the first matching row. Rows that fail the test are only counted, and
        // the method then returns false.
        if(lPenFile>0L && lPenDB>=lPenFile){
          nb++;
          refreshFile(E4TxtFileName);
          retval=true;
          break;
        }else{
          nb++;
        }
      }//while
    }//try
    catch (SQLException ex) {
      if(debug0!=0){
        this.sysOut.println("<pre>");
        this.sysOut.println("<b>SQL-Exception:</b>\n" + ex);
        this.sysOut.println("<b>SQL-State:</b> " + ex.getSQLState());
        this.sysOut.println("<b>SQL-VendorCode:</b> " + ex.getErrorCode());
        this.sysOut.println("<b>SQL-Query:</b>\n" + query);
        this.sysOut.println("</pre>");
      }
    }//catch
    finally {
      if(rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if(stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return retval;
  }


  /**
   * Returns the cached text file when checkPenFile accepts it. Otherwise it reads the zipped
   * PenSrc blob of each matching row into a temp zip and extracts it to the text file. It returns
   * that name when any row was handled, and null otherwise.
   */
  public String outPenIfExists01(Connection ncon, int penID){
    lPenFile=0L;
    lPenRead=0L;
    if(ncon!=null) this.con=ncon;
    int nb=0;
    Statement stat = null;
    ResultSet rs = null;
    int  debug0=0;
    String retval=null;
    if(E4TxtFileName==null) E4TxtFileName="E4sPen_"+penID+".txt";
    tmptxtFileName=E4TxtFileName;

    // Only the text name is returned on reuse, and no further query is run.
    if(checkPenFile(ncon, penID)) return tmptxtFileName;

    lPenFile=getFileLength(E4TxtFileName);
    tmpbinFileName=this.tmptxtFileName+".zip";
    String query="SELECT   PenID, lPen, PenSrc \n"+
    " FROM EndfPEN \n"+
    " WHERE \n"+
    "  (EndfPEN.PenID="+penID+")";

    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      fixTime();
      while(rs.next()) {
        long lPenDB=rs.getInt("lPen");
        if(rs.wasNull()) lPenDB=0L;
        // This local lPenDB shadows the field, and equality is required here, whereas checkPenFile
        // accepts any database length at least as large.
        if(lPenFile>0L && lPenDB==lPenFile){
          nb++;
          refreshFile(E4TxtFileName);
          break;
        }

        X4sUnzip unzip=new X4sUnzip();
        // A row whose blob cannot be read is skipped and not counted, so if no row succeeds the
        // result is null.
        int retval2=unzip.readBlobToFile(rs,"PenSrc", tmpbinFileName);
        if(retval2<0) continue;
        lPenRead=unzip.extractFile(tmpbinFileName,"txt", tmptxtFileName);
        deleteFile(tmpbinFileName);
        nb++;
      }//while
    }//try
    catch (SQLException ex) {
      if(debug0!=0){
        this.sysOut.println("<pre>");
        this.sysOut.println("<b>SQL-Exception:</b>\n" + ex);
        this.sysOut.println("<b>SQL-State:</b> " + ex.getSQLState());
        this.sysOut.println("<b>SQL-VendorCode:</b> " + ex.getErrorCode());
        this.sysOut.println("<b>SQL-Query:</b>\n" + query);
        this.sysOut.println("</pre>");
      }
    }//catch
    finally {
      if(rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if(stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    if(nb!=0) retval=tmptxtFileName;
    return retval;
  }

  /**
   * Reuses the cached file when checkPenFile accepts it. Otherwise it rebuilds the tape from the
   * PEN section tables and returns the file name only when outPenEvaluation reports 0.
   */
  public String outPenIfExists(Connection ncon, int penID){
    lPenFile=0L;
    lPenRead=0L;
    if(ncon!=null) this.con=ncon;
    String retval=null;

    if(E4TxtFileName==null) E4TxtFileName="E4sPen_"+penID+".txt";
    tmptxtFileName=E4TxtFileName;

    if(checkPenFile(ncon, penID)) return E4TxtFileName;

    lPenFile=getFileLength(E4TxtFileName);
    // outPenEvaluation assigns fresh temp names itself, so the value cleared here is replaced
    // before use.
    tmpbinFileName=null;

    if(this.outPenEvaluation(this.con,penID)==0) retval=E4TxtFileName;

    return retval;
  }

  /**
   * Returns -1 for a missing file, so callers can tell a missing file from an empty one, which
   * gives 0.
   */
  public long getFileLength(String fileName){
    File myFile=new File(fileName);
    if(myFile.exists())
       return myFile.length();
    return -1L;
  }
  /**
   * Returns the previous modification time and sets it to now, or -1 when the file does not exist.
   */
  public long refreshFile(String fileName){
    long retval=0L;
    File myFile=new File(fileName);
    if(myFile.exists()){
      retval=myFile.lastModified();
      myFile.setLastModified(System.currentTimeMillis());
      return retval;
    }
    return -1L;
  }


  /**
   * Extracts the zipped LstSrc listing of a PEN entry into a text file, by default
   * E4sPen_<id>.lst. It returns that name if any row was extracted, otherwise null.
   */
  public String outLstPenIfExists(Connection ncon, int penID){
    if(ncon!=null) this.con=ncon;

    Statement stat = null;
    ResultSet rs = null;
    int  debug0=0;
    int nb=0;
    String retval=null;
    if(E4TxtFileName==null) E4TxtFileName="E4sPen_"+penID+".lst";
    tmptxtFileName=E4TxtFileName;
    tmpbinFileName=tmptxtFileName+".zip";
    String query="SELECT   PenID, LstSrc \n"+
    " FROM EndfPEN \n"+
    " WHERE \n"+
    "  (EndfPEN.PenID="+penID+")";

    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      fixTime();
      while(rs.next()) {
        X4sUnzip unzip=new X4sUnzip();
        int retval2=unzip.readBlobToFile(rs,"LstSrc", tmpbinFileName);
        if(retval2<0) continue;
        unzip.extractFile(tmpbinFileName,"txt", tmptxtFileName);
        deleteFile(tmpbinFileName);
        nb++;
      }//while
    }//try
    catch (SQLException ex) {
      if(debug0!=0){
        this.sysOut.println("<pre>");
        this.sysOut.println("<b>SQL-Exception:</b>\n" + ex);
        this.sysOut.println("<b>SQL-State:</b> " + ex.getSQLState());
        this.sysOut.println("<b>SQL-VendorCode:</b> " + ex.getErrorCode());
        this.sysOut.println("<b>SQL-Query:</b>\n" + query);
        this.sysOut.println("</pre>");
      }
    }//catch
    finally {
      if(rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if(stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    // nb counts only rows whose blob was read, so the returned name can be trusted to have been
    // written in this call.
    if(nb!=0) retval=tmptxtFileName;
    return retval;
  }



  /**
   * Selects the PEN source table; the query itself is built by the two-argument overload.
   */
  public void makeSQLStatement1pen(int sectID){
    makeSQLStatement(sectID,"EndfPenSRC");
  }
  public void makeSQLStatement(int sectID){
    makeSQLStatement(sectID,"EndfSRC");
  }

  /**
   * Only stores the query text in the shared field. Nothing runs until executeQuery is called.
   */
  public void makeSQLStatement(int sectID, String srcTableName) {
  // build query reading one section source
    this.query=
    "SELECT   SectID, EvalID, Coding, Src \n"+
    " FROM "+ srcTableName +" WHERE \n"+
    "  (" +
    "  (SectID="+sectID+")"+
    "  ) \n";
  }

  public Vector getPenSectIDs(int evalID){// return Vector of Integers
       return getSectIDs(evalID,"EndfPenSECT");
  }
  public Vector getSectIDs(int evalID){// return Vector of Integers
       return getSectIDs(evalID,"EndfSECT");
  }
  public Vector getSectIDs(int evalID, String sectTableName){// return Vector of Integers

    Statement stat = null; ResultSet rs = null;
    Vector result=new Vector();
    // MF and MT are selected along with SectID so the DISTINCT query can be ordered by them. This
    // gives the section order a tape needs within one evaluation.
    String query=
    "SELECT DISTINCT SectID,MF,MT  FROM "+ sectTableName +" WHERE"
    +" EvalID="+evalID
    +" ORDER BY MF,MT ";
    int id;

    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("SectID");
        // Rows with a null SectID are skipped. After an SQL error the sections collected so far
        // are returned, possibly none.
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }

  /**
   * Finds sections by library and MAT through a join with EndfEVAL, ordered by MF and MT. When a
   * library holds several evaluations with the same MAT, their sections can interleave.
   */
  public Vector getSectIDs(int libID, int MAT){// return Vector of Integers, SectID
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;
    query="SELECT DISTINCT EndfSECT.SectID,EndfSECT.MF,EndfSECT.MT "+
    " FROM EndfSECT "+
    " INNER JOIN EndfEVAL ON (EndfEVAL.EvalID=EndfSECT.EvalID)"+
    " WHERE" +
    " (EndfEVAL.LibID="+libID+")"+
    "   AND (EndfEVAL.MAT="+MAT+")"+
    " ORDER BY MF,MT ";

    int id;

    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("SectID");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }

  /**
   * Lists every section of a library within a MAT range, grouped by evaluation and ordered by MF
   * and MT inside each one.
   */
  public Vector getSectIDsByLibID(int libID, int minMAT, int maxMAT){// return Vector of Integers
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;

    // A maxMAT of zero or below means no upper bound, e.g. bounds 0,0 become Between 0 And 9999.
    if(maxMAT<=0) maxMAT=9999;

    query="SELECT DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfSECT.SectID,EndfSECT.MF,EndfSECT.MT "+
    " FROM EndfSECT "+
    " INNER JOIN EndfEVAL ON (EndfEVAL.EvalID=EndfSECT.EvalID)"+
    " WHERE" +
    " (EndfEVAL.LibID="+libID+")"+
    "   AND (EndfEVAL.MAT Between "+minMAT+" And "+maxMAT+")" +
    " ORDER BY "+
    " EndfEVAL.EvalID,EndfSECT.MF,EndfSECT.MT ";
    int id;

    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("SectID");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }

  /**
   * Lists sections filtered by library, sublibrary, MAT range and optional target pattern, ordered
   * by MAT, evaluation, MF and MT, so each material's sections stay together on the tape.
   */
  public Vector getSectIDsByLibIDAndNSUB(int libID, int nsub, int minMAT, int maxMAT, String targets){// return Vector of Integers
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;

    if(maxMAT<=0) maxMAT=9999;
    String whereNSUB=" AND (EndfEVAL.NSUB="+nsub+")\n";

    // Commas count as separators and hyphens stay literal, so a target such as he-3 is matched
    // exactly rather than read as a range. The clause gives for example AND
    // (((EndfEVAL.Target)='he-3')).
    if(targets!=null){
      whereNSUB=addStrToWhere(whereNSUB, "EndfEVAL.Target", targets, 1,0,"'");
    }


    System.out.println("...wrereNSUB="+whereNSUB);
    query="SELECT DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfSECT.SectID,EndfSECT.MF,EndfSECT.MT "+
    " ,EndfEVAL.Target,EndfEVAL.ZA,EndfEVAL.LISO "+
    " FROM EndfSECT "+
    " INNER JOIN EndfEVAL ON (EndfEVAL.EvalID=EndfSECT.EvalID)"+
    " WHERE" +
    " (EndfEVAL.LibID="+libID+")"+
    "   AND (EndfEVAL.MAT Between "+minMAT+" And "+maxMAT+")" +
    " "+whereNSUB+" "+
    " ORDER BY " +
    " EndfEVAL.MAT, "+
    " EndfEVAL.EvalID,EndfSECT.MF,EndfSECT.MT ";
    int id;

    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("SectID");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }

  /**
   * Convenience overloads that pass no minimum-library filter; the full form does the work.
   */
  public Vector getEvalIDsByLibID(int libID, int minMAT, int maxMAT){// return Vector of Integers
    return getEvalIDsByLibID(libID, minMAT, maxMAT, false, null, false);
  }
  public Vector getEvalIDsByLibID(int libID, int minMAT, int maxMAT, String targets, boolean bViewPEN){// return Vector of Integers
    return getEvalIDsByLibID(libID, minMAT, maxMAT, false, targets, bViewPEN);
  }
  /**
   * Lists evaluation IDs for one library, or for every library when libID is negative. Options are
   * a fixed NSUB exclusion list, a target pattern, and whether entries with a nonzero PenID are
   * included.
   */
  public Vector getEvalIDsByLibID(int libID, int minMAT, int maxMAT, boolean bMinEndfLibrary, String targets, boolean bViewPEN){// return Vector of Integers
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;

    String whereNSUB="";
    if(bMinEndfLibrary){
    whereNSUB=
    " AND (\n"+
    "     (EndfEVAL.NSUB<>4)\n"+
    " AND (EndfEVAL.NSUB<>1)\n"+
    " AND (EndfEVAL.NSUB<>5)\n"+
    " AND (EndfEVAL.NSUB<>3)\n"+
    " AND (EndfEVAL.NSUB<>6)\n"+
    " AND (EndfEVAL.NSUB<>11)\n"+
    " AND (EndfEVAL.NSUB<>12)\n"+
    " AND (EndfEVAL.NSUB<>113)\n"+
    " AND (EndfEVAL.NSUB<>10011))\n";
    }

    // addStrToWhere adds AND only when the clause is already non-empty, so when it starts empty
    // the AND is prefixed here.
    if(targets!=null){
      if(whereNSUB.length()>0) whereNSUB=addStrToWhere(whereNSUB, "EndfEVAL.Target", targets, 1,0,"'");
      else whereNSUB=" AND"+addStrToWhere(whereNSUB, "EndfEVAL.Target", targets, 1,0,"'");
    }

    System.out.println("...wrereNSUB="+whereNSUB);
    // Unless PEN entries are wanted, only evaluations whose PenID is null or 0 are kept.
    if(!bViewPEN){
      whereNSUB=whereNSUB+
      " AND ("+
      " (EndfEVAL.PenID is null)"+
      " OR (EndfEVAL.PenID=0)"+
      " )";
    }

    if(maxMAT<=0) maxMAT=9999;
    String strLib="";
    // A negative libID is widened to the range 0 to 99999 instead of a single library.
    if(libID>=0)
      strLib=" (EndfEVAL.LibID="+libID+")";
    else
      strLib=" (EndfEVAL.LibID Between "+0+" And "+99999+")";

    query="SELECT "+
    "DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfEVAL.NSUB,EndfEVAL.LibID "+
    " FROM EndfEVAL \n"+
    " WHERE "+
    strLib +
    "   AND (EndfEVAL.MAT Between "+minMAT+" And "+maxMAT+")" +
    " "+whereNSUB+
    " ORDER BY " +
    " EndfEVAL.LibID, "+
    " EndfEVAL.NSUB,EndfEVAL.EvalID ";
    int id;

    try {
      stat = con.createStatement();
      System.out.print("...query=[\n"+query+"\n]");
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("EvalID");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }

  /**
   * Evaluations of one library and sublibrary, optionally matching a target pattern, with no MAT
   * limit. They are ordered by NSUB and EvalID.
   */
  public Vector getEvalIDByTarget(int libID, int nsub, String targets){// return Vector of Integers
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;

    String whereNSUB=" AND (EndfEVAL.NSUB="+nsub+")\n";
    if(targets!=null){
      whereNSUB=addStrToWhere(whereNSUB, "EndfEVAL.Target", targets, 1,0,"'");
    }

    System.out.println("...wrereNSUB="+whereNSUB);
    query="SELECT DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfEVAL.NSUB "+
    " FROM EndfEVAL "+
    " WHERE (EndfEVAL.LibID="+libID+")" +
    " "+whereNSUB+
    " ORDER BY " +
    " EndfEVAL.NSUB,EndfEVAL.EvalID ";
    int id;
    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("EvalID");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }
  /**
   * Like getEvalIDByTarget, but also limited by a MAT range and ordered by MAT within the
   * sublibrary, which sets the row order of the listings.
   */
  public Vector getEvalIDByNsub(int libID, int nsub, int minMAT, int maxMAT, String targets){// return Vector of Integers
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;

    if(maxMAT<=0) maxMAT=9999;
    String whereNSUB=" AND (EndfEVAL.NSUB="+nsub+")\n";
    if(targets!=null){
      whereNSUB=addStrToWhere(whereNSUB, "EndfEVAL.Target", targets, 1,0,"'");
    }

    System.out.println("...wrereNSUB="+whereNSUB);
    whereNSUB=whereNSUB+
    "   AND (EndfEVAL.MAT Between "+minMAT+" And "+maxMAT+")";

    query="SELECT DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfEVAL.NSUB "+
    " FROM EndfEVAL "+
    " WHERE (EndfEVAL.LibID="+libID+")" +
    " "+whereNSUB+
    " ORDER BY " +
    " EndfEVAL.NSUB,EndfEVAL.MAT,EndfEVAL.EvalID ";
    int id;
    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("EvalID");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }

  /**
   * Returns the distinct NSUB values of a library in ascending order, limited by MAT range and
   * target pattern. It drives the per-sublibrary loops of the full-library outputs.
   */
  public Vector getNsubs(int libID, int minMAT, int maxMAT, String targets){// return Vector of Integers
    Statement stat = null;
    ResultSet rs = null;
    Vector result=new Vector();
    String query=null;

    if(maxMAT<=0) maxMAT=9999;
    String whereNSUB="";
    if(targets!=null){
      // The clause starts empty, so addStrToWhere adds no AND and it is prefixed here.
      whereNSUB=" AND"+addStrToWhere(whereNSUB, "EndfEVAL.Target", targets, 1,0,"'");
    }

    System.out.println("...wrereNSUB="+whereNSUB);
    whereNSUB=whereNSUB+
    "   AND (EndfEVAL.MAT Between "+minMAT+" And "+maxMAT+")";

    query="SELECT DISTINCT  EndfEVAL.NSUB "+
    " FROM EndfEVAL "+
    " WHERE (EndfEVAL.LibID="+libID+")" +
    " "+whereNSUB+
    " ORDER BY " +
    " EndfEVAL.NSUB ";
    int id;
    try {
      stat = con.createStatement();
      rs = stat.executeQuery(query);
      while (rs.next()) {
        id = rs.getInt("NSUB");
        if(rs.wasNull()) continue;
        result.addElement( new Integer(id) );
      }//while
    }//try
    catch (SQLException ex) {
      System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally
    return result;
  }



  /**
   * Returns the first evaluation in NSUB, EvalID order, or -1 when none matches.
   */
  public int igetEvalIDByTarget(int lib, int nsub, String target){
    int retval=-1;
    Vector v=getEvalIDByTarget(lib, nsub, target);
    if(v.size()<=0) return -1;

    System.out.println("...result.size()="+v.size());
    retval=((Integer)v.elementAt(0)).intValue();
    return retval;
  }

  /**
   * Formats MAT as four zero-padded digits for file names, e.g. 125 becomes 0125.
   */
  DecimalFormat df = new DecimalFormat("0000");

  /**
   * Copies one evaluation's header columns into the shared fields and derives stdFileName. When no
   * row matches, the fields keep the previous evaluation's values except intZA, which is reset to
   * 0.
   */
  public int getEvalInfo(int evalID){// read evaluation header fields, return integer ZA
    Statement stat = null;
    ResultSet rs = null;
    int id;
    EvalID=evalID;
    String query=null;
    intZA=0;

    query="SELECT DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfEVAL.NSUB "+
    " ,EndfEVAL.Target,EndfEVAL.ZA,EndfEVAL.LISO "+
    " ,EndfEVAL.ZSYNAM,EndfEVAL.zTarg,EndfEVAL.HSUB1,EndfEVAL.EMAX "+
    " ,EndfEVAL.LibID"+
    " FROM EndfEVAL "+
    " WHERE (EndfEVAL.EvalID="+evalID+")"+
    "";
    try {
        stat = con.createStatement();
        rs = stat.executeQuery(query);
        while (rs.next()) {
          id = rs.getInt("EvalID");
          if(rs.wasNull()) continue;
          MAT = rs.getInt("MAT");
          if(rs.wasNull()) MAT=0;
          NSUB = rs.getInt("NSUB");
          if(rs.wasNull()) NSUB=0;
          LISO = rs.getInt("LISO");
          if(rs.wasNull()) LISO=0;
          Target = rs.getString("Target");
          if(rs.wasNull()) Target="";

          LibID = rs.getInt("LibID");
          if(rs.wasNull()) LibID=0;
          zTarg = rs.getInt("zTarg");
          if(rs.wasNull()) zTarg=0;
          ZA = rs.getFloat("ZA");
          if(rs.wasNull()) ZA=0.0f;
          ZSYNAM=rs.getString("ZSYNAM");
          // zTarg is read before this line so that a null ZSYNAM falls back to zTarg-Target from
          // the same row.
          if(rs.wasNull()) ZSYNAM=zTarg+"-"+Target;
          HSUB1=rs.getString("HSUB1");
          if(rs.wasNull()) HSUB1="";
          EMAX=rs.getFloat("EMAX");
          if(rs.wasNull()) EMAX=0.0f;

          // The float ZA is truncated to int, and spaces are removed from ZSYNAM so it can be used
          // in a file name.
          intZA=(int)ZA;
          ZSYNAM=myStrReplace(ZSYNAM, " ", "");
          HSUB1=HSUB1.trim();

        }//while
    }//try
    catch (SQLException ex) {
        System.out.print("01-SQL-Exception: "+ex.getMessage());
    }//catch
    finally {
        if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
        rs=null;
        if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
        stat=null;
    }//finally

    NSUB_nickname=getSublibName(NSUB, true);//nick name
    NSUB_nickname=myStrReplace(NSUB_nickname, "/", "");
    NSUB_nickname=NSUB_nickname.toLowerCase();
    // Example with a sublibrary code "N", MAT 125 and ZSYNAM "5-B-10": "n_0125_5-B-10".
    stdFileName=NSUB_nickname+"_"+df.format(MAT)+"_"+ZSYNAM;

    return intZA;
  }//


  /**
   * Looks up the sublibrary dictionary row and returns its Code when bNick is true, otherwise
   * ShortHelp. A null column gives an empty string, and a missing row gives null.
   */
  public	String getSublibName(int NSUB, boolean bNick){
	  String sublibName=null;
	  Statement stat = null;
	  ResultSet rs = null;
	  String query=null;
	  query="SELECT DISTINCT  EndfDictNSUB.NSUB, EndfDictNSUB.Code, EndfDictNSUB.ShortHelp "+
	  " FROM EndfDictNSUB "+
	  " WHERE (EndfDictNSUB.NSUB="+NSUB+")"+
	  "";
	  try {
	      stat = con.createStatement();
	      rs = stat.executeQuery(query);
	      while (rs.next()) {
	        String ShortHelp=rs.getString("ShortHelp");
	        if(rs.wasNull()) ShortHelp="";
	        String Code=rs.getString("Code");
	        if(rs.wasNull()) Code="";
	        if(bNick)
	         sublibName=Code;
	        else
	         sublibName=ShortHelp;
	      }//while
	  }//try
	  catch (SQLException ex) {
	      System.out.print("01-SQL-Exception: "+ex.getMessage());
	  }//catch
	  finally {
	      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
	      rs=null;
	      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
	      stat=null;
	  }//finally
	  return sublibName;
   }

   /**
    * Returns LibName when bNick is true, otherwise ShortHelp, defaulting to the numeric id as text
    * when no row exists. It also clears the intZA field.
    */
   public	String getLibName(int LibID, boolean bNick){
	   String libID=""+LibID;
	  Statement stat = null;
	  ResultSet rs = null;
	  String query=null;
	  intZA=0;
	  query="SELECT DISTINCT  EndfDictLib.LibID, EndfDictLib.LibName, EndfDictLib.LibNLIB, EndfDictLib.ShortHelp "+
	  " FROM EndfDictLib "+
	  " WHERE (EndfDictLib.LibID="+LibID+")"+
	  "";
	  try {
	      stat = con.createStatement();
	      rs = stat.executeQuery(query);
	      while (rs.next()) {
	        String ShortHelp=rs.getString("ShortHelp");
	        if(rs.wasNull()) ShortHelp="";
	        String LibName=rs.getString("LibName");
	        if(rs.wasNull()) LibName="";

	        // If several rows match, the last one read wins.
	        if(bNick)
	         libID=LibName;
	        else
	         libID=ShortHelp;
	      }//while
	  }//try
	  catch (SQLException ex) {
	      System.out.print("01-SQL-Exception: "+ex.getMessage());
	  }//catch
	  finally {
	      if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
	      rs=null;
	      if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
	      stat=null;
	  }//finally
	  return libID;
  }


  /**
   * Builds one listing row: MAT right-aligned in 4 characters, then target, lab and date each cut
   * or padded to 12, then the authors. It returns null when the evaluation is not found. It also
   * overwrites MAT, NSUB, LISO, Target, ZA and intZA.
   */
  public String getEvalInfoList(int evalID){// return string for listing material information
     Statement stat = null;
     ResultSet rs = null;
     int id;
     EvalID=evalID;
     String query=null;
     intZA=0;
     String line=null;

     query="SELECT DISTINCT  EndfEVAL.EvalID,EndfEVAL.MAT,EndfEVAL.NSUB "+
     " ,EndfEVAL.Target,EndfEVAL.ZA,EndfEVAL.LISO,"+
     "   EndfEVAL.ALAB     ,    EndfEVAL.EDATE    ,\n"+
     "  EndfEVAL.AUTH     ,    EndfEVAL.REF      ,    EndfEVAL.DDATE    ,\n"+
     "  EndfEVAL.RDATE    ,    EndfEVAL.ENDATE   ,    EndfEVAL.zTarg    ,    EndfEVAL.aTarg     \n"+
     " FROM EndfEVAL "+
     " WHERE (EndfEVAL.EvalID="+evalID+")"+
     "";
     try {
         stat = con.createStatement();
         rs = stat.executeQuery(query);
         while (rs.next()) {
           id = rs.getInt("EvalID");
           if(rs.wasNull()) continue;

           MAT = rs.getInt("MAT");
           if(rs.wasNull()) MAT=0;
           NSUB = rs.getInt("NSUB");
           if(rs.wasNull()) NSUB=0;
           LISO = rs.getInt("LISO");
           if(rs.wasNull()) LISO=0;
           Target = rs.getString("Target");
           if(rs.wasNull()) Target="";

           ZA = rs.getFloat("ZA");
           if(rs.wasNull()) ZA=0.0f;
           intZA=(int)ZA;

           String alab = rs.getString("ALAB");
           if(rs.wasNull()) alab="" ;
           String auth = rs.getString("AUTH");
           if(rs.wasNull()) auth="" ;
           String ref = rs.getString("REF");
           if(rs.wasNull()) ref="" ;

           String edate = rs.getString("EDATE");
           if(rs.wasNull()) edate="" ;
           String ddate = rs.getString("DDATE");
           if(rs.wasNull()) ddate="" ;
           String rdate = rs.getString("RDATE");
           if(rs.wasNull()) rdate="" ;
           String endate = rs.getString("ENDATE");
           if(rs.wasNull()) endate="" ;

           int zTarg = rs.getInt("zTarg");
           if(rs.wasNull()) zTarg=-1;
           int aTarg = rs.getInt("aTarg");
           if(rs.wasNull()) aTarg=-1;
           // The local zTarg shadows the field. When present it is prefixed to the target in the
           // shared Target field, e.g. 5 and B-10 give 5-B-10.
           if(zTarg>=0) Target=zTarg+"-"+Target;
           String date;
           // The date shown is the first non-blank of EDATE, ENDATE, RDATE and DDATE, in that
           // order.
           if(!edate.trim().equals("")) date=edate;
           else if(!endate.trim().equals("")) date=endate;
           else if(!rdate.trim().equals("")) date=rdate;
           else if(!ddate.trim().equals("")) date=ddate;
           else date="";

           line="";
           line=line+" "+padstr(""+MAT,4,true);
           line=line+" "+strpad(""+Target,12,true);
           line=line+" "+strpad(""+alab,12,true);
           line=line+" "+strpad(""+date,12,true);
           line=line+" "+auth;

         }//while
     }//try
     catch (SQLException ex) {
         System.out.print("01-SQL-Exception: "+ex.getMessage());
     }//catch
     finally {
         if (rs!=null) { try { rs.close(); } catch(Exception e) {} }
         rs=null;
         if (stat!=null) { try { stat.close(); } catch(Exception e) {} }
         stat=null;
     }//finally

     return line;
  }//


  /**
   * Runs the stored query and appends each returned section to the tape. Coding 1 blobs are
   * appended as they are written, Coding 2 blobs are first extracted to the temp text file, and
   * other codings are skipped. It returns 1 after an SQL error and 0 otherwise.
   */
  public synchronized int executeQuery(){
    int retval=0;
    Statement stat = null;
    ResultSet rs = null;
    int nb=0;
    int  debug0=0;
    try {
      stat = con.createStatement();
      if(debug0!=0) sysOut.println("<pre>Execute SQL:[\n"+query+"\n]</pre>");
      rs = stat.executeQuery(query);
      fixTime();

      while(rs.next()) {
        int  Coding= rs.getInt("Coding");
        if(rs.wasNull()) Coding=0;

        if(debug0!=0) sysOut.print(" "+(nb+1)+": Coding="+Coding+"\n");

        if(Coding>0 && Coding<=2){// EndfSRC.Coding: 1 - plain text, 2 - zipped text

          if(debug0!=0) sysOut.println("Coding="+Coding+" read BLOB to "+tmpbinFileName);
          X4sUnzip unzip=new X4sUnzip();
          int retval1=unzip.readBlobToFile(rs,"Src", tmpbinFileName);
          // A row whose blob cannot be written to the temp file is skipped, and nothing is
          // appended for it.
          if(retval1<0) continue;
          // An extraction that yields nothing leaves the section out of the tape, but both temp
          // files are still removed.
          if(Coding==2){
            long retval2=unzip.extractFile(tmpbinFileName, "txt", tmptxtFileName );
            if(retval2>0) {
              outTxtFile( tmptxtFileName);
            }
            deleteFile(tmptxtFileName);
            deleteFile(tmpbinFileName);
          }else{
            outTxtFile(tmpbinFileName );
           deleteFile(tmpbinFileName);
          }
          nb++;
        }//if Coding
      }//while

    }//try
    catch (SQLException ex) {
      this.sysOut.println("<pre>");
      this.sysOut.println("<b>SQL-Exception:</b>\n" + ex);
      this.sysOut.println("<b>SQL-State:</b> " + ex.getSQLState());
      this.sysOut.println("<b>SQL-VendorCode:</b> " + ex.getErrorCode());
      this.sysOut.println("<b>SQL-Query:</b>\n" + query);
      this.sysOut.println("</pre>");
      // The error is printed with HTML markup to sysOut, and the non-zero result lets
      // outPenEvaluation stop.
      retval++;
    }//catch
    finally {
      if(rs!=null) { try { rs.close(); } catch(Exception e) {} }
      rs=null;
      if(stat!=null) { try { stat.close(); } catch(Exception e) {} }
      stat=null;
    }//finally

    return retval;
  }//executeQuery


  /**
   * The result of delete is not checked, so a file that cannot be removed stays silently.
   */
  public void deleteFile(String fileName){
    File f=new File(fileName);
    if( f.exists() ) f.delete();
  }

  /**
   * Creates a single directory level and prints the outcome; an existing directory is left alone.
   */
  public void mkdir(String dirName){
    File f=new File(dirName);
    if( !f.exists() ){
      boolean bret=f.mkdir();
      sysOut.println("    ...mkdir: "+dirName+" OK="+bret);
    }
  }
  /**
   * Returns defVal for null, empty or non-numeric text.
   */
  public int str2int(String str, int defVal){
    int retval=defVal;
    try{
      retval=Integer.parseInt(str);
    }catch(Exception ex){
    }
    return retval;
  }//str2int

  /**
   * Writer of the tape being built, or null when none is open. outEvaluation uses the null case to
   * decide whether it owns the tape, and endOutput sets it back to null.
   */
  BufferedWriter outE4File=null;
  /**
   * Running sequence number written in columns 76 to 80. It wraps back to 1 after 99999 and
   * restarts after each section-end record.
   */
  int totNumLine=0;
  /**
   * One-line look-behind buffer. Each line is held here until the next arrives, so end records can
   * be built from the previous line's MAT and MF before or instead of writing it.
   */
  String lastLine=null;
  Date start;


  /**
   * Console variant: resets the counters and prints the tape header through sysOut, because no
   * file is open.
   */
  public void beginOutput(){
    this.totNumLine=0;
    this.lastLine=null;
    this.outE4File=null;
    myoutFileWriteln(this.outE4File, getTPID());
  }

  /**
   * Opens, and thereby replaces, the named file, resets the counters and writes the header record.
   * It always returns 0.
   */
  public int beginOutput(String fileName){
    this.totNumLine=0;
    this.lastLine=null;
    this.outE4File=openOutFile(fileName);
    myoutFileWriteln(this.outE4File, getTPID());
    return 0;
  }

  /**
   * Appends one section's text to the tape. Before a new section, end records are inserted based
   * on the previous section. Each line gets a sequence number. The section's last line is replaced
   * by a section-end record keeping its MAT and MF, with MT 0 and sequence 99999.
   */
  public void outTxtFile(String fileName){
    BufferedReader tmpTxtReader=null;
    try{

      tmpTxtReader = new BufferedReader(new FileReader(fileName));
      int n=0;
      while(true){
        String line = tmpTxtReader.readLine();
        if(line==null){
          tmpTxtReader.close();
          break;
        }

        if(n==0 && this.lastLine!=null){
          // check for the end of section
          String MF0=this.lastLine.substring(70, 72);
          // Each line must be at least 72 characters long for these column slices: MAT in columns
          // 67 to 70 and MF in 71 to 72.
          String MF=line.substring(70, 72);
          int nMF0=str2int(MF0.trim(), 0);
          int nMF=str2int(MF.trim(), 0);
          // An MF change adds a file-end record with MF 0 and MT 0, keeping the previous MAT.
          // Example: MF 3 followed by MF 4 in the same material adds just this record.
          if(!MF.equals(MF0)){
            myoutFileWriteln(this.outE4File, this.lastLine.substring(0,70)+" 0  0    0");
          }
          String MAT0=this.lastLine.substring(66, 70);
          String MAT=line.substring(66, 70);
          // A MAT change, or MF going backwards within a material, adds a material-end record with
          // MAT 0. Example: MF 6 followed by MF 1 adds both a file-end and a material-end record.
          if(!MAT.equals(MAT0) || nMF<nMF0){
            myoutFileWriteln(this.outE4File, this.lastLine.substring(0,66)+"   0 0  0    0");
          }
        }// n==0

        // Lines are written one behind, so the line currently read is not yet written; on the
        // first line only the buffer is filled.
        if(n>0){// write previous line with its sequence number
          if(this.totNumLine>99999)
            this.totNumLine=1;
          myoutFileWriteln(this.outE4File,
          this.lastLine+padstr(""+this.totNumLine, 5) );
        }
        this.lastLine=line;
        this.totNumLine++;
        n++;
      }
    }catch(IOException e){
      // On a read error the section-end record is not written and lastLine keeps the last line
      // read; the error is reported and the file closed.
      System.out.println("ERR-outTxtFile..."+"["+fileName+"] "+e.getMessage());
      if(tmpTxtReader!=null) try{ tmpTxtReader.close(); }catch(IOException e2){}
      return;
    }
    // The held last line is not written itself; its first 72 characters are kept and MT 0 with
    // sequence 99999 is appended. lastLine stays set so the next section can be compared with it.
    if(this.lastLine!=null){
      String str=this.lastLine.substring(0,72);
      myoutFileWriteln(this.outE4File, str+"  099999");
      this.totNumLine=0;
    }
  }
  /**
   * The tape's first record: a retrieval note with a timestamp, padded to 66 columns, then MAT 1
   * and zeros for MF, MT and sequence.
   */
  public String getTPID(){

     DateFormat pattern1 = new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss"); //to display
     Date date1 = new Date();
     String dateString1 = pattern1.format(date1);
     String line="Retrieved by E4-util: "+dateString1;

     // strpad does not shorten, so a longer text would push the numeric fields out of their
     // columns.
     line=strpad(line,66);
     line+="   1 0  0    0";
     return line;
  }

  /**
   * After the last section, writes a file-end, a material-end and a tape-end record (MAT -1), all
   * built from the last held line. Nothing is added if no section was appended. The writer is then
   * closed and cleared.
   */
  public void endOutput(){
    if(this.lastLine!=null){
       //MT=  99999
       String line=null;
       line=this.lastLine.substring(0,70)+" 0  0    0";
       myoutFileWriteln(this.outE4File,line );

       line=this.lastLine.substring(0,66)+"   0 0  0    0";
       myoutFileWriteln(this.outE4File,line );
       //MF=  -1
       line=this.lastLine.substring(0,66)+"  -1 0  0    0";
       // MAT -1 marks the end of the whole tape.
       myoutFileWriteln(this.outE4File,line );
     }
     // The console variant has no writer, so there is nothing to close.
     if(this.outE4File!=null)
     closeOutFile(this.outE4File);
     this.outE4File=null;
  }//endOutput

  /**
   * Writes to the tape file when one is open, otherwise to the console writer; the console path
   * always returns 0.
   */
  public int myoutFileWriteln(BufferedWriter outE4File, String line){
    if(outE4File!=null) return outFileWriteln(outE4File, line);
    sysOut.println(line); return 0;
  }
  /**
   * Builds an OR list of conditions on fieldName from a user pattern and appends it to where.
   * Double quotes are removed. With quote "'", single quotes are doubled for SQL. With bComma set,
   * commas separate terms like semicolons. With bHyphen set, "-" becomes the range marker "..".
   * Example: values "he-3;li*" on field T give ((T)='he-3') OR ((T) Like 'li%'), appended as AND
   * (...) after where.
   */
  public String addStrToWhere(String where, String fieldName, String strValues,
                                          int bComma, int bHyphen, String quote){
    String retval=null;

    // Double quotes are removed before anything else, so they never appear in the generated SQL.
    String str=myStrReplace(strValues, "\"", ""), vList="";
    if("'".equals(quote)){
      str=myStrReplace(str, "'", "''");
    }
    if(bComma!=0){
      str=myStrReplace(str, ",", ";");
    }
    if(bHyphen!=0){
      str=myStrReplace(str, "-", "..");
    }
    boolean bNext=false;
    // Splits on semicolons and turns each term into a condition joined with OR. An empty term, as
    // in a;;b, becomes a test for an empty or null field.
    while(true){
      int idelim=str.indexOf(";");
      if(idelim>=0){
        if(bNext) vList=vList+"\n   OR ";
        String likeStr=getLikeStr(str.substring(0,idelim),quote);
        if(likeStr.equals(""))
          vList=vList+"(("+fieldName+")='') OR (("+fieldName+") is null)";
        else
          vList=vList+"((" +fieldName+")"+likeStr+")";
        str=str.substring(idelim+1);
        bNext=true;
      }else{
        break;
      }
    }//while

    // add to query
    if(bNext) vList=vList+"\n   OR ";
    // The text after the last semicolon, or the whole string when there is none, is handled the
    // same way.
    String likeStr=getLikeStr(str,quote);
    if(likeStr.equals(""))
      vList=vList+"(("+fieldName+")='') OR (("+fieldName+") is null)";
    else
      vList=vList+"((" +fieldName+")"+likeStr+")";

    // With an empty where no AND is added, so callers that start from "" prepend " AND"
    // themselves.
    if(where.length()>0)
      retval=where+"\n AND ("+vList+")";
    else
      retval=where+" ("+vList+")";
    return retval;
  }

  /**
   * Turns one term into a condition. A * or % gives a Like, a .. gives a Between, and anything
   * else gives an equality. A blank term gives an empty string, which the caller turns into an
   * empty-or-null test. The quote "#" means a date literal in JDBC escape form. Example: 10..20
   * gives Between '10' And '20'.
   */
  public String getLikeStr(String str, String quote){
    String retval=null;
    // process Like/Between
    if(str.indexOf("%")>=0 || str.indexOf("*")>=0){
      if(quote.equals("#"))
        retval=" Like "+makeLikeDateStr(str.trim().replace('*', '%'));
      else
        retval=" Like "+quote+str.trim().replace('*', '%')+quote;
    }else{
      int ifound=0;
      // Between is produced only for a typed .. or for hyphens converted when bHyphen is set.
      if((ifound=str.indexOf(".."))>=0){
        if(quote.equals("#"))
          retval=" Between "+makeDateStr(str.trim().substring(0,ifound))+" And " +
                               makeDateStr(str.trim().substring(ifound+2));
        else
          retval=" Between "+quote+str.trim().substring(0,ifound)+quote+" And " +
                               quote+str.trim().substring(ifound+2)+quote;
      }else{
        // A blank term returns "" so the caller can build its empty-or-null test.
        if(str.trim().equals("")){
          retval="";
        }else if(quote.equals("#")){
          retval="="+makeDateStr(str.trim());
        }else{
          retval="="+quote+str.trim()+quote;
        }
      }
    }// equals or Between
    return retval;
  }
  /**
   * Completes a partial date and wraps it as a JDBC date escape {d '...'}. A year alone gets
   * -01-01 appended, a year and month get -01, and text with two hyphens is used as it is.
   */
  public String makeDateStr(String str){
    String retval=null;
    // Only the number of hyphens is checked: none means year only, two means complete, one means
    // year and month.
    if(str.indexOf("-")<0){
      str+="-01-01";//complete for missing month and day
    }else if( str.indexOf("-") !=  str.lastIndexOf("-")){// has two '-'
    }else if(str.indexOf("-")>=0){
      str+="-01";//complete for missing "dd"
    }
    str="{d '"+str+"'}";
    retval=str;
    return retval;
  }

  /**
   * Same completion rule as makeDateStr, but the missing parts become % wildcards for a Like
   * comparison.
   */
  public String makeLikeDateStr(String str){
    String retval=null;

    if(str.indexOf("-")<0){
      str+="-%-%";//complete for missing month and day
    }else if( str.indexOf("-") !=  str.lastIndexOf("-")){// has two '-'
    }else if(str.indexOf("-")>=0){
      str+="-%";//complete for missing "dd"
    }

    str="{d '"+str+"'}";
    retval=str;
    return retval;
  }

  /**
   * Turns slashes into the platform separator and deletes any existing file, so output always
   * starts empty. It returns null when the file cannot be opened.
   */
  public BufferedWriter openOutFile(String fileName){
    BufferedWriter retval=null;
    String path=myStrReplace(fileName,"/",System.getProperty("file.separator"));
    deleteFile(path);
    try{
      retval = new BufferedWriter(new FileWriter(path));
    }catch (IOException ex){
       System.out.println("-1-"+"ERR-OpenOutFile..."+"["+path+"] "+ex.getMessage());
    }
    return retval;
  }
  /**
   * With fAppend true the existing file is kept and extended; otherwise it is replaced as in the
   * one-argument form.
   */
  public BufferedWriter openOutFile(String fileName, boolean fAppend){
    BufferedWriter retval=null;
    String path=myStrReplace(fileName,"/",System.getProperty("file.separator"));
    if(!fAppend) deleteFile(path);
    try{
      retval = new BufferedWriter(new FileWriter(path, fAppend));
    }catch (IOException ex){
       System.out.println("-2-"+"ERR-OpenOutFile..."+"["+path+"] "+ex.getMessage());
    }
    return retval;
  }

  /**
   * Returns -1 when close throws an IOException, and 0 otherwise.
   */
  public int closeOutFile(BufferedWriter outBuffer){
    int retval=0;
    try{
      outBuffer.close();
    }catch (IOException ex){
      retval=-1;
    }
    return retval;
  }//closeOutFile

  public int outFileWrite(BufferedWriter outBuffer, String str){
    int retval=0;
    try{
      outBuffer.write(str);
    }catch (IOException ex){
      retval=-1;
    }
    return retval;
  }

  /**
   * Flushes after every line, so the file on disk stays current if the run is interrupted. It
   * returns -1 on an IOException.
   */
  public int outFileWriteln(BufferedWriter outBuffer, String str){
    int retval=0;
    try{
      outBuffer.write(str);
      outBuffer.newLine();
      outBuffer.flush();
    }catch (IOException ex){
      retval=-1;
    }
    return retval;
  }


  /**
   * Records the start time that getDTime measures from; the query methods call it right after
   * their query runs.
   */
  public void fixTime(){
     start= new Date();
  }

  /**
   * Seconds elapsed since the last fixTime, e.g. 1500 ms gives 1.5. fixTime must have run first,
   * since start starts out unset.
   */
  public double getDTime(){
     Date end = new Date();
     long t0=start.getTime();
     long t1=end.getTime();
     return (t1-t0)/1000.0;
  }


  /**
   * Right-pads with spaces and never shortens, e.g. "ab" to width 4 gives "ab  ", and a longer
   * string is returned unchanged.
   */
  public String strpad(String s1, int rlen){
     // pads with spaces on the right
     String retval="";
     int len=s1.length();
     if(len==rlen){
       retval=s1;
     }else if(len>rlen){
       retval=s1;
     }else{
       retval=s1;
       int inum=rlen-len;
       for(int i=0;i<inum;i++) retval=retval+" ";
     }
     return retval;
  }
  /**
   * Left-pads with spaces and never shortens, e.g. "7" to width 3 gives "  7".
   */
  public String padstr(String s1, int rlen){
     // pads with spaces on the left
     String retval="";
     int len=s1.length();
     if(len==rlen){
       retval=s1;
     }else if(len>rlen){
       retval=s1;
     }else{
       int inum=rlen-len;
       for(int i=0;i<inum;i++) retval=retval+" ";// adding spaces to the left
       retval=retval+s1;
     }
     return retval;
  }
  public String strpad(String s1, int rlen, boolean bTrim){
  /* pad string
  * @param s1 input string
  * @param rlen desired length of string
  * @param bTrim set true to trim the input string in the case of the input >rlen
  * @return retval input string padded on right to rlen dims or trimmed
  */
     String retval="";
     int len=s1.length();
     if(len==rlen){
       retval=s1;
     }else if(len>rlen){
       if(bTrim) retval=s1.substring(0, rlen);
       else retval=s1;
     }else{
       retval=s1;
       int inum=rlen-len;
       for(int i=0;i<inum;i++) retval=retval+" ";
     }
     return retval;
  }
  /**
   * With bTrim the first rlen characters are kept, as in strpad, so an over-long value is cut on
   * the right even though padding goes on the left.
   */
  public String padstr(String s1, int rlen, boolean bTrim){
  /* pad string
  * @param s1 input string
  * @param rlen desired length of string
  * @param bTrim set true to trim the input string in the case of the input >rlen
  * @return retval input string padded on left to rlen dims or trimmed
  */
     String retval="";
     int len=s1.length();
     if(len==rlen){
       retval=s1;
     }else if(len>rlen){
       if(bTrim) retval=s1.substring(0, rlen);
       else retval=s1;
     }else{
       int inum=rlen-len;
       for(int i=0;i<inum;i++) retval=retval+" ";// adding spaces to the left
       retval=retval+s1;
     }
     return retval;
  }



  /**
   * Replaces non-overlapping matches from left to right, e.g. "a/b/c" with "/" to "-" gives
   * "a-b-c". Str_old must be non-empty, since with an empty pattern the scan position never
   * advances.
   */
  public String myStrReplace(String str, String Str_old,String Str_new){
  // Replace all occurrences of Str_old in str with Str_new
     int i=0,j=0,l=str.length();
     int i0=Str_old.length();
     String retval="";

     // j marks the first character not yet copied; each match copies the text before it plus the
     // replacement, then jumps past the match.
     while(j<l){
        i=str.indexOf(Str_old,j);
        if(i<0) break;

        if(i>j) retval=retval+str.substring(j, i);
        retval=retval+Str_new;
        j=i+i0;
     }
     if(j<l) retval=retval+str.substring(j, l);
     return retval;
  }


  /**
   * Prints the message and blocks until a console line is read. It returns that line, or null at
   * end of input or on a read error.
   */
  public String pause(String message){
    System.out.print("\nPause "+message+" ...");
    System.out.flush();

    DataInputStream keyboard;
    String linDataInpt=null;
    keyboard = new DataInputStream(System.in);
    try{
      linDataInpt = keyboard.readLine();
    } catch(Exception e) { }
    return linDataInpt;
  }
}
