import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Every control made by the add* helpers and addCheckBox registers this panel as its listener, so
 * all their commands arrive in actionPerformed as action-command strings.
 */
class C4CompilPanel  extends JPanel implements ActionListener
{
/******************************************************************
  Compilation input panel
 ******************************************************************/
 private static final  int LTXT=20, LEDITTXT=6;
 Color bgColor=new Color(192,208,192);
 JList bufferList=null;
 DefaultListModel bufferListModel=null;
 String editBlockTitle="", bufferBlockTitle="";
 JScrollPane jspEditList=null;

 Vector bufferBlock=new Vector();
 int currentBufferBlockID=-1;
 static int nBuffer=0;
 /**
  * createNewBlockFromTheForm stores the negated value as the BlockID of a block not yet stored. A
  * negative BlockID is what the edit methods test to tell unsaved blocks from stored ones. With
  * the value 1 the edit-area title reads New:1.
  */
 int newBlockID=1;
 /**
  * Created in the constructor before the first addCritToPanel call. It is filled by
  * addCritToPanel, addRCritToPanel and addEditCritToPanel in layout order. Criteria that are
  * constructed but never laid out, such as x4Target, x4Product and x4Country, are not in it, so
  * the clear, default and colour loops leave them alone.
  */
 Vector   criteria=null;
 X4Criterion x4Target;  /* Target */
 X4Criterion x4Reaction;/* Reaction */
 X4Criterion x4Product; /* Product */
 X4Criterion x4Quantity;/* Quantity */
 X4Criterion x4BlockNo; /* Block Number */
 X4Criterion x4SequenceNo; /* CINDA Sequence number */
 X4Criterion x4BlockID; /* Block ID */
 X4Criterion x4LineID; /* Line ID */
 X4Criterion x4OldQuant; /*  Old Quantity */

 X4Criterion x4LastModified; /* Last Modified */
 X4Criterion x4MinEnergy;
 X4Criterion x4MaxEnergy;
 X4Criterion x4Accession;
 X4Criterion x4Author1;
 X4Criterion x4Authors;
 X4Criterion x4Country;
 X4Criterion x4Institute;
 X4Criterion x4Ref;
 X4Criterion x4RefPage;
 X4Criterion x4RefVolume;
 X4Criterion x4RefIssue;
 X4Criterion x4RefNumber;
 X4Criterion x4Publicationdate;
 X4Criterion x4Area;
 X4Criterion x4Hierarchy;
 X4Criterion x4Reader;
 X4Criterion x4WorkType;
 X4Criterion x4Reference;
 X4Criterion x4Comment;
 X4Criterion x4Modifdate;

 X4Criterion x4ZRangeTarget;
 X4Criterion x4ARangeTarget;
 X4Criterion x4SRangeTarget;

 X4Criterion x4ZRangeProduct;
 X4Criterion x4ARangeProduct;
 X4Criterion x4SRangeProduct;
 X4Criterion x4zTarget;

 X4Criterion x4Heading;
 X4Criterion x4Units;
 /**
 * Options
 */
 JCheckBox chkFullBlocks=new JCheckBox("Show full CINDA-blocks",false);
 JCheckBox chkShowLineInfo=null;
 JCheckBox chkShowBlockData=null;
 JCheckBox chkShowLineData=null;
 JCheckBox chkSPSDD=new JCheckBox("Exclude superseded data",true);
 JCheckBox chkEnhancedProduct=new JCheckBox("Enhanced search of Products",false);
 JRadioButton chkBeginner;
 JRadioButton chkAdvanced;
 JRadioButton chkExpert;
 JRadioButton chkSortByBlocks;
 JRadioButton chkSortByReferences;
 JRadioButton chkCompilActA;
 JRadioButton chkCompilActB;
 JRadioButton chkCompilActD;
 JRadioButton chkCompilActM;
 JRadioButton chkCompilActK;
 JRadioButton chkCompilActL;
 JButton btSearch;

 boolean flgEnhancedProduct=false;
 boolean chkEnergyMin=false;
 /**
  * These are replaced by adoptFormData from the Min and Max fields before each search, so the
  * initial texts only matter if a query is built without that call.
  */
 String txtEnergyMin="0";

 boolean chkEnergyMax=false;
 String txtEnergyMax="20e3";

 boolean chkKwOn=true;

 /**
  * The add*ToPanel helpers always use these two shared objects. The constructor therefore replaces
  * them with a fresh pair right before filling each GridBag panel. A helper called while a
  * different panel's layout is current would set constraints on the wrong GridBagLayout.
  */
 GridBagLayout gridbag;
 GridBagConstraints gbc;


 JLabel    lblBasic=null;
 JPanel    blockPanel;
 JPanel    inputPanel;
 JPanel    readonlyPanel;
 JPanel    commentPanel;
 JLabel    lblAdv=null;
 JPanel    lineCritPanel;
 JLabel    lblExpert=null;
 JPanel    sortPanel;
 JPanel    compilActionPanel;
 JPanel    lineActionPanel;
 JPanel    commandPanel;
 JPanel    nucleusPanel;
 JPanel    subfieldPanel;

 JPanel    bufferBlockPanel=null;


/* Special Panel for Reference type */
 JPanel reftypePanel=null;
 ButtonGroup reftypeGroup=null;
 JRadioButton chkAbstractA=null;
 JRadioButton chkAbstractCJ=null;
 JRadioButton chkAbstractR=null;
 JRadioButton chkAbstractP=null;
 JRadioButton chkAbstractS=null;
 JRadioButton chkAbstractEmpty=null;

 C4MainFrame mainFrame;
 /**
  * These are set by makeSQLStatement and makeSQLStatementUpdates from the connection, and wrap
  * each join chain before the next join is appended. makeSQLStatementFrom00 reads them, so they
  * must be set before it is called.
  */
 String bParenth=null;
 String eParenth=null;
 Font fontExplanation=new Font("TimesRoman", Font.PLAIN, 12);
 Font fontSpesialOptions=new Font("TimesRoman", Font.PLAIN, 12);

 /**
  * setBckgrAllFields gives unchecked criteria nonSelectedColor with the etched border, and checked
  * ones a white background with the lowered bevel.
  */
 Border txtAreaBorder=BorderFactory.createLoweredBevelBorder();
 Border txtAreaBorder2=BorderFactory.createEtchedBorder();
 Border emptyBorder=BorderFactory.createEmptyBorder(0,0,0,0);
 Color  nonSelectedColor =Color.lightGray;
 Color  kwSelectedColor =new Color(216, 216, 216);

 /**
  * Written only by setReference2Ref.
  */
 String strRef="", strPage="";
 /**
  * The construction order matters. criteria must exist before the first addCritToPanel. The Show
  * checkboxes must exist before checkShowPanels. btSearch must exist before setBckgrAllFields,
  * which copies its background.
  */
 public C4CompilPanel(C4MainFrame mainFrame){
   /* Initialize window */
   setLayout (new BorderLayout ());
   this  .mainFrame=mainFrame;
   /**
    Create Upper control panel ...
   */
   inputPanel=new JPanel();
   inputPanel.setLayout(new BorderLayout());
   // The form scrolls inside the centre region, while the command buttons sit fixed in the north
   // region.
   add(new JScrollPane(inputPanel), BorderLayout.CENTER);
   commandPanel=new JPanel();
   commandPanel.setLayout(new BorderLayout());
   add(commandPanel, BorderLayout.NORTH);

/*
     Create fields
*/
        x4Target     =new X4Criterion("Target"         ,"Al-27"     ,0   ,2);
        x4zTarget    =new X4Criterion(" Target"        ,"13-AL-27"  ,1   ,2 ,LEDITTXT);
        x4Reaction   =new X4Criterion("Reaction"       ,"N,TOT"     ,1   ,1, LEDITTXT);
        x4Product    =new X4Criterion("Product"        ,"Na-24"     ,0   ,2);
        x4Quantity   =new X4Criterion("Quantity"       ,"CS"        ,1   ,1, LEDITTXT);
        x4BlockNo    =new X4Criterion("Block No"       ,"17910"        ,0   ,1, LEDITTXT);
        x4SequenceNo =new X4Criterion("Seq.No"         ,"1"         ,0   ,1, LEDITTXT);
        x4OldQuant   =new X4Criterion("       Old Quantity"     ,"TOT"  ,0   ,1);

        x4MinEnergy  =new X4Criterion("Min (eV)"       ,"0"         ,0   ,3, LEDITTXT);
        x4MaxEnergy  =new X4Criterion("Max (eV)"       ,"2.0+7"     ,0   ,3, LEDITTXT);

        x4Author1    =new X4Criterion("1-st Author"      ,"Doe"   ,0   ,1);

        x4Country    =new X4Criterion("Country"        ,"CAN; GER"  ,0   ,1);
        x4Institute  =new X4Criterion("Laboratory"        ,"1USAANL"  ,0   ,1, LEDITTXT);
        x4Ref        =new X4Criterion("Code"           ,"J,NIM"     ,0   ,1, LEDITTXT);

        x4Publicationdate=new X4Criterion("Date"       ,"197002"     ,0   ,3, LEDITTXT);
        x4RefVolume  =new X4Criterion("Volume"         ,"86"        ,-1  ,3, LEDITTXT);
        x4RefNumber  =new X4Criterion("Number"         ,""          ,-1  ,3, LEDITTXT);
        x4RefIssue   =new X4Criterion("Issue"          ,""          ,-1  ,3, LEDITTXT);
        x4RefPage    =new X4Criterion("Page"           ,"83"         ,-1  ,3, LEDITTXT);

        // Block ID, Line ID and the entries below take a String as their fifth argument instead of
        // the LEDITTXT width used above.
        x4BlockID     =new X4Criterion("Block ID"       ,"5586"     ,0  ,2,"");
        x4LineID     =new X4Criterion("Line ID"         ,"13216"         ,0  ,2,"");
	x4Modifdate =new X4Criterion("Modified"             ,"19920801"   ,0  ,2,"");
	x4Area      =new X4Criterion("Area"                 ,"1"          ,0  ,2,"");
	x4Hierarchy =new X4Criterion("Hierarchy"            ,"1"          ,0  ,1, LEDITTXT);
	x4Reader    =new X4Criterion("Reader"               ,"+"          ,0  ,1, LEDITTXT);
	x4WorkType  =new X4Criterion("WorkType"             ,"E"          ,0  ,1, LEDITTXT);
	x4Reference =new X4Criterion("Full Reference"       ,"J,NIM,86,83",0  ,1);
        // Widening the text area lets the whole assembled reference, such as J,NIM,86,83, show on
        // one line.
        x4Reference.txtArea.setColumns(24);
	x4Comment   =new X4Criterion(" Line Comment"         ,"Doe. +OHO. LAMPF. GRPH.",0  ,1);
	// With flagCindaEdit set, setBckgrAllFields keeps the comment white even when its checkbox is
	// off, since the comment is edited rather than searched.
	x4Comment.flagCindaEdit=true;
        x4Comment.txtArea.setColumns(41);
        x4Comment.txtArea.setRows(1);
        x4Comment.txtArea.setLineWrap(false);
        x4Comment.txtArea.setWrapStyleWord(false);

	// The range criteria are built with three arguments. Only the target ones are placed on the
	// Line Related Information panel below.
	x4ZRangeTarget =new X4Criterion("Target-Z"          ,"13"         ,0  );
	x4ARangeTarget =new X4Criterion("Target-A"          ,"27"         ,0  );
	x4SRangeTarget =new X4Criterion("Target-S"          ,""         ,0  );
	x4ZRangeProduct=new X4Criterion("ZRangeProduct"     ,"13"         ,0  );
	x4ARangeProduct=new X4Criterion("ARangeProduct"     ,"13"         ,0  );
	x4SRangeProduct=new X4Criterion("SRangeProduct"     ,"G,M1,M2"    ,0  );

        // Pressing Enter in any of the five reference-part fields rebuilds the Full Reference text
        // through setRefXEnter.
        listenRef(x4Ref);
        listenRef(x4RefVolume );
        listenRef(x4RefNumber );
        listenRef(x4RefIssue  );
        listenRef(x4RefPage   );

        // Each table help keeps a table or join, a column list and a sort order. actionPerformed
        // passes these to X4GetHelpData2 the first time the criterion's help button is pressed.
        // Results come from the database in the background.
        x4Target.createTableHelp(1,"CindaBLOCK",
                                 new String[] {"Target","ZTarget"},
                                 "ZTarget,Target");
        x4zTarget.createTableHelp(1,"CindaDICT027",
                                 new String[] {"Code","Z"},
                                 "Code,Z");
        x4Product.createTableHelp(1,"CindaBLOCK",
                                 new String[] {"Product","ZProduct"},
                                 "ZProduct,Product");
    	x4Quantity.createTableHelp(3,"CindaDICT045",
                                  new String[] {"Code",null,"ShortHelp"},
                                  "Code,ShortHelp");
    	// Unlike the other table helps, this call has an extra empty string ahead of the table
    	// name.
    	x4OldQuant.createTableHelp(3,"",
                                  "CindaDICT042",
                                  new String[] {"Code",null,"LongExpansion"},
                                  "Code,LongExpansion");
    	// The help rows come from two dictionary tables joined on their type code. The last column
    	// is renamed MySeparator in the query.
    	x4Ref.createTableHelp(4," CindaDICT004 INNER JOIN CindaDICT567 ON CindaDICT004.Type=CindaDICT567.Dict ",
                                   new String[] {"CindaDICT567.Ref","CindaDICT004.Type","CindaDICT567.Country","CindaDICT567.ShortHelp","CindaDICT004.Free AS MySeparator"},
                                   "CindaDICT004.Type,CindaDICT567.Ref");

        x4Reaction.createTableHelp(2,"CindaBLOCK",
                                 new String[] {"Reaction"},
                                 "Reaction");
    	x4Reference.createTableHelp(4," {CindaLINE INNER JOIN CindaDICT567 ON CindaLINE.RefDic=CindaDICT567.Ref}"+
                                    " INNER JOIN CindaDICT004 ON CindaDICT567.Dict=CindaDICT004.Type",
                                   new String[] {"CindaLINE.Publication","CindaDICT567.Dict","CindaDICT567.Country","CindaDICT567.ShortHelp","CindaDICT004.Free AS MySeparator"},
                                   "CindaDICT567.Dict,CindaLINE.Publication");


    	x4Author1.createTableHelp(2,"CindaLINE",
                                 new String[] {"Author1"},
                                 "Author1");

    	x4Country.createTableHelp(3,"CindaDICT003C",
                                 new String[] {"Code",null,"ShortHelp"},
                                 "Code,ShortHelp");
    	x4Institute.createTableHelp(3,"CindaDICT003",
                                   new String[] {"Institute",null,"ShortHelp"},
                                   "Institute,ShortHelp");
        // Each getHelp* call returns a fixed HTML page whose links carry example values after a
        // val: prefix.
        x4Area      .createTextHtmlHelp(getHelpArea());
        x4WorkType  .createTextHtmlHelp(getHelpWorkType());
        x4MinEnergy .createTextHtmlHelp(getHelpEnergyrange());
        x4MaxEnergy .createTextHtmlHelp(getHelpEnergyrange());
        x4Publicationdate.createTextHtmlHelp(getHelpPublicationdate());
        x4Modifdate .createTextHtmlHelp(getHelpModifdate());
        x4BlockNo   .createTextHtmlHelp(getHelpBlockNo());
        x4SequenceNo.createTextHtmlHelp(getHelpSequenceNo());
        x4BlockID   .createTextHtmlHelp(getHelpBlockID(0));
        x4LineID    .createTextHtmlHelp(getHelpBlockID(1));
        x4Hierarchy .createTextHtmlHelp(getHelpHierarchy());
        x4Reader    .createTextHtmlHelp(getHelpReader());

        // Only BlockNo and the reference fields get a C4FieldEditing focus listener, and its focus
        // methods do nothing.
        x4BlockNo.txtArea.addFocusListener(new C4FieldEditing(x4BlockNo.name));
/**
  Block Panel
*/
     gridbag = new GridBagLayout();
     gbc = new GridBagConstraints();
     gbc.fill = GridBagConstraints.HORIZONTAL;

     blockPanel=new JPanel();
     // setupNewPanel with false nests a fresh inner panel and returns it, so blockPanel now names
     // the inner panel. Adding it to pnlCol1 later takes it out of the wrapper, because a Swing
     // component has one parent at a time.
     blockPanel=setupNewPanel(blockPanel,  false);


      JPanel pnlB=new JPanel();
      blockPanel.add(pnlB);

      FlowLayout lay=new FlowLayout(FlowLayout.LEFT);
      lay.setVgap(0);
      lay.setHgap(0);

     // This replaces the gapped flow layout that setupNewPanel installed, so the block frame sits
     // flush.
     blockPanel.setLayout(lay);
     pnlB.setLayout(gridbag);
     TitledBorder tb=new TitledBorder("Block Information");
     tb.setTitleColor(Color.blue);
     pnlB.setBorder(tb);


     // i is the GridBag row. readonlyPanel uses the same gridbag as pnlB, so the counter continues
     // from 6 instead of restarting. Its rows therefore do not reuse the numbers of pnlB's six
     // rows within that one layout object.
     int i=0;
     criteria=new Vector();

     addCritToPanel( pnlB, i++, x4zTarget);
     addCritToPanel( pnlB, i++, x4Reaction);
     addCritToPanel( pnlB, i++, x4Quantity);
     addCritToPanel( pnlB, i++, x4Institute);
     addCritToPanel( pnlB, i++, x4BlockNo);
     addCritToPanel( pnlB, i++, x4OldQuant);

     readonlyPanel=new JPanel();
     readonlyPanel=setupNewPanel(readonlyPanel,  false);
     readonlyPanel.setLayout(gridbag);
     tb=new TitledBorder("Line Related Information");
     tb.setTitleColor(Color.blue);
     readonlyPanel.setBorder(tb);
     addCritToPanel( readonlyPanel, i++, x4BlockID);
     addCritToPanel( readonlyPanel, i++, x4LineID);
     addCritToPanel( readonlyPanel, i++, x4ZRangeTarget);
     addCritToPanel( readonlyPanel, i++, x4ARangeTarget);
     addCritToPanel( readonlyPanel, i++, x4SRangeTarget);
     addCritToPanel( readonlyPanel, i++, x4Area);
     addCritToPanel( readonlyPanel, i++, x4Author1);
     addCritToPanel( readonlyPanel, i++, x4Modifdate);
/**
      Reference type panel
*/
  reftypePanel=new JPanel();
  JPanel pnl=reftypePanel;
  pnl.setLayout(new FlowLayout(FlowLayout.LEFT));
  // The second setLayout replaces the first. The panel ends with the zero-gap layout also used by
  // blockPanel.
  pnl.setLayout(lay);

  JLabel lbl=new JLabel("Type of Reference: ");
  lbl.setForeground(Color.blue);
  pnl.add(lbl);

   reftypeGroup = new ButtonGroup();

  // The radio buttons' action commands are their titles, which no named branch in actionPerformed
  // matches. The reference builders only read which one is selected.
  chkAbstractCJ=addRadioButton(pnl, reftypeGroup,"Full arcticle",  "Conference-proc./Journal", false);
  // ButtonGroup.add clears a newly added button that is already selected when the group holds a
  // selection. Of the two buttons passed true, Abstract stays on and Report is cleared, until
  // setRefTypePanel picks the visible default.
  chkAbstractA =addRadioButton(pnl, reftypeGroup,"Abstract",       "Abstract of Conf./Journal",true);
  chkAbstractR =addRadioButton(pnl, reftypeGroup,"Report ",        "Report",true);
  chkAbstractP =addRadioButton(pnl, reftypeGroup,"Progress rep. ", "Progress report",false);
  chkAbstractS =addRadioButton(pnl, reftypeGroup,"Conference rep.","Report with conf.proc.",false);
  chkAbstractEmpty =addRadioButton(pnl, reftypeGroup,"Empty","Empty",false);

  // The hidden Empty button is selected for codes that are neither journal nor report types. This
  // clears A, P and S, so the reference builders apply no prefix.
  chkAbstractEmpty .setVisible(false);

     lineActionPanel=new JPanel();
     
     pnl=lineActionPanel;
     lay=new FlowLayout(FlowLayout.LEFT);
     lay.setVgap(2);
     pnl.setLayout(lay);
     
     pnl.add(new JLabel("Editing Line: ",JLabel.LEFT));
     // These commands map to the line-add, line-upd, NewBlock and ApplyBlock branches of
     // actionPerformed.
     addLineActButton(pnl, "Add Line ", "Add line to edit-area", "line-add");
     addLineActButton(pnl, "Update *Line ", "Update marked line in edit-area", "line-upd");
     addLineActButton(pnl, "New Block ", "Create a new block using 'Block Information'", "NewBlock");
     addLineActButton(pnl, "Apply Block-Info ", "Apply 'Block Information' to editing block", "ApplyBlock");

     bufferBlockPanel=new JPanel();
     bufferBlockPanel.setLayout(new BorderLayout());
     bufferBlockPanel.setBackground(Color.yellow);
     TitledBorder tbb=new TitledBorder("Buffer...");
      tbb.setTitleColor(Color.blue);
      bufferBlockPanel.setBorder(tbb);
     // The Buffer panel is added hidden, and a later add of lineActionPanel takes the SOUTH
     // region.
     add(bufferBlockPanel, BorderLayout.SOUTH);
     bufferBlockPanel.setVisible(false);

     sortPanel=new JPanel();
     sortPanel=setupNewPanel(sortPanel,  false);
     lay=new FlowLayout(FlowLayout.LEFT);
     lay.setVgap(0);
     sortPanel.setLayout(lay);
  JComponent p=new JLabel("Sort Results:");
  p.setForeground(Color.blue);
  sortPanel.add(p);

  ButtonGroup grp=new ButtonGroup();
  // adoptFormData copies the selection into checkSortByBlocks, which selects between the two ORDER
  // BY forms. clearAllFields reselects By Blocks.
  chkSortByBlocks    =addRadioButton(sortPanel, grp,"by Blocks","Sort by Blocks",true);
  chkSortByReferences=addRadioButton(sortPanel, grp,"by References","Sort by References",false);

     compilActionPanel=new JPanel();
     compilActionPanel=setupNewPanel(compilActionPanel,  false);

     pnl=compilActionPanel;

     pnl.setLayout(new GridLayout(0,1,0,0));

     lay=new FlowLayout(FlowLayout.LEFT);
     lay.setVgap(0);

     tb=new TitledBorder("Action");
     tb.setTitleColor(Color.blue);
     pnl.setBorder(tb);

    // These two buttons send the same line-add and line-upd commands as the Editing Line buttons.
    addLineActButton( pnl,"Add/Mod Line  ","Add/Modify line in edit-area",      "line-add");
    addLineActButton( pnl,"Update *Line  ", "Update marked line in edit-area", "line-upd");
     /**
      Line information panel
     */
     lineCritPanel=new JPanel();
     lineCritPanel=setupNewPanel(lineCritPanel,  false);
     pnl=lineCritPanel;

     // A fresh layout pair is needed because the block and read-only panels keep the previous
     // gridbag.
     gridbag = new GridBagLayout();
     gbc = new GridBagConstraints();
     pnl.setLayout(gridbag);
     gbc.fill = GridBagConstraints.HORIZONTAL;
    tb=new TitledBorder("Line Information");
      tb.setTitleColor(Color.blue);
      pnl.setBorder(tb);
      /**
       Line Panels
      */
     i=0;
  // Each row is a flow panel spanning twelve grid columns. The criteria are stacked inside it by
  // addEditCritToPanel instead of getting grid cells.
  JPanel pnlLeft=addBeginEditFieldsToPanel(pnl, i++,"      Info:");
    addEditCritToPanel(pnlLeft, x4SequenceNo,true);
    addEditCritToPanel(pnlLeft, x4Reader,true);
    addEditCritToPanel(pnlLeft, x4Hierarchy,true);
    addEditCritToPanel(pnlLeft, x4WorkType,true);

     pnlLeft= addBeginEditFieldsToPanel(pnl, i++, "Energy:");
        addEditCritToPanel(pnlLeft,x4MinEnergy,true);
        addEditCritToPanel(pnlLeft,x4MaxEnergy,true);
     addLabelToPanel(pnl, i++, "<center>Reference</center>");
     pnlLeft= addBeginEditFieldsToPanel(pnl, i++, "");
     addEditCritToPanel(pnlLeft, x4Ref, true);
     addEditCritToPanel(pnlLeft, x4RefVolume,true);
     addEditCritToPanel(pnlLeft, x4RefNumber,true);
     addEditCritToPanel(pnlLeft, x4RefIssue,true);
     addEditCritToPanel(pnlLeft, x4RefPage,true);
     addEditCritToPanel(pnlLeft, x4Publicationdate,true);

  pnlLeft= addBeginEditFieldsToPanel(pnl, i++,"");
    // The panel is first hidden, then setRefTypePanel is run on the default code. For J,NIM the
    // code starts with J, so it shows Abstract and Full article, selects Full article and makes
    // the panel visible again.
    pnlLeft.add(reftypePanel);
     reftypePanel.setVisible(false);
    setRefTypePanel(x4Ref.value);
     addLabelToPanel(pnl, i++, "<center>Full Reference Code</center>");
     // showName false leaves an empty label cell so the text area lines up with the other columns.
     // addCritToPanel resets gridwidth to 1, so the 12 left by the row panels does not carry over.
     addCritToPanel(pnl, i++, x4Reference,false);
     addLabelToPanel(pnl, i++, "<center>Comment</center>");
    addCritToPanel(pnl, i++, x4Comment,false);


/**
      Nucleus panel
     */
     nucleusPanel=new JPanel();
     nucleusPanel=setupNewPanel(nucleusPanel,  false);
     pnl=nucleusPanel;

     gridbag = new GridBagLayout();
     gbc = new GridBagConstraints();
     pnl.setLayout(gridbag);
     gbc.fill = GridBagConstraints.HORIZONTAL;

     tb=new TitledBorder("Nucleus");
      tb.setTitleColor(Color.blue);
      pnl.setBorder(tb);
     i=0;

    // Only two column labels, at grid columns 2 and 5 of row 0, are placed on the nucleus panel.
    addRLabelToPanel(pnl,2,i,       " Target ");
    addRLabelToPanel(pnl,5,i,       " Product ");
/**
      Old CINDA panel
     */
     subfieldPanel=new JPanel();
     subfieldPanel=setupNewPanel(subfieldPanel,  false);
     pnl=subfieldPanel;

     gridbag = new GridBagLayout();
     gbc = new GridBagConstraints();
     pnl.setLayout(gridbag);
     gbc.fill = GridBagConstraints.HORIZONTAL;

     tb=new TitledBorder("Old CINDA");
      tb.setTitleColor(Color.blue);
      pnl.setBorder(tb);

     i=0;
     /**
      Create command panel  ...
     */
     JPanel panel=new JPanel();
     FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
     layout.setHgap(3);
     layout.setVgap(1);
     panel.setLayout(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
     
     // btSearch is made the root pane's default button below, so Enter runs Search from most
     // fields. The reference fields consume Enter with their own keyboard action instead.
     btSearch=addButton(panel,"Search","Search using selected criteria", "Search");
     addButton(panel,"Reset","Empty all fileds", "Reset");
     addButton(panel,"Block?","Check if such block already exists", "Block?");
     addButton(panel,"Updates","Show all temporary updates", "Updates?");
     addButton(panel,"Trans","Prepare data for TRANS", "Trans?");
     addButtonAsLink(panel,"Example","Example how to fill form", "Example");

     p=new JLabel("  Show:");
     p.setFont(fontSpesialOptions);
     p.setForeground(Color.blue);
     panel.add(p);
     // The three Show boxes send checkShow* commands, and every one of them ends in
     // checkShowPanels.
     chkShowBlockData =addCheckBox(panel,"Block",true, "checkShowBlockData");
     chkShowLineData =addCheckBox(panel,"Line",true, "checkShowLineData");
     chkShowLineInfo =addCheckBox(panel,"Info",false, "checkShowLineInfo");
     // The area label joins two static values of dbConProp. The area is also the base that
     // checkBlockNoValue uses for a default BlockNo.
     p=new JLabel("  Area: "+dbConProp.cindaCompilArea+""+dbConProp.cindaCompilCenter);
     
     p.setFont( new Font("Helvetica", Font.BOLD, 12));
     p.setForeground( Color.magenta);
     
     panel.add(p);

     // Nesting is inputPanel, then a left flow panel, then a BorderLayout panel, then a horizontal
     // box holding two vertical columns. The first column holds the block and line panels, and the
     // second holds the read-only panel.
     JPanel pn=new JPanel();
     inputPanel.add(pn, BorderLayout.CENTER);
     pn.setLayout(new FlowLayout(FlowLayout.LEFT));
     JPanel pnlTop=new JPanel();
     pn.add(pnlTop);
     pnlTop.setLayout(new BorderLayout());

     JPanel pnlInput=new JPanel();
     pnlTop.add(pnlInput, BorderLayout.CENTER);
     pnlInput.setLayout(new BoxLayout(pnlInput, BoxLayout.X_AXIS));
     JPanel pnlCol1=new JPanel();
     
     JPanel pnlCol2=new JPanel();
     pnlInput.add(pnlCol1);
     pnlInput.add(Box.createRigidArea(new Dimension(0,0)));
    pnlInput.add(pnlCol2);
    pnlInput.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

     // The outer pnlCol1 was already added to pnlInput, so the returned inner panel is nested
     // inside it and takes the columns' contents.
     pnlCol1=setupNewPanel(pnlCol1,  false);
     pnlCol1.setLayout(new BoxLayout(pnlCol1, BoxLayout.Y_AXIS));
    pnlCol1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

     commandPanel.add(panel,  BorderLayout.NORTH);
     
     pnlCol1.add(blockPanel);
     pnlCol1.add(lineCritPanel);
     
     Container pnlCol2m=new JPanel();
     pnlCol2m.setLayout(layout);

 // BorderLayout keeps one component per region, so this takes SOUTH from the hidden
 // bufferBlockPanel.
 add(lineActionPanel,  BorderLayout.SOUTH);
 
 pnlTop.add(pnlCol2m,  BorderLayout.SOUTH);
 pnlCol2=setupNewPanel(pnlCol2,  false);
 pnlCol2.setLayout(new BoxLayout(pnlCol2, BoxLayout.Y_AXIS));
 pnlCol2.add(readonlyPanel);

 // This runs after all panels exist so their visibility matches the initial Show boxes: Block and
 // Line on, Info off.
 checkShowPanels();
 mainFrame.getRootPane().setDefaultButton(btSearch);
 setBckgrAllFields();
 setFixFont();
 }
 /**
  * The box reports its cmd string to actionPerformed. The caller keeps the returned box to read
  * its state.
  */
 public JCheckBox addCheckBox(JPanel panel, String name, boolean check, String cmd)
 {
   JCheckBox chk=new JCheckBox(name, check);
        chk.setFont(fontSpesialOptions);
        chk.setForeground(Color.blue);
        chk.setActionCommand(cmd);
        chk.addActionListener(this);
        chk.setMargin(new Insets( 0,  0,  0, 0));
        panel.add(chk);
        return chk;
 }
 /**
  * Each of the three panels is shown exactly when its Show box is checked, so any of the three
  * commands can reuse this one method.
  */
 public void checkShowPanels()
 {
      if(chkShowBlockData.isSelected())
      {
        blockPanel  .setVisible(true);
      }
      else
      {
        blockPanel  .setVisible(false);
      }
      if(chkShowLineData.isSelected())
      {
        lineCritPanel  .setVisible(true);
      }
      else
      {
        lineCritPanel  .setVisible(false);
      }
      if(chkShowLineInfo.isSelected())
      {
        readonlyPanel  .setVisible(true);
      }
      else
      {
        readonlyPanel  .setVisible(false);
      }
 }
 /**
  * registerKeyboardAction sends an ActionEvent whose command is ref-enter# followed by the
  * criterion name, and whose source is the text area. For example, Enter in Volume sends
  * ref-enter#Volume, and actionPerformed splits the command at the '#'.
  */
 public void listenRef(X4Criterion aX4Criterion)
 {
   aX4Criterion.txtArea.registerKeyboardAction(this, 
"ref-enter#"+aX4Criterion.name,
    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
    JComponent.WHEN_FOCUSED);
    aX4Criterion.txtArea.addFocusListener(new C4FieldEditing(aX4Criterion.name));
 }     

  Font fixFont=new Font("Courier", Font.PLAIN, 12);
  /**
   * createRefParPanel overwrites this with each field it makes, so afterwards it holds the last
   * one created.
   */
  JTextField txFldTmp;
  boolean checkWorkType;
  
/**
 * This only turns off line and word wrap for every listed criterion's text area. The font is not
 * changed.
 */
public void setFixFont()
 {
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
      if(crit.txtArea!=null)
      {
    crit.txtArea.setLineWrap(false);
    crit.txtArea.setWrapStyleWord(false);
      }
   }
 }
/**
 * This clears text and checkboxes only for criteria in the vector, then restores By Blocks, clears
 * full blocks and recolours the fields.
 */
public void clearAllFields(){
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
      if(crit.txtArea!=null)
      {
        crit.txtArea.setText( "");
      }
      if(crit.chkBox!=null)
      {
        crit.chkBox.setSelected( false);
      }
   }
  chkSortByBlocks.setSelected( true);
  chkFullBlocks.setSelected( false);
  setBckgrAllFields();
  }
/**
 * This clears only texts and keeps every checkbox, so copyLineToFields can refill the form without
 * dropping the search selection.
 */
public void clearAllTextFields(){
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
      if(crit.txtArea!=null)
      {
        crit.txtArea.setText( "");
      }
   }
  }
 /**
  * The unchecked colour is taken from btSearch each time, so unchecked fields match the button
  * colour. The method assumes each criterion that has a checkbox also has a text area.
  */
 public void setBckgrAllFields(){
  nonSelectedColor=btSearch.getBackground();
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
        if (crit.chkBox!=null) {
           if(!crit.chkBox.isSelected() && !crit.flagCindaEdit) {
              crit.txtArea.setBackground(nonSelectedColor);
              crit.txtArea.setBorder(txtAreaBorder2);
           }else{
              crit.txtArea.setBackground(Color.white);
              crit.txtArea.setBorder(txtAreaBorder);
           }
        }
     }
  }
  /**
   calc number of checked fields
  */
 public int checkedFields(){
  int nChecks=0;
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
        if (crit.chkBox!=null) {
           if(crit.chkBox.isSelected())
           {
              nChecks++;
           }
        }        
     }
  return nChecks;
  }  
  /**
   set default values into text fields
  */
  public void setDefaultAllFields(){
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
      if (crit.kwrd==null)
      {
        if(crit.txtArea!=null)
        {
            crit.txtArea.setText( crit.value);
        }
      }
   }
  setBckgrAllFields();
  }

/**
  add new panel
*/

 JPanel setupNewPanel(JPanel pnl, boolean flagFullBox) {
  FlowLayout layout;
  JPanel    pnlInner;
   if (flagFullBox){
   	pnlInner=pnl;
   	pnl.setAlignmentX(Component.LEFT_ALIGNMENT) ;
   }else{
   	layout = new FlowLayout(FlowLayout.LEFT);
   	layout.setHgap(3);
   	layout.setVgap(0);
   	pnl.setLayout(layout);
   	pnlInner =new JPanel();
   	pnl.add(pnlInner);

   }
  return pnlInner;
 }

  /**
   * The selected state is set before the button joins the group, so ButtonGroup.add decides
   * whether it stays selected.
   */
  JRadioButton addRadioButton(JPanel panel,
                              ButtonGroup grp,
  String title, String toolTip, boolean aSelected){
  JRadioButton btn = new JRadioButton(title);
  btn.setSelected(aSelected);
  btn.setToolTipText(toolTip);
  btn.setFont(fontSpesialOptions);
  btn.setActionCommand(title);
  btn.addActionListener(this);
  btn.setFocusPainted(false);
  btn.setMargin(new Insets( 0,  0,  0, 0));
  panel.add(btn);

  grp.add(btn);
 return btn;
 }

 JButton addButton(JPanel panel, String name, String toolTip, String cmd){
        JButton btn=new JButton(name);
        btn.setToolTipText(toolTip);
  btn.setMargin(new Insets( 0,  4, 0, 4));
        btn.setActionCommand(cmd);
        btn.addActionListener(this);
        panel.add(btn);
  return btn;
 }

 /**
  * The HTML label draws the name blue and underlined, and the button border is hidden so it looks
  * like a link.
  */
 void addButtonAsLink(JPanel panel, String name,
   String toolTip, String cmd){
        JButton btn=new JButton("<html><font color=blue><u>"+name+"</u></font></html>");
        btn.setMargin(new Insets( 0,  0, 0, 0));
        btn.setBorderPainted(false);
        btn.setToolTipText(toolTip);
        btn.setActionCommand(cmd);
        btn.addActionListener(this);
        panel.add(btn);
 }
/**
  Check the criteria for help data prepared in background
*/
 class X4WaitingCheck extends XC4WaitingCheck {
  public void checkWaitingHelps() {
       check1WaitingHelps();
   }
 public synchronized void check1WaitingHelps() {
     int nWaitingHelps=0;
     for (int i=0; i<criteria.size(); i++) {
       X4Criterion crit=(X4Criterion)criteria.elementAt(i);
       if(crit.btnHelp==null)
       {
         continue;
       }
       if(crit.help==null)
       {
         continue;
       }
       if(crit.help.typeHelp==5)
       {
         continue;
       }
       // A yellow background marks a help still being prepared. The colour is compared by
       // identity, which matches because actionPerformed stores the Color.yellow constant itself.
       if(crit.btnHelp.getBackground()!=Color.yellow)
       {
         continue;
       }
        // The count rises for each pending button and falls again for each one found finished. For
        // example, two yellow buttons with one done print Waiting: 1.
        nWaitingHelps++;
       if(crit.help.hlpData==null)
       {
         continue;
       }
       if(crit.help.hlpData.alreadyFinished(0))
       {
         crit.btnHelp.setBackground(Color.green);
         crit.btnHelp.setIcon(crit.comboRIcon);
         nWaitingHelps--;
         mainFrame.showProgress("["+crit.name+"]: Help has been prepared.");
       }
     }
      if(nWaitingHelps>0)
      {
        System.out.println("Waiting: "+nWaitingHelps); 
      }
   }
 }

/**
 * Every named command returns from its own branch. Any other command falls through to the
 * help-button scan and then to the Example and checkbox rules below. Those later tests therefore
 * only run for commands no earlier branch handled.
 */
public synchronized void actionPerformed(ActionEvent ae){
  String strCmd=ae.getActionCommand();
  if(strCmd==null)strCmd="";
  System.out.println("Compil-Action:["+strCmd+"]");
    mainFrame.showProgress(ae.getActionCommand());
  if(strCmd.equals("Search")){
/**
 * Check if selected some Search Criteria
 */
   if(checkedFields()<=0)
   {
      JOptionPane.showMessageDialog(this,
                                    "No criteria selected...\n","Canceled by user",
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
   }
/**
 Set current FORM data into the global flags
*/
   adoptFormData();
   
    String sql=makeSQLStatement();
    mainFrame.txtSQL.setText(sql);
    
    // The main frame runs the query in a new selection tab and returns that tab's index, which is
    // then brought to front.
    int indexSelPanel= mainFrame.createSelectPanel(sql);
    mainFrame.jtp.setSelectedIndex(indexSelPanel);
    return;
  }else
  if(strCmd.startsWith("ref-enter")){
    int ihash=strCmd.indexOf("#");
    // For a ref-enter# command the '#' sits at index 9, so the test passes and the criterion name
    // after it is used.
    if(ihash>0)
    {
      setRefXEnter(strCmd.substring(ihash+1), ((JTextArea)ae.getSource()).getText());
    }
    return;
  }else
  if(strCmd.equals("NewBlock")){
       createNewBlock();
    return;
  }else
  if(strCmd.equals("ApplyBlock")){
       applyBlockInfo();
    return;
  }else
  if(strCmd.equals("checkShowLineInfo")){
       checkShowPanels();
    return;
  }else
  if(strCmd.equals("checkShowLineData")){
         checkShowPanels();
      return;
  }else
  if(strCmd.equals("checkShowBlockData")){
         checkShowPanels();
      return;
  }else
  if(strCmd.equals("line-add")){
         addLineToEdit();
      return;
  }else
  if(strCmd.equals("line-upd")){
         updateLineInEdit();
      return;
  }else
  if(strCmd.equals("MakeSQL")){
/**
 Set current FORM data into the global flags
*/
   adoptFormData();
   
    String sql=makeSQLStatement();
    mainFrame.txtSQL.setText(sql);
    mainFrame.setSQL(sql);
    mainFrame.setSelectedPanel("SQL");
    return;
  }else
  if(strCmd.equals("Block?")){
/**
 Set current FORM data into the global flags
*/
   adoptFormBlockData();
   
    String sql=makeSQLStatement();
    mainFrame.txtSQL.setText(sql);
    mainFrame.setSQL(sql);

    int indexSelPanel= mainFrame.createSelectPanel(sql);
    mainFrame.jtp.setSelectedIndex(indexSelPanel);
    return;
  }else
  if(strCmd.equals("Updates?")){
    // With false, every line whose OpCode is not 0 is matched and whole blocks are listed. Trans?
    // below passes true to list only the matched lines.
    String sql=makeSQLStatementUpdates(false);
    mainFrame.txtSQL.setText(sql);
    mainFrame.setSQL(sql);
    int indexSelPanel= mainFrame.createSelectPanel(sql);
    mainFrame.jtp.setSelectedIndex(indexSelPanel);
    return;
  }else
  if(strCmd.equals("Trans?")){
    String sql=makeSQLStatementUpdates(true);
    mainFrame.txtSQL.setText(sql);
    int indexSelPanel= mainFrame.createSelectPanel(sql,true);
    mainFrame.jtp.setSelectedIndex(indexSelPanel);
    return;
  }else
  if(strCmd.equals("Reset")){
    clearAllFields();
    return;
  }else
  for (int i=0; i<criteria.size(); i++) {
     X4Criterion crit=(X4Criterion)criteria.elementAt(i);
     if(crit.btnHelp!=null)
     {
        if(crit.btnHelp.getActionCommand().equals(strCmd)){
           System.out.print(" act.Criteria-"+i+" name:["+crit.name+"]"+" typHlp="+crit.typHlp); 
           if(crit.txtArea!=null)
           {
             System.out.print(" Fld:["+crit.txtArea.getText()+"]"); 
           }
           System.out.println(""); 
           if(crit.help!=null)
           {
             // A typeHelp of 5 is an HTML text help, which opens at once because it needs no
             // database query.
             if(crit.help.typeHelp==5)
             {
                new X4HelpHtml(crit.help.helpName, crit.txtArea, mainFrame.iconImage,
                           crit.help.hlpTxt,crit.typHlp,true
                           ).setFieldEditing(new C4FieldEditing(crit.name));
             }
             else{
                 // The first press starts the help query. Rows are fetched through X4GetHelpData2
                 // with the waiting check, under a wait cursor. If the fetch is not finished at
                 // once, the button turns yellow with the waiting icon, and X4WaitingCheck later
                 // turns it green.
                 if(crit.help.hlpData==null)
                 {
                   mainFrame.setCursor(Frame.WAIT_CURSOR);
                   mainFrame.showProgress("Making help: Wait...");
                   X4WaitingCheck x4WaitingCheck=new X4WaitingCheck();
                   crit.help.hlpData=new X4GetHelpData2(x4WaitingCheck,mainFrame.conProp,
                            crit.help.strDistinct, crit.help.tableName,
                            crit.help.tableFields, crit.help.sortOrder,crit.typHlp);
                    mainFrame.showProgress("Help: OK");
                    mainFrame.setCursor(Frame.DEFAULT_CURSOR);

                    if( !crit.help.hlpData.alreadyFinished(0) )
                    {
                      crit.btnHelp.setBackground(Color.yellow);
                      System.out.println("\nPreparation in background...\n");
                      crit.btnHelp.setIcon(crit.comboWIcon);
                    }
                 }

                 if(crit.help.hlpData.alreadyFinished(0))
                 {
                   // Once the data is ready, a yellow or green marker is dropped back to plain
                   // grey before the isotope help window opens on the field.
                   if(crit.btnHelp.getBackground()==Color.yellow
                      || crit.btnHelp.getBackground()==Color.green
                      )
                   {
                      crit.btnHelp.setBackground(Color.lightGray);
                      crit.btnHelp.setOpaque(false);
                   }
                   new X4HelpIsotope(crit.help.helpName, crit.txtArea, mainFrame.iconImage,
                               mainFrame.conProp,crit.help.hlpData,crit.typHlp,true
                              ).setFieldEditing(new C4FieldEditing(crit.name));
                 }else{
                    mainFrame.showProgress("["+crit.name+"]: Help is in preparation. Please, call later...");
                 }
             }

           }
        }
     }
  }
/**
  Special Choices
*/
  if(strCmd.equals("Example")){
    clearAllFields();
    setDefaultAllFields();
    x4zTarget.chkBox.setSelected(true);
    x4Reaction.chkBox.setSelected(true);
    x4Quantity.chkBox.setSelected(true);
    setBckgrAllFields();
    return;
  }else
/**
  Checks
*/
  if(strCmd.equals( "chkTarget" ) && x4Target.chkBox.isSelected()){
     x4ZRangeTarget .chkBox.setSelected(false);
     x4ARangeTarget .chkBox.setSelected(false);
     x4SRangeTarget .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkZRangeTarget" ) && x4ZRangeTarget.chkBox.isSelected()){
     x4Target .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkARangeTarget" ) && x4ARangeTarget.chkBox.isSelected()){
     x4Target .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkSRangeTarget" ) && x4SRangeTarget.chkBox.isSelected()){
     x4Target .chkBox.setSelected(false);
  }

  // The product rules mirror the target ones: checking Product clears its Z, A and S range boxes,
  // and checking any range clears Product.
  if(strCmd.equals( "chkProduct" ) && x4Product.chkBox.isSelected()){
     x4ZRangeProduct .chkBox.setSelected(false);
     x4ARangeProduct .chkBox.setSelected(false);
     x4SRangeProduct .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkZRangeProduct" ) && x4ZRangeProduct.chkBox.isSelected()){
     x4Product .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkARangeProduct" ) && x4ARangeProduct.chkBox.isSelected()){
     x4Product .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkSRangeProduct" ) && x4SRangeProduct.chkBox.isSelected()){
     x4Product .chkBox.setSelected(false);
  }


  // Old Quantity excludes Reaction and Quantity. Checking it clears both, and checking either of
  // them clears Old Quantity.
  if(strCmd.equals( "chkOld Quantity" ) && x4OldQuant.chkBox.isSelected()){
     x4Reaction .chkBox.setSelected(false);
     x4Quantity .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkReaction" ) && x4Reaction.chkBox.isSelected()){
     x4OldQuant .chkBox.setSelected(false);
  }else
  if(strCmd.equals( "chkQuantity" ) && x4Quantity.chkBox.isSelected()){
     x4OldQuant .chkBox.setSelected(false);
  }

    if( strCmd.startsWith("chk"))
    {
      // This recolours after any checkbox command, so unchecked fields switch to the grey etched
      // look at once.
      setBckgrAllFields();
    }
 }
 /**
  * Only the Code field changes labels, visibility and type buttons. Every part rebuilds the Full
  * Reference. For example, Code r,abc becomes R,ABC. That shows the report buttons with Report
  * selected, and the reference is then built in the report form.
  */
 public void setRefXEnter(String txtName,String txtValue) {
   String upperValue=txtValue.toUpperCase();
   System.out.println("---setRefXEnter: code=["+txtName+"]"+" value=["+upperValue+"]");
   if(txtName.equals("Code"))
   {
      putRefFormVisible(new c4sRef(upperValue,upperValue));
      setRefTypePanel(upperValue);
      setRefTypePanelValue(upperValue);
   }
   x4Reference.txtArea.setText(setRefToReference());
 }
/**
 * Assemble Reference from template
*/
public String setRefToReference() {
   String strRef=x4Ref.txtArea.getText().toUpperCase();
   if(strRef.startsWith("J"))
     {
       return setJRefToReference();
     }
     else
     if(strRef.startsWith("C"))
     {
       return setJRefToReference();
     }
     else
     if(strRef.startsWith("A"))
     {
       return setJRefToReference();
     }
     else
     if(strRef.startsWith("R"))
     {
       return setRRefToReference();
     }
     else
     if(strRef.startsWith("P"))
     {
       return setRRefToReference();
     }
     else
     if(strRef.startsWith("S"))
     {
       return setRRefToReference();
     }
     else
     if(strRef.startsWith("4") || strRef.startsWith("0"))
     {
       return set4RefToReference();
     }
     else
     {
       return setJRefToReference();
     }
}

/**
 * The journal form is Code,Volume, then ,(Issue) and ,Page when those are not empty, all
 * upper-cased. For example, J,NIM with volume 86 and page 83 gives J,NIM,86,83. With Abstract
 * selected this becomes A,NIM,86,83. The comma after the code keeps the string long enough for
 * substring(1).
 */
public String setJRefToReference() {
   String code=x4Ref.txtArea.getText();
   String volume=x4RefVolume.txtArea.getText();
   String fullRef=code+","+volume;
   String part=x4RefIssue.txtArea.getText();
   if(!part.equals(""))
   {
      fullRef+=",("+part+")";
   }
   part=x4RefPage.txtArea.getText();
   if(!part.equals(""))
   {
      fullRef+=","+part;
   }
   fullRef=fullRef.toUpperCase();
   if(chkAbstractA.isSelected())
   {
          fullRef="A"+fullRef.substring(1);
    }
   return fullRef;
}
/**
 * The report form is Code, a '-' unless the code already ends with one, the Number, then -Page
 * when a page is given. For example, R,ABC with number 123 gives R,ABC-123, or P,ABC-123 with
 * Progress selected. The added '-' means the string is never empty when substring(1) runs.
 */
public String setRRefToReference() {
   String code=x4Ref.txtArea.getText();
   String number=x4RefNumber.txtArea.getText();
   if(!code.endsWith("-"))
   {
      code+="-";
   }
   String fullRef=code+number;
   String page=x4RefPage.txtArea.getText();
   if(!page.equals(""))
   {
      fullRef+="-"+page;
   }
   fullRef=fullRef.toUpperCase();
   if(chkAbstractP.isSelected())
   {
          fullRef="P"+fullRef.substring(1);
    }
     if(chkAbstractS.isSelected())
   {
          fullRef="S"+fullRef.substring(1);
    }
   return fullRef;
}
/**
 * The numeric form is Code+Number[.Page]. For example, "4" "123" "7" gives "4123.7". P and S
 * replace the first character as in the report form, and an empty result would make substring(1)
 * throw.
 */
public String  set4RefToReference() {
   String  code=x4Ref.txtArea.getText();
   String  part=x4RefNumber.txtArea.getText();
   String  fullRef=code+part;
   part=x4RefPage.txtArea.getText();
   if(!part.equals(""))
   {
      fullRef+="."+part;
   }
   fullRef=fullRef.toUpperCase();
   if(chkAbstractP.isSelected())
   {
          fullRef="P"+fullRef.substring(1);
    }
     if(chkAbstractS.isSelected())
   {
          fullRef="S"+fullRef.substring(1);
    }
   return fullRef;
}

/**
 * The reference is split at its last comma. J,NIM,86,83 gives strRef J,NIM,86 and strPage 83. With
 * no comma, or a comma only at index 0, both stay empty.
 */
public void setReference2Ref(String reference) {
      strPage="";
      strRef="";
      int i=reference.lastIndexOf(",");
      if(i>0)
      {
        strPage=reference.substring(i+1);
        strRef=reference.substring(0,i);
        System.out.print(" i="+i+" Ref=["+strRef+"]"+" page=["+strPage+"]");
      }
}

/**
 * Field values, labels and which part fields are visible all come from the c4sRef. The type
 * buttons are set from the code and then from the stored reference, before the Full Reference is
 * rebuilt from the fields just filled. The builders read the A, P and S buttons, so the buttons
 * must be set first.
 */
public void putRefToTheForm(c4sRef ref) {
    x4Ref.txtArea.setText(ref.Ref);
    x4RefVolume.txtArea.setText(ref.strVol);
    x4RefNumber.txtArea.setText(ref.strNumber);
    x4RefIssue.txtArea.setText(ref.strIssue);
    x4RefPage.txtArea.setText(ref.strPage);
    x4Publicationdate.txtArea.setText(ref.tRefDate);

    /**
     * changeable Items
    */
    x4RefVolume .lblName.setText(ref.strLabelVol);
    x4RefNumber .lblName.setText(ref.strLabelNumber);
    x4RefPage   .lblName.setText(ref.strLabelPage);
    x4RefIssue  .lblName.setText(ref.strLabelIssue);

    x4RefVolume .pnlCrit.setVisible(ref.flagVol);
    x4RefNumber .pnlCrit.setVisible(ref.flagNumber);
    x4RefPage   .pnlCrit.setVisible(ref.flagPage);
    x4RefIssue  .pnlCrit.setVisible(ref.flagIssue);

/**
 * Change References Type
*/
 setRefTypePanel(ref.Ref);
 setRefTypePanelValue(ref.Reference);

/**
 * Set Reference
*/
   x4Reference.txtArea.setText(setRefToReference());
}
/**
 * This is the label and visibility half of putRefToTheForm. It leaves every field's text as typed,
 * which is why setRefXEnter uses it when only the code was entered.
 */
public void putRefFormVisible(c4sRef ref) {
    /**
     * changeable Items
    */
    x4RefVolume .lblName.setText(ref.strLabelVol);
    x4RefNumber .lblName.setText(ref.strLabelNumber);
    x4RefPage   .lblName.setText(ref.strLabelPage);
    x4RefIssue  .lblName.setText(ref.strLabelIssue);

    x4RefVolume .pnlCrit.setVisible(ref.flagVol);
    x4RefNumber .pnlCrit.setVisible(ref.flagNumber);
    x4RefPage   .pnlCrit.setVisible(ref.flagPage);
    x4RefIssue  .pnlCrit.setVisible(ref.flagIssue);

}
/**
 * C or J shows Abstract and Full article with Full article selected. R, P or S shows the three
 * report buttons with Report selected. Any other code selects the hidden Empty button and hides
 * the panel, so no letter prefix is applied.
 */
public void setRefTypePanel(String Ref) {
 if( Ref.startsWith("C")  || Ref.startsWith("J")  )
 {
    chkAbstractA.setVisible(true);
    chkAbstractCJ.setVisible(true);

    chkAbstractR.setVisible(false);
    chkAbstractP.setVisible(false);
    chkAbstractS.setVisible(false);
    chkAbstractCJ.setSelected(true);

    reftypePanel.setVisible(true);
  }
  else 
  if(Ref.startsWith("R") 
  || Ref.startsWith("P") 
  || Ref.startsWith("S") )
  {
    chkAbstractA.setVisible(false);
    chkAbstractCJ.setVisible(false);

    chkAbstractR.setVisible(true);
    chkAbstractP.setVisible(true);
    chkAbstractS.setVisible(true);
    chkAbstractR.setSelected(true);
    reftypePanel.setVisible(true);
  }else{
    chkAbstractEmpty.setSelected(true);
    reftypePanel.setVisible(false);
  }
}
/**
 * This only moves the selection for a leading A, P or S. Other letters keep the default chosen by
 * setRefTypePanel.
 */
public void setRefTypePanelValue(String ref) {
  if(ref.startsWith("A"))
  {
     chkAbstractA.setSelected(true);
  }
  else
  if(ref.startsWith("P"))
  {
     chkAbstractP.setSelected(true);
  }
  else
  if(ref.startsWith("S"))
  {
     chkAbstractS.setSelected(true);
  }
}

public void addCritToPanel(JPanel panel, int i,  X4Criterion crit) {
  addCritToPanel(panel, i,crit, true) ;
}

public void addCritToPanel(JPanel panel, int i, X4Criterion crit, boolean showName) {
  addCritToPanel(panel, i,crit, showName, 0) ;
}

/**
 * One grid row is laid out from column j: a name label (or the keyword combo when kwList is set),
 * the checkbox, the text area, the help button when typHlp is not 0, and the explanation. The
 * column counter advances even without a help button, so explanations stay in one column. The
 * method requires crit.chkBox and crit.txtArea to be set.
 */
public void addCritToPanel(JPanel panel, int i, X4Criterion crit, boolean showName , int j) {
  int gridx=j;
   gbc.gridy = i;
   gbc.gridwidth = 1;
   gbc.anchor = GridBagConstraints.WEST;
   if( crit.kwList==null)
   {  gbc.gridx = gridx++;
      JLabel lblC;
      if( showName )
      {
         lblC=new JLabel(crit.name+": ", JLabel.RIGHT);
        }
      else
      {
         lblC=new JLabel("", JLabel.RIGHT);
        }
      gridbag.setConstraints(lblC, gbc);
     panel.add( lblC);
   }else{
     gbc.gridx = gridx++;
     gridbag.setConstraints(crit.kwList, gbc);
     crit.kwList.addActionListener(this);
     // The combo's command is combo followed by the untrimmed name, which reaches
     // actionPerformed's help-button scan.
     crit.kwList.setActionCommand( "combo"+crit.name);
     crit.kwList.setBackground(Color.lightGray);
     crit.kwList.setBorder(txtAreaBorder2);
     panel.add( crit.kwList);
  }
  gbc.gridx = gridx++;
  gridbag.setConstraints(crit.chkBox, gbc);
  // The name is trimmed so padded labels give plain commands, for example chkOld Quantity.
  crit.chkBox.setActionCommand( "chk"+crit.name.trim());
  crit.chkBox.addActionListener(this);
  crit.chkBox.setHorizontalAlignment( SwingConstants.CENTER);
  crit.chkBox.setVerticalAlignment( SwingConstants.CENTER);
  crit.chkBox.setMargin(new Insets( 0,  0,  0, 0));
  panel.add( crit.chkBox);

  gbc.gridx = gridx++;
  crit.txtArea.setBorder(txtAreaBorder);
  gridbag.setConstraints(crit.txtArea, gbc);
  panel.add( crit.txtArea);

  gbc.gridx = gridx++;
  if(crit.typHlp!=0)
  {
       crit.btnHelp.addActionListener(this);
       gridbag.setConstraints(crit.btnHelp, gbc);
       crit.btnHelp.setHorizontalAlignment( SwingConstants.LEFT);
       crit.btnHelp.setMargin(new Insets( 0,  0,  0, 0));
    panel.add( crit.btnHelp);
  }
  gbc.gridx = gridx++;

  if( crit.explanation!=null)
  {
    JComponent comp=new JLabel(" "+crit.explanation, JLabel.LEFT);
    comp.setFont(fontExplanation);
    gridbag.setConstraints(comp, gbc);
    panel.add( comp);
  }
   // The criterion joins the vector only after it is laid out, so the vector's order follows the
   // form.
   criteria.addElement( crit);

}
/**
 * The title spans twelve columns so it stretches over a whole row. gridwidth is put back to 1 for
 * the helpers called after it.
 */
public JLabel addLabelToPanel(JPanel panel, int i,  String strCin)
{
  int gridx =0;
   gbc.gridy = i;
   gbc.gridwidth = 4;
   int nColumns = 12;
   gbc.gridwidth = nColumns;
   JLabel lblTit=new JLabel("<html><font color=blue>"+strCin+"</font></html>", JLabel.LEFT);

      gbc.gridx = gridx++;
      gridbag.setConstraints(lblTit, gbc);
      panel.add( lblTit);
/**
* reset to default number of columns 
*/
   gbc.gridwidth = 1;
  return lblTit;

}
/**
 * Unlike addCritToPanel, this places only the checkbox and text area, sets anchor NORTH and leaves
 * the name untrimmed in the chk command.
 */
public void addRCritToPanel(JPanel panel, int gridx, int i, X4Criterion crit) {
   gbc.gridy = i;
   gbc.anchor = GridBagConstraints.NORTH;
  gbc.gridx = gridx++;
   gridbag.setConstraints(crit.chkBox, gbc);
   crit.chkBox.setActionCommand( "chk"+crit.name);
   crit.chkBox.addActionListener(this);
   crit.chkBox.setMargin(new Insets( 0,  0,  0, 0));
   panel.add(crit.chkBox);

  gbc.gridx = gridx++;
  gridbag.setConstraints(crit.txtArea, gbc);
  crit.txtArea.setBorder(txtAreaBorder);
  panel.add( crit.txtArea);
  criteria.addElement( crit);

}
public JLabel addRLabelToPanel(JPanel panel, int gridx, int i,  String strCin)
{
   gbc.gridy = i;
   gbc.gridwidth = 1;
   JLabel lblTit=new JLabel( strCin, JLabel.RIGHT);

  gbc.gridx = gridx++;
  gridbag.setConstraints(lblTit, gbc);
  panel.add( lblTit);

   gbc.gridwidth = 1;
  return lblTit;

}
/**
 * The checkbox is not kept. Its state is only reported through chkActionName to actionPerformed.
 */
public void addCheckLabelToPanel(JPanel panel, int gridx, int i,  String arealLabel, String chkActionName)
{
   gbc.gridy = i;
   gbc.anchor = GridBagConstraints.NORTH;
   JCheckBox chk=new JCheckBox();

  gbc.gridx = gridx++;
  gridbag.setConstraints(chk, gbc);
  chk.setActionCommand( chkActionName);
  chk.addActionListener(this);
  chk.setMargin(new Insets( 0,  0,  0, 0));
  panel.add( chk);

  JLabel lbl=new JLabel( arealLabel, JLabel.LEFT);

  gbc.gridx = gridx++;
  gridbag.setConstraints(lbl, gbc);
  panel.add( lbl);

 }

/**
 * This places a title, an empty spacer cell, and a row of five small labelled text fields from
 * createRefParamsPanel.
 */
public void addRefInfoToPanel(JPanel panel, int i, X4Criterion crit) {
  int gridx=0;
   gbc.gridy = i;
   gbc.anchor = GridBagConstraints.NORTH;

      gbc.gridx = gridx++;
/**
  Title
*/
      JLabel lblC=  new JLabel("Ref.Parameters: ", JLabel.RIGHT);
      gridbag.setConstraints(lblC, gbc);
      panel.add( lblC);

      gbc.gridx = gridx++;
  JLabel lblC1=new JLabel( "", JLabel.RIGHT);
      gridbag.setConstraints(lblC1, gbc);
      panel.add( lblC1);

      gbc.gridx = gridx++;
      JPanel pnl=createRefParamsPanel();
      gridbag.setConstraints(pnl, gbc);
      panel.add( pnl);

}

/**
 * The row panel spans twelve columns, and gbc is left with that width and anchor NORTH. Later
 * addCritToPanel and addLabelToPanel calls reset the width themselves.
 */
public JPanel addBeginEditFieldsToPanel(JPanel panel, int i, String strCin ) {
  int gridx=0;
   gbc.gridy = i;
   gbc.anchor = GridBagConstraints.NORTH;
      gbc.gridx = gridx++;
      gbc.gridwidth=12;
      JPanel pnl=new JPanel();
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
      layout.setVgap(0);
      layout.setHgap(1);
      pnl.setLayout(layout);

  gridbag.setConstraints(pnl, gbc);
      panel.add( pnl);
      JComponent comp=new JLabel(strCin, JLabel.RIGHT);
      comp.setForeground(Color.blue);
      pnl.add(comp);
   return pnl;
}
/**
 * Each criterion becomes a small one-column grid: name label and checkbox on top, text area and
 * help button below, grey-backed and wrapped in an outer flow panel. lblName lets putRefToTheForm
 * rename the label. pnlCrit is the outer wrapper, so hiding it hides the whole criterion. showName
 * is not read.
 */
public JPanel addEditCritToPanel(JPanel panel,  X4Criterion crit, boolean showName) {
      JPanel pnl=new JPanel();
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
     layout.setVgap(1);
     layout.setHgap(3);
     pnl.setLayout(layout);
     pnl.setBackground(Color.lightGray);
      JLabel lblC=new JLabel(crit.name,JLabel.CENTER);
      crit.lblName=lblC ;
      pnl.add(lblC);
      lblC.setForeground(Color.blue);
      if(crit.chkBox!=null)
      {
        crit.chkBox.setActionCommand( "chk"+crit.name.trim());
        crit.chkBox.addActionListener(this);
        crit.chkBox.setHorizontalAlignment( SwingConstants.CENTER);
        crit.chkBox.setVerticalAlignment( SwingConstants.CENTER);
        crit.chkBox.setMargin(new Insets( 0,  0,  0, 0));
        pnl.add( crit.chkBox);
      }
    Container exPanel=new JPanel() ;
    exPanel.setLayout(new GridLayout(0,1,0,0));

     exPanel.add(  pnl);

     crit.txtArea.setBorder(txtAreaBorder);
	 // The same FlowLayout object is shared by three panels, which is possible because FlowLayout
	 // keeps no per-container state.
	 pnl=new JPanel(layout) ;
     pnl.add(crit.txtArea);
     if(crit.typHlp!=0)
     {
         crit.btnHelp.addActionListener(this);
         pnl.add(crit.btnHelp);
     }
    exPanel.add(  pnl);
    pnl.setBackground(Color.lightGray);

      criteria.addElement( crit);
	  pnl=new JPanel(layout) ;
      pnl.add(exPanel);

      panel.add( pnl);
     crit.pnlCrit=pnl;
   return pnl;
}
     
public JPanel createRefParamsPanel() {
      JPanel pnlRoot=new JPanel();
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
     layout.setVgap(0);
     layout.setHgap(0);
     pnlRoot.setLayout(layout);

      JPanel pnl=createRefParPanel("Volume");
      pnlRoot.add(pnl);

      pnl=createRefParPanel("Number");
      pnlRoot.add(pnl);

      pnl=createRefParPanel("Issue");
      pnlRoot.add(pnl);

      pnl=createRefParPanel("Page");
      pnlRoot.add(pnl);

      pnl=createRefParPanel("Date");
      pnlRoot.add(pnl);

   return pnlRoot ;
}
     
/**
 * The label sits over a five-column text field in a one-column grid.
 */
public JPanel createRefParPanel(String title)
{
     JPanel pnl=new JPanel();
     pnl.setLayout(new GridLayout(0,1,0,0));

     JLabel lbl=new JLabel(title,JLabel.CENTER);
     pnl.add(lbl);
     txFldTmp=new JTextField(5);
     pnl.add(txFldTmp);
   return pnl;
}

/**
 * The colours are reapplied on every paint, so they follow checkbox changes made in code that does
 * not call setBckgrAllFields.
 */
public void paint(Graphics g)
{
 setBckgrAllFields();
  super.paint(g);
 }

/* ***************************************************************
 *
 * Parameters taken from the Form
 *
 * ****************************************************************/
 String txtWorkType=""; boolean checkTarget;
 String txtTarget="";  boolean checkReaction;

 String txtReaction="";boolean checkProduct;
 String txtProduct="";boolean checkDatedebut;
 String txtDatedebut="";boolean checkModifdate=false;
 String txtModifdate="";boolean checkArea;
 String txtArea="";boolean checkHierarchy;
 String txtHierarchy="";boolean checkQuantity;
 String txtQuantity="";boolean checkOldQuant;
 String txtOldQuant="";boolean checkBlockNo;
 String txtBlockNo="";boolean checkBlockID;
 String txtBlockID="";boolean checkLineID;
 String txtLineID="";boolean checkCategory;
 String txtCategory=""; boolean checkAccnum;
 String txtAccnum="";boolean checkPublicationdate;
 String txtPublicationdate="";boolean checkAuthor1 ;
 String txtAuthor1="";boolean checkAuthor;
 String txtAuthor="";boolean checkCountry;
 String txtCountry="";boolean checkInstitute;
 String txtInstitute="";boolean checkRef;
 String txtRef="";boolean checkReference;
 String txtReference="";
 boolean checkZRangeTarget ;
 String txtZRangeTarget ="";
 boolean checkARangeTarget;
 String txtARangeTarget ="";
 boolean checkSRangeTarget;
 String txtSRangeTarget ="";
 boolean checkEnhancedProduct;
 boolean checkZRangeProduct ;
 String txtZRangeProduct ="";
 boolean checkARangeProduct;
 String txtARangeProduct ="";
 boolean checkSRangeProduct;
 String txtSRangeProduct ="";

 boolean checkEnergyMin;
 boolean checkEnergyMax;



 boolean checkSortByBlocks=true;
 boolean checkFullBlocks=false;


 /**
  * LineCnd is the alias of the CindaLINE join that the conditions test. LineRes is the alias whose
  * columns are selected. The two are the same join until full blocks are asked for, when LineRes
  * becomes LINERES, a second join over every line of the matched blocks.
  */
 String LineCnd="LINECND";
 String LineRes="LINECND";
 /**
  * If no condition is on line level, full blocks are turned off, because every line of a matched
  * block already appears.
  */
 int nLineCriteria=0; /* Number of conditions on line level */

public void adoptFormData()
{
   checkFullBlocks=chkFullBlocks.isSelected() ;
   checkSortByBlocks=chkSortByBlocks.isSelected() ;
   checkTarget=x4Target.chkBox.isSelected() ;
   txtTarget=x4Target.txtArea.getText() ;

   // The zTarget value overwrites what was just read from x4Target, and only the part after the
   // first '-' is kept. For example, 13-AL-27 becomes AL-27. A leading '-' at index 0 is not cut.
   checkTarget=x4zTarget.chkBox.isSelected() ;
   txtTarget=x4zTarget.txtArea.getText() ;
   int   i=txtTarget.indexOf("-");

   if(i>0)txtTarget=txtTarget.substring(i+1);

   checkReaction=x4Reaction.chkBox.isSelected() ;
   txtReaction=x4Reaction.txtArea.getText() ;

   checkProduct=x4Product.chkBox.isSelected() ;
   txtProduct=x4Product.txtArea.getText() ;

   checkQuantity=x4Quantity.chkBox.isSelected() ;
   txtQuantity=x4Quantity.txtArea.getText() ;

   checkOldQuant=x4OldQuant.chkBox.isSelected() ;
   txtOldQuant=x4OldQuant.txtArea.getText() ;

   checkBlockNo=x4BlockNo.chkBox.isSelected() ;
   txtBlockNo=x4BlockNo.txtArea.getText() ;

   checkBlockID=x4BlockID.chkBox.isSelected() ;
   txtBlockID=x4BlockID.txtArea.getText() ;

   checkLineID=x4LineID.chkBox.isSelected() ;
   txtLineID=x4LineID.txtArea.getText() ;


   checkPublicationdate=x4Publicationdate.chkBox.isSelected() ;
   txtPublicationdate=x4Publicationdate.txtArea.getText() ;

   checkArea=x4Area.chkBox.isSelected() ;
   txtArea=x4Area.txtArea.getText() ;

   checkHierarchy=x4Hierarchy.chkBox.isSelected() ;
   txtHierarchy=x4Hierarchy.txtArea.getText() ;

   checkAuthor1=x4Author1.chkBox.isSelected() ;
   txtAuthor1=x4Author1.txtArea.getText() ;

   checkWorkType=x4WorkType.chkBox.isSelected() ;
   txtWorkType=x4WorkType.txtArea.getText() ;

   checkInstitute=x4Institute.chkBox.isSelected() ;
   txtInstitute=x4Institute.txtArea.getText() ;

   checkRef=x4Ref.chkBox.isSelected() ;
   txtRef=x4Ref.txtArea.getText() ;
/*
  Reference
*/
   checkReference=x4Reference.chkBox.isSelected() ;
   txtReference=x4Reference.txtArea.getText() ;

   checkZRangeTarget =  x4ZRangeTarget.chkBox.isSelected()  ;
   txtZRangeTarget =   x4ZRangeTarget.txtArea.getText()   ;

   checkARangeTarget =  x4ARangeTarget.chkBox.isSelected()  ;
   txtARangeTarget =   x4ARangeTarget.txtArea.getText()   ;

   checkSRangeTarget =  x4SRangeTarget.chkBox.isSelected()  ;
   txtSRangeTarget =   x4SRangeTarget.txtArea.getText()   ;

   checkZRangeProduct =  x4ZRangeProduct.chkBox.isSelected()  ;
   txtZRangeProduct =   x4ZRangeProduct.txtArea.getText()   ;

   checkARangeProduct =  x4ARangeProduct.chkBox.isSelected()  ;
   txtARangeProduct =   x4ARangeProduct.txtArea.getText()   ;

   checkSRangeProduct =  x4SRangeProduct.chkBox.isSelected()  ;
   txtSRangeProduct =   x4SRangeProduct.txtArea.getText()   ;

   checkAuthor =  false ;
   checkCountry =   x4Country.chkBox.isSelected()  ;
   txtCountry =   x4Country.txtArea.getText()   ;

   checkEnergyMin = x4MinEnergy.chkBox.isSelected();
   txtEnergyMin = x4MinEnergy.txtArea.getText();
   checkEnergyMax = x4MaxEnergy.chkBox.isSelected();
   txtEnergyMax = x4MaxEnergy.txtArea.getText();
}
public void adoptFormBlockData()
{
   // The forced flags make a block-existence query: whole blocks, sorted by block, conditioned on
   // BlockNo and Laboratory only. The other fields' texts are read, but their checks stay false.
   checkFullBlocks=true ;
   checkSortByBlocks=true ;
   checkTarget=true ;
   txtTarget=x4Target.txtArea.getText() ;

   checkTarget=true ;
   checkTarget=false ;
   txtTarget=x4zTarget.txtArea.getText() ;
   int   i=txtTarget.indexOf("-");

   if(i>0)txtTarget=txtTarget.substring(i+1);

   checkReaction=false ;
   txtReaction=x4Reaction.txtArea.getText() ;

   checkProduct=false ;
   txtProduct=x4Product.txtArea.getText() ;

   checkQuantity=false ;
   txtQuantity=x4Quantity.txtArea.getText() ;

   checkOldQuant=true ;
   checkOldQuant=false ;
   txtOldQuant=x4OldQuant.txtArea.getText() ;

   checkBlockNo=true ;
   txtBlockNo=x4BlockNo.txtArea.getText() ;

   checkBlockID=false ;
   txtBlockID=x4BlockID.txtArea.getText() ;

   checkLineID=false ;
   txtLineID=x4LineID.txtArea.getText() ;


   checkPublicationdate=false ;
   txtPublicationdate=x4Publicationdate.txtArea.getText() ;

   checkArea=false ;
   txtArea=x4Area.txtArea.getText() ;

   checkHierarchy=false ;
   txtHierarchy=x4Hierarchy.txtArea.getText() ;

   checkAuthor1=false ;
   txtAuthor1=x4Author1.txtArea.getText() ;

   checkWorkType=false ;
   txtWorkType=x4WorkType.txtArea.getText() ;

   checkInstitute=true ;
   txtInstitute=x4Institute.txtArea.getText() ;

   checkRef=false ;
   txtRef=x4Ref.txtArea.getText() ;
/*
  Reference
*/
   checkReference=false ;
   txtReference=x4Reference.txtArea.getText() ;

   checkAuthor =  false ;
   checkCountry =   false ;
   txtCountry =   x4Country.txtArea.getText()   ;

   checkEnergyMin = false;
   checkEnergyMax = false;
}
 /**
  * This builds a readable list of the block-level conditions, one per line. createNewBlock shows
  * it when a block already exists.
  */
 String SQLTextSummary="";
 boolean caseSensitive=false;
/**
* Build the search request from the current criteria
*/
  public String makeSQLStatement(){
      String FromText;
      int nWheres=0;
      int nWhereFields=0;
      String WhereText="";
      String  txtWhere="";
      nLineCriteria=0; /* Number of conditions on line level */
      LineRes="LINECND";
      if( mainFrame.conProp.myGetConnection()<=0)
      {
        /**
 *      No parentheses around joins for this connection
 */
        bParenth="";
        eParenth="";
      }
      else
      {
        bParenth="(";
        eParenth=")";
      }
      // For a case-sensitive connection, addStrToWhere upper-cases the values and wraps text
      // columns in UPPER().
      caseSensitive= dbConProp.isCaseSensitive( mainFrame.conProp.con);

      SQLTextSummary="";
    if(checkTarget)/* From Block part */
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Target", txtTarget,
                     1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      if(nWheres>1)SQLTextSummary+="\n";
      SQLTextSummary+="Target= "+txtTarget;
    }
    if(checkReaction)
    {
      // Reaction keeps its commas, because javaUnContains is 0. N,TOT is matched whole as
      // ((CindaBLOCK.Reaction)='N,TOT'), not split into N and TOT.
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Reaction", txtReaction,
                     0,0,  "'"
                    );
      nWheres++;
      nWhereFields++;
      if(nWheres>1)SQLTextSummary+="\n";
      SQLTextSummary+="Reaction= "+txtReaction;
     }
    if(checkProduct)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Product", txtProduct,
                    1,0,  "'"
                   );
      nWheres++;
      nWhereFields++;
      if(nWheres>1)SQLTextSummary+="\n";
      SQLTextSummary+="Product= "+txtProduct;
    }
    if(checkQuantity)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Quantity", txtQuantity,
                      0,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      if(nWheres>1)SQLTextSummary+="\n";
      SQLTextSummary+="Quantity= "+txtQuantity;
    }
    if(checkOldQuant)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.OldQuant", txtOldQuant,
                      0,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      if(nWheres>1)SQLTextSummary+="\n";
      SQLTextSummary+="Old Quantity= "+txtOldQuant;
    }
    if(checkBlockNo)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.BlockNo", txtBlockNo,
                      0,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      if(nWheres>1)SQLTextSummary+="\n";
      SQLTextSummary+="Block No.= "+txtBlockNo;
    }
    if(checkBlockID)
    {
      // As a numeric field with hyphen ranges, BlockID 200-220 becomes ((CindaBLOCK.BlockID)
      // Between 200 And 220), and 100,105 becomes two OR terms.
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.BlockID", txtBlockID,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkLineID)
    {
      WhereText=addStrToWhere( WhereText, LineCnd+".LineID", txtLineID,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkEnergyMin)
    {
      // The energy bounds go into the SQL as numbers read as the saved lines' eMin and eMax are
      // (strEnergyReal: "2.0+7" is 2.0E7, any other text null). adoptFormData takes txtEnergyMin
      // and txtEnergyMax from the Min and Max fields; adoptFormBlockData leaves checkEnergyMin and
      // checkEnergyMax false.
      txtWhere="((" +LineCnd+".eMax)>"+C4EditDbExec.strEnergyReal(txtEnergyMin)+")";
      // The energy conditions are appended directly, so AND is needed only when an earlier
      // condition exists.
      if(nWheres>0) 
      {
        WhereText=WhereText+"\n AND ("+txtWhere+")";
      }
      else
      {
        WhereText=WhereText+"\n ("+txtWhere+")";
      }
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkEnergyMax)
    {
      txtWhere="((" +LineCnd+".eMin)<"+C4EditDbExec.strEnergyReal(txtEnergyMax)+")";
      if(nWheres>0) 
      {
        WhereText=WhereText+"\n AND ("+txtWhere+")";
      }
      else
      {
        WhereText=WhereText+"\n ("+txtWhere+")";
      }
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkPublicationdate)
    {
      // Publication year 1970-2002 becomes the range 1970..2002, which is unquoted because it is
      // numeric, and so gives RefYear Between 1970 And 2002.
      WhereText=addStrToWhere( WhereText, LineCnd+".RefYear", txtPublicationdate,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkModifdate)
    {
      // The # endChar makes getLikeStr build date literals. A single year such as 1992 becomes {d
      // '1992-01-01'}.
      WhereText=addStrToWhere( WhereText, LineCnd+".ModifDate", txtModifdate,
                      1,0,  "#"
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkArea)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Area1", txtArea,
                      1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
    } 
    if(checkAuthor1)
    {
      WhereText=addStrToWhere( WhereText, LineCnd+".Author1", txtAuthor1,
                      1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkWorkType)
    {
      WhereText=addStrToWhere( WhereText, LineCnd+".WorkType", txtWorkType,
                      1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkHierarchy)
    {
      WhereText=addStrToWhere( WhereText, LineCnd+".Hierarchy", txtHierarchy,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkInstitute)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Institute1", txtInstitute,
                      1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      // The institute summary line always starts with a newline, unlike the others, which add one
      // only after an earlier condition.
      SQLTextSummary+="\nInstitute= "+txtInstitute;
    }
    if(checkRef)
    {
      WhereText=addStrToWhere( WhereText, LineCnd+".Ref", txtRef,
                      0,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkReference)
    {
      WhereText=addStrToWhere( WhereText, LineCnd+".Reference", txtReference,
                      0,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkZRangeTarget)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.ZTarget", txtZRangeTarget,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkARangeTarget)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.ATarget", txtARangeTarget,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkSRangeTarget)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.STarget", txtSRangeTarget,
                      1,1,  "'"
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkZRangeProduct)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.ZProduct", txtZRangeProduct,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkARangeProduct)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.AProduct", txtARangeProduct,
                      1,1,  ""
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkSRangeProduct)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.SProduct", txtSRangeProduct,
                      1,1,  "'"
                     );
      nWheres++;
      nWhereFields++;
    }
    if(checkAuthor)
    {
      WhereText=addStrToWhere( WhereText, "CindaAUTHORS.Author", txtAuthor,
                      1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
      nLineCriteria++;
    }
    if(checkCountry)
    {
      WhereText=addStrToWhere( WhereText, "CindaBLOCK.Country1", txtCountry,
                      1,0,  "'"
                     );
      nWheres++;
      nWhereFields++;
    }

    if(nLineCriteria<=0) checkFullBlocks=false;
    if(checkFullBlocks) LineRes="LINERES";

    // The SELECT takes line columns from LineRes. With full blocks, each matched block lists all
    // its lines, while LINECND only filters. DISTINCT merges the copies that arise when several
    // LINECND lines of one block match.
    String Part="SELECT DISTINCT\n"+
    "  CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.ATargetTx\n"+
    ", CindaBLOCK.Target, CindaBLOCK.Reaction, CindaBLOCK.Quantity, CindaBLOCK.OldQuant\n"+
    ", CindaBLOCK.STarget\n"+
    ", CindaBLOCK.BlockDate\n"+
    ", CindaBLOCK.ProjectID\n"+
    ", CindaBLOCK.Institute1, CindaBLOCK.BlockNo\n"+
    ", CindaBLOCK.ZProduct, CindaBLOCK.AProduct, CindaBLOCK.Product\n"+

    ", "+LineRes+".LineID, "+LineRes+".PublID, "+LineRes+".SeqNo, "+LineRes+".WorkType, "+LineRes+".Reader"+"\n"+
    ", "+LineRes+".EnMin, "+LineRes+".EnMax, "+LineRes+".Hierarchy"+"\n"+
    ", "+LineRes+".OpCode"+"\n"+
    ", "+LineRes+".Publication"+"\n"+
    ", "+LineRes+".Reference, "+LineRes+".RefDate, "+LineRes+".RefDic"+"\n"+
    ", "+LineRes+".Author1Ini, "+LineRes+".Author1"+"\n"+
    ", "+LineRes+".Comment"+"\n"+
    ", "+LineRes+".Comment2"+"\n"+
    ", "+LineRes+".Ref"+"\n"+
	", "+LineRes+".ModifDate"+"\n"+
    ", CindaX4LINK.X4EntryID, CindaX4LINK.X4SubentID"+"\n";

    // With parentheses and full blocks the chain reads ((CindaBLOCK INNER JOIN CindaLINE AS
    // LINECND ...) INNER JOIN CindaLINE AS LINERES ...) LEFT JOIN CindaX4LINK ..., with one more
    // level per join.
    FromText="   CindaBLOCK \n"+
             "   INNER JOIN CindaLINE AS "+LineCnd+" ON CindaBLOCK.BlockID="+LineCnd+".BlockID\n";
    if(checkFullBlocks)
    {
    FromText=bParenth+FromText+eParenth+
             "   INNER JOIN CindaLINE AS "+LineRes+" ON CindaBLOCK.BlockID="+LineRes+".BlockID\n";
    }
	// A LEFT JOIN keeps lines that have no CindaX4LINK row, and their two X4 columns come back
	// null.
	FromText=bParenth+FromText+eParenth+
    "   LEFT JOIN CindaX4LINK ON "+LineRes+".LineID=CindaX4LINK.LineID\n"; 
    // The author table is joined on the condition alias, so it only filters and adds no selected
    // columns.
    if(checkAuthor)
    {
      FromText=bParenth+FromText+eParenth+
             "   INNER JOIN CindaAUTHORS ON "+LineCnd+".LineID=CindaAUTHORS.LineID\n";
    }
    String OrderText;
    if(checkSortByBlocks)
    {
    OrderText=" ORDER BY   CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"+
	", CindaBLOCK.Quantity\n"+
    ", CindaBLOCK.BlockDate DESC\n"+
	", CindaBLOCK.BlockNo, "+LineRes+".SeqNo ";
    }else{
    OrderText=" ORDER BY   "
    +LineRes+".Reference, "+LineRes+".RefDate DESC\n"
	+", CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"
	+", CindaBLOCK.Quantity\n"
	+", CindaBLOCK.BlockDate DESC\n"
	+", CindaBLOCK.BlockNo, "+LineRes+".SeqNo ";
    }
    // The WHERE clause is written only if some condition was added, so an empty form would select
    // every line.
    if(nWhereFields!=0)
    {
      WhereText="WHERE (\n"+WhereText+")\n";
    }
    String sql=Part+" FROM "+FromText+" "+WhereText+OrderText;
    return sql;
  }

 /**
  * Select lines with pending updates (or lines for transmission).
  */
  public String makeSQLStatementUpdates(boolean checkForTransmission){

    String FromText;
    int nWhereFields=0;
    String WhereText;
    nLineCriteria=0; /* Number of conditions on line level */
    LineRes="LINECND";
    checkFullBlocks=!checkForTransmission;
    // bParenth and eParenth must be set here, before makeSQLStatementFrom00, which reads these
    // fields.
    if( mainFrame.conProp.myGetConnection()<=0)
    {
        bParenth="";
        eParenth="";
      }
      else
      {
        bParenth="(";
        eParenth=")";
      }
      caseSensitive=
        dbConProp.isCaseSensitive( mainFrame.conProp.con);
    if(checkForTransmission)
    {
       // The two OpCode tests are joined by OR without outer brackets. The WHERE ( ... ) wrapping
       // added below encloses them.
       WhereText="((" + LineCnd + ".OpCode)=(-2))" + " OR (("
              +LineCnd + ".OpCode)>0)";
      nWhereFields++;
      nLineCriteria++;
    }else{
      WhereText="((" + LineCnd + ".OpCode)<>0)";
      nWhereFields++;
      nLineCriteria++;
    }

    if(nLineCriteria<=0) checkFullBlocks=false;
    if(checkFullBlocks) LineRes="LINERES";

    String Part=makeSQLStatementSelect(LineRes);
    FromText=makeSQLStatementFrom00(LineCnd, LineRes, checkFullBlocks);
    String OrderText=makeSQLStatementOrder(LineRes, checkSortByBlocks);

    if(nWhereFields!=0)
    {
      WhereText="WHERE (\n"+WhereText+")\n";
    }
    String sql=Part+" FROM "+FromText+" "+WhereText+OrderText;
    return sql;
  }
/**
 * SELECT part of the request
*/

 public String makeSQLStatementSelect(String sLINE)
 {
    String part="SELECT DISTINCT\n"+
    "  CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.ATargetTx\n"+
    ", CindaBLOCK.Target, CindaBLOCK.Reaction, CindaBLOCK.Quantity, CindaBLOCK.OldQuant\n"+
    ", CindaBLOCK.STarget\n"+
    ", CindaBLOCK.BlockDate\n"+
    ", CindaBLOCK.ProjectID\n"+
    ", CindaBLOCK.Institute1, CindaBLOCK.BlockNo\n"+
    ", CindaBLOCK.ZProduct, CindaBLOCK.AProduct, CindaBLOCK.Product\n"+

    ", "+sLINE+".LineID, "+sLINE+".PublID, "+sLINE+".SeqNo, "+sLINE+".WorkType, "+sLINE+".Reader"+"\n"+
    ", "+sLINE+".EnMin, "+sLINE+".EnMax, "+sLINE+".Hierarchy"+"\n"+
    ", "+sLINE+".OpCode"+"\n"+
    ", "+sLINE+".Publication"+"\n"+
    ", "+sLINE+".Reference, "+sLINE+".RefDate, "+sLINE+".RefDic"+"\n"+
    ", "+sLINE+".Author1Ini, "+sLINE+".Author1"+"\n"+
    ", "+sLINE+".Comment"+"\n"+
    ", "+sLINE+".Comment2"+"\n"+
    ", "+sLINE+".Ref"+"\n"+
	", "+sLINE+".ModifDate"+"\n"+
    ", CindaX4LINK.X4EntryID, CindaX4LINK.X4SubentID"+"\n";
    return part;
 }
/**
 * ORDER BY part of the request
 */
 public String makeSQLStatementOrder(String sLINE, boolean bSortByBlocks)
 {
    String sql;
    if(bSortByBlocks)
    {
      sql=" ORDER BY   CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"+
      ", CindaBLOCK.Quantity\n"+
    ", CindaBLOCK.BlockDate DESC\n"+
	", CindaBLOCK.BlockNo, "+sLINE+".SeqNo ";
    }else{
    sql=" ORDER BY   "
    +sLINE+".Reference, "+sLINE+".RefDate DESC\n"
	+", CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"
	+", CindaBLOCK.Quantity\n"
	+", CindaBLOCK.BlockDate DESC\n"
	+", CindaBLOCK.BlockNo, "+sLINE+".SeqNo ";
    }
    return sql;
 }

/**
 * FROM part of the request
 */
 public String makeSQLStatementFrom00(String sLINECND, String sLINERES, boolean flagFullBlocks)
 {
    String FromText="   CindaBLOCK \n"+
          "   INNER JOIN CindaLINE AS "+sLINECND+" ON CindaBLOCK.BlockID="+sLINECND+".BlockID\n";
    if(flagFullBlocks)
    {
      FromText=((bParenth)+(FromText)+(eParenth)+
          "   INNER JOIN CindaLINE AS "+sLINERES+" ON CindaBLOCK.BlockID="+sLINERES+".BlockID\n");
    }
	FromText=bParenth+FromText+eParenth+
    "   LEFT JOIN CindaX4LINK ON "+sLINERES+".LineID=CindaX4LINK.LineID\n";
	return FromText;
 }

/**
 * Split "Emin..Emax" into the energy criteria
 */
  private void defineEminEmax(String value){
    String txtEmin="0",
    txtEmax="";
    value=value.trim();
    checkEnergyMin=false;
    checkEnergyMax=false;
    if(value.length()<=0) return;
    int i=value.indexOf("..");
    if(i>=0){
       txtEmin=value.substring(0,i).trim();
       txtEmax=value.substring(i+2).trim();
    }else{
       txtEmin=value;
    }
    if(txtEmin.length()>0){
       checkEnergyMin=true;
       txtEnergyMin=txtEmin;
    }
    if(txtEmax.length()>0){
       checkEnergyMax=true;
       txtEnergyMax=txtEmax;
    }
  }
/**
 * Add Accnum to the current set of Filtering criteria
 */
  public String addAccnumToWhere(String where, String fieldName, String fieldValue,
                     int javaUnContains, int sqlUnNumber, String endChar
                     ){
   String fieldValue2=fieldValue;
/**
 *   Change all "," ==> ";"
*/
   if(javaUnContains!=0)
   {
      fieldValue2=myStrReplace(fieldValue2,",",";");
   }
/**
 *   Change all "-" ==> ".." in number fields
*/
   if(sqlUnNumber!=0)
   {
      fieldValue2=myStrReplace(fieldValue2,"-","..");
   }
   String txtTerm="";
   String txtRest=fieldValue2;
   int ii=-1;
   String txtCond="";
   String  txtWhere;
   String  txtOper;
   int nFields=0;
   while( (ii=txtRest.indexOf(";")) >=0){
       if(nFields!=0){
          txtCond+="\n"+"   OR ";
       }
       txtTerm=txtRest.substring(0,ii).trim();
       if(txtTerm.length() < 8 && txtTerm.indexOf("*")<0)
       {
         txtTerm=txtTerm+"*";
       }
       txtOper = getLikeStr(txtTerm,endChar);
       if(txtOper.equals("")){
          txtCond+="((" +fieldName+")='') OR ((" +fieldName+") is null)";
       }else{
          txtCond+="((" +fieldName+")"+txtOper+")";
       }
       
       txtRest=txtRest.substring(ii+1);
       nFields++;
   }
   if(nFields!=0){
      txtCond+="\n"+"   OR ";
   }
   txtTerm=txtRest.trim();
   if(txtTerm.length() < 8 && txtTerm.indexOf("*")<0)
   {
      txtTerm=txtTerm+"*";
   }
   
   txtOper = getLikeStr(txtTerm,endChar);
   if(txtOper.equals("")){
      txtCond+="((" +fieldName+")='') OR ((" +fieldName+") is null)";
   }else{
      txtCond+="((" +fieldName+")"+txtOper+")";
   }
       
   if(where.length()>0)
   {
      txtWhere=where+"\n AND ("+txtCond+")";
   }else{
      txtWhere=where+" ("+txtCond+")";
   }
   return txtWhere;
 }
  /**
   * After separators and ranges are converted, the value is split at each ';' into OR terms, and
   * each term is rendered by getLikeStr. A blank term matches an empty or null column. For
   * example, Country CAN; GER gives ((CindaBLOCK.Country1)='CAN') OR
   * ((CindaBLOCK.Country1)='GER'), because getLikeStr trims each term. The group is ANDed onto
   * where in brackets.
   */
  public String addStrToWhere( String where, String fieldName, String fieldValue,
                     int javaUnContains, int sqlUnNumber, String endChar
                     ){
   String fieldValue2=fieldValue;
   String fieldName2=fieldName;
   // For a case-sensitive connection the value is upper-cased. Only quoted text fields
   // (endChar "'") are wrapped in UPPER(). Numeric and date fields keep their raw name.
   if(caseSensitive)
   {
      fieldValue2=fieldValue.toUpperCase();
      if(endChar.equals(  "'" )) {
         fieldName2="UPPER("+fieldName+")";
      }
   }
/**
 *   Change all "," ==> ";"
*/
   if(javaUnContains!=0)
   {
      fieldValue2=myStrReplace(fieldValue2,",",";");
   }
/**
 *   Change all "-" ==> ".." in number fields
*/
   if(sqlUnNumber!=0)
   {
      fieldValue2=myStrReplace(fieldValue2,"-","..");
   }
   String txtTerm="";
   String txtRest=fieldValue2;
   int ii=-1;
   String txtCond="";
   String  txtWhere;
   String  txtOper;
   int nFields=0;
   while( (ii=txtRest.indexOf(";")) >=0){
       if(nFields!=0){
          txtCond+="\n"+"   OR ";
       }
       txtTerm=txtRest.substring(0,ii);
       txtOper = getLikeStr(txtTerm,endChar);
       if(txtOper.equals("")){
          txtCond+="((" +fieldName2+")='') OR ((" +fieldName2+") is null)";
       }else{
          txtCond+="((" +fieldName2+")"+txtOper+")";
       }
       txtRest=txtRest.substring(ii+1);
       nFields++;
   }
   if(nFields!=0){
      txtCond+="\n"+"   OR ";
   }
   txtTerm=txtRest;
   txtOper = getLikeStr(txtTerm,endChar);
   if(txtOper.equals("")){
      // The empty-or-null test on the bare column name gives the same result as with UPPER(),
      // since upper-casing an empty string leaves it empty.
      txtCond+="((" +fieldName+")='') OR ((" +fieldName+") is null)";
   }else{
      txtCond+="((" +fieldName2+")"+txtOper+")";
   }
   
   if(where.length()>0)
   {
      txtWhere=where+"\n AND ("+txtCond+")";
   }else{
      txtWhere=where+" ("+txtCond+")";
   }
   return txtWhere;
 }

  /**
   * This returns the operator and literal that follow the column name, or an empty string for a
   * blank value. The caller turns a blank into an empty-or-null test.
   */
  public  String getLikeStr(String fieldValue, String endChar){
    String txtLike;
    // Single quotes and backslashes are doubled only for quoted text and date fields. Numeric
    // fields are quoted later by sqlValue when their text is not numeric.
    if(endChar.equals("'") || endChar.equals("#"))
    {
      // Double quotes and backslashes so the value cannot close the SQL literal
      fieldValue=C4CriteriaPanel.quoteLiteral(fieldValue,"'");
    }
  // 1) Get Like-expression
    if(fieldValue.indexOf("%")<0 && fieldValue.indexOf("*")<0){
      int i;
      // The range split is made on the trimmed value, from which both halves are then cut.
      if( (i=fieldValue.trim().indexOf("..") )>=0 ){
         if(endChar.equals("#") ){/* Dates */
            // For dates, the range ends are filled out to whole dates. 1970..1990 gives Between {d
            // '1970-01-01'} And {d '1990-01-01'}.
            txtLike=""
                 +" Between "
                 +makeDateStr(fieldValue.trim().substring(0,i) )
                 +" And "
                 +makeDateStr(fieldValue.trim().substring(i+2) );
         }else{
            txtLike=""
                 +" Between "
                 +sqlValue(fieldValue.trim().substring(0,i), endChar)
                 +" And "
                 +sqlValue(fieldValue.trim().substring(i+2), endChar);
         }
      }else{/*without ..*/
        if(fieldValue.trim().equals("") ){
            txtLike="";
        }else{
            if(endChar.equals("#") ){/* Dates */
               txtLike="="
                  +makeDateStr(fieldValue.trim() );
            }else{
               txtLike="="
               +sqlValue(fieldValue.trim(), endChar);
            }
        }
      }
    }else{/* contains "*" or "%" */
      if(endChar.equals("#") ){/* Dates */
         txtLike=" Like "
         +makeLikeDateStr(fieldValue.trim().replace('*','%') );
      }else{
         txtLike=" Like "
         +sqlValue(fieldValue.trim().replace('*','%'), endChar);
      }
    }
 return txtLike;
 }
/****************************************************************************
 * Write a value as SQL literal; numeric fields take only numeric text
 ****************************************************************************/
  private String sqlValue(String value, String endChar){
    // Numeric fields (empty endChar) take unquoted text only if it holds digits, signs, dots, '%'
    // or '_'. Anything else is wrapped as a quoted string with its quotes and backslashes doubled,
    // so it cannot run on as SQL.
    if(endChar.equals("") && !value.matches("[-+]?[0-9.%_]*")){
       // For example, a numeric field given 1e3 holds a letter, so it is sent quoted as '1e3'
       // rather than bare. 12% stays bare.
       return "'"+C4CriteriaPanel.quoteLiteral(value,"'")+"'";
    }
    return endChar+value+endChar;
  }
/****************************************************************************
 * Complete a date to the full yyyy-mm-dd form
 ****************************************************************************/
  public String makeDateStr(String date){
     String dt;
     if(date.indexOf("-")<0) {
         /*Only year*/
        dt=date+"-01-01";
     }else if(date.indexOf("-") == date.lastIndexOf("-") ){
        /*Year-month*/
        dt=date+"-01";
     }else{
        /*full date*/
        dt=date;
     }
     return "{d '"+dt+"'}";
  }
/****************************************************************************
* makeLikeDateStr
****************************************************************************/
  public String makeLikeDateStr(String date){
     String dt;
     if(date.indexOf("-")<0) {
         /*Only year*/
        dt=date+ "-%-%";
     }else if(date.indexOf("-") == date.lastIndexOf("-") ){
        /*Year-month*/
        dt=date+ "-%";
     }else{
        /*full date*/
        dt=date;
     }
     return "{d '"+dt+"'}";
  }
/*****************************************************************************
* myStrReplace
****************************************************************************/
 public String myStrReplace(String strIn, String strTest , String strRepl){
  String strOut="";
     int start=0,ii, inLength=strIn.length(), testLength=strTest.length();
     while( (ii=strIn.indexOf(strTest,start) )>=0 ){
         if(ii>start) strOut+=strIn.substring(start,ii);
         strOut+=strRepl;
         start=ii+testLength;
     }
     if(start<inLength) strOut+=strIn.substring(start,inLength);
  return strOut;
 }
/**
* add copied info into fields
*/
public void copyLineToFields(c4sline blk) {
  // The texts are cleared first so fields the line does not cover come up empty, while the search
  // checkboxes are kept.
  clearAllTextFields();
   x4Target.txtArea.setText( blk.Target );
   x4BlockID.txtArea.setText( ""+blk.BlockID );
   x4LineID.txtArea.setText( ""+blk.LineID );
   x4ZRangeTarget.txtArea.setText( ""+blk.ZTarget );
   x4ARangeTarget.txtArea.setText( ""+blk.ATargetTx );
   x4SRangeTarget.txtArea.setText( "" );

   x4Reaction.txtArea.setText( ""+blk.Reaction );
   x4Quantity.txtArea.setText( ""+blk.Quantity );
   x4OldQuant.txtArea.setText( ""+blk.OldQuant );
   x4BlockNo.txtArea.setText( ""+blk.BlockNo );
   x4SequenceNo.txtArea.setText( ""+blk.SeqNo );

   x4MinEnergy.txtArea.setText( ""+blk.EnMin );
   x4MaxEnergy.txtArea.setText( ""+blk.EnMax );

   x4Hierarchy.txtArea.setText( ""+blk.Hierarchy );
   x4Reader.txtArea.setText( ""+blk.Reader );
   x4WorkType.txtArea.setText( ""+blk.WorkType );
   // The code is the reference's first letter plus RefDic from its second character on. Padding
   // with two spaces keeps substring(1) from failing on an empty RefDic. For example, Reference
   // A,NIM,86,83 with RefDic J,NIM gives A,NIM. Reference must not be empty.
   String paddedRefDic=""+blk.RefDic+"  ";
   String refCode=blk.Reference.substring(0,1)+paddedRefDic.substring(1);

   x4Ref.txtArea.setText( refCode.trim() );

   x4Reference.txtArea.setText( ""+blk.Reference );

   // The area is the institute's first character, so Institute1 must not be empty.
   x4Area.txtArea.setText( ""+blk.Institute1.substring(0,1) );
   x4Institute.txtArea.setText( ""+blk.Institute1 );
   x4Publicationdate.txtArea.setText( ""+blk.tRefDate );
   x4Comment.txtArea.setText( ""+blk.Comment );
   x4Author1.txtArea.setText( ""+blk.Author1 );
   x4Modifdate.txtArea.setText( ""+blk.ModifDateTxt );

   x4Product.txtArea.setText( blk.Product );
   if(blk.ZProduct>=0) x4ZRangeProduct.txtArea.setText( ""+blk.ZProduct );
   if(blk.AProduct>=0) x4ARangeProduct.txtArea.setText( ""+blk.AProduct );
   x4SRangeProduct.txtArea.setText( "" );


   String strzTarget=blk.Target;
   // Targets with ZTarget below 200 get their Z prefixed, as in 13-AL-27. Larger values, such as
   // the 999 that createNewBlockFromTheForm gives to MANY and FPROD, show the name alone.
   if(blk.ZTarget<200)
   {
      strzTarget= blk.ZTarget+"-"+strzTarget;
   }
   x4zTarget.txtArea.setText( strzTarget );
/**
 * Reference Type from publication
*/
    System.out.println( "---copyLineToFields---" );
    System.out.println( "+++Publication=["+blk.Publication+"]"+
                                    " Reference=["+blk.Reference+"]");

    // putRefToTheForm overwrites the date with the one from the new c4sRef, so the line's own date
    // is written again afterwards.
    putRefToTheForm(new c4sRef(blk.Publication,blk.Reference));
    x4Publicationdate.txtArea.setText( ""+blk.tRefDate );


}

Font fontList=new Font("Courier",Font.PLAIN,11);
Font fontTitle=new Font("Courier",Font.PLAIN,12);

  /**
   * Return the number of BLOCKS found matching current criteria
  */
  public long checkIfBlockExists(){
/**
 Set current FORM data into the global flags
*/
   adoptFormBlockData();

    String sql=makeSQLStatement();
    mainFrame.txtSQL.setText(sql);

    C4SelectPanel selectPanel=new C4SelectPanel(mainFrame,sql);

return selectPanel.nDatasetsFound;
  }
/**
 * Parses the target "Z-EL-A[-S]" into its parts. For example, "13-AL-27-M" gives Z "13", Target
 * "AL-27-M", ATargetTx "27", S "M" and ANumber "27"; without a mass number ANumber stays null, a
 * NULL ATarget when saved. Without a '-' after a non-empty Z, the target
 * becomes 999, with "MANY" or "FPROD" by name. New blocks get the negative ID -newBlockID so they
 * can be told apart from stored blocks.
 */
public c4sline createNewBlockFromTheForm(){
    System.out.println( "---createNewBlockFromTheForm()---" );
    String ZTarget="";
    String Target="";
    String ATargetTx="";
    String ANumber=null;
    String STarget="";
    String strzTarget=x4zTarget.txtArea.getText();
    int  i=strzTarget.indexOf("-");
    if(i>0) {
       ZTarget=strzTarget.substring(0,i);
       Target=strzTarget.substring(i+1);
       int j=Target.indexOf("-");
       if(j>0) {
           ATargetTx=Target.substring(j+1);
       }else{
           // With no second '-', as in 13-AL, ATargetTx becomes 0, which the digit scan below
           // turns into ANumber 0.
           ATargetTx="0";
       }
       int jj=ATargetTx.indexOf("-");
       if(jj>0) {
           STarget=ATargetTx.substring(jj+1);
           ATargetTx=ATargetTx.substring(0,jj);
       }
/**
 * Separate numeric part
*/
       i=0;
       while(i<ATargetTx.length() && Character.isDigit(ATargetTx.charAt(i))) i++;
       // A text such as NAT in 13-AL-NAT has no leading digits, so ANumber stays null.
       if(i>0) {
          ANumber=ATargetTx.substring(0,i);
       }
       System.out.println( "ZTarget=["+ZTarget+"]"
                                    +" Target=["+Target+"]"
                                    +" ATargetTx=["+ATargetTx+"]"
                                    +" STarget=["+STarget+"]");
    }else{
/**
 Not Standard Target
*/
      if(strzTarget.equals("MANY")) {
         ZTarget="999";
         Target="MANY";
         ATargetTx="MNY";
      }else{
         ZTarget="999";
         Target="FPROD";
         ATargetTx="LPF";
      }
    }
   String Reaction=x4Reaction.txtArea.getText();
   String Quantity=x4Quantity.txtArea.getText();
   String OldQuant=x4OldQuant.txtArea.getText();
   // The area is the first character of the institute. createNewBlock and applyBlockInfo refuse
   // an empty institute before this.
   String Area1=x4Institute.txtArea.getText().substring(0,1);
   String Institute1=x4Institute.txtArea.getText();
   String BlockNo=x4BlockNo.txtArea.getText();
   c4sline blk=new c4sline();
   blk.copyBlockInfo(
      -newBlockID
      ,ZTarget
      ,ATargetTx
      ,ANumber
      ,STarget
      ,Target
      ,Reaction
      ,Quantity
      ,OldQuant
      ,Institute1
      ,BlockNo
      );

  return blk;

}
  /**
   * Steps: refuse an empty laboratory, stop if the Block? query finds any block, fill an empty
   * BlockNo, then build the block with line info from the form. The editing vector is replaced by
   * a new one holding that single line marked A, so any earlier edit contents are dropped from the
   * edit panel.
   */
  public void createNewBlock(){
      Vector editBlock=mainFrame.C4EditBlockPnl.editBlock;
      System.out.println( "---createNewBlock"+":"+editBlock.size()+"");
    if(x4Institute.txtArea.getText().length()==0){ notifyUser("Laboratory is empty"); return; }
    long nBlocks=checkIfBlockExists();
    System.out.println( "findBlock:lines="+nBlocks);
    if(nBlocks>0){
       String strNBlocks="";
       if(nBlocks>1) strNBlocks=   nBlocks+" Blocks already exist!";
       else strNBlocks=            nBlocks+" Block already exists!";
       mainFrame.showProgress( "Block already exists!");
         System.out.println( "Block already exists! nlines="+nBlocks+"\7");
          JOptionPane.showMessageDialog(this,
             SQLTextSummary+"\n..."+strNBlocks,"Block exists...",
             JOptionPane.INFORMATION_MESSAGE);
      return;
    }
/**
 * BLOCK has not been found, assign BlockNo if empty
*/
      String aBlockNo = x4BlockNo.txtArea.getText();
      // An empty BlockNo becomes the compilation area times 10000 plus 1. For example, area 2
      // gives 20001.
      String checkedBlockNo=checkBlockNoValue(aBlockNo);
      // unchanged is false only when an empty BlockNo was filled in. The message then says it was
      // changed.
      boolean unchanged=checkedBlockNo.equals(  x4BlockNo.txtArea.getText().trim() );
       x4BlockNo.txtArea.setText(  checkedBlockNo );
       if(unchanged) mainFrame.showProgress( "BlockNo="+checkedBlockNo);
       else      mainFrame.showProgress( "BlockNo="+checkedBlockNo+" !Changed!");
/**
 * Create block information from the form
*/
  c4sline blk=createNewBlockFromTheForm();

    blk.changeLineInfo(
    "0", /*LineID*/
    "0", /*PublID*/
    x4MinEnergy.txtArea.getText(),
    x4MaxEnergy.txtArea.getText(),
    x4Hierarchy.txtArea.getText(),
    x4Reader.txtArea.getText(),
    x4WorkType.txtArea.getText(),
    x4Reference.txtArea.getText(),
    x4Publicationdate.txtArea.getText(),
    x4Comment.txtArea.getText(),
    x4Ref.txtArea.getText()
            );
    mainFrame.C4EditBlockPnl.editBlock=new Vector();
    blk.NewOperation="A";
    mainFrame.C4EditBlockPnl.editBlock.addElement(blk);
    mainFrame.C4EditBlockPnl.editBlockTitle="New:"+(-blk.BlockID);
    mainFrame.C4EditBlockPnl.showEditArea();

  }
  /**
   * Create a single new Line for editing
  */
  public c4sline createNewLineFromTheForm(){
       System.out.println( "---createNewLineFromTheForm---");
  	   String aBlockNo = x4BlockNo.txtArea.getText();
       aBlockNo = checkBlockNoValue(aBlockNo);
       x4BlockNo.txtArea.setText(  aBlockNo );
       mainFrame.showProgress( "New BlockNo="+aBlockNo);
/**
 * Create block information from the form
*/
  c4sline blk=createNewBlockFromTheForm();

    blk.changeLineInfo(
    "0", /*LineID*/
    "0", /*PublID*/
    x4MinEnergy.txtArea.getText(),
    x4MaxEnergy.txtArea.getText(),
    x4Hierarchy.txtArea.getText(),
    x4Reader.txtArea.getText(),
    x4WorkType.txtArea.getText(),
    x4Reference.txtArea.getText(),
    x4Publicationdate.txtArea.getText(),
    x4Comment.txtArea.getText(),
    x4Ref.txtArea.getText()
            );
    return blk;

  }
  /**
  * Assign BlockNo value if it is empty
  */
  public String checkBlockNoValue(String blockNoStr){
       System.out.println( "---checkBlockNoValue:"+blockNoStr+"");
       if(blockNoStr==null) {
         return ""+(dbConProp.cindaCompilArea*10000+1) ;
       }
       if(blockNoStr.length()==0) {
         return ""+(dbConProp.cindaCompilArea*10000+1) ;
       }
  	   return blockNoStr;
  }
  /**
  * Put BlockNo into the range of the compilation area
  */
  public String checkBlockNoValue0(String blockNoStr){
    int blckN=str2int(blockNoStr,1);
    if(blckN<0) blckN=1;
    blckN=dbConProp.cindaCompilArea*10000+(blckN%10000);
    return ""+blckN ;
  }
  /**
  * Convert string to integer
   */
  public int str2int(String strn, int dfltVal){
    if(strn==null) return dfltVal;
    try{
       return Integer.parseInt(strn);
    }catch(Exception ex){
    }
   return dfltVal;
  }


  public void addLineToEdit(){
      Vector editBlock=mainFrame.C4EditBlockPnl.editBlock;
      System.out.println( "---addLineToEdit"+":"+editBlock.size()+"");
    if(editBlock.size()>0){
       // The first editing line supplies the block fields, and a copy gets the form's line fields
       // with LineID 0. An empty editing area falls back to createNewBlock.
       c4sline blk=(c4sline)editBlock.elementAt(0);
       c4sline newLine=new c4sline(blk);
       newLine.changeLineInfo(
    "0", /*LineID*/
    "0", /*PublID*/
    x4MinEnergy.txtArea.getText(),
    x4MaxEnergy.txtArea.getText(),
    x4Hierarchy.txtArea.getText(),
    x4Reader.txtArea.getText(),
    x4WorkType.txtArea.getText(),
    x4Reference.txtArea.getText(),
    x4Publicationdate.txtArea.getText(),
    x4Comment.txtArea.getText(),
    x4Ref.txtArea.getText()
            );
    if(newLine.BlockID>0)      mainFrame.C4EditBlockPnl.editBlockTitle="BlockID="+newLine.BlockID;
    else mainFrame.C4EditBlockPnl.editBlockTitle="New:"+(-newLine.BlockID);
        System.out.println( "--add--");
        newLine.NewOperation="A";
        // OldOperation . marks a line under a stored block, and a blank marks one under an unsaved
        // block whose BlockID is negative.
        newLine.OldOperation=   ".";
        if(newLine.BlockID<0) {
            newLine.OldOperation=   " ";
        }
        newLine.setModifDate2Now();
       editBlock.addElement(newLine);
       mainFrame.C4EditBlockPnl.showEditArea();
       return;
    }else{
       createNewBlock();
       return;
   }
  }
  /**
   * This acts on the first line marked * only. Unmodified stored lines (.) are overwritten in
   * place when marked A or M. Blank, M and A lines with a blank NewOperation are kept and marked
   * C, and a child copy holding the form data is inserted right after them, marked M. D and C
   * lines are refused. Any other state is overwritten in place.
   */
  public void updateLineInEdit(){
      Vector editBlock=mainFrame.C4EditBlockPnl.editBlock;
      System.out.println( "---updateLineInEditArea"+":"+editBlock.size()+"");
      c4sline blk;
      for(int i=0;i<editBlock.size();i++){
         blk=(c4sline)editBlock.elementAt(i);
/**
 * Look for a marked line
*/
         if(blk.lnEditing.equals("*")) {
            if(blk.OldOperation.equals(".")/*From DB not modified*/)
            {   
                if(  blk.NewOperation.toUpperCase().equals("A")
                   ||blk.NewOperation.toUpperCase().equals("M"))
                {
                  changeLineInfo(blk,blk.LineID,blk.SeqNo);
                  mainFrame.C4EditBlockPnl.showEditArea();
                  return;
                }else{
                  System.out.println( "---Refuse for ["+blk.NewOperation+"]---");
                  notifyUser( "Can not update Deleted or Killed line");
                  return;
                }
            }else if(blk.OldOperation.equals(" ")/*Inserted from the form*/)
            {   
                  if(  blk.NewOperation.toUpperCase().equals(" "))
                  {
                     // The original stays in the vector as the changed parent, and
                     // c4child/c4parent link the pair. Inserting at i+1 keeps the child directly
                     // below its parent.
                     blk.NewOperation="C";
                     c4sline newCBlock=new c4sline(blk);
                     changeLineInfo(newCBlock,0,blk.SeqNo);
                     blk.c4child=newCBlock;
                     newCBlock.c4parent=blk;
                     newCBlock.NewOperation="M";
                     newCBlock.OldOperation=".";
                     newCBlock.setModifDate2Now();
                     editBlock.insertElementAt(newCBlock,i+1);
       				 mainFrame.C4EditBlockPnl.showEditArea();

                  }else{
                  	 System.out.println( "---Refuse for ["+blk.NewOperation+"]---");
                  }
               	  return;
            }else if(blk.OldOperation.equals("D")/*Can not update deleted*/)
            {
                  System.out.println( "---Can not update Deleted line---");
                  notifyUser( "Can not update Deleted line");
                  return;
            }else if(blk.OldOperation.equals("C")/*Can not update changed*/)
            {
                  System.out.println( "---Can not update Changed line---");
                  notifyUser( "Can not update Cnanged line");
                  return;
            }else if(blk.OldOperation.equals("M")/*Already updated*/)
            {
                  if(  blk.NewOperation.toUpperCase().equals(" "))
                  {
                     blk.NewOperation="C";
                     c4sline newCBlock=new c4sline(blk);
                     changeLineInfo(newCBlock,0,blk.SeqNo);
                     blk.c4child=newCBlock;
                     newCBlock.c4parent=blk;
                     newCBlock.NewOperation="M";
                     newCBlock.OldOperation=".";
                     newCBlock.setModifDate2Now();
                     editBlock.insertElementAt(newCBlock,i+1);
       				 mainFrame.C4EditBlockPnl.showEditArea();
                  }else{
                  	 System.out.println( "---Refuse for ["+blk.NewOperation+"]---");
                  }
               	  return;
            }else if(blk.OldOperation.equals("A")/*Already added to the database*/)
            {
                  if(  blk.NewOperation.toUpperCase().equals(" "))
                  {
                     blk.NewOperation="C";
                     c4sline newCBlock=new c4sline(blk);
                     changeLineInfo(newCBlock,0,blk.SeqNo);
                     blk.c4child=newCBlock;
                     newCBlock.c4parent=blk;
                     newCBlock.NewOperation="M";
                     newCBlock.OldOperation=".";
                     newCBlock.setModifDate2Now();
                     editBlock.insertElementAt(newCBlock,i+1);
       				 mainFrame.C4EditBlockPnl.showEditArea();
                  }else{
                  	 System.out.println( "---Refuse for ["+blk.NewOperation+"]---");
                  }
               	  return;
            }
            // This is reached only for OldOperation values the branches above do not name. A
            // stored line (LineID>0) keeps its IDs and is marked M, while a line not yet stored
            // gets LineID and SeqNo 0.
            if(blk.LineID>0)
  	        {
    		    changeLineInfo(blk,blk.LineID,blk.SeqNo);
                blk.NewOperation="M";
    		}
    		else
    		{
    		   changeLineInfo(blk,0,0);
    		}
           if(blk.BlockID>0)      mainFrame.C4EditBlockPnl.editBlockTitle="BlockID="+blk.BlockID;
           else mainFrame.C4EditBlockPnl.editBlockTitle="New:"+(-blk.BlockID);
           mainFrame.C4EditBlockPnl.showEditArea();
           System.out.println( "--update: OK--");
           return;
         }
 

      }
      System.out.println( "--update:not found--");
    return;
  }
  /**
   * The result is always 0, and callers ignore it.
   */
  private int notifyUser(String message) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(mainFrame,message," Error...",
        JOptionPane.INFORMATION_MESSAGE);
        return 0;
 }

  /**
   * This is the same search for the first * line without the operation-state checks. Every marked
   * line is overwritten in place.
   */
  public void updateLineInEdit000(){
      Vector editBlock=mainFrame.C4EditBlockPnl.editBlock;
      System.out.println( "---updateLineInEditArea"+":"+editBlock.size()+"");
      c4sline blk;
      for(int i=0;i<editBlock.size();i++){
         blk=(c4sline)editBlock.elementAt(i);
/**
 * Look for a marked line
*/
         if(blk.lnEditing.equals("*")) {

        		if(blk.LineID>0)
           	    {
              		changeLineInfo(blk,blk.LineID,blk.SeqNo);
                    blk.NewOperation="M";
        		}
        		else
        		{
               		changeLineInfo(blk,0,0);
        		}

           if(blk.BlockID>0)      mainFrame.C4EditBlockPnl.editBlockTitle="BlockID="+blk.BlockID;
           else mainFrame.C4EditBlockPnl.editBlockTitle="New:"+(-blk.BlockID);
           mainFrame.C4EditBlockPnl.showEditArea();
           System.out.println( "--update: OK--");
           return;
         }
      }
      System.out.println( "--update:not found--");
    return;
  }
  /**
   * LineID and SeqNo are passed as the first two text arguments of c4sline.changeLineInfo,
   * followed by the form's line fields in the order createNewBlock uses.
   */
  public void changeLineInfo(c4sline blk, int LineID, int SeqNo) {

    blk.changeLineInfo(
       ""+LineID
      ,""+SeqNo
      ,x4MinEnergy.txtArea.getText()
      ,x4MaxEnergy.txtArea.getText()
      ,x4Hierarchy.txtArea.getText()
      ,x4Reader.txtArea.getText()
      ,x4WorkType.txtArea.getText()
      ,x4Reference.txtArea.getText()
      ,x4Publicationdate.txtArea.getText()
      ,x4Comment.txtArea.getText()
      ,x4Ref.txtArea.getText()
      
            );
  }
  public void applyBlockInfo(){
    System.out.println( "-applyBlock-");
      Vector editBlock=mainFrame.C4EditBlockPnl.editBlock;
    if(editBlock.size()<=0){
      return;
    }
    if(x4Institute.txtArea.getText().length()==0){ notifyUser("Laboratory is empty"); return; }
    c4sline   blk0=(c4sline)editBlock.elementAt(0);
      	c4sline   blkNew=createNewLineFromTheForm();
        int k;

        int nL=editBlock.size();
  		// For an unsaved block (negative BlockID), every line simply takes the new block fields.
  		if(blk0.BlockID<0)
       	{
            for(k=0;k<nL;k++){
                c4sline blk=(c4sline)editBlock.elementAt(k);
                blk.copyBlockInfo(blkNew);
            }
  			mainFrame.C4EditBlockPnl.showEditArea();
            return;
	    }

/**
* Change only those which have not been modified Yet
*/
        k=-1;
        // For a stored block, nL is the original count, and k tracks positions, stepping over each
        // inserted child so it is not visited. For example, with [L1 ., L2 M], L1 takes the new
        // fields in place, while L2 is marked K and a child marked A is inserted after it.
        for(int nn=0; nn<nL;nn++){
           c4sline blk=(c4sline)editBlock.elementAt(++k);
            if(!blk.OldOperation.equals("."))
            {
/**
 * Non-pure Lines:
 * Add new 'Child'(Delete old one)
 */
               if(blk.c4child==null)
               {
                  c4sline newCBlock=new c4sline(blk);
                  newCBlock.copyBlockInfo(blkNew);
                  blk.NewOperation="K";
                  newCBlock.NewOperation="A";
                  newCBlock.OldOperation=".";
                  newCBlock.LineID=0;
                  blk.c4child=newCBlock;
                  newCBlock.c4parent=blk;
                  editBlock.insertElementAt(newCBlock,k+1);
                  k++;
               }else
               {
                  // A line that already has a child only gets that child re-marked A. No second
                  // child is added.
                  blk.c4child.NewOperation="A";
               }
               continue;
            }
            if(  blk.NewOperation.equals("K")
                 ||blk.NewOperation.equals("D")
                 ||blk.NewOperation.equals("C")
              )
            {
/**
 *   Lines marked for removal are killed
*/
               blk.NewOperation="K";
               continue;
            }
/**
 * Pure Lines
 */
            blk.copyBlockInfo(blkNew);
        }
       mainFrame.C4EditBlockPnl.showEditArea();
    return;
  }

  /**
   * Nothing happens here. The edit area is redrawn through mainFrame.C4EditBlockPnl.showEditArea.
   */
  public void showEditArea(){
  }
  /**
   * This clears every * edit mark, leaving a blank in its place.
   */
  public void cleanLineEditingMark(Vector editBlock)
  {
    for(int i=0;i<editBlock.size();i++){
       c4sline blk=(c4sline)editBlock.elementAt(i);
       if(blk.lnEditing.equals("*")) blk.lnEditing=" ";
     }
  }
  /**
   * The buff-copy, buff-move and buff-kill commands have no named branch in actionPerformed, so
   * they reach only its help-button scan.
   */
  public JPanel createBlockButtonPanel(){
     JPanel pnl=new JPanel();
     pnl.setLayout(new GridLayout(0,1,0,0));
   addBlockButton( pnl, "Copy","Overwrite editing area","buff-copy");
   addBlockButton( pnl, "Move","Move block to editing area as attachment","buff-move");
   addBlockButton( pnl, "Kill","Delete whole block","buff-kill");
    JPanel pnl1=new JPanel();
    pnl1.add(pnl);
   return pnl1;
  }
    Dimension preferredButtSize=new Dimension(12,12);
    Dimension preferredLineButtSize=new Dimension(14,14);

  /**
   * Each row is a blank 12-pixel button, with the tooltip as its description, followed by a
   * magenta label. addLineActButton below builds the same row with a 14-pixel button and a blue
   * label.
   */
  JPanel addBlockButton( JPanel pnl,
                         String pLabel, String pDescription, String actStr)
  {
     FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
     layout.setVgap(0);
     layout.setHgap(0);
     JPanel p=new JPanel(layout);

     JButton btn=new JButton( " ");
     btn.setToolTipText(pDescription);
     btn.setMargin(new Insets( 0,  0, 0, 0));
     btn.setPreferredSize(this.preferredButtSize);
     btn.setActionCommand( actStr);
     btn.addActionListener( this);
     p.add( btn);
     JComponent lab=new JLabel( " "+pLabel+" ");
     lab.setForeground( Color.magenta);
     lab.setFont(fontSpesialOptions);
	 p.add( lab);
     pnl.add( p);

  return( p);
}

  JPanel addLineActButton( JPanel pnl,
                         String pLabel,String pDescription,String actStr)
  {
     FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
     layout.setVgap(0);
     layout.setHgap(0);
     JPanel p=new JPanel(layout);

     JButton btn=new JButton( " ");
     btn.setToolTipText(pDescription);
     btn.setMargin(new Insets( 0,  0, 0, 0));
     btn.setPreferredSize(this.preferredLineButtSize);
     btn.setActionCommand( actStr);
     btn.addActionListener( this);
     p.add( btn);
     JComponent lab=new JLabel( " "+pLabel+" ");
     lab.setForeground( Color.blue);
	 p.add( lab);
     pnl.add( p);

  return( p);
}

/**
 *     Convert DB-line to String
 */
  public String blockLineToStr(c4sline line ){
     String str=" "
         +line.padstr( line.SeqNo+"", 2)+" "
         +line.strpad(line.strWork(), 4)+" "
         +line.strpad(line.Reader, 2)+" "
         +line.strEne(line.EnMin, 7)+" "
         +line.strEne(line.EnMax, 7)+" "
         +line.strpad(line.strTypeExpanded(), 4)+" "
         +line.strpad(line.Reference, 20)+" "
         +line.strpad(line.tRefDate, 6)+" "
         +line.strpad(line.Comment, 40)+" "
         +line.ModifDateTxt;
    return str;
  }

/**
 *  Buffer list
 */

  public String bufBlockToStr(c4sline line ){
     String str=line.Target;
  if(line.ZTarget<200) str=line.ZTarget+"-"+str;
     str=""+str+"("+line.Reaction+")"
                 +" Q="+line.OldQuant.trim()
                 +" Lab="+line.Institute1
                 +" BlockNo="+line.BlockNo;
  return str;
  }
/**
  getHelpPublicationdate
*/
public String getHelpPublicationdate() {

  // The yyyy-yyyy form described here works because RefYear is searched as a numeric field, where
  // the hyphen becomes a .. range.
  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Publication Date</big></font><p>"
       + "Year of Publication can be given in following ways:<br>"
       +"\n<tt>\n"
       +"1) <font color=blue>yyyy</font> (4 digits: exact year)<br>\n"
       +"2) <font color=blue>yyyy-yyyy</font> (from-to)<br>\n"
       +"</tt>\n"
       +"<br>\n"
       +"Examples:<br>\n"
       +" <a href=\"val:1970\"><tt>1970</tt></a>: Published in 1970<br>\n"
       +" <a href=\"val:1970-2002\"><tt>1970-2002</tt></a>: Published from 1970 to 2002<br>\n"
 +"</p></body></html>";
 return  help;   }

/**
  getHelpModifdate
*/
public String getHelpModifdate() {

  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Modification Date</big></font><p>"
       + "Modification can be given in following ways:<br>"
       +"\n<tt>\n"
       +"1) <font color=blue>yyyy</font> (4 digits: exact year)<br>\n"
       +"2) <font color=blue>yyyymmdd</font>(year, month, day)<br>\n"
       +"</tt>\n"
       +"<br>\n"
       +"Examples:<br>\n"
       +" <a href=\"val:1970\"><tt>1970</tt></a>: Modified in 1970<br>\n"
       +" <a href=\"val:19700215\"><tt>19700215</tt></a>: Modified 15, February 1970<br>\n"
 +"</p></body></html>";
 return  help;   }

/**
  getHelpDate
*/
public String getHelpDate() {

  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Date</big></font><p>"
        + "Date can be given in following ways:\n"
        +"<ol>\n"
        +"<li> <font color=blue>yyyy-mm-dd</font> (exact date)</li>\n"
        +"<li> <font color=blue>yyyy-mm</font></li>\n"
        +"<li> <font color=blue>yyyy</font></li>\n"
        +"<li> <font color=blue>yyyy-mm-dd..yyyy-mm-dd</font> (from..to)</li>\n"
        +"<li> <font color=blue>yyyy-mm..yyyy-mm</font> (from..to)</li>\n"
        +"<li> <font color=blue>yyyy..yyyy</font> (from..to)</li>\n"
        +"</ol>\n"
       +"Examples:<br>\n"
       +" <a href=\"val:1970\"><tt>1970</tt></a> : year 1970<br>\n"
       +" <a href=\"val:1970..1990\"><tt>1970..1990</tt></a> : from 1970/01/01 to 1990/01/01<br>\n"
       +" <a href=\"val:2000-06-15..2001-03-31\"><tt>2000-06-15..2001-03-31</tt></a> : from 2000/06/15 to 2001/03/31<br>\n"
 +"</p></body></html>";
 return  help;   }

/**
  getHelpWorkType
*/
public String getHelpWorkType() {

  // The letters listed match the single-letter WorkType values that the WorkType criterion
  // compares with an equality test.
  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Type of the Work</big></font><nobr>"

       +"<br> 1) <a href=\"val:E\"> E </a>: Experimental measurement"
       +"<br>\n"
       +" 2) <a href=\"val:T\"> T </a>: Theoretical work (or calculation based on theory)<br>\n"
       +" 3) <a href=\"val:M\"> M </a>: Experimental measurement + Theoretical work<br>\n"
       +" 4) <a href=\"val:C\"> C </a>: Compilation of experimental (or theoretical) data<br>\n"
       +" 5) <a href=\"val:D\"> D </a>: Evaluation<br>\n"
       +" 6) <a href=\"val:R\"> R </a>: Review (summary of experimental or theoretical information)<br>\n"
 +"</nobr></body></html>";
 return  help;   }

/**
  getHelpArea
*/
  public String getHelpArea() {

 String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Area</big></font>"

       +"<pre>"

       +" <a href=\"val:1\">Area 1</a>: USA+Canada\n"
       +"         <a href=\"http://www.nndc.bnl.gov\">http://www.nndc.bnl.gov</a>\n"
       +" <a href=\"val:2\">Area 2</a>: NEA Data Bank member countries\n"
       +"         <a href=\"http://www.nea.fr\">http://www.nea.fr</a>\n"
       +" <a href=\"val:3\">Area 3</a>: IAEA member countries not serviced by the other 3 core centers\n"
      +"         <a href=\"http://www-nds.iaea.org\">http://www-nds.iaea.org</a>\n"
       +" <a href=\"val:4\">Area 4</a>: Countries of the former Soviet Union\n"
      +"         <a href=\"http://www.ippe.obinnsk.ru\">http://www.ippe.obinnsk.ru</a></pre>"
 +"</body></html>";
 return  help;   }
/**
  getHelpEnergyrange
*/
  public String getHelpEnergyrange() {

  // The three input forms listed are the ones defineEminEmax splits at the two dots.
  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Energy Range</big></font><p>"
        + "Energy range can be given in following ways:<br>"
       +"\n<tt>\n"
       +"1) <font color=blue>EnergyMin</font><br>\n"
       +"2) <font color=blue>..EnergyMax</font><br>\n"
       +"3) <font color=blue>EnergyMin..EnergyMax</font><br>\n"
       +"</tt>\n"
       +"<br>\n"
       +"Rules:<br>"
       + "<nobr> - Two dots (..) are used to separate max energy;</nobr><br>\n"
       + "<nobr> - Energy should be given in eV;</nobr><br>\n"
       + "<nobr> - Numbers can be given in any Fortran format: I, F, E "
         +"(e.g.: 100, 0.001, 1e3, 1.8E-2, 20e+06)</nobr><br>\n"

       +"<br>\n"

       +"Examples:<br>\n"
      +" <a href=\"val:1.5e3\"><tt>1.5e3</tt></a> : Energy should be from 1.5 keV<br>\n"
      +" <a href=\"val:..1.5e6\"><tt>..1.5e6</tt></a> : Energy should be from 0 eV up to 1.5 MeV<br>\n"
      +" <a href=\"val:10E+3..20000000\"><tt>10E+3..20000000</tt></a> : Energy should be from 10kEv up to 20 MeV<br>\n"
 +"</p></body></html>";
 return  help;   }

/**
  getHelpSequenceNo
*/

  public String getHelpSequenceNo() {

  // The SequenceNo page repeats the BlockNo text. Its range example uses .., which getLikeStr
  // turns into a Between.
  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>CINDA Sequence Number</big></font><p>"
        + "A number identifying particular work work within\n"
        + "target, quantity, lab. specification.\n<br>\n"
        + "Each CINDA Centre will assign block number\n"
        + "within a different range for work done in laboratories\n"
        + "within their georraphical service areas (see CINDA-Manual).\n"
       +"<br>\n"
       +"Examples:<br>\n"
        +" <a href=\"val:17910\"><tt>17910</tt></a> : Block No 17910<br>\n"
        +" <a href=\"val:17910; 34860\"><tt>17910; 34860</tt></a> : Block No 17910 and 34860<br>\n"
      +" <a href=\"val:17910..18000\"><tt>17910..18000</tt></a> : Block No range from 17910 to 18000<br>\n"
 +"</p></body></html>";
 return  help;   }

/**
  getHelpBlockNo
*/

  public String getHelpBlockNo() {

  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>CINDA Block Number</big></font><p>"
        + "A number identifying particular work work within\n"
        + "target, quantity, lab. specification.\n<br>\n"
        + "Each CINDA Centre will assign block number\n"
        + "within a different range for work done in laboratories\n"
        + "within their georraphical service areas (see CINDA-Manual).\n"
       +"<br>\n"
       +"Examples:<br>\n"
        +" <a href=\"val:17910\"><tt>17910</tt></a> : Block No 17910<br>\n"
        +" <a href=\"val:17910; 34860\"><tt>17910; 34860</tt></a> : Block No 17910 and 34860<br>\n"
      +" <a href=\"val:17910..18000\"><tt>17910..18000</tt></a> : Block No range from 17910 to 18000<br>\n"
 +"</p></body></html>";
 return  help;   }

/**
  getHelpBlockID
*/
  public String getHelpBlockID(int blockOrLine) {

  // The argument selects the page: 0 gives the Block ID title and text, and any other value gives
  // the Line ID version. The 200-220 example works because ID fields turn hyphens into ranges.
  String head="<html><body bgcolor=#c0c0c0>"
        +"<font color=blue><big>";
if(blockOrLine==0)  head+="Block ID";
else head+="Line ID";
   String help= head+"</big></font><p>";
if(blockOrLine==0)   help +="A number identifying particular block within database.\n"
        + "It is unique for combination of the fields: \n"
        + " &lt;<font color=blue>target, reaction, quantity, lab and BlockNo</font>&gt;.\n"
        +"<br>\n"
        + "<nobr>Block-ID is generated automatically during loading/updating the database.</nobr>\n"
       +"<br>\n";
else  help += "Line-ID is unique number for every CINDA-line.<br>\n"
        + "It does not have any special meaning.\n"
        +"<br>\n"
        + "<nobr>Line-ID is generated automatically during loading/updating the database.</nobr>\n"
       +"<br>\n";
help +="<br>\n"
       +"Examples:<br>\n"
        +" <a href=\"val:100\"><tt>100</tt></a> : ID = 100<br>\n"
        +" <a href=\"val:200-220\"><tt>200-220</tt></a> : ID: Range 200..220<br>\n"
 +"</p>"
 +"</body></html>";
 return  help;   }

/**
  getHelpHierarchy
*/

  public String getHelpHierarchy() {

  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Hierarchy Code</big></font><p>"

       +"The Hierarchy code governs the order in which entries in a block"+"\n"
       +"are printed in the CINDA book, and is used to some extent"+"\n"
       +"as a measure of the importance of a particular reference."+"\n"
       +"Entries are printed within a block in order of hierarchy ('main' first)."+"\n"
       +"For entries with the same hierarchy, the more recent publications"+"\n"
       +"are listed first."+"\n"+"\n"
       +"<pre>"

        +" <a href=\"val:1\">Code 1</a>: 'Main' publication\n"
        +" <a href=\"val:2\">Code 2</a>: 'Main' listed later then 1\n"
        +" <a href=\"val:3\">Code 3</a>: 'Unspecified'\n"
        +" <a href=\"val:4\">Code 4</a>: 'Translation'\n"
        +" <a href=\"val:5\">Code 5</a>: 'No Book' flag\n"
        +" <a href=\"val:6\">Code 6</a>: 'data index entry'\n"
+"</pre>" +
 "</body></html>";
 return  help;   }
/**
  getHelpReader
*/
  public String getHelpReader() {
  String help=
 "<html><body bgcolor=#c0c0c0>"

        +"<font color=blue><big>Reader Code</big></font><p>"
        + "Reader or group of readers\n\n"

       +"<pre>"

       +" <a href=\"val:$\"> $ </a>: NDS              IAEA   \n"
       +" <a href=\"val:+\"> + </a>: NNDC             USA    \n"
       +" <a href=\"val:2\"> 2 </a>: NEA-DB           France \n"
       +" <a href=\"val:O\"> O </a>: CJD              Russia \n"
       +" <a href=\"val:5\"> 5 </a>: A.Anders         Austria\n"
       +" <a href=\"val:B\"> B </a>: B.Berger         Belgium\n"
       +" <a href=\"val:6\"> 6 </a>: C.Carlsen        Danemark\n"
       +" <a href=\"val:E\"> E </a>: D.Dupont         Euroatom\n"
       +" <a href=\"val:F\"> F </a>: E.Eriksson       Finland\n"
 +"</pre></body></html>";
 return  help;   }

/**
 * Attached as a focus listener to BlockNo and the reference fields, and handed to the help windows
 * through setFieldEditing. valueChanged reacts only when its name is the Code or Full Reference
 * criterion's name. Any other name only logs the value.
 */
class C4FieldEditing  extends  XC4FieldEditing  implements  FocusListener{
   String  name="???";
   C4FieldEditing( String  name) {
         this.name=name;
    }

public void valueChanged( String s) {
 System.out.println("---C4FieldEditing.valueChanged: name=["+name+"]"+" value=["+s+"]");
   if(name.equals(x4Ref.name))
   {
      System.out.println("change value to ["+s+"]");
    // For the Code field, the publication argument of c4sRef gets a fixed suffix and the reference
    // is the chosen value. putRefToTheForm then refills the reference parts and rebuilds Full
    // Reference.
    putRefToTheForm(new c4sRef(s+"::2005",s));
  }else
  if(name.equals(x4Reference.name))
  {
      System.out.println("change value to ["+s+"]");
      putRefToTheForm(new c4sRef(s,s));
  }


}
  /**
   * Both focus methods are empty, so adding the listener has no effect on focus changes.
   */
  public void focusGained(FocusEvent ev) {
  }
  public void focusLost(FocusEvent ev) {
  }
}
}
