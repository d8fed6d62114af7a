/*
 * Builds the EXFOR search form and turns its ticked criteria into one SQL SELECT statement. The
 * constructor lays out seven criteria in two grid panels through addCritToPanel, which also
 * records each one in the criteria vector; a sort choice, a special option and Search, Reset and
 * MakeSQL buttons sit beside them. actionPerformed dispatches on the action command: Search and
 * MakeSQL both call makeSQLStatement, which reads the join-bracket style and case handling from
 * the main frame's connection, then builds WHERE conditions with addStrToWhere and addCndToWhere.
 * Ticking a box only recolours the text fields through setBckgrAllFields.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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

/**
 * X4java (X4Cinda/Java Project)
 * EXFOR Request tab: search criteria, SQL statement for the Select tab (twin of C4CriteriaPanel)
 */
class X4CriteriaPanel extends JPanel implements ActionListener
{
  /**
   * Walked by clearAllFields, setBckgrAllFields and the help lookup in actionPerformed, in the
   * order addCritToPanel appended the criteria.
   */
  Vector criteria = null;
  X4Criterion x4Target;
  X4Criterion x4Reaction;
  X4Criterion x4Quantity;
  X4Criterion x4Energyrange;
  X4Criterion x4Accession;
  X4Criterion x4Author1;
  X4Criterion x4Year;
  JCheckBox chkSPSDD=new JCheckBox("Exclude superseded data", true);

  JRadioButton chkSortByReaction;
  JRadioButton chkSortByAccession;

  JButton btSearch;

  /**
   * Energy bounds parsed from the Energy range field by defineEminEmax; each flag says whether its
   * bound goes into the WHERE clause. makeSQLStatement clears both flags first, so a string may
   * still hold an earlier value that is then not used.
   */
  boolean chkEnergyMin=false;
  String  txtEnergyMin="0";
  boolean chkEnergyMax=false;
  String  txtEnergyMax="20e3";

  /**
   * Shared with addCritToPanel: gridbag must be the layout of the panel being filled, and gbc is
   * reused, each call overwriting gridx, gridy and anchor.
   */
  GridBagLayout gridbag;
  GridBagConstraints gbc;

  JPanel basicPanel;      // Basic
  JPanel advancedPanel;   // Extended
  JPanel sortPanel;
  JPanel specialPanel;
  X4MainFrame mainFrame;
  /**
   * Set by makeSQLStatement to "(" and ")" or to empty strings, depending on the connection check,
   * and placed around the nested INNER JOINs of the FROM clause.
   */
  String bParenth="";
  String eParenth="";
  /**
   * When true, addStrToWhere upper-cases the typed value and wraps quoted fields in UPPER().
   */
  boolean caseSensitive=false;

  Font fontExplanation      =new Font("TimesRoman", Font.PLAIN, 12);
  Font fontSpesialOptions   =new Font("TimesRoman", Font.PLAIN, 12);

  Border txtAreaBorder=BorderFactory.createLoweredBevelBorder();
  Border txtAreaBorder2=BorderFactory.createEtchedBorder();
  Color nonSelectedColor=Color.lightGray;

  public X4CriteriaPanel(X4MainFrame mainFrame) {
      super();
      setLayout(new BorderLayout());
      this.mainFrame=mainFrame;

      //
      // X4 Search Criteria
      //
      x4Target      =new X4Criterion("Target"     , "Al-27"    , 1 , 3);
      x4Reaction    =new X4Criterion("Reaction"   , "n,tot"    , 1 , 3);
      x4Quantity    =new X4Criterion("Quantity"   , "CS"       , 1 , 3);
      // Energy range starts unticked (chk 0); its text is split at ".." by defineEminEmax, not
      // matched as a string.
      x4Energyrange =new X4Criterion("Energy range(eV)"   , "0..20e+6"  , 0 , 3);
      x4Accession   =new X4Criterion("Accession number", "10001; 22040005", 0 , 3);
      // The three-argument constructor gives typHlp 0, so the author criterion has no help button.
      x4Author1     =new X4Criterion("1-st Author", "Norman"    , 0);
      x4Year        =new X4Criterion("Year"       , "1970-2002" , 0 , 3);

      // Each criterion gets an HTML text help built by getHelpExamples; actionPerformed finds it
      // by the help button's action command.
      x4Target.createTextHtmlHelp(getHelpExamples("Target", "Target nucleus (element-mass)",
          new String[] {"Al-27", "U-235", "Fe-*"}));
      x4Reaction.createTextHtmlHelp(getHelpExamples("Reaction", "Incident particle, outgoing particle(s)",
          new String[] {"n,tot", "n,g", "n,f", "p,*"}));
      x4Quantity.createTextHtmlHelp(getHelpExamples("Quantity", "Quantity code",
          new String[] {"CS", "DA", "DE", "DAE", "FY"}));
      x4Energyrange.createTextHtmlHelp(C4CriteriaPanel.getHelpEnergyrange());
      x4Accession.createTextHtmlHelp(getHelpExamples("Accession number",
          "Entry (5 characters: all its subentries) or subentry (8 characters)",
          new String[] {"10001", "22040005", "10001; 22040"}));
      x4Year.createTextHtmlHelp(getHelpExamples("Year", "Year of the main reference: yyyy or yyyy-yyyy",
          new String[] {"1970", "1970-2002"}));

      gridbag = new GridBagLayout();
      gbc     = new GridBagConstraints();
      gbc.fill=GridBagConstraints.HORIZONTAL;

      //
      // Basic criteria selection panel
      //
      basicPanel=C4CriteriaPanel.setupNewPanel(new JPanel(), false);
      JPanel panel = basicPanel;
      panel.setLayout(gridbag);
      panel.setBorder(newTitle("Basic Criteria"));
      // Created before the first addCritToPanel call, which appends to it.
      criteria=new Vector();
      int nRow=0;
      addCritToPanel(panel,nRow++, x4Target);
      addCritToPanel(panel,nRow++, x4Reaction);
      addCritToPanel(panel,nRow++, x4Quantity);
      addCritToPanel(panel,nRow++, x4Energyrange);

      //
      // Extended criteria selection panel
      //
      advancedPanel=C4CriteriaPanel.setupNewPanel(new JPanel(), false);
      panel = advancedPanel;
      // A fresh GridBagLayout is needed because addCritToPanel sets constraints on the current
      // gridbag field, which must be the layout of the extended panel now.
      gridbag = new GridBagLayout();
      panel.setLayout(gridbag);
      panel.setBorder(newTitle("Extended Criteria"));
      nRow=0;
      addCritToPanel(panel,nRow++, x4Accession);
      addCritToPanel(panel,nRow++, x4Author1);
      addCritToPanel(panel,nRow++, x4Year);

      //
      // Sort panel
      //
      sortPanel=C4CriteriaPanel.setupNewPanel(new JPanel(), false);
      sortPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      sortPanel.add(new JLabel("Sort Results:")).setForeground(Color.blue);
      ButtonGroup group=new ButtonGroup();
      // Both radio buttons share one ButtonGroup so only one stays selected; makeSQLStatement
      // reads only chkSortByAccession, so any other state sorts by reaction.
      chkSortByReaction  =addRadioButton(sortPanel, group, "by Reaction" , "Sort by Reaction" , true);
      chkSortByAccession =addRadioButton(sortPanel, group, "by Accession", "Sort by Accession number", false);

      //
      // "Special options" panel
      //
      specialPanel=C4CriteriaPanel.setupNewPanel(new JPanel(), false);
      // One column with rows added as needed; the negative vertical gap pulls rows 4 pixels closer
      // together.
      specialPanel.setLayout(new GridLayout(0, 1, 0,-4));
      chkSPSDD.setForeground(Color.red);
      chkSPSDD.setFont(fontSpesialOptions);
      JPanel newPanel=new JPanel();
      specialPanel.add(newPanel);
      newPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      newPanel.add(chkSPSDD);
      specialPanel.setBorder(newTitle("Special Option"));

      //
      // Search-Reset Buttons
      //
      JPanel buttonPanel=new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT,3,1));
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      btSearch=addButton(buttonPanel, "Search",  "Search using selected criteria", "Search");
      addButton(buttonPanel, "Reset",   "Clear all fields", "Reset");
      addButton(buttonPanel, "MakeSQL", "Make SQL Statement from Search-criteria", "MakeSQL");
      add(buttonPanel, BorderLayout.NORTH);

      //
      // Complete search form
      //
      Container centerPanel=new JPanel();
      add(centerPanel, BorderLayout.CENTER);
      centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      JPanel horizon=new JPanel();
      centerPanel.add(horizon);
      horizon.setLayout(new BoxLayout(horizon, BoxLayout.X_AXIS));
      JPanel leftUnder=new JPanel();
      JPanel rightUnder=new JPanel();
      horizon.add(leftUnder);
      horizon.add(Box.createRigidArea(new Dimension(0,0)));
      horizon.add(rightUnder);
      horizon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      panel=C4CriteriaPanel.setupNewPanel(leftUnder, false);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(basicPanel);
      panel.add(advancedPanel);

      panel=C4CriteriaPanel.setupNewPanel(rightUnder, false);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(sortPanel);
      panel.add(new JLabel(" "));
      panel.add(specialPanel);

      // Enter in the main frame presses Search.
      mainFrame.getRootPane().setDefaultButton(btSearch);
      // First colouring of the text fields to match the initial tick states.
      setBckgrAllFields();
  }

  //------------------------------------------------------------------------------------------------
  TitledBorder newTitle(String title) {
    TitledBorder newTitledBorder=new TitledBorder(title);
    newTitledBorder.setTitleColor(Color.blue);
    return newTitledBorder;
  }

  /**
   * Empties and unticks every criterion and returns sorting to by Reaction; the special option
   * keeps its state. Recolouring follows so all fields show as unticked.
   */
  public void clearAllFields() {
    for(int ii=0; ii<criteria.size(); ii++) {
      X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
      crit.txtArea.setText("");
      crit.chkBox.setSelected(false);
    }
    chkSortByReaction.setSelected(true);
    setBckgrAllFields();
  }

  public void setBckgrAllFields() {
    // The unticked colour is read from the Search button each time; ticked fields are white with a
    // lowered bevel, unticked ones take that colour with an etched border.
    nonSelectedColor=btSearch.getBackground();
    for(int ii=0; ii<criteria.size(); ii++) {
      X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
      if(crit.chkBox.isSelected()) {
        crit.txtArea.setBackground(Color.white);
        crit.txtArea.setBorder(txtAreaBorder);
      } else {
        crit.txtArea.setBackground(nonSelectedColor);
        crit.txtArea.setBorder(txtAreaBorder2);
      }
    }
  }

  /**
   * The action command is the label text, e.g. "by Reaction", which matches no branch of
   * actionPerformed and does not start with "chk", so a click only logs and shows progress.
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

  JButton addButton(JPanel panel, String text, String toolTipText, String actionCommand) {
    JButton jBtn=new JButton(text);
    jBtn.setToolTipText(toolTipText);
    jBtn.setMargin(new Insets(0,4,0,4));
    jBtn.setActionCommand(actionCommand);
    jBtn.addActionListener(this);
    panel.add(jBtn);
    return jBtn;
  }

  //
  //    Action processing
  //
  public synchronized void actionPerformed(ActionEvent event)
  {
      // A null command becomes "" so the equals and startsWith tests below can run.
      String ident=event.getActionCommand();
      ident=ident==null?"":ident;
      System.out.println("Criteria-Action:["+ident+"]");
      mainFrame.showProgress(ident);

      // Search puts the SQL into the SQL tab's text, lets the main frame create a select tab and
      // switches to the index it returns.
      if(ident.equals("Search")) {
        String strSQL=makeSQLStatement();
        mainFrame.txtSQL.setText(strSQL);
        int tabIndex=mainFrame.createSelectPanel(strSQL);
        mainFrame.jtp.setSelectedIndex(tabIndex);
        return;
      }
      // MakeSQL only fills the SQL tab and switches to the tab titled "SQL"; no query is run here.
      if(ident.equals("MakeSQL")) {
        String strSQL=makeSQLStatement();
        mainFrame.txtSQL.setText(strSQL);
        mainFrame.setSQL(strSQL);
        mainFrame.jtp.setSelectedIndex(mainFrame.jtp.indexOfTab("SQL"));
        return;
      }
      if(ident.equals("Reset")) {
        clearAllFields();
        return;
      }

      // Help buttons carry "Help:"+name; a match opens an X4HelpHtml window bound to that
      // criterion's text area. Criteria whose help object is null are skipped.
      for(int ii=0; ii<criteria.size(); ii++) {
        X4Criterion crit=(X4Criterion)criteria.elementAt(ii);
        if(crit.btnHelp!=null && crit.btnHelp.getActionCommand().equals(ident) && crit.help!=null) {  // "?" action
          new X4HelpHtml(crit.help.helpName, crit.txtArea, mainFrame.iconImage, crit.help.hlpTxt, crit.typHlp);
        }
      }

      // Check boxes carry "chk" plus the trimmed name, e.g. "chkTarget", so any tick change
      // recolours every field.
      if(ident.startsWith("chk"))
        setBckgrAllFields();
  }

  //
  // Prepare criterion: label, check box, text field, help button
  //
  public void addCritToPanel(JPanel upPanel, int nYY, X4Criterion crit) {
    // Columns in row nYY: 0 right-aligned label, 1 check box, 2 text area, 3 help button, which is
    // added only when typHlp is non-zero.
    int nXX=0;
    gbc.gridy=nYY;
    gbc.anchor=GridBagConstraints.NORTH;
    gbc.gridx=nXX++;
    JLabel lbl=new JLabel(crit.name+": ", JLabel.RIGHT);
    gridbag.setConstraints(lbl, gbc);
    upPanel.add(lbl);
    //
    gbc.gridx=nXX++;
    gridbag.setConstraints(crit.chkBox, gbc);
    crit.chkBox.setActionCommand("chk"+crit.name.trim());
    crit.chkBox.addActionListener(this);
    crit.chkBox.setHorizontalAlignment(JLabel.CENTER);
    crit.chkBox.setVerticalAlignment(JLabel.CENTER);
    crit.chkBox.setMargin(new Insets(0,0,0,0));
    upPanel.add(crit.chkBox);
    //
    gbc.gridx=nXX++;
    // This border is replaced by setBckgrAllFields according to the tick state.
    crit.txtArea.setBorder(txtAreaBorder);
    gridbag.setConstraints(crit.txtArea, gbc);
    upPanel.add(crit.txtArea);
    //
    gbc.gridx=nXX++;
    if(crit.typHlp!=0) {
      crit.btnHelp.addActionListener(this);
      gridbag.setConstraints(crit.btnHelp, gbc);
      upPanel.add(crit.btnHelp);
    }
    criteria.addElement(crit);
  }

  /**
   * Recolouring on every paint keeps field colours in step with the tick states however they were
   * changed.
   */
  public void paint(Graphics g) {
    setBckgrAllFields();
    super.paint(g);
  }

  ////        M a k e S Q L   //
  public String makeSQLStatement() {
      String strWhere="";
      String strOrder;
      // A positive myGetConnection result brackets the joins, zero or less leaves them flat. The
      // open connection is then used to read case sensitivity and closed.
      if(mainFrame.conProp.myGetConnection()<=0) {
        bParenth="";
        eParenth="";
      } else {
        bParenth="(";
        eParenth=")";
      }
      caseSensitive=dbConProp.isCaseSensitive(mainFrame.conProp.con);
      mainFrame.conProp.myCloseConnection();

      // Energyrange
      chkEnergyMin=false;
      chkEnergyMax=false;
      if(x4Energyrange.chkBox.isSelected())
        defineEminEmax(x4Energyrange.txtArea.getText());

      //
      // Construction of WHERE-clause
      //
      if(x4Target.chkBox.isSelected())
        strWhere=addStrToWhere(strWhere, "REACSTR.Target", x4Target.txtArea.getText(), 1, 0, "'");
      // Reaction passes 0 for replCommaToSemicolon because its values, such as n,g, contain
      // commas; the other text criteria turn commas into value separators.
      if(x4Reaction.chkBox.isSelected())
        strWhere=addStrToWhere(strWhere, "REACSTR.Reaction", x4Reaction.txtArea.getText(), 0, 0, "'");
      if(x4Quantity.chkBox.isSelected())
        strWhere=addStrToWhere(strWhere, "DICT036.WebQuantity", x4Quantity.txtArea.getText(), 1, 0, "'");
      // Overlap test: a row is kept when its eMax lies above the minimum and its eMin below the
      // maximum; for 0..20e+6 that is eMax>0 AND eMin<20e+6.
      if(chkEnergyMin)
        strWhere=addCndToWhere(strWhere, "((REACODE.eMax)>"+C4CriteriaPanel.quoteLiteral(txtEnergyMin, "")+")");
      if(chkEnergyMax)
        strWhere=addCndToWhere(strWhere, "((REACODE.eMin)<"+C4CriteriaPanel.quoteLiteral(txtEnergyMax, "")+")");
      if(x4Accession.chkBox.isSelected())
        strWhere=C4CriteriaPanel.addAccnumToWhere(strWhere, "SUBENT.SubAcc", x4Accession.txtArea.getText(), 1, 0, "'");
      if(x4Author1.chkBox.isSelected())
        strWhere=addStrToWhere(strWhere, "ENTRY.Author1", x4Author1.txtArea.getText(), 1, 0, "'");
      // Year uses typConv "" so it gets no quotes and no UPPER, and dashes become ranges:
      // 1970-2002 turns into 1970..2002.
      if(x4Year.chkBox.isSelected())
        strWhere=addStrToWhere(strWhere, "ENTRY.YearRef1", x4Year.txtArea.getText(), 1, 1, "");

      String strSelect=
          "SELECT DISTINCT\n"+
          "  REACODE.fullCode, SUBENT.SubAcc, REACODE.CindaQuantity\n"+
          ", ENTRY.Author1Ini, ENTRY.Author1, ENTRY.Reference1, ENTRY.YearRef1\n"+
          ", REACODE.nDataLines, ENTRY.nAuthors\n"+
          ", REACODE.SubentID, REACODE.Pointer, REACODE.ReacodeID\n"+
          ", SUBENT.SPSDD, REACODE.eMin, REACODE.eMax, REACODE.DnRow\n";
      // With brackets the result reads ((REACODE INNER JOIN REACSTR ...) INNER JOIN SUBENT ...)
      // INNER JOIN ENTRY; without them the same joins are flat.
      String strFrom=bParenth+bParenth+"REACODE"+
          "\n   INNER JOIN REACSTR ON REACODE.ReacodeID=REACSTR.ReacodeID"+eParenth+
          "\n   INNER JOIN SUBENT ON REACODE.SubentID=SUBENT.SubentID"+eParenth+
          "\n   INNER JOIN ENTRY ON SUBENT.EntryID=ENTRY.EntryID\n";
      // DICT036 is joined only when Quantity is ticked, the only condition that refers to it; the
      // joins so far get one more pair of brackets before the LEFT JOIN.
      if(x4Quantity.chkBox.isSelected())
        strFrom=bParenth+strFrom+eParenth+
          "   LEFT JOIN DICT036 ON REACSTR.SF58=DICT036.Code\n";

      if(chkSortByAccession.isSelected())
        strOrder=" ORDER BY SUBENT.SubAcc, REACODE.ReacodeID ";
      else
        strOrder=" ORDER BY REACODE.fullCode, SUBENT.SubAcc, REACODE.ReacodeID ";
      // The conditions are already joined by AND; the whole set is wrapped once in WHERE ( ... ).
      if(strWhere.length()>0)
        strWhere="WHERE (\n"+strWhere+")\n";

      return strSelect+" FROM "+strFrom+" "+strWhere+strOrder;
  }

  /**
   * The first condition gets no AND. Example: "" plus a gives "\n (a)"; adding b then gives "\n
   * (a)\n AND (b)".
   */
  private String addCndToWhere(String strWhere, String tmpWhere) {
      if(strWhere.length()>0)
        return strWhere+"\n AND ("+tmpWhere+")";
      return strWhere+"\n ("+tmpWhere+")";
  }

  /**
   * Splits at the first "..": "0..20e+6" sets minimum 0 and maximum 20e+6, "5" only a minimum,
   * "..3" only a maximum, and an empty text neither. Only a non-empty part sets its flag and
   * string.
   */
  private void defineEminEmax(String txtCrit) {
    String txtEmin="";
    String txtEmax="";
    txtCrit=txtCrit.trim();
    if(txtCrit.length()<=0)
      return;
    int iPosDec=txtCrit.indexOf("..");
    if(iPosDec>=0) {
      txtEmin=txtCrit.substring(0, iPosDec).trim();
      txtEmax=txtCrit.substring(iPosDec+2).trim();
    } else {
      txtEmin=txtCrit;
    }
    if(txtEmin.length()>0) {
      chkEnergyMin=true;
      txtEnergyMin=txtEmin;
    }
    if(txtEmax.length()>0) {
      chkEnergyMax=true;
      txtEnergyMax=txtEmax;
    }
  }

  // Add a condition on a field (values separated by ";"), as C4CriteriaPanel.addStrToWhere,
  // which reads that panel's caseSensitive
  public String addStrToWhere(String strWhere, String fieldName, String fieldValue, int replCommaToSemicolon,
      int replDashToRange, String typConv) {
      // The unchanged name is kept for the empty-value test, which never gets UPPER().
      String fNameOrg=fieldName;
      if(caseSensitive) {
        fieldValue=fieldValue.toUpperCase();
        if(typConv.equals("'"))
          fieldName="UPPER("+fieldName+")";
      }
      // With replacement on, "Al-27, U-235" becomes "Al-27; U-235" and so two values.
      if(replCommaToSemicolon!=0)
        fieldValue=C4CriteriaPanel.myStrReplace(fieldValue, ",", ";");
      if(replDashToRange!=0)
        fieldValue=C4CriteriaPanel.myStrReplace(fieldValue, "-", "..");
      String strAns="";
      // The appended space stops split from dropping a trailing empty part: "Al-27;" yields a
      // second part " " instead of one part only.
      String[] parts=(fieldValue+" ").split(";");
      for(int ii=0; ii<parts.length; ii++) {
        if(ii>0) strAns=strAns+"\n   OR ";
        String tmpAns=C4CriteriaPanel.getLikeStr(parts[ii], typConv);
        // When getLikeStr returns an empty string, the part matches an empty or null field.
        if(tmpAns.equals("")) strAns=strAns+"((" +fNameOrg+")='')"+" OR ((" +fNameOrg+") is null)";
        else strAns=strAns+"((" +fieldName+")"+tmpAns+")";
      }
      // The parts are joined by OR and the whole group is added to the other conditions with AND.
      return addCndToWhere(strWhere, strAns);
  }

  /*------------------------------------------------------------------------------------------*/
  public String getHelpExamples(String title, String text, String[] examples) {
      // Each example becomes a link whose href is "val:" followed by the example text.
      String strAns="<html><body bgcolor=#c0c0c0><font color=blue><big>"+title+"</big></font><p>"+
          text+"<br>\nSeveral values are separated by \";\", \"*\" is a wildcard.<br>\n<br>\nExamples:<br>\n";
      for(int ii=0; ii<examples.length; ii++)
        strAns+=" <a href=\"val:"+examples[ii]+"\"><tt>"+examples[ii]+"</tt></a><br>\n";
      return strAns+"</p></body></html>";
  }
}
