/*
 * Builds a Swing search form for CINDA records and turns its checked criteria into one SQL SELECT
 * text. The constructor creates an X4Criterion for each field and lays each out as a row in titled
 * GridBag panels: label, checkbox, text field, optional help button and explanation. Every row is
 * also recorded in the shared criteria vector, which the reset, default, colouring and help loops
 * walk. Button and checkbox events reach actionPerformed: Search and MakeSQL call makeSQLStatement
 * and hand the text to the main frame, help buttons load or show help data, and checkbox clicks
 * uncheck conflicting criteria before recolouring the fields. makeSQLStatement first snapshots the
 * widgets through adoptFormData, then adds one condition per checked criterion through
 * addStrToWhere and getLikeStr, which split values on ';' and map ranges, wildcards and dates to
 * SQL.
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

//=====================================
// Form Elements
//
class C4CriteriaPanel extends JPanel implements ActionListener
{
  private               static final int LTXT=20;

  Color bgColor=new Color(192, 208, 192);
  /**
   * Every criterion row added by addCritToPanel or addRCritToPanel, in the order the rows are
   * built. It stays null until the constructor creates it just before the first row is added, so
   * clearAllFields, setBckgrAllFields and the help code can only run once the constructor has
   * reached that point.
   */
  Vector criteria = null;
  X4Criterion x4Target;
  X4Criterion x4Reaction;
  X4Criterion x4Product;
  X4Criterion x4Quantity;
  X4Criterion x4BlockNo;
  X4Criterion x4BlockID;
  X4Criterion x4LineID;
  X4Criterion x4OldQuant;
  X4Criterion x4LastModified;
  X4Criterion x4Energyrange;
  X4Criterion x4Accession;
  X4Criterion x4Author1;
  X4Criterion x4Authors;
  X4Criterion x4Country;
  X4Criterion x4Institute;
  X4Criterion x4Ref;
  X4Criterion x4Publicationdate;
  X4Criterion x4Area;
  X4Criterion x4Hierarchy;
  X4Criterion x4WorkType;
  X4Criterion x4Reference;
  X4Criterion x4ZRangeTarget;
  X4Criterion x4ARangeTarget;
  X4Criterion x4SRangeTarget;
  X4Criterion x4ZRangeProduct;
  X4Criterion x4ARangeProduct;
  X4Criterion x4SRangeProduct;
  X4Criterion x4Heading;
  X4Criterion x4Units;
  /**
   * Read through adoptFormData. When it is set and at least one line-level condition is checked,
   * makeSQLStatement joins a second copy of the line table, so every line of a matched block is
   * listed, not only the matching lines.
   */
  JCheckBox chkFullBlocks=new JCheckBox("Show full CINDA-blocks", false);
  JCheckBox chkSPSDD=new JCheckBox("Exclude superseded data", true);
  JCheckBox chkEnhancedProduct=new JCheckBox("Enhanced search of Products", false);

  JRadioButton chkBeginner;
  JRadioButton chkAdvanced;
  JRadioButton chkExpert;

  JRadioButton chkSortByBlocks;
  JRadioButton chkSortByReferences;

  JButton btSearch;

  boolean flgEnhancedProduct=false;
  boolean chkEnergyMin=false;
  /**
   * Bounds written by defineEminEmax and read by makeSQLStatement. The matching check flags are
   * set only together with a new value, so these initial strings do not reach the SQL.
   */
  String  txtEnergyMin="0";
  boolean chkEnergyMax=false;
  String  txtEnergyMax="20e3";
  boolean chkKwOn=true;

  //
  // Controls for the layout (Basic panel)
  //
  GridBagLayout gridbag;
  /**
   * Current GridBag layout and constraints used by addCritToPanel, addRCritToPanel and the label
   * helpers. The constructor replaces both before filling each GridBag panel, because
   * setConstraints must register a component with the layout of the panel it is added to.
   */
  GridBagConstraints gbc;

  //
  // Panels:
  //
  JLabel lblBasic=null;
  /**
   * Each of these panel fields holds the inner panel returned by setupNewPanel, which is the one
   * that receives the rows and is later stacked into a column.
   */
  JPanel basicPanel;      // Basic
  JLabel lblAdv=null;
  JPanel advancedPanel;   // Advanced
  JLabel lblExpert=null;
  JPanel expertPanel;     // Expert
  JPanel sortPanel;
  JPanel specialPanel;
  JPanel rangePanel;
  JPanel subfieldPanel;
  /**
   * Owner frame: supplies the connection properties, the SQL text field, the tab pane, the cursor
   * and the progress line used by the actions below.
   */
  C4MainFrame mainFrame;
  /**
   * Set by makeSQLStatement either to "(" and ")" or to empty strings, and wrapped around the FROM
   * text built so far each time another join is appended.
   */
  String bParenth=null;
  String eParenth=null;

  Font fontExplanation      =new Font("TimesRoman", Font.PLAIN, 12);
  Font fontSpesialOptions   =new Font("TimesRoman", Font.PLAIN, 12);

  Border txtAreaBorder=BorderFactory.createLoweredBevelBorder();    // for fillUpTextArea
  Border txtAreaBorder2=BorderFactory.createEtchedBorder();    // for fillUpTextArea
  Border emptyBorder   =BorderFactory.createEmptyBorder(0, 0, 0, 0);
  /**
   * Background for unchecked fields; setBckgrAllFields overwrites it with the Search button's
   * background on every call, so the light grey only lasts until the first call.
   */
  Color nonSelectedColor=Color.lightGray;
  Color kwSelectedColor =new Color(216, 216, 216);
  boolean checkWorkType;


  /**
   * The steps run in a fixed order. The criteria vector must exist before any row is added, and
   * the gridbag fields must belong to the panel being filled. btSearch must exist before the final
   * setBckgrAllFields call reads its background.
   */
  public C4CriteriaPanel(C4MainFrame mainFrame) {
      super();
      setLayout(new BorderLayout());

      this.mainFrame=mainFrame;

      //
      // X4 Search Criteria
      //
      x4Target      =new X4Criterion("Target"     , "Al-27"    , 1 , 2);
      x4Reaction    =new X4Criterion("Reaction"   , "n,tot"    , 1 , 1);
      x4Product     =new X4Criterion("Product"    , "Na-24"    , 0 , 2);
      x4Quantity    =new X4Criterion("Quantity"   , "CS"       , 1 , 1);
      x4BlockNo     =new X4Criterion("Block No"   , "17910"    , 0 , 1);
      x4BlockID     =new X4Criterion("Block ID"   , "5578-5580, 1, 500"    , 0 , 1);
      x4LineID      =new X4Criterion("Line ID"    , "13180-13200", 0 , 1);
      x4OldQuant    =new X4Criterion("       Old Quantity", "TOT"      , 0 , 1);
      x4Energyrange =new X4Criterion("Energy range(eV)"   , "0..20e+6"  , 0 , 3);
      x4LastModified =new X4Criterion("Last modified", "1970-01-01..2001-12-31", 0 , 3);

      // Advanced
      x4Author1     =new X4Criterion("1-st Author", "Norman"    , 0, 1);
      x4Country     =new X4Criterion("Country"    , "CAN; GER"  , 0, 1);
      x4Institute   =new X4Criterion("Laboratory" , "1USAANL; 2GERKFK; 4CCPFEI"    , 0, 1);
      x4Ref         =new X4Criterion("Short Reference", "J,NIM; 4,EXFOR" , 0, 1);
      x4Publicationdate=new X4Criterion("Publication year", "1970-2002" , 0, 3);
      x4Area        =new X4Criterion("Area"       , "1; 3"  , 0, 1);
      x4Hierarchy   =new X4Criterion("Hierarchy"  , "1; 3"    , 0, 1);
      x4WorkType    =new X4Criterion("WorkType"   , "E"    , 0, 1);
      x4Reference   =new X4Criterion("Full Reference", "J,NIM,86,83;\nR,INDC-156" , 0, 1);

      // Ranges
      x4ZRangeTarget=new X4Criterion("ZRangeTarget", "13-15", 0);
      // The three-argument criteria are used only for the range grid, where addRCritToPanel places
      // just a checkbox and a text field for each.
      x4ARangeTarget=new X4Criterion("ARangeTarget", "0,27", 0);
      x4SRangeTarget=new X4Criterion("SRangeTarget", "M1,M2", 0);
      x4ZRangeProduct=new X4Criterion("ZRangeProduct", "13", 0);
      x4ARangeProduct=new X4Criterion("ARangeProduct", "13", 0);
      x4SRangeProduct=new X4Criterion("SRangeProduct", "G,M1,M2", 0);

      // Table-backed helps are not queried here: actionPerformed creates the help data on the
      // first press of the criterion's help button, and if it is not ready it finishes in the
      // background.
      x4Target.createTableHelp(
          1,
          "CindaBLOCK",
          new String[] {"Target", "ZTarget"},
          "ZTarget,Target"
          );
      x4Product.createTableHelp(
          1,
          "CindaBLOCK",
          new String[] {"Product", "ZProduct"},
          "ZProduct,Product"
          );

      x4Quantity.createTableHelp(
          3,
          "CindaDICT045",
          new String[] {"Code", null, "ShortHelp"},
          "Code,ShortHelp"
          );
      // Unlike the other table helps, this call passes an extra empty string before the table
      // name.
      x4OldQuant.createTableHelp(
          3,
          "",  // no old "Header"
          "CindaDICT042",
          new String[] {"Code", null, "LongExpansion"},
          "Code,LongExpansion"
          );
      // For this criterion and Full Reference, the table argument is a whole join expression in
      // braces rather than one table name, and the field list ends with an aliased column.
      x4Ref.createTableHelp(
          4,
          " {CindaPUBL INNER JOIN CindaDICT567 ON CindaPUBL.RefDic=CindaDICT567.Ref}"+
          " INNER JOIN CindaDICT004 ON CindaPUBL.Dict=CindaDICT004.Type",
          new String[] {"CindaPUBL.RefDic", "CindaPUBL.Dict", "CindaDICT567.Country"
          , "CindaDICT567.ShortHelp", "CindaDICT004.Free AS MySeparator"},
          "CindaPUBL.Dict,CindaPUBL.RefDic"
          );
      x4Reaction.createTableHelp(
          2,
          "CindaBLOCK",
          new String[] {"Reaction"},
          "Reaction"
          );
      x4Reference.createTableHelp(
          4,
          " {CindaLINE INNER JOIN CindaDICT567 ON CindaLINE.RefDic=CindaDICT567.Ref}"+
          " INNER JOIN CindaDICT004 ON CindaDICT567.Dict=CindaDICT004.Type",
          new String[] {"CindaLINE.Reference", "CindaDICT567.Dict", "CindaDICT567.Country"
          , "CindaDICT567.ShortHelp", "CindaDICT004.Free AS MySeparator"},
          "CindaDICT567.Dict,CindaLINE.Reference"
          );
      x4Author1.createTableHelp(
          2,
          "CindaLINE",
          new String[] {"Author1"},
          "Author1"
          );
      x4Country.createTableHelp(
          3,
          "CindaDICT003C",
          new String[] {"Code", null, "ShortHelp"},
          "Code,ShortHelp"
          );
      x4Institute.createTableHelp(
          3,
          "CindaDICT003",
          new String[] {"Institute", null, "ShortHelp"},
          "Institute,ShortHelp"
          );
      // These criteria get HTML help pages built by the methods at the end of this class;
      // getHelpBlockID is called with 0 for the block text and 1 for the line text.
      x4Area.createTextHtmlHelp(getHelpArea());
      x4WorkType.createTextHtmlHelp(getHelpWorkType());
      x4Energyrange.createTextHtmlHelp(getHelpEnergyrange());
      x4Publicationdate.createTextHtmlHelp(getHelpPublicationdate());
      x4LastModified.createTextHtmlHelp(getHelpDate());
      x4BlockNo.createTextHtmlHelp(getHelpBlockNo());
      x4BlockID.createTextHtmlHelp(getHelpBlockID(0));
      x4LineID.createTextHtmlHelp(getHelpBlockID(1));
      x4Hierarchy.createTextHtmlHelp(getHelpHierarchy());

      // PANELS
      gridbag = new GridBagLayout();
      gbc     = new GridBagConstraints();
      // Horizontal fill stretches each component to its cell's width, so the text fields of one
      // column line up across rows.
      gbc.fill=GridBagConstraints.HORIZONTAL;

      //
      // Basic criteria selection panel
      //
      JPanel panel;
      basicPanel=new JPanel();
      // setupNewPanel gives the new panel a left FlowLayout and returns a fresh inner panel nested
      // in it. basicPanel is repointed at that inner panel, which gets the GridBag layout and the
      // rows.
      basicPanel=setupNewPanel(basicPanel, false);
      panel = basicPanel;
      panel.setLayout(gridbag);

      TitledBorder newTitledBorder=new TitledBorder("Basic Criteria");
      newTitledBorder.setTitleColor(Color.blue);
      panel.setBorder(newTitledBorder);
      criteria=new Vector();
      // nRow gives each criterion its own GridBag row in the order of these calls: Target is row 0
      // and Last modified row 5.
      int nRow=0;
      addCritToPanel(panel,nRow++, x4Target);
      addCritToPanel(panel,nRow++, x4Reaction);
      addCritToPanel(panel,nRow++, x4Product);
      addCritToPanel(panel,nRow++, x4Quantity);
      addCritToPanel(panel,nRow++, x4Energyrange);
      addCritToPanel(panel,nRow++, x4LastModified);

      //
      // Sort panel
      //
      sortPanel=new JPanel();
      sortPanel=setupNewPanel(sortPanel, false);
      panel = sortPanel;
      panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      panel.add(new JLabel("Sort Results:")).setForeground(Color.blue);

      ButtonGroup group=new ButtonGroup();
      // Both buttons share one ButtonGroup, so only one sort can be selected. makeSQLStatement
      // reads only chkSortByBlocks, and Reset selects it again.
      chkSortByBlocks      =addRadioButton(panel, group, "by Blocks"    , "Sort by Blocks"    , true);
      chkSortByReferences    =addRadioButton(panel, group, "by References"    , "Sort by References"    , false);


      //
      // "Special options" panel
      //
      specialPanel = new JPanel();
      specialPanel = setupNewPanel(specialPanel, false);
      // One column with as many rows as are added; the vertical gap of -4 pulls the rows closer
      // together.
      specialPanel.setLayout(new GridLayout(0, 1, 0,-4));

      chkFullBlocks.setFont(fontSpesialOptions);

      chkSPSDD.setForeground(Color.red);
      chkSPSDD.setFont(fontSpesialOptions);

      chkEnhancedProduct.setFont(fontSpesialOptions);
      JPanel newPanel=new JPanel();
      specialPanel.add(newPanel);
      newPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      newPanel.add(chkFullBlocks);
      newTitledBorder=new TitledBorder("Special Option");
      newTitledBorder.setTitleColor(Color.blue);
      specialPanel.setBorder(newTitledBorder);

      //
      // Extended criteria selection panel
      //
      advancedPanel=new JPanel();
      advancedPanel=setupNewPanel(advancedPanel, false);
      panel = advancedPanel;
      // A new layout and constraints object for each GridBag panel, since the row helpers register
      // constraints on whatever the gridbag field holds. Keeping the basic panel's layout would
      // place these components with default constraints.
      gridbag = new GridBagLayout();
      gbc     = new GridBagConstraints();
      panel.setLayout(gridbag);
      gbc.fill=GridBagConstraints.HORIZONTAL;

      newTitledBorder=new TitledBorder("Extended Criteria");
      newTitledBorder.setTitleColor(Color.blue);
      panel.setBorder(newTitledBorder);

      nRow=0;
      addCritToPanel(panel,nRow++, x4Author1);
      addCritToPanel(panel,nRow++, x4Country);
      addCritToPanel(panel,nRow++, x4Institute);
      addCritToPanel(panel,nRow++, x4Ref);
      addCritToPanel(panel,nRow++, x4Publicationdate);
      addCritToPanel(panel,nRow++, x4Area);
      addCritToPanel(panel,nRow++, x4WorkType);
      addCritToPanel(panel,nRow++, x4Reference);

      //
      // Expert criteria selection panel
      //
      expertPanel=new JPanel();
      expertPanel=setupNewPanel(expertPanel, false);
      panel = expertPanel;
      gridbag = new GridBagLayout();
      gbc     = new GridBagConstraints();
      panel.setLayout(gridbag);
      gbc.fill=GridBagConstraints.HORIZONTAL;

      newTitledBorder=new TitledBorder("Expert's part");
      newTitledBorder.setTitleColor(Color.blue);
      panel.setBorder(newTitledBorder);

      nRow=0;
      // Old Quantity shares this panel with the ID criteria; actionPerformed makes it exclusive
      // with Reaction and Quantity in the basic panel.
      addCritToPanel(panel,nRow++, x4OldQuant);
      addCritToPanel(panel,nRow++, x4BlockNo);
      addCritToPanel(panel,nRow++, x4Hierarchy);
      addCritToPanel(panel,nRow++, x4BlockID);
      addCritToPanel(panel,nRow++, x4LineID);


      //
      // Ranges Panel
      //
      rangePanel=new JPanel();
      rangePanel=setupNewPanel(rangePanel, false);
      panel = rangePanel;
      gridbag = new GridBagLayout();
      gbc     = new GridBagConstraints();
      panel.setLayout(gridbag);
      gbc.fill=GridBagConstraints.HORIZONTAL;

      newTitledBorder=new TitledBorder("Ranges");
      newTitledBorder.setTitleColor(Color.blue);
      panel.setBorder(newTitledBorder);

      nRow=0;
      // Grid of the ranges panel: column 0 holds the Z, A or Isomer label, columns 1-2 the target
      // checkbox and field, column 3 a spacer, and columns 4-5 the product checkbox and field. The
      // two headings sit at columns 2 and 5, above the field columns.
      addRLabelToPanel(panel,2, nRow, " Target ");
      addRLabelToPanel(panel,5, nRow, " Product ");

      nRow++;
      addRLabelToPanel(panel,0, nRow, "Z:  ");
      addRCritToPanel(panel,1,nRow, x4ZRangeTarget);
      addRLabelToPanel(panel,3, nRow, "    ");
      addRCritToPanel(panel,4,nRow, x4ZRangeProduct);

      nRow++;
      addRLabelToPanel(panel,0, nRow, "A:  ");
      addRCritToPanel(panel,1,nRow, x4ARangeTarget);
      addRLabelToPanel(panel,3, nRow, "    ");
      addRCritToPanel(panel,4,nRow, x4ARangeProduct);

      nRow++;
      addRLabelToPanel(panel,0, nRow, "Isomer:  ");
      addRCritToPanel(panel,1,nRow, x4SRangeTarget);
      addRLabelToPanel(panel,3, nRow, "    ");
      addRCritToPanel(panel,4,nRow, x4SRangeProduct);

      //
      // Subfields Panel
      //
      subfieldPanel=new JPanel();
      subfieldPanel=setupNewPanel(subfieldPanel, false);
      panel = subfieldPanel;
      gridbag = new GridBagLayout();
      gbc     = new GridBagConstraints();
      panel.setLayout(gridbag);
      gbc.fill=GridBagConstraints.HORIZONTAL;

      newTitledBorder=new TitledBorder("Old CINDA");
      newTitledBorder.setTitleColor(Color.blue);
      panel.setBorder(newTitledBorder);

      nRow=0;

      //
      // Search-Reset Buttons
      //
      JPanel buttonPanel=new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT,3,1));
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      // Search, MakeSQL and Example go to actionPerformed through their action commands; Reset has
      // its own listener that only clears the form.
      btSearch=addButton(buttonPanel, "Search",    "Search using selected criteria", "Search");
      //
      JButton btnReset=new JButton("Reset");
      buttonPanel.add(btnReset);
      btnReset.setMargin(new Insets(0,4,0,4));
      //
      btnReset.setActionCommand("Reset");   // name in & out action
      btnReset.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          System.out.println("\nAction: "+e.getActionCommand());
          clearAllFields();
        }
      }
      );
      addButton(buttonPanel, "MakeSQL",    "Make SQL Statement from Search-criteria",   "MakeSQL");
      addButtonAsLink(buttonPanel, "Example", "Example how to fill form", "Example");

      //
      // Complete search form
      //
      Container centerPanel=new JPanel();
      add(centerPanel, BorderLayout.CENTER);
      centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

      JPanel horizon=new JPanel();
      centerPanel.add(horizon);

      boolean horizontal=true;
      // horizontal is always true here, so the left and right columns sit side by side.
      horizon.setLayout(new BoxLayout(horizon, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
      //
      JPanel leftUnder=new JPanel();
      JPanel rightUnder=new JPanel();
      horizon.add(leftUnder);
      horizon.add(Box.createRigidArea(new Dimension(0,0)));
      horizon.add(rightUnder);
      horizon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      // Left column: the basic, extended and expert panels are stacked vertically inside the inner
      // panel returned by setupNewPanel.
      panel=setupNewPanel(leftUnder, false);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      //
      // Upper panel
      add(buttonPanel, BorderLayout.NORTH);
      //
      panel.add(basicPanel);
      panel.add(advancedPanel);
      panel.add(expertPanel);

      panel=setupNewPanel(rightUnder, false);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

      panel.add(sortPanel);
      // Blank labels act as vertical spacers between the right-hand panels.
      panel.add(new JLabel(" "));
      panel.add(rangePanel);
      panel.add(new JLabel(" "));
      panel.add(specialPanel);

      // Pressing Enter in the frame fires the Search button.
      mainFrame.getRootPane().setDefaultButton(btSearch);
      // Colours every field to match its checkbox, now that the Search button exists to supply the
      // unchecked background.
      setBckgrAllFields();
  }

  //------------------------------------------------------------------------------------------------
  public void clearAllFields() {
    // Empties every text field and unchecks every criterion, range criteria included since they
    // are in the same vector. The sort and full-block options then return to their defaults and
    // the colours are refreshed.
    for(int ii=0; ii<criteria.size(); ii++) {
      X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
      if(crit.txtArea!=null)
        crit.txtArea.setText("");
      if(crit.chkBox!=null)
        crit.chkBox.setSelected(false);
    }
    chkSortByBlocks.setSelected(true);
    chkFullBlocks.setSelected(false);
    setBckgrAllFields();
  }

  /**
   * Checked criteria get a white field with a lowered bevel, and unchecked ones the button
   * background with an etched border. Criteria without a checkbox are left as they are. Runs
   * before every paint as well as after checkbox clicks.
   */
  public void setBckgrAllFields() {
    nonSelectedColor=btSearch.getBackground();

    for(int ii=0; ii<criteria.size(); ii++) {
      X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
      if(crit.chkBox!=null) {
        if(crit.chkBox.isSelected()) {
          crit.txtArea.setBackground(Color.white);
          crit.txtArea.setBorder(txtAreaBorder);
        } else {
          crit.txtArea.setBackground(nonSelectedColor);
          crit.txtArea.setBorder(txtAreaBorder2);
        }
      }
    }
  }
  /**
   * Writes each criterion's value into its text field, skipping criteria that have a kwrd or no
   * text field. The Example action calls it after clearing the form.
   */
  public void setDefaultAllFields() {
    for(int ii=0; ii<criteria.size(); ii++) {
      X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
      if(crit.kwrd==null && crit.txtArea!=null)
        crit.txtArea.setText(crit.value);
    }
    setBckgrAllFields();
  }
  /**
   * With setAlignment true, returns the same panel aligned left. Otherwise it gives the panel a
   * left FlowLayout with gaps of 3 horizontal and 0 vertical, adds a new empty JPanel and returns
   * that inner one. Callers must lay out and fill the returned panel, not the one passed in.
   */
  static JPanel setupNewPanel(JPanel panel, boolean setAlignment) {
    JPanel upPanel;

    if(setAlignment) {
      upPanel=panel;
      upPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    } else {
      FlowLayout flowLayout=new FlowLayout(FlowLayout.LEFT);
      final int hgapL=3;
      final int vgapL=0;
      flowLayout.setHgap(hgapL);
      flowLayout.setVgap(vgapL);
      panel.setLayout(flowLayout);
      upPanel=new JPanel();
      panel.add(upPanel);
    }

      return upPanel;
  }
  /**
   * Returns a compact radio button whose action command is its own label and whose events go to
   * actionPerformed; the group keeps at most one of its members selected.
   */
  JRadioButton addRadioButton(JPanel upPanel, ButtonGroup group, String txtBtn, String toolTipTxt, boolean set) {
      JRadioButton tmpBut=new JRadioButton(txtBtn);
      tmpBut.setSelected(set);
      tmpBut.setToolTipText(toolTipTxt);
      tmpBut.setFont(fontSpesialOptions);
      tmpBut.setActionCommand(txtBtn);
      tmpBut.addActionListener(this);
      tmpBut.setFocusPainted(false);
      tmpBut.setMargin(new Insets(0,0,0,0));
      upPanel.add(tmpBut);
      group.add(tmpBut);
      return tmpBut;
  }
  /**
   * Plain button with narrow side margins; its events go to actionPerformed under the given
   * command.
   */
  JButton addButton(JPanel panel, String text, String toolTipText, String actionCommand) {
    JButton jBtn=new JButton(text);
    jBtn.setToolTipText(toolTipText);
    jBtn.setMargin(new Insets(0,4,0,4));
    jBtn.setActionCommand(actionCommand);
    jBtn.addActionListener(this);
    panel.add(jBtn);
    return jBtn;
  }
  /**
   * Wraps the text in HTML so it shows blue and underlined, and hides the border so the button
   * looks like a link. The action command is set separately because the label now contains markup.
   */
  void addButtonAsLink(JPanel panel, String text, String toolTipText, String actionCommand) {
    JButton jBtn;
    text="<html><font color=blue><u>"+text+"</u></font></html>";
    jBtn=new JButton(text);
    jBtn.setMargin(new Insets(0,0,0,0));
    jBtn.setBorderPainted(false);
    jBtn.setToolTipText(toolTipText);
    jBtn.setActionCommand(actionCommand);
    jBtn.addActionListener(this);
    panel.add(jBtn);
  }
  //------------------------------------------------------------------------------------------------
  //
  // class X4WaitingCheck {
  //
  class X4WaitingCheck extends XC4WaitingCheck {
    /**
     * Inner class so it can reach this panel's criteria and mainFrame. An instance is handed to
     * X4GetHelpData2 when a help build starts, and each check rescans all criteria, not only the
     * one whose help started.
     */
    public void checkWaitingHelps() {
      check1WaitingHelps();
    }
    /**
     * A yellow help button marks a build still running. When its data reports finished, the button
     * turns green with the ready icon and the frame shows a message; builds still running are
     * counted and printed.
     */
    public synchronized void check1WaitingHelps() {
      int nWaiting=0;

      for(int ii=0; ii<criteria.size(); ii++) {
        X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
        //
        // Mark "?" button as ready once its help data is finished
        //
        if(crit.btnHelp!=null && crit.help.typeHelp!=5) {
          // The colour test compares references, which matches because actionPerformed sets the
          // background from the same Color.yellow constant.
          if(crit.btnHelp.getBackground()==Color.yellow) {
            nWaiting++;
            if(crit.help.hlpData!=null && crit.help.hlpData.alreadyFinished(0)) {
              crit.btnHelp.setBackground(Color.green);
              crit.btnHelp.setIcon(X4Criterion.comboRIcon);
              nWaiting--;
              mainFrame.showProgress("["+crit.name+"]: Help has been prepared.");
            }
          }
        }
      }
      if(nWaiting>0)
        System.out.println("Waiting: "+nWaiting);
    }
  }
  //
  //    Action processing
  //
  public synchronized void actionPerformed(ActionEvent event)
  {
      // chkXXX means a CheckBox
      String ident=event.getActionCommand();
      // A missing action command is treated as empty, so the string comparisons below cannot fail
      // on null.
      ident=ident==null?"":ident;
      System.out.println("Criteria-Action:["+ident+"]");
      mainFrame.showProgress(event.getActionCommand());

      // Search: the SQL text is shown in the frame's SQL field and run in a new select tab, which
      // is then brought to the front.
      if(ident.equals("Search")) {
        String strSQL=makeSQLStatement();
        mainFrame.txtSQL.setText(strSQL);
        int tabIndex=mainFrame.createSelectPanel(strSQL);
        mainFrame.jtp.setSelectedIndex(tabIndex);
        return;
      }
      // MakeSQL builds the same text but only shows it in the SQL panel instead of running a
      // search.
      if(ident.equals("MakeSQL")) {
        String strSQL=makeSQLStatement();
        mainFrame.txtSQL.setText(strSQL);
        mainFrame.setSQL(strSQL);
        mainFrame.setSelectedPanel("SQL");
        return;
      }

      // Help buttons are matched by action command against every criterion. The loop does not stop
      // at a match; the branches after it react only to other commands.
      for(int ii=0; ii<criteria.size(); ii++) {
        X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
        if(crit.btnHelp!=null && crit.btnHelp.getActionCommand().equals(ident)) {  // "?" action
          System.out.print(" act.Criteria-"+ii+" name:["+crit.name+"]");
          System.out.print(" typHlp="+crit.typHlp);
          if(crit.txtArea!=null)
            System.out.print(" Fld:["+crit.txtArea.getText()+"]");
          System.out.println("");
          if(crit.help!=null) {
            if(crit.help.typeHelp!=5) {     // Not Text-help
              // First press on a table help: the data object is built here while the wait cursor
              // shows. If it is not finished when the constructor returns, the button turns yellow
              // with the waiting icon, and X4WaitingCheck later turns it green.
              if(crit.help.hlpData==null) {
                mainFrame.setCursor(Frame.WAIT_CURSOR);
                mainFrame.showProgress("Making help: Wait...");
                //-----------------------------------------
                X4WaitingCheck waitingCheck=new X4WaitingCheck();
                crit.help.hlpData=new X4GetHelpData2(
                    waitingCheck
                    ,mainFrame.conProp
                    ,crit.help.strDistinct
                    ,crit.help.tableName
                    ,crit.help.tableFields
                    ,crit.help.sortOrder
                    ,crit.typHlp
                    );
                //-----------------------------------------
                mainFrame.showProgress("Help: OK");
                mainFrame.setCursor(Frame.DEFAULT_CURSOR);
                if(!crit.help.hlpData.alreadyFinished(0)) {
                  crit.btnHelp.setBackground(Color.yellow);
                  System.out.println("\nPreparation in background...\n");
                  crit.btnHelp.setIcon(X4Criterion.comboWIcon);
                }
              }
              // Once the data is ready, any yellow or green marking is cleared and the selection
              // dialog opens on this criterion's text field. While the data is still building,
              // only a message is shown, and hlpData is already set, so a repeated press starts no
              // second build.
              if(crit.help.hlpData.alreadyFinished(0)) {
                if(crit.btnHelp.getBackground()==Color.yellow || crit.btnHelp.getBackground()==Color.green) {
                  crit.btnHelp.setBackground(Color.lightGray);
                  crit.btnHelp.setOpaque(false);
                }
                new X4HelpIsotope( crit.help.helpName, crit.txtArea, mainFrame.iconImage, mainFrame.conProp,
                    crit.help.hlpData, crit.typHlp);
              } else {
                mainFrame.showProgress("["+crit.name+"]: Help is in preparation. Please, call later...");
              }
            } else {    // Text-help
              new X4HelpHtml(crit.help.helpName, crit.txtArea, mainFrame.iconImage, crit.help.hlpTxt,
                  crit.typHlp);
            }
          }
        }
      }

      // Other buttons
      // Example
      if(ident.equals("Example")) {
        // Example clears the form, fills the default values and checks Target, Reaction and
        // Quantity, so a Search right after runs a query on those three fields.
        clearAllFields();
        setDefaultAllFields();
        x4Target.chkBox.setSelected(true);
        x4Reaction.chkBox.setSelected(true);
        x4Quantity.chkBox.setSelected(true);
        setBckgrAllFields();
        return;
      }

      // Checkbox commands are "chk" plus the criterion name. Checking Target unchecks the three
      // target range criteria, and checking any of those unchecks Target, so these clicks do not
      // leave a nuclide and a Z, A or isomer range checked together.
      if(ident.equals("chkTarget")) {
        if(x4Target.chkBox.isSelected()) {
          x4ZRangeTarget.chkBox.setSelected(false);
          x4ARangeTarget.chkBox.setSelected(false);
          x4SRangeTarget.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkZRangeTarget")) {
        if(x4ZRangeTarget.chkBox.isSelected()) {
          x4Target.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkARangeTarget")) {
        if(x4ARangeTarget.chkBox.isSelected()) {
          x4Target.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkSRangeTarget")) {
        if(x4SRangeTarget.chkBox.isSelected()) {
          x4Target.chkBox.setSelected(false);
        }
      }
      // The same exclusion for Product and its three range criteria.
      if(ident.equals("chkProduct")) {
        if(x4Product.chkBox.isSelected()) {
          x4ZRangeProduct.chkBox.setSelected(false);
          x4ARangeProduct.chkBox.setSelected(false);
          x4SRangeProduct.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkZRangeProduct")) {
        if(x4ZRangeProduct.chkBox.isSelected()) {
          x4Product.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkARangeProduct")) {
        if(x4ARangeProduct.chkBox.isSelected()) {
          x4Product.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkSRangeProduct")) {
        if(x4SRangeProduct.chkBox.isSelected()) {
          x4Product.chkBox.setSelected(false);
        }
      }
      // The old-quantity name has leading spaces, which addCritToPanel trims, giving "chkOld
      // Quantity". Checking it unchecks Reaction and Quantity, and checking either of those
      // unchecks it.
      if(ident.equals("chkOld Quantity")) {
        if(x4OldQuant.chkBox.isSelected()) {
          x4Reaction.chkBox.setSelected(false);
          x4Quantity.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkReaction")) {
        if(x4Reaction.chkBox.isSelected()) {
          x4OldQuant.chkBox.setSelected(false);
        }
      }
      if(ident.equals("chkQuantity")) {
        if(x4Quantity.chkBox.isSelected()) {
          x4OldQuant.chkBox.setSelected(false);
        }
      }

      // Any checkbox click refreshes the field colours, including the boxes unchecked above.
      if(ident.startsWith("chk"))
        setBckgrAllFields();
  }
  //------------------------------------------------------------------------------------------------
  //
  // Prepare criterion
  //
  public void addCritToPanel(JPanel upPanel, int nYY, X4Criterion crit) {
    // Each row uses five columns: label or keyword list at 0, checkbox at 1, text field at 2, help
    // button at 3 and explanation at 4. The counter advances even when the button or explanation
    // is absent, so each kind of component keeps its column on every row.
    int nXX=0;
    gbc.gridy=nYY;
    gbc.anchor=GridBagConstraints.NORTH;
    // A criterion with a keyword list shows that list instead of the name label. Its events arrive
    // as "combo" plus the name, which actionPerformed only prints and shows as progress.
    if(crit.kwList==null) {
      gbc.gridx=nXX++;
      JLabel lbl=new JLabel(crit.name+": ", JLabel.RIGHT);
      gridbag.setConstraints(lbl, gbc);
      upPanel.add(lbl);
    } else {
      gbc.gridx=nXX++;
      gridbag.setConstraints(crit.kwList, gbc);
      crit.kwList.addActionListener(this);
      crit.kwList.setActionCommand("combo"+crit.name);
      crit.kwList.setBackground(Color.lightGray);
      crit.kwList.setBorder(txtAreaBorder2);
      upPanel.add(crit.kwList);
    }
    //
    gbc.gridx=nXX++;
    gridbag.setConstraints(crit.chkBox, gbc);
    // The name is trimmed here but not in addRCritToPanel, so commands tested in actionPerformed
    // must use this form, e.g. "chkBlock No" for Block No.
    crit.chkBox.setActionCommand("chk"+crit.name.trim());
    crit.chkBox.addActionListener(this);
    crit.chkBox.setHorizontalAlignment(JLabel.CENTER);
    crit.chkBox.setVerticalAlignment(JLabel.CENTER);
    crit.chkBox.setMargin(new Insets(0,0,0,0));
    upPanel.add(crit.chkBox);
    //
    gbc.gridx=nXX++;
    crit.txtArea.setBorder(txtAreaBorder);
    gridbag.setConstraints(crit.txtArea, gbc);
    upPanel.add(crit.txtArea);
    //
    gbc.gridx=nXX++;
    // Criteria with typHlp 0 get no help button, but column 3 is still skipped.
    if(crit.typHlp!=0) {
      crit.btnHelp.addActionListener(this);
      gridbag.setConstraints(crit.btnHelp, gbc);
      upPanel.add(crit.btnHelp);
    }
    //
    gbc.gridx=nXX++;
    if(crit.explanation!=null) {
      JLabel lblExplanation =new JLabel(" "+crit.explanation, JLabel.LEFT);
      lblExplanation.setFont(fontExplanation);
      gridbag.setConstraints(lblExplanation, gbc);
      upPanel.add(lblExplanation);
    }

    // Registered last, so a criterion is in the vector only after all its components are on the
    // panel.
    criteria.addElement(crit);
  }
  //
  // Add label to panel
  //
  public JLabel addLabelToPanel(JPanel upPanel, int nYY, String text) {
    // Adds a blue HTML label spanning four columns from column 0 of row nYY. gridwidth is then
    // reset to 1, since the constraints object is shared with later rows.
    int nXX=0;
    gbc.gridy=nYY;
    gbc.gridwidth=4;
    JLabel lbl=new JLabel("<html><font color=blue>"+text+"</font></html>", JLabel.LEFT);
    gbc.gridx=nXX++;
    gridbag.setConstraints(lbl, gbc);
    upPanel.add(lbl);
    gbc.gridwidth=1;
    return lbl;
  }
  //
  // Prepare range criterion
  //
  public void addRCritToPanel(JPanel upPanel, int nXX, int nYY, X4Criterion crit) {
    // Places the checkbox at column nXX and the text field at nXX+1 of row nYY, with no name
    // label, help button or explanation; the range grid gets its labels from addRLabelToPanel.
    gbc.gridy=nYY;
    gbc.anchor=GridBagConstraints.NORTH;
    //
    gbc.gridx=nXX++;
    gridbag.setConstraints(crit.chkBox, gbc);
    // The untrimmed name gives commands such as "chkZRangeTarget", as tested in actionPerformed.
    crit.chkBox.setActionCommand("chk"+crit.name);
    crit.chkBox.addActionListener(this);
    crit.chkBox.setMargin(new Insets(0,0,0,0));
    upPanel.add(crit.chkBox);
    //
    gbc.gridx=nXX++;
    gridbag.setConstraints(crit.txtArea, gbc);
    crit.txtArea.setBorder(txtAreaBorder);
    upPanel.add(crit.txtArea);
    criteria.addElement(crit);
  }

  //
  // Add label to panel
  //
  public JLabel addRLabelToPanel(JPanel upPanel, int nXX, int nYY, String text) {
    // Right-aligned label in a single cell at the given column and row.
    gbc.gridy=nYY;
    gbc.gridwidth=1;
    JLabel lbl=new JLabel(text, JLabel.RIGHT);
    gbc.gridx=nXX++;
    gridbag.setConstraints(lbl, gbc);
    upPanel.add(lbl);
    gbc.gridwidth=1;
    return lbl;
  }

  //-------------------------------
  public void paint(Graphics g) {
    // Colours are refreshed before every paint, so a checkbox changed without an action event
    // still shows the right field background.
    setBckgrAllFields();
    super.paint(g);
  }

  ////        M a k e S Q L   //
  String txtWorkType="";
  boolean checkTarget;
  String txtTarget="";
  boolean checkReaction;
  String txtReaction="";
  boolean checkProduct;
  String txtProduct="";
  boolean checkDatedebut;
  String txtDatedebut="";
  boolean checkModifdate;
  String txtModifdate="";
  boolean checkArea;
  String txtArea="";
  boolean checkHierarchy;
  String txtHierarchy="";
  boolean checkQuantity;
  String txtQuantity="";
  boolean checkOldQuant;
  String txtOldQuant="";
  boolean checkBlockNo;
  String txtBlockNo="";
  boolean checkBlockID;
  String txtBlockID="";
  boolean checkLineID;
  String txtLineID="";
  boolean checkCategory;
  String txtCategory="";
  boolean checkAccnum;
  String txtAccnum="";
  boolean checkPublicationdate;
  String txtPublicationdate="";
  boolean checkAuthor1;
  String txtAuthor1="";
  boolean checkAuthor;
  String txtAuthor="";
  boolean checkCountry;
  String txtCountry="";
  boolean checkInstitute;
  String txtInstitute="";
  boolean checkRef;
  String txtRef="";
  boolean checkReference;
  String txtReference="";
  boolean checkZRangeTarget;
  String txtZRangeTarget="";
  boolean checkARangeTarget;
  String txtARangeTarget="";
  boolean checkSRangeTarget;
  String txtSRangeTarget="";
  boolean checkEnhancedProduct;
  boolean checkZRangeProduct;
  String txtZRangeProduct="";
  boolean checkARangeProduct;
  String txtARangeProduct="";
  boolean checkSRangeProduct;
  String txtSRangeProduct="";

  boolean checkEnergyMin;
  boolean checkEnergyMax;
  boolean checkSortByBlocks=true;
  boolean checkFullBlocks=false;
  /**
   * Aliases for the two uses of the line table. Conditions always go to LineCnd; the selected and
   * sorted line columns come from LineRes, which makeSQLStatement resets to LINECND and switches
   * to LINERES only for full blocks.
   */
  String  LineCnd="LINECND";
  String  LineRes="LINECND";
  /**
   * Number of checked conditions on the LineCnd alias in the current statement; zero turns the
   * full-block option off.
   */
  int     nLineCriteria=0;

  /**
   * Copies every checkbox and text field into the plain fields above, so makeSQLStatement works
   * from one snapshot of the form. The author search is always switched off here, and the energy
   * bounds are parsed only when the energy checkbox is set.
   */
  public void adoptFormData() {
    checkFullBlocks     =   chkFullBlocks.isSelected();
    checkSortByBlocks   = chkSortByBlocks.isSelected();
    checkTarget         = x4Target.chkBox.isSelected();
    txtTarget           = x4Target.txtArea.getText();
    checkReaction       = x4Reaction.chkBox.isSelected();
    txtReaction         = x4Reaction.txtArea.getText();
    //
    checkTarget         = x4Target.chkBox.isSelected();
    txtTarget           = x4Target.txtArea.getText();
    checkProduct        = x4Product.chkBox.isSelected();
    txtProduct          = x4Product.txtArea.getText();
    checkQuantity       = x4Quantity.chkBox.isSelected();
    txtQuantity         = x4Quantity.txtArea.getText();
    checkOldQuant       = x4OldQuant.chkBox.isSelected();
    txtOldQuant         = x4OldQuant.txtArea.getText();
    checkBlockNo        = x4BlockNo.chkBox.isSelected();
    txtBlockNo          = x4BlockNo.txtArea.getText();
    checkBlockID        = x4BlockID.chkBox.isSelected();
    txtBlockID          = x4BlockID.txtArea.getText();
    checkLineID         = x4LineID.chkBox.isSelected();
    txtLineID           = x4LineID.txtArea.getText();
    checkPublicationdate= x4Publicationdate.chkBox.isSelected();
    txtPublicationdate  = x4Publicationdate.txtArea.getText();
    checkModifdate      = x4LastModified.chkBox.isSelected();
    txtModifdate        = x4LastModified.txtArea.getText();

    checkArea           = x4Area.chkBox.isSelected();
    txtArea             = x4Area.txtArea.getText();
    checkHierarchy      = x4Hierarchy.chkBox.isSelected();
    txtHierarchy        = x4Hierarchy.txtArea.getText();
    checkAuthor1        = x4Author1.chkBox.isSelected();
    txtAuthor1          = x4Author1.txtArea.getText();
    checkWorkType       = x4WorkType.chkBox.isSelected();
    txtWorkType         = x4WorkType.txtArea.getText();
    checkInstitute      = x4Institute.chkBox.isSelected();
    txtInstitute        = x4Institute.txtArea.getText();
    checkRef            = x4Ref.chkBox.isSelected();
    txtRef              = x4Ref.txtArea.getText();
    checkReference      = x4Reference.chkBox.isSelected();
    txtReference        = x4Reference.txtArea.getText();

    // Z, A, S
    checkZRangeTarget   = x4ZRangeTarget.chkBox.isSelected();
    txtZRangeTarget     = x4ZRangeTarget.txtArea.getText();
    checkARangeTarget   = x4ARangeTarget.chkBox.isSelected();
    txtARangeTarget     = x4ARangeTarget.txtArea.getText();
    checkSRangeTarget   = x4SRangeTarget.chkBox.isSelected();
    txtSRangeTarget     = x4SRangeTarget.txtArea.getText();
    checkZRangeProduct  = x4ZRangeProduct.chkBox.isSelected();
    txtZRangeProduct    = x4ZRangeProduct.txtArea.getText();
    checkARangeProduct   = x4ARangeProduct.chkBox.isSelected();
    txtARangeProduct     = x4ARangeProduct.txtArea.getText();
    checkSRangeProduct   = x4SRangeProduct.chkBox.isSelected();
    txtSRangeProduct     = x4SRangeProduct.txtArea.getText();
    checkAuthor         = false;
    checkCountry        = x4Country.chkBox.isSelected();
    txtCountry          = x4Country.txtArea.getText();

    // Energyrange
    checkEnergyMin    = false;
    checkEnergyMax    = false;
    if(x4Energyrange.chkBox.isSelected())
      defineEminEmax(x4Energyrange.txtArea.getText());
    }
  /*---------------------------------------------------------------------------------------------*/
  boolean caseSensitive=false;
  /**
   * Result shape: SELECT DISTINCT block and line columns, FROM the joined tables, a WHERE clause
   * only if some criterion is checked, then ORDER BY. With nothing checked the text has no WHERE
   * and selects every joined row.
   */
  public String makeSQLStatement() {
      String strOrder;
      String strSelect="";
      int nWhere=0;
      int nCriteria=0;
      String strWhere="";
      String strFrom="";
      // The line counter and result alias are fields, so they are reset on each call rather than
      // carried over from the last search.
      nLineCriteria=0;
      LineRes           = "LINECND";
      adoptFormData();
      // A positive result from myGetConnection turns on the parentheses that nest each earlier
      // join before the next one is added; otherwise the joins are chained without them.
      if(mainFrame.conProp.myGetConnection()<=0) {
        bParenth="";
        eParenth="";
      } else {
        bParenth="(";
        eParenth=")";
      }
      // When the connection reports case sensitivity, addStrToWhere upper-cases the typed values
      // and wraps quoted text fields in UPPER(), so text matches ignore case.
      caseSensitive=dbConProp.isCaseSensitive(mainFrame.conProp.con);

      //
      // Construction of WHERE-clause
      //
      ////    Target
      if(checkTarget)   {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Target", txtTarget, 1, 0, "'");  nWhere++; nCriteria++;}
      // Each checked criterion appends one AND-joined group. The numbers choose whether commas
      // split alternatives and whether '-' becomes a range; the last argument is the quote kind:
      // "'" for text, "" for numbers, "#" for dates. Target and Product keep '-', so "Al-27;
      // Fe-56" gives ((CindaBLOCK.Target)='Al-27') OR ((CindaBLOCK.Target)='Fe-56').
      if(checkReaction) {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Reaction", txtReaction, 0, 0, "'");
          nWhere++; nCriteria++;}
      if(checkProduct)  {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Product", txtProduct, 1, 0, "'");  nWhere++; nCriteria++;}
      if(checkQuantity) {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Quantity", txtQuantity, 0, 0, "'");  nWhere++; nCriteria++;}
      if(checkOldQuant) {strWhere=addStrToWhere(strWhere, "CindaBLOCK.OldQuant", txtOldQuant, 0, 0, "'");  nWhere++; nCriteria++;}
      if(checkBlockNo)  {strWhere=addStrToWhere(strWhere, "CindaBLOCK.BlockNo", txtBlockNo, 0, 0, "'");  nWhere++; nCriteria++;}
      // Block ID converts both, so "5578-5580, 1, 500" becomes "5578..5580; 1; 500" and then
      // ((CindaBLOCK.BlockID) Between 5578 And 5580) OR ((CindaBLOCK.BlockID)=1) OR
      // ((CindaBLOCK.BlockID)=500).
      if(checkBlockID)  {strWhere=addStrToWhere(strWhere, "CindaBLOCK.BlockID", txtBlockID, 1, 1, "");    nWhere++; nCriteria++;}
      // Conditions on the LineCnd alias also count toward nLineCriteria, which decides below
      // whether the full-block join is kept.
      if(checkLineID)   {strWhere=addStrToWhere(strWhere, LineCnd+".LineID", txtLineID, 1, 1, "");    nWhere++; nCriteria++; nLineCriteria++;}
      //---
      if(checkEnergyMin){
          // The two energy tests select lines whose interval overlaps the requested one: the
          // line's eMax must exceed the lower bound and its eMin must lie below the upper bound.
          // "0..20e+6" gives ((LINECND.eMax)>0) AND ((LINECND.eMin)<20e+6); a bound that is not a
          // number is quoted by quoteLiteral.
          String tmpWhere="((" +LineCnd+".eMax)>"+quoteLiteral(txtEnergyMin, "")+")";
          if(nWhere>0)
            strWhere=strWhere+"\n AND ("+tmpWhere+")";
          else
            strWhere=strWhere+"\n ("+tmpWhere+")";
          nWhere++; nCriteria++; nLineCriteria++;
      }
      if(checkEnergyMax){
          String tmpWhere="((" +LineCnd+".eMin)<"+quoteLiteral(txtEnergyMax, "")+")";
          if(nWhere>0)
            strWhere=strWhere+"\n AND ("+tmpWhere+")";
          else
            strWhere=strWhere+"\n ("+tmpWhere+")";
          nWhere++; nCriteria++; nLineCriteria++;
      }
      if(checkPublicationdate)  {strWhere=addStrToWhere(strWhere, LineCnd+".RefYear", txtPublicationdate,
          1, 1, ""    );    nWhere++; nCriteria++; nLineCriteria++;}
      // Dates keep '-' and use the "#" kind, so "1970-01-01..2001-12-31" becomes ModifDate Between
      // {d '1970-01-01'} And {d '2001-12-31'}.
      if(checkModifdate)  {strWhere=addStrToWhere(strWhere, LineCnd+".ModifDate", txtModifdate,
          1, 0, "#"    );    nWhere++; nCriteria++; nLineCriteria++;}
      //---
      if(checkArea)     {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Area1", txtArea, 1, 0, "'");  nWhere++; nCriteria++;}
      if(checkAuthor1)  {strWhere=addStrToWhere(strWhere, LineCnd+".Author1", txtAuthor1, 1, 0, "'");  nWhere++; nCriteria++; nLineCriteria++;}
      if(checkWorkType)  {strWhere=addStrToWhere(strWhere, LineCnd+".WorkType", txtWorkType, 1, 0, "'");
          nWhere++; nCriteria++; nLineCriteria++;}
      if(checkHierarchy)  {strWhere=addStrToWhere(strWhere, LineCnd+".Hierarchy", txtHierarchy, 1, 1, "");
          nWhere++; nCriteria++; nLineCriteria++;}
      if(checkInstitute)  {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Institute1", txtInstitute, 1, 0, "'");  nWhere++; nCriteria++;}
      if(checkRef)  {strWhere=addStrToWhere(strWhere, LineCnd+".Ref", txtRef, 0, 0, "'");  nWhere++; nCriteria++; nLineCriteria++;}
      if(checkReference)  {strWhere=addStrToWhere(strWhere, LineCnd+".Reference", txtReference, 0, 0, "'");  nWhere++; nCriteria++; nLineCriteria++;}

      //---

      if(checkZRangeTarget)
        {strWhere=addStrToWhere(strWhere, "CindaBLOCK.ZTarget", txtZRangeTarget, 1, 1, "");    nWhere++; nCriteria++;}
      if(checkARangeTarget)
        {strWhere=addStrToWhere(strWhere, "CindaBLOCK.ATarget", txtARangeTarget, 1, 1, "");    nWhere++; nCriteria++;}
      // Isomer ranges are text, so "M1,M2" becomes ((CindaBLOCK.STarget)='M1') OR
      // ((CindaBLOCK.STarget)='M2').
      if(checkSRangeTarget)
        {strWhere=addStrToWhere(strWhere, "CindaBLOCK.STarget", txtSRangeTarget, 1, 1, "'");   nWhere++; nCriteria++;}
      if(checkZRangeProduct)
        {strWhere=addStrToWhere(strWhere, "CindaBLOCK.ZProduct", txtZRangeProduct, 1, 1, "");    nWhere++; nCriteria++;}
      if(checkARangeProduct)
        {strWhere=addStrToWhere(strWhere, "CindaBLOCK.AProduct", txtARangeProduct, 1, 1, "");    nWhere++; nCriteria++;}
      if(checkSRangeProduct)
        {strWhere=addStrToWhere(strWhere, "CindaBLOCK.SProduct", txtSRangeProduct, 1, 1, "'");   nWhere++; nCriteria++;}
      if(checkAuthor)  {strWhere=addStrToWhere(strWhere, "CindaAUTHORS.Author", txtAuthor, 1, 0, "'");  nWhere++; nCriteria++; nLineCriteria++;}
      if(checkCountry)  {strWhere=addStrToWhere(strWhere, "CindaBLOCK.Country1", txtCountry, 1, 0, "'");
          nWhere++; nCriteria++; }
      // With no condition on the LINECND alias, that alias already yields every line of each
      // matched block, so the second line join is dropped and LineRes stays LINECND.
      if(nLineCriteria<=0)
        checkFullBlocks=false;

      if(checkFullBlocks)
        LineRes     = "LINERES";

      // Line columns are read from LineRes. With full blocks this is the unfiltered LINERES copy,
      // so every line of a block that had a matching line is listed; otherwise only the matching
      // lines are.
      strSelect=
          "SELECT DISTINCT\n"+
          "  CindaBLOCK.BlockID, CindaBLOCK.ZTarget, CindaBLOCK.ATargetTx\n"+
          ", CindaBLOCK.Target, CindaBLOCK.Reaction, CindaBLOCK.Quantity, CindaBLOCK.OldQuant\n"+
          ", CindaBLOCK.STarget\n"+
          ", CindaBLOCK.BlockDate"+
          "\n, CindaBLOCK.ProjectID\n"+
          ", CindaBLOCK.Institute1, CindaBLOCK.BlockNo\n"+
          ", CindaBLOCK.ZProduct, CindaBLOCK.AProduct, CindaBLOCK.Product"+
          "\n, " +LineRes+".LineID, "
          +LineRes+".PublID, "+LineRes+".SeqNo, "+LineRes+".WorkType"+
          ", "+LineRes+".Reader"+
          "\n, "+LineRes+".EnMin, "+LineRes+".EnMax, "+LineRes+".Hierarchy"+
          "\n, "+LineRes+".OpCode"+
          "\n, "+LineRes+".Publication"+
          "\n, "+LineRes+".Reference"+
          ", "+LineRes+".RefDate"+
          ", "+LineRes+".RefDic"+
          "\n, "+LineRes+".Author1Ini"+
          ", "+LineRes+".Author1"+

          "\n, "+LineRes+".Comment"+
          "\n, "+LineRes+".Comment2"+

          "\n, "+LineRes+".Ref"+
          "\n, "+LineRes+".ModifDate"+
          "\n, CindaX4LINK.X4EntryID, CindaX4LINK.X4SubentID"+
          "\n";
      // With parentheses on and full blocks, the FROM text grows to ((CindaBLOCK INNER JOIN
      // CindaLINE AS LINECND ...) INNER JOIN CindaLINE AS LINERES ...) LEFT JOIN CindaX4LINK ....
      // The LEFT JOIN keeps lines with no CindaX4LINK row, whose entry ID columns are then null.
      strFrom="   CindaBLOCK "+
          "\n   INNER JOIN CindaLINE AS "+LineCnd+" ON CindaBLOCK.BlockID="+LineCnd+".BlockID"+
          "\n";
      // The result copy is joined on BlockID only, so it carries every line of the block
      // regardless of the conditions on LINECND.
      if(checkFullBlocks)
        strFrom=bParenth+strFrom+eParenth+
        "   INNER JOIN CindaLINE AS "+LineRes+" ON CindaBLOCK.BlockID="+LineRes+".BlockID"+
          "\n";
      //
      strFrom=bParenth+strFrom+eParenth+
          "   LEFT JOIN CindaX4LINK ON "+LineRes+".LineID=CindaX4LINK.LineID"+
          "\n";
      if(checkAuthor) {
        strFrom=bParenth+strFrom+eParenth+
          "   INNER JOIN CindaAUTHORS ON "+LineCnd+".LineID=CindaAUTHORS.LineID"+
          "\n";
      }

      // Block order groups results by target, reaction and quantity, with newer blocks first;
      // reference order puts the reference and its newest date ahead of the same block keys.
      if(checkSortByBlocks)
        strOrder=  " ORDER BY "+
            "  CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"+
            ", CindaBLOCK.Quantity\n"+
            ", CindaBLOCK.OldQuant\n"+
            ", CindaBLOCK.BlockDate DESC\n"+
            ", CindaBLOCK.BlockNo, CindaBLOCK.BlockID, "+LineRes+".SeqNo "
        ;
      else
        strOrder=  " ORDER BY   "+
            LineRes+".Reference, "+LineRes+".RefDate DESC\n"+
            ", CindaBLOCK.ZTarget, CindaBLOCK.Target, CindaBLOCK.Reaction\n"+
            ", CindaBLOCK.Quantity\n"+
            ", CindaBLOCK.BlockDate DESC\n"+
            ", CindaBLOCK.BlockNo, "+LineRes+".SeqNo "
        ;
      // Every condition group is wrapped once more in WHERE ( ... ), so no group needs outer
      // parentheses of its own.
      if(nWhere!=0)
        strWhere="WHERE (\n"+strWhere+")\n";

      //
      // Final SQL
      //
      strWhere=strSelect+
          " FROM "+strFrom+ " "+strWhere+strOrder;
      return strWhere;
   }
  //-------------------------------------------------------------------------------------------------
  private void defineEminEmax(String txtCrit) {
    // "0..20e+6" sets both bounds, "..1.5e6" only the maximum, "1.5e3" only the minimum, and a
    // blank field neither. The text on each side of ".." is trimmed.
    String txtEmin="";
    String txtEmax="";
    txtCrit=txtCrit.trim();

    checkEnergyMin=false;
    checkEnergyMax=false;

    if(txtCrit.length()<=0)
      return;

    int iPosDec=txtCrit.indexOf("..");
    if(iPosDec>=0) {
      txtEmin=txtCrit.substring(0, iPosDec).trim();
      txtEmax=txtCrit.substring(iPosDec+2).trim();
    } else {
      txtEmin=txtCrit;
    }
    // Energy Min, Max
    if(txtEmin.length()>0) {
      checkEnergyMin=true;
      txtEnergyMin=txtEmin;
    }
    if(txtEmax.length()>0) {
      checkEnergyMax=true;
      txtEnergyMax=txtEmax;
    }
  }
  // Add: Accam;Accnum*
  public static String addAccnumToWhere(String strWhere, String fieldName,
      String fieldValue, int replCommaToSemicolon, int replDashToRange, String typConv) {
      // Builds the same OR group as addStrToWhere but without case handling. Any piece shorter
      // than 8 characters with no '*' gets '*' appended, so it matches as a prefix.
      int iPos0=0;
      if(replCommaToSemicolon!=0)
        fieldValue=myStrReplace(fieldValue, ",", ";");
      if(replDashToRange!=0)
        fieldValue=myStrReplace(fieldValue, "-", "..");
      String strAns="";
      boolean flgStart=false;
      while((iPos0= fieldValue.indexOf(";"))>=0) {
        if(flgStart) strAns=strAns+"\n   OR ";
        String partRecord=(fieldValue.substring(0, iPos0)).trim();
        // E.g. "1234" becomes "1234*", giving Like '1234%'; a blank piece becomes "*", giving Like
        // '%', which matches any non-null value.
        if(partRecord.length()<8 && partRecord.indexOf("*")<0)  // some prefix
          partRecord=partRecord+"*";
        String tmpAns=getLikeStr(partRecord, typConv);
        if(tmpAns.equals("")) strAns=strAns+"((" +fieldName+")='')"
          +" OR ((" +fieldName+") is null)";
        else strAns=strAns+"((" +fieldName+")"+tmpAns+")";
        fieldValue=fieldValue.substring(iPos0+1);
        flgStart=true;
      }
      if(flgStart) strAns=strAns+"\n   OR ";
      String partRecord=(fieldValue).trim();
      if(partRecord.length()<8 && partRecord.indexOf("*")<0)  // some prefix
        partRecord=partRecord+"*";
      String tmpAns=getLikeStr(partRecord, typConv);
      if(tmpAns.equals("")) strAns=strAns+"((" +fieldName+")='')"
        +" OR ((" +fieldName+") is null)";
      else strAns=strAns+"((" +fieldName+")"+tmpAns+")";
      if(strWhere.length()>0)
        strWhere=strWhere+"\n AND ("+strAns+")";
      else
        strWhere=strWhere+" ("+strAns+")";
      return strWhere;
  }

  // Add a condition on a string field (values separated by ";")
  public String addStrToWhere(String strWhere, String fieldName, String fieldValue, int replCommaToSemicolon, int replDashToRange,
      String typConv) {
      // fNameOrg keeps the field name without UPPER() for the empty test on the last piece.
      String fNameOrg=fieldName;
      // Values are upper-cased for every quote kind, but only text fields ("'") get UPPER() around
      // the column.
      if(caseSensitive) {
        fieldValue=fieldValue.toUpperCase();
        if(typConv.equals("'"))
          fieldName="UPPER("+fieldName+")";
      }
      int iPos0=0;
      if(replCommaToSemicolon!=0)
        fieldValue=myStrReplace(fieldValue, ",", ";");
      if(replDashToRange!=0)
        fieldValue=myStrReplace(fieldValue, "-", "..");
      String strAns="";
      boolean flgStart=false;
      // Pieces before each ';' are OR-ed in order, and the text after the last ';' is handled
      // after the loop. So "a;b" yields two tests, and a trailing ';' adds a test for an empty or
      // null field.
      while((iPos0= fieldValue.indexOf(";"))>=0) {
        if(flgStart) strAns=strAns+"\n   OR ";
        String tmpAns=getLikeStr(fieldValue.substring(0, iPos0), typConv);
        // A blank piece has no comparison, so it is written as an empty-or-null test.
        if(tmpAns.equals("")) strAns=strAns+"((" +fieldName+")='')"
          +" OR ((" +fieldName+") is null)";
        else strAns=strAns+"((" +fieldName+")"+tmpAns+")";
        fieldValue=fieldValue.substring(iPos0+1);
        flgStart=true;
      }
      if(flgStart) strAns=strAns+"\n   OR ";
      String tmpAns=getLikeStr(fieldValue, typConv);
      // The empty test on the last piece uses the field without UPPER(), while pieces inside the
      // loop use the wrapped name.
      if(tmpAns.equals("")) strAns=strAns+"((" +fNameOrg+")='')"
        +" OR ((" +fNameOrg+") is null)";
      else strAns=strAns+"((" +fieldName+")"+tmpAns+")";
      // A group after earlier conditions is joined with AND and a new line; the first group is
      // only wrapped in parentheses.
      if(strWhere.length()>0)
        strWhere=strWhere+"\n AND ("+strAns+")";
      else
        strWhere=strWhere+" ("+strAns+")";
      return strWhere;
  }
  //---------------------------------------------------------------------------------------------------------------
  // getLikeStr
  //---------------------------------------------------------------------------------------------------------------
  public static String getLikeStr(String partRecord, String typConv) {
      // Returns the comparison that follows the field name, or an empty string for a blank piece.
      // Without '*' or '%', a '..' makes a Between and anything else an equality; with either
      // wildcard, '*' becomes '%' and a Like is built. Dates ("#") go through makeDateStr or
      // makeLikeDateStr instead of quoteLiteral.
      String tmpAns;
      int iPos1;
      if(partRecord.indexOf("%")<0 && partRecord.indexOf("*")<0) {  // Exact value
        // "1970..1990" with "#" gives " Between {d '1970-01-01'} And {d '1990-01-01'}"; "13..15"
        // with "" gives " Between 13 And 15".
        if((iPos1=partRecord.trim().indexOf(".."))>=0) { // Range
          if(typConv.equals("#"))
            tmpAns=" Between "+makeDateStr((partRecord.trim()).substring(0,iPos1))+
                  " And "+makeDateStr((partRecord.trim()).substring(iPos1+2));
          else
            tmpAns=" Between "+typConv
                  +quoteLiteral((partRecord.trim()).substring(0,iPos1), typConv)
                    +typConv
                  + " And "+typConv+quoteLiteral((partRecord.trim()).substring(iPos1+2), typConv)+typConv;
        } else { // Equals to
          if(partRecord.trim().equals(""))
            tmpAns="";
          else
            if(typConv.equals("#"))
              tmpAns="="+makeDateStr((partRecord.trim()));
            else
              tmpAns="="+typConv+quoteLiteral(partRecord.trim(), typConv)+typConv;
        }
      } else {  // Wildcard is Present
        // "Norm*" with "'" gives " Like 'Norm%'"; "197*" with "#" gives " Like '197%-%-%'".
        if(typConv.equals("#"))
          tmpAns=" Like "+makeLikeDateStr(myStrReplace(partRecord.trim(), "*", "%"));
        else
          tmpAns=" Like "+typConv+quoteLiteral(myStrReplace(partRecord.trim(), "*", "%"), typConv)+typConv;
      }
      return tmpAns;
  }
  // Quotes and backslashes are doubled, so the value cannot run on as SQL. Numeric fields (empty
  // typConv) take unquoted text only if it is a number; anything else is written as a quoted string.
  static String quoteLiteral(String value, String typConv) {
      // E.g. "O'Brien" becomes "O''Brien". With the numeric kind, "1.5e3" stays bare while "abc"
      // becomes 'abc'; other kinds return the value unchanged.
      if(typConv.equals("'"))
        return myStrReplace(myStrReplace(value, "\\", "\\\\"), "'", "''");
      if(typConv.equals("") && !value.matches("[-+]?[0-9.]*([eE][-+]?[0-9]+)?"))
        return "'"+quoteLiteral(value, "'")+"'";
      return value;
  }
  /**
   * Pads a partial date to the first day and wraps it in a JDBC date escape: "1970" gives {d
   * '1970-01-01'}, "2000-06" gives {d '2000-06-01'}, and a full date is kept.
   */
  public static String makeDateStr(String strDate) {
      String fullDate;
      if(strDate.indexOf("-")<0) // Month, day not in template
        fullDate=strDate+"-01-01";
      else if(strDate.indexOf("-")==strDate.lastIndexOf("-")) // Day not in template
        fullDate=strDate+"-01";
      else
        fullDate=strDate;
      return  "{d '"+quoteLiteral(fullDate, "'")+"'}";
  }

  /**
   * Pads a partial date pattern with '%' parts and returns it as a quoted string for Like: "197%"
   * gives '197%-%-%' and "2001-0%" gives '2001-0%-%'.
   */
  public static String makeLikeDateStr(String strDate) {
      String fullDate;
      if(strDate.indexOf("-")<0) // Month, day not in template
        fullDate=strDate+"-%-%";
      else if(strDate.indexOf("-")==strDate.lastIndexOf("-")) // Day not in template
        fullDate=strDate+"-%";
      else
        fullDate=strDate;
      return  "'"+quoteLiteral(fullDate, "'")+"'";
  }
  /**
   * Replaces each non-overlapping occurrence from left to right: ("5578-5580", "-", "..") gives
   * "5578..5580", and ("Norm*", "*", "%") gives "Norm%".
   */
  public static String myStrReplace(String strRec, String before, String after) {
      int n,lenRec,lenBefore,j;
      lenRec=strRec.length();
      lenBefore=before.length();
      n=0;
      String strRecOut="";
      while(n<lenRec  &&  (j= strRec.indexOf(before, n))>=0)
      {
       if(j>n)
         strRecOut=strRecOut+strRec.substring(n,j);
       strRecOut=strRecOut+after;
       n=j+lenBefore;
      }
      if(n<lenRec)
        strRecOut=strRecOut+strRec.substring(n);
      return   strRecOut;
  }
  /*------------------------------------------------------------------------------------------*/
  public String
    getHelpPublicationdate() {
      // The year field converts '-' into a range, so the yyyy-yyyy form shown here becomes a
      // Between on RefYear. Each example is a link whose target is "val:" plus the value.
      String strAns="";
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>Publication Year</big></font><p>"+
          "Year of Publication can be given in following ways:<br>\n"+
          "<tt>\n"+
          "1) <font color=blue>yyyy</font> (4 digits: exact year)<br>\n"+
          "2) <font color=blue>yyyy-yyyy</font> (from-to)<br>\n"+
          "</tt>\n<br>\n"+
          "Examples:<br>\n"+
          " <a href=\"val:1970\"><tt>1970</tt></a>: Published in 1970<br>\n"+
          " <a href=\"val:1970-2002\"><tt>1970-2002</tt></a>: Published from 1970 to 2002<br>\n"+
          "</p>"
            ;

      return strAns+"</body></html>";
  }
 public String
  getHelpDate() {
      String strAns="";
      // The date field keeps '-' because it separates year, month and day, so ranges need '..'. A
      // partial date is padded to the first day by makeDateStr, which is why 1970..1990 ends on
      // 1990/01/01.
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>Date</big></font><p>"+
          "Date can be given in following ways:\n"+
          "<ol>\n"+
          "<li> <font color=blue>yyyy-mm-dd</font> (exact date)</li>\n"+
          "<li> <font color=blue>yyyy-mm</font></li>\n"+
          "<li> <font color=blue>yyyy</font></li>\n"+
          "<li> <font color=blue>yyyy-mm-dd..yyyy-mm-dd</font> (from..to)</li>\n"+
          "<li> <font color=blue>yyyy-mm..yyyy-mm</font> (from..to)</li>\n"+
          "<li> <font color=blue>yyyy..yyyy</font> (from..to)</li>\n"+
          "</ol>\n"+
          "Examples:<br>\n"+
          " <a href=\"val:1970\"><tt>1970</tt></a> : year 1970<br>\n"+
          " <a href=\"val:1970..1990\"><tt>1970..1990</tt></a> : from 1970/01/01 to 1990/01/01<br>\n"+
          " <a href=\"val:2000-06-15..2001-03-31\"><tt>2000-06-15..2001-03-31</tt></a> : from 2000/06/15 to 2001/03/31<br>\n"+
          "</p>"
            ;

      return strAns+"</body></html>";
  }
  public String
    getHelpWorkType() {
      // One link per work-type code, each with the "val:" target used by the other help pages.
      String strAns="";
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>Type of the Work</big></font>"+
          "<nobr><br>"+
          " 1) <a href=\"val:E\"> E </a>: Experimental measurement<br>\n"+
          " 2) <a href=\"val:T\"> T </a>: Theoretical work (or calculation based on theory)<br>\n"+
          " 3) <a href=\"val:M\"> M </a>: Experimental measurement + Theoretical work<br>\n"+
          " 4) <a href=\"val:C\"> C </a>: Compilation of experimental (or theoretical) data<br>\n"+
          " 5) <a href=\"val:D\"> D </a>: Evaluation<br>\n"+
          " 6) <a href=\"val:R\"> R </a>: Review (summary of experimental or theoretical information)<br>\n"+
          "</nobr></body></html>"
          ;
      return strAns;
  }
  public String
    getHelpArea() {
      String strAns="";
      // One link per area code inside a preformatted block, each followed by a link to that area's
      // centre.
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>Area</big></font>"+
          "<pre>"+
          " <a href=\"val:1\">"+"Area 1</a>: USA+Canada\n"+
          "         <a href=\"http://www.nndc.bnl.gov\">"+"http://www.nndc.bnl.gov</a>\n"+
          " <a href=\"val:2\">"+"Area 2</a>: NEA Data Bank member countries\n"+
          "         <a href=\"http://www.nea.fr\">"+"http://www.nea.fr</a>\n"+
          " <a href=\"val:3\">"+"Area 3</a>: IAEA member countries not serviced by the other 3 core centers\n"+
          "         <a href=\"http://www-nds.iaea.org\">"+"http://www-nds.iaea.org</a>\n"+
          " <a href=\"val:4\">"+"Area 4</a>: Countries of the former Soviet Union\n"+
          "         <a href=\"http://www.ippe.obinnsk.ru\">"+"http://www.ippe.obinnsk.ru</a>"+
          "</pre>"
          ;
      return strAns+"</body></html>";
  }
  // h t m l
  public static String
    getHelpEnergyrange() {
      // Static, unlike the other help builders. Its three forms match defineEminEmax: a single
      // value sets only the minimum, and a leading '..' sets only the maximum.
      String strAns="";
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>Energy Range</big></font><p>"+
          "Energy range can be given in following ways:<br>\n"+
          "<tt>\n"+
          "1) <font color=blue>EnergyMin</font><br>\n"+
          "2) <font color=blue>..EnergyMax</font><br>\n"+
          "3) <font color=blue>EnergyMin..EnergyMax</font><br>\n"+
          "</tt>\n<br>\n"+
          "Rules:<br>"+
          "<nobr> - Two dots (..) are used to separate max energy;</nobr><br>\n"+
          "<nobr> - Energy should be given in eV;</nobr><br>\n"+
          "<nobr> - Numbers can be given in any Fortran format: I, F, E"+
          " (e.g.: 100, 0.001, 1e3, 1.8E-2, 20e+06)</nobr><br>\n"+
          "<br>\n"+
          "Examples:<br>\n"+
          " <a href=\"val:1.5e3\"><tt>1.5e3</tt></a> : Energy should be from 1.5 keV<br>\n"+
          " <a href=\"val:..1.5e6\"><tt>..1.5e6</tt></a> : Energy should be from 0 eV up to 1.5 MeV<br>\n"+
          " <a href=\"val:10E+3..20000000\"><tt>10E+3..20000000</tt></a> : Energy should be from 10kEv up to 20 MeV<br>\n"+
          "</p>"
            ;
      return strAns+"</body></html>";
  }
  public String
    getHelpBlockNo() {
      // Block No is compared as quoted text without comma or dash conversion, so ';' and '..' are
      // the separators it accepts; 17910..18000 becomes Between '17910' And '18000'.
      String strAns="";
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>CINDA Block Number</big></font><p>"+
          "A number identifying particular work work within\n"+
          "target, quantity, lab. specification.\n"+
          "<br>\n"+
          "Each CINDA Centre will assign block number\n"+
          "within a different range for work done in laboratories\n"+
          "within their georraphical service areas (see CINDA-Manual).\n"+
          "<br>\n"+
          "Examples:<br>\n"+
          " <a href=\"val:17910\"><tt>17910</tt></a> : Block No 17910<br>\n"+
          " <a href=\"val:17910; 34860\"><tt>17910; 34860</tt></a> : Block No 17910 and 34860<br>\n"+
          " <a href=\"val:17910..18000\"><tt>17910..18000</tt></a> : Block No range from 17910 to 18000<br>\n"+
          "</p></body></html>"
          ;
      return strAns;
  }
  public String
    getHelpBlockID(int typ) {
      // typ 0 gives the block text and any other value the line text. The examples are shared, and
      // the dash form works because both ID criteria turn '-' into '..'.
      String strAns="";
      String nameId=typ==0 ? "Block ID" : "Line ID";
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>"+nameId+"</big></font><p>";
      if(typ==0)
        strAns+=
          "A number identifying particular block within database.\n"+
          "It is unique for combination of the fields: \n"+
          " &lt;<font color=blue>target, reaction, quantity, "+
          "lab and BlockNo</font>&gt;.\n"+
          "<br>\n"+
          "<nobr>Block-ID is generated automatically during loading/updating the database.</nobr>\n"+
          "<br>\n";
      else
        strAns+=
          "Line-ID is unique number for every CINDA-line.<br>\n"+
          "It does not have any special meaning.\n"+
          "<br>\n"+
          "<nobr>Line-ID is generated automatically during loading/updating the database.</nobr>\n"+
          "<br>\n";
      strAns +=
          "<br>\n"+
          "Examples:<br>\n"+
          " <a href=\"val:100\"><tt>100</tt></a> : ID = 100<br>\n"+
          " <a href=\"val:200-220\"><tt>200-220</tt></a> : ID: Range 200..220<br>\n"+
          "</p>"+
          "</body></html>"
          ;
      return strAns;
  }
  public String
    getHelpHierarchy() {
      // Hierarchy converts commas and dashes as a number field, so besides the single codes
      // listed, 1,3 gives =1 OR =3 and 1-3 gives Between 1 And 3.
      String strAns="";
      strAns+="<html><body bgcolor=#c0c0c0><font color=blue><big>Hierarchy Code</big></font><p>"+
          "The Hierarchy code governs the order in which entries in a block\n"+
          "are printed in the CINDA book, and is used to some extent\n"+
          "as a measure of the importance of a particular reference.\n"+
          "Entries are printed within a block in order of hierarchy ('main' first).\n"+
          "For entries with the same hierarchy, the more recent publications\n"+
          "are listed first.\n"+
          "\n<pre>"+
          " <a href=\"val:1\">"+"Code 1</a>: 'Main' publication\n"+
          " <a href=\"val:2\">"+"Code 2</a>: 'Main' listed later then 1\n"+
          " <a href=\"val:3\">"+"Code 3</a>: 'Unspecified'\n"+
          " <a href=\"val:4\">"+"Code 4</a>: 'Translation'\n"+
          " <a href=\"val:5\">"+"Code 5</a>: 'No Book' flag\n"+
          " <a href=\"val:6\">"+"Code 6</a>: 'data index entry'\n"+
          "</pre>"
          ;
      return strAns+"</body></html>";
  }
}
