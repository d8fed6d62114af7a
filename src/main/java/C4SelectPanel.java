/*
 * Runs an SQL search, turns each row into a c4sline kept in the shared Vector results, and shows
 * them in a multi-selection JList in which a line with negative iNum heads each reaction or
 * reference group. C4ExecuteSQL opens the connection, lets executeQuery fill results, closes it,
 * then builds the command, output-format and selection rows above the list. actionPerformed reads
 * the radio buttons and the list selection, gathers distinct references, publications and blocks,
 * and hands them to C4MakeC4 and the main frame, or writes a session file for viewing. A mouse
 * listener with a popup menu opens views and feeds the compilation editor, marking lines through
 * SelectOperation and lnEditing, which the cell renderer turns into colours.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;


/** C4SelectPanel - shows reactions/datasets found by an SQL query
*  	in a jlist component of c4sline items and creates output
*  	files from the selected lines.
*/

class C4SelectPanel extends JPanel implements ActionListener {
  private final static int LTXT = 20;

  //main window:
  //basic controls:
  String strSQL = "";
  JPanel mainPanel; //contains jlist or label with text
  /**
   * Stays null until C4ExecuteSQL finds at least one row; refreshDataList returns early while it
   * is null.
   */
  JList dataList = null; //list for searched data
  C4MainFrame mainFrame;
  /**
   * Copied from the main frame on each myGetConnection call, so this default only holds before the
   * first query.
   */
  boolean chkSPSDD = true;
  /**
   * Read from the criteria panel at the start of each executeQuery; it decides whether groups are
   * keyed by reaction code or by reference, and which summary text C4ExecuteSQL shows.
   */
  boolean checkSortByBlocks = true;
  /**
   * Set only by the three-argument constructor. When true the panel adds the transaction row and
   * an Out-Trans button, leaves out View, BlockNo and the output-format row, and offers a rollback
   * after output is made.
   */
  boolean transMode = false;
  /**
   * Open only between myGetConnection and myCloseConnection inside C4ExecuteSQL; executeQuery
   * needs it open.
   */
  Connection con = null;
  /**
   * Totals set by executeQuery: nDatasetsFound counts data lines but not headers, nReacTotal
   * counts group headers, and nBlocks counts block runs, with each group's first block included.
   */
  long nDatasetsFound = 0;
  int nReacTotal = 0;
  int nBlocks = 0;
  /**
   * Holds header and data lines in display order. It is null before any successful read and empty
   * when nothing matched. List indices equal indices here, and every selection loop below relies
   * on that.
   */
  Vector results = null;
  /**
   * Filled by Submit: vNeeded holds the chosen data lines (or full block lines), publNeeded one
   * line per distinct PublID, blockNeeded one line per distinct BlockID, and x4Needed one line per
   * distinct EXFOR entry or subentry, sorted.
   */
  Vector vNeeded, publNeeded, blockNeeded, x4Needed;

  /**
   * Kept in one ButtonGroup, so exactly one is on; Submit, View and ViewBlockno read them to
   * decide which lines count.
   */
  JRadioButton chkSelected;
  JRadioButton chkUnselected;
  JRadioButton chkAll;

  /**
   * Created in createOutputFormatsPanel; Submit reads their states to choose which extra material
   * goes to output.
   */
  JCheckBox chkCinda;
  JCheckBox chkExfor;
  JCheckBox chkBiblio;
  JCheckBox chkFullBlocks;
  JCheckBox chkBibTec;

  //for transMode:
  JLabel lbTransSite = new JLabel("NDS");
  /**
   * Filled with the next transaction number in createTransTextPanel and passed as text to C4MakeC4
   * on Submit.
   */
  JTextField txTransNo = new JTextField("1", 5);
  /**
   * Summary of the last search's counts, shown in the status area and in the command row.
   */
  String foundStr = "";
  JPanel outformatsPanel = null;
  Font fontSpesialOptions = new Font("TimesRoman", Font.PLAIN, 12);


  //--------------------------------- constructors etc. --------------------

  /** empty constructor */
  public C4SelectPanel(C4MainFrame frame) {
    // Shows only a yellow placeholder; no query runs, so dataList and results stay null.
    setLayout(new BorderLayout());
    mainFrame = frame;
    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setBackground(Color.yellow);
    JLabel empty = new JLabel("-empty-", SwingConstants.CENTER);
    mainPanel.add(empty);
  }

  /** constructor to execute query
  * @param frame-window, sql-SQL query
  */
  public C4SelectPanel(C4MainFrame frame,
                       String sql) {
    // Delegates with transMode off.
    this(frame, sql, false);
  }

  public C4SelectPanel(C4MainFrame frame,
                       String sql, boolean tranMode) {
    // Must be set before C4ExecuteSQL runs, because it decides which buttons and rows are built.
    transMode = tranMode;
    setLayout(new BorderLayout());
    mainFrame = frame;
    mainPanel = new JPanel(); //contains jlist or label with text
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setBackground(Color.yellow);
    JLabel empty = new JLabel("-empty-", SwingConstants.CENTER);
    mainPanel.add(empty);
    // The progress timer runs during the synchronous query in the constructor and is stopped when
    // the query returns or fails.
    ShowProgressStart("CINDA: SQL-Search...");
    try {
      C4ExecuteSQL(sql);
    }
    finally {
      ShowProgressStop();
      // Resets the cursor even if the query throws, since the reset inside C4ExecuteSQL is skipped
      // in that case.
      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
    }
  }

  /** runs the query, fills the data list and creates the command panels
  */
  public int C4ExecuteSQL(String strSQL) {
    // Returns 0 on every path; the outcome shows only in the panel's content and in foundStr.
    mainFrame.setCursor(Cursor.WAIT_CURSOR);
    mainFrame.showProgress("Execute SQL: Working...");

    // Clears all children, including the control rows of an earlier query, and re-adds only
    // mainPanel, so repeated calls do not stack rows.
    removeAll();
    mainPanel.removeAll();
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    // If connecting fails, con stays null, createStatement in executeQuery throws, and its catch
    // returns, leaving results as it was; on a first run it is still null and the ERROR label
    // below is shown.
    myGetConnection();
    executeQuery(1, strSQL);
    myCloseConnection();

    mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
    // Example: with block sorting on, 3 groups, 5 blocks and 12 data lines give "Reactions:3
    // Blocks:5 Lines:12"; with it off, nReacTotal counts reference groups instead.
    if (checkSortByBlocks)
      foundStr = "Reactions:" + nReacTotal + " Blocks:" + nBlocks +
                 " Lines:" + nDatasetsFound;
    else
      foundStr = "References:" + nReacTotal + " Lines:" + nDatasetsFound;

    mainFrame.showProgress("Found: " + foundStr);

    JLabel lb = null;
    // Null only when executeQuery stopped before creating the Vector; an SQL error while reading
    // rows leaves a partly filled Vector, which is shown like a normal result.
    if (results == null) {
      lb = new JLabel("ERROR", SwingConstants.CENTER);
      mainPanel.add(lb);
      mainPanel.setBackground(Color.red);
      return 0;
    }
    if (results.size() <= 0) {
      lb = new JLabel("No Data Found", SwingConstants.CENTER);
      mainPanel.add(lb);
      mainPanel.setBackground(Color.pink);
      return 0;
    }

    // JList built on a Vector reads that Vector directly, so field changes in a c4sline appear
    // after a repaint, and indices from getSelectedIndices address results.
    dataList=new JList(results);
    dataList.setBackground(Color.lightGray);
    dataList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);             
    Font f=new Font("Courier", Font.PLAIN, 12);
    dataList.setFont(f);
    dataList.setCellRenderer(new MyCellRenderer());
    mainPanel.add(new JScrollPane(dataList));
    
    dataList.addMouseListener(new MyMouseListener());

    // Enter on the focused list reaches actionPerformed as "datalist-enter" and acts like a left
    // double-click.
    dataList.registerKeyboardAction(this, "datalist-enter", 
                                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
    
    FlowLayout fll = new FlowLayout(FlowLayout.LEFT);
    fll.setHgap(3);
    fll.setVgap(1);

    chkSelected = new JRadioButton("Selected");
    chkSelected.setActionCommand("Selected");
    chkSelected.setSelected(false);

    chkUnselected = new JRadioButton("Unselected");
    chkUnselected.setActionCommand("Unselected");
    chkUnselected.setSelected(false);

    chkAll = new JRadioButton("All");
    chkAll.setActionCommand("All");
    chkAll.setSelected(true);

    ButtonGroup gp = new ButtonGroup();
    gp.add(chkSelected);
    gp.add(chkUnselected);
    gp.add(chkAll);
    chkSelected.setMargin(new Insets(0, 4, 0, 4));
    chkUnselected.setMargin(new Insets(0, 4, 0, 4));
    chkAll.setMargin(new Insets(0, 4, 0, 4));

    JPanel commandPanel = new JPanel();
    commandPanel.setLayout(fll);

    // Both buttons send "Submit"; only label, tip and colour differ, while transMode changes what
    // Submit does afterwards.
    if (!transMode) {
      addButton(commandPanel, "Submit", "Create Output Files", "Submit");
    }
    else {
      JButton b = addButton(commandPanel, "Out-Trans", "Create TRANS: Reader and Exchange files", "Submit");
      b.setBackground(Color.green);
    }

    if (!transMode) {
      addButton(commandPanel, " View ", "View your selection", "View");
    }

    // BlockNo appears only when the main frame has a compilation panel and the panel is not in
    // transaction mode.
    if (mainFrame.C4CompilPnl != null && !transMode) {
      addButton(commandPanel, "BlockNo", "View pairs <Lab,BlockNo> of your selection", "ViewBlockno");
    }

    JComponent foundLabel = new JLabel(" " + foundStr, //
        SwingConstants.LEFT);
    foundLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
    commandPanel.add(foundLabel);
    
    JPanel transPanel=createTransTextPanel();
    JPanel selectionPanel=createDataSelectionPanel();
    //Creates Output formats panel
    outformatsPanel=createOutputFormatsPanel();
    
    JPanel panel = new JPanel();
    // One column; the vertical gap of -1 makes the rows overlap by one pixel.
    panel.setLayout(new GridLayout(0, 1,0,-1));
    commandPanel.setBounds(1,1,1,1);
    
    outformatsPanel.setBounds(1,1,1,1);
    selectionPanel.setBounds(1,1,1,1);
    panel.setBounds(1,1,1,1);
    
    //Adds transaction panel(area,trans no,et.c.)
    if(transMode)
    {
        panel.add(transPanel);
    }
    panel.add(commandPanel);
    
    if(!transMode)
        panel.add(outformatsPanel);
    panel.add(selectionPanel);
    
    JPanel p=new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    p.add(panel);
    // The stacked rows go north, above the list in mainPanel at the center.
    add(panel,BorderLayout.NORTH);
    return 0;

  }
  
  public JPanel createTransTextPanel()
  {
    //transaction panel
    FlowLayout fll = new FlowLayout(FlowLayout.LEFT);
    fll.setHgap(3);
    fll.setVgap(1);

    // The label takes the compilation center from the static connection settings; the placeholder
    // "1" is replaced by the number getNextCindaTrans returns for that center.
    lbTransSite.setText(dbConProp.cindaCompilCenter);
    txTransNo.setText("1");

    C4EditDbExec dbex = new C4EditDbExec(mainFrame.conProp, 0);

    int nextTrans = dbex.getNextCindaTrans(dbConProp.cindaCompilCenter);
    txTransNo.setText("" + nextTrans);
    JPanel transPanel = new JPanel();
    transPanel.setLayout(fll);
    
    JButton btnRollBack=addButton(transPanel, "Roll-Back", 
        "Dismiss all the changes stored in the database", "RollBack");
    btnRollBack.setBackground(Color.pink);
    transPanel.add(btnRollBack);

    // Area and center are joined with no separator between them.
    transPanel.add(new JLabel(" Data Center: " + dbConProp.cindaCompilArea +  "" +
                        dbConProp.cindaCompilCenter));
    transPanel.add(new JLabel(" Trans No.: "));
    transPanel.add(txTransNo);
    return transPanel;
  }

  public JPanel createDataSelectionPanel()
  {
    //   flow layout - arrangement
    FlowLayout fll = new FlowLayout(FlowLayout.LEFT);
    fll.setHgap(3);
    fll.setVgap(1);

    // Builds a second set of radio buttons in the same fields, replacing those made in
    // C4ExecuteSQL; these are the ones placed on screen and read by actionPerformed and
    // checkSelected.
    chkSelected = new JRadioButton("Selected");
    chkSelected.setActionCommand("Selected");
    chkSelected.setSelected(false);

    chkUnselected = new JRadioButton("Unselected");
    chkUnselected.setActionCommand("Unselected");
    chkUnselected.setSelected(false);

    chkAll = new JRadioButton("All");
    chkAll.setActionCommand("All");
    chkAll.setSelected(true);

    ButtonGroup gp = new ButtonGroup();
    gp.add(chkSelected);
    gp.add(chkUnselected);
    gp.add(chkAll);
    chkSelected.setMargin(new Insets(0, 4, 0, 4));
    chkUnselected.setMargin(new Insets(0, 4, 0, 4));
    chkAll.setMargin(new Insets(0, 4, 0, 4));

    //Creates Data Selection panel
    JPanel selectionPanel = new JPanel();
    selectionPanel.setLayout(fll);
    selectionPanel.add(new JLabel(" Data Selection: "));
    selectionPanel.add(chkSelected);
    selectionPanel.add(chkUnselected);
    selectionPanel.add(chkAll);
    // Hint only; it names the mouse gestures handled by MyMouseListener.
    JComponent textLabel = new JLabel("   Use Mouse: <Shift>, <Ctrl>, Double-click, Right-button"); //
    textLabel.setFont(new Font("Helvetica", Font.PLAIN, 10));
    textLabel.setForeground(Color.gray);
    selectionPanel.add(textLabel);
    return selectionPanel;
  }
  
  /**
   * Assigns outformatsPanel itself and also returns it, so the caller's assignment stores the same
   * object.
   */
  public JPanel createOutputFormatsPanel()
  {
    FlowLayout fll = new FlowLayout(FlowLayout.LEFT);
    fll.setHgap(3);
    fll.setVgap(1);
    
    //Creates Output Formats panel
    outformatsPanel = new JPanel();
    // flow layout - arrangement
    outformatsPanel.setLayout(fll);    

    JLabel formatsLabel = new JLabel(" Output Formats: ");
    outformatsPanel.add(formatsLabel);

    //check boxes for additional controls:
    chkCinda = new JCheckBox("CINDA");
    chkCinda.setActionCommand("chkCinda");
    chkCinda.setSelected(true);
    // Only CINDA is given this panel as listener, so unticking it is undone at once in
    // actionPerformed; the other boxes are only read at Submit.
    chkCinda.addActionListener(this);
    outformatsPanel.add(chkCinda);
    
    chkBiblio = new JCheckBox("Bibligraphy");
    chkBiblio.setActionCommand("chkBiblio");
    chkBiblio.setSelected(false);
    outformatsPanel.add(chkBiblio);

    chkBibTec = new JCheckBox("BibTec");
    chkBibTec.setActionCommand("chkBibTec");
    chkBibTec.setSelected(false);
    // Hidden, so the user cannot tick it, yet its state is still passed to C4MakeC4 and to
    // createOutputPanel.
    chkBibTec.setVisible(false);
    outformatsPanel.add(chkBibTec);

    chkExfor = new JCheckBox("EXFOR");
    chkExfor.setActionCommand("chkExfor");
    chkExfor.setSelected(false);
    outformatsPanel.add(chkExfor);

    //Creates Optional panel
    JComponent optionsLabel = new JLabel(
        "    Optional:"); //
    optionsLabel.setFont(this.fontSpesialOptions);
    outformatsPanel.add(optionsLabel);

    chkFullBlocks = new JCheckBox("Show full blocks in CINDA output");
    chkFullBlocks.setActionCommand("chkFullBlocks");
    chkFullBlocks.setSelected(false);
    chkFullBlocks.setFont(this.fontSpesialOptions);
    outformatsPanel.add(chkFullBlocks);
    
    return outformatsPanel;
  }

  /** pushbutton constructor
  * @param panel-parent, label - text, tiptext, command-action command <br>
  * 	return button object
  */
  JButton addButton(JPanel panel, String label, String tiptext, String command) {
    // Registers this panel as listener, so every button's command string arrives in
    // actionPerformed; the button is returned so callers can colour it.
    JButton b = new JButton(label);
    b.setToolTipText(tiptext);
    b.setMargin(new Insets(0, 4, 0, 4));
    b.setActionCommand(command);
    b.addActionListener(this);

    panel.add(b);
    return b;
  }

  /** Button action commands: <br>
  * chkCinda:	 CINDA output can not be unchecked <br>
  * Submit:	 make output for selected/unselected/all lines <br>
  * View, ViewBlockno:	 write the selection to a file and view it <br>
  * datalist-enter:	 Enter key on the data list <br>
  * RollBack:	 dismiss the changes stored in the database <br>
  */
  public void actionPerformed(ActionEvent evnt) {
    System.out.println("\n!Action: " + evnt.getActionCommand());
    String command = evnt.getActionCommand();

    // A click has already unticked the box when this runs, so ticking it again keeps CINDA output
    // requested.
    if (command.equals("chkCinda")) {
      chkCinda.setSelected(true); //can not be dismissed
      return;
    }
    else if (command.equals("Submit")) {
      mainFrame.setCursor(Cursor.WAIT_CURSOR);
      // Indices refer to results, since the list model is that Vector.
      int[] sel = dataList.getSelectedIndices();
      c4sline c4lin = null;

      vNeeded = new Vector(); //source lines
      publNeeded = new Vector(); //publication lines
      blockNeeded = new Vector(); //full blocks
      x4Needed = new Vector(); //x4 for selected datasets

      //selection according to box:
      for (int index = 0; index < results.size(); index++) {
        boolean include = false;
        c4lin =
            (c4sline) results.elementAt(index);
        if (c4lin.iNum < 0)
          continue;
        if (!chkAll.isSelected()) {
          boolean found = false;
          for (int i = 0; i < sel.length; i++) {
            if (index == sel[i]) {
              found = true;
              break;
            }
          }
          if (chkSelected.isSelected()) {
            if (found) //dataset was in list
              include = true;
          }
          else {
            if (!found)
              include = true;
          }
        }
        else
          include = true;

        if (!include)
          continue;

        // Every included line is kept; the three lists below only gather extra material without
        // duplicates.
        vNeeded.addElement(c4lin);

        //  **** references
        if (chkExfor.isSelected()) {
          if (c4lin.X4EntryID > 0) {
            boolean found = false;
            for (int i = 0; i < x4Needed.size(); i++) {
              c4sline x4 = (c4sline) x4Needed.elementAt(i);
              if (x4.X4SubentID == c4lin.X4SubentID && x4.X4EntryID == c4lin.X4EntryID) { //same reference
                found = true;
                break;
              }
              else if (x4.X4EntryID == c4lin.X4EntryID) { //may be
                if (x4.X4SubentID <= 0) {
                  found = true;
                  break; //entryid exists
                }
                else {
                  if (c4lin.X4SubentID <= 0) { //replace with entry id
                    x4Needed.setElementAt(c4lin, i);
                    found = true;
                    break; //
                  }
                  else { //different subents
                    continue;
                  }
                }
              }
            }
            if (!found) { //new reference entry
              x4Needed.addElement(c4lin);
            }
          }
        }

        //	**** publications
        if (chkBiblio.isSelected()) {
          if (c4lin.PublID > 0) {
            boolean found = false;
            for (int i = 0; i < publNeeded.size(); i++) {
              c4sline pub = (c4sline) publNeeded.elementAt(i);
              if (pub.PublID == c4lin.PublID) { //duplicated
                found = true;
                break;
              }
            }
            if (!found) { //new publ
              publNeeded.addElement(c4lin);
            }
          }
        }

        //  **** blocks
        if (chkFullBlocks.isSelected()) {
          if (c4lin.BlockID >= 0) {
            boolean found = false;
            for (int i = 0; i < blockNeeded.size(); i++) {
              c4sline blk = (c4sline) blockNeeded.elementAt(i);
              if (blk.BlockID == c4lin.BlockID) { //duplicated
                found = true;
                break;
              }
            }
            if (!found) { //new block
              blockNeeded.addElement(c4lin);
            }
          }
        }
      } //selection for output

      //sort reference lines by cmpX4 (selection sort)
      int nxs = x4Needed.size();
      for (int is = 0; is < nxs; is++) { //current
        c4lin = (c4sline) x4Needed.elementAt(is);

        int iTarg = is; //target
        for (int j = is + 1; j < nxs; j++) { //
          int comp = ( (c4sline) x4Needed.elementAt(j)).cmpX4( (c4sline) x4Needed.elementAt(iTarg));
          if (comp < 0) //j<->is
            iTarg = j;
        }

        c4sline smallest = (c4sline) x4Needed.elementAt(iTarg);

        x4Needed.setElementAt(smallest, is);
        x4Needed.setElementAt(c4lin, iTarg);
      }

      // vNeeded is rebuilt from the lines read for each chosen block, in first-chosen order. So
      // every line of a block is output, including ones that were not picked, and the picked lines
      // are replaced by the copies read here. conProp was set by myGetConnection during the query.
      if (chkFullBlocks.isSelected()) { //read blocks of selected datasets
        System.out.println("Getting full Blocks...");
        vNeeded = new Vector();
        for (int i = 0; i < blockNeeded.size(); i++) {
          c4lin = (c4sline) blockNeeded.elementAt(i);
          System.out.print("\rBlk." + (i + 1) + " #" + c4lin.BlockID);

          C4GetBlockLine blklin = //read whole block
              new C4GetBlockLine(mainFrame, conProp, c4lin.BlockID);
          // The block's lines are a list of their own, so the list data in the field results
          // stays untouched.
          Vector blockLines = blklin.results;
          for (int j = 0; j < blockLines.size(); j++) {
            c4sline c = (c4sline) blockLines.elementAt(j);
            vNeeded.addElement(c);
          } //along block lines
        } //along selected lines

      } //blocks were checked

      System.out.println();
      // With nothing chosen a dialog asks for a selection, and no output is made.
      if (vNeeded.size() > 0) {

        // C4MakeC4 receives the lines and flags; the main frame then builds a tab from the same
        // lists and returns its index, which is selected once any rollback prompt is done.
        C4MakeC4 c4 = new C4MakeC4(mainFrame, conProp, vNeeded, x4Needed,
                                   publNeeded,
                                   chkBibTec.isSelected(),
                                   chkFullBlocks.isSelected(), transMode,
                                   txTransNo.getText());
        int panelN = mainFrame.createOutputPanel(
            c4, vNeeded, x4Needed, publNeeded, chkFullBlocks.isSelected(),
            chkBibTec.isSelected());

        // In trans mode the user is asked right after output whether to undo the database changes;
        // answering Yes replaces this panel's content with the rollback summary.
        if(transMode)
          rollBack("Discard all the changes in the database?");
        mainFrame.jtp.setSelectedIndex(panelN); //switch viewer on
      }
      else {
        JOptionPane.showMessageDialog(this,
                                      "Please, make selection...\n",
                                      "Selection?", JOptionPane.INFORMATION_MESSAGE);
      }

      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
      return;
    }
    else if (command.equals("View")) { //write selection to a file and view it
      // The file is workingdir + "c4r" + session + "sel.txt"; e.g. session 7 gives c4r7sel.txt,
      // overwritten each time. If it cannot be opened the method returns before the cursor
      // changes.
      String session = "" + mainFrame.iSession;
      String suff = "c4r";
      String dir = conProp.workingdir;
      String baseName = suff + session;

      String filePath = dir + baseName + "sel.txt";
      BufferedWriter wrf = null;
      try {
        wrf = new BufferedWriter(new FileWriter(filePath));
      }
      catch (IOException e) {
        System.out.println(" ERR-OpenWrtFile...[" + filePath + "]" + e.getMessage());
        return;
      }

      mainFrame.setCursor(Cursor.WAIT_CURSOR);

      int[] sel = dataList.getSelectedIndices();

      // All writes header lines too, as toString renders them in the list.
      if (chkAll.isSelected()) {
        for (int i = 0; i < results.size(); i = i + 1) {
          c4sline c = (c4sline) results.elementAt(i);
          writeLineln(wrf, c.toString());
        }
      }
      else if (chkSelected.isSelected()) {
        for (int i = 0; i < results.size(); i = i + 1) {
          c4sline c = (c4sline) results.elementAt(i);
          boolean found = false;
          if (c.iNum >= 0) {
            for (int j = 0; j < sel.length; j++) {
              if (i == sel[j]) {
                found = true;
                break;
              }
            }
          }
          else {
            for (int k = i + 1; k < results.size(); k++) {
              c = (c4sline) results.elementAt(k);
              if (c.iNum < 0) {
                break;
              }
              for (int j1 = 0; j1 < sel.length; j1++) {
                if (k == sel[j1]) {
                  found = true;
                  c = (c4sline) results.elementAt(i);
                  break;
                }
              }
              if (found) {
                break;
              }
            }
          }

          if (found) {
            writeLineln(wrf, c.toString());
          }
        }
      }
      else if (chkUnselected.isSelected()) {
        for (int i = 0; i < results.size(); i = i + 1) {
          c4sline c = (c4sline) results.elementAt(i);
          boolean found = false;
          for (int j = 0; j < sel.length; j++) {
            if (i == sel[j]) {
              found = true;
              break;
            }
          }
          if (!found) {
            writeLineln(wrf, c.toString());
          }
        }
      }

      // Closing flushes the buffered text to disk; a failure is ignored and the viewer still
      // opens.
      try {
        wrf.close();
      }
      catch (Exception e) {}

      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);

      // Opens the written file through a file: URL in a viewer frame with the main frame's icon.
      new X4FrameViewURL("C4-View", "file:" + filePath, mainFrame.iconImage,
                                             conProp, dir, baseName + "sel.txt", false);
    }

    else if (command.equals("ViewBlockno")) { //write <Lab,BlockNo> pairs of selection to a file and view it
      // Same file naming (prefix "c4b") and same picking as View, but the lines are collected,
      // sorted by cmpLabBlock and printed as one row per lab listing its block numbers.
      Vector lines = new Vector();

      String session = "" + mainFrame.iSession;
      String suff = "c4b";
      String dir = conProp.workingdir;
      String baseName = suff + session;

      String filePath = dir + baseName + "sel.txt";
      BufferedWriter wrf = null;
      try {
        wrf = new BufferedWriter(new FileWriter(filePath));
      }
      catch (IOException e) {
        System.out.println(" ERR-OpenWrtFile...[" + filePath + "]" + e.getMessage());
        return;
      }

      mainFrame.setCursor(Cursor.WAIT_CURSOR);

      int[] sel = dataList.getSelectedIndices();

      c4sline c = null;

      if (chkAll.isSelected()) {
        for (int i = 0; i < results.size(); i = i + 1) {
          c = (c4sline) results.elementAt(i);
          lines.addElement(c);
        }
      }
      else if (chkSelected.isSelected()) {
        for (int i = 0; i < results.size(); i = i + 1) {
          c = (c4sline) results.elementAt(i);
          boolean found = false;
          if (c.iNum >= 0) {
            for (int j = 0; j < sel.length; j++) {
              if (i == sel[j]) {
                found = true;
                break;
              }
            }
          }
          else {
            for (int k = i + 1; k < results.size(); k++) {
              c = (c4sline) results.elementAt(k);
              if (c.iNum < 0) {
                break;
              }
              for (int j1 = 0; j1 < sel.length; j1++) {
                if (k == sel[j1]) {
                  found = true;
                  c = (c4sline) results.elementAt(i);
                  break;
                }
              }
              if (found) {
                break;
              }
            }
          }

          if (found) {
            lines.addElement(c);
          }
        }
      }
      else if (chkUnselected.isSelected()) {
        for (int i = 0; i < results.size(); i = i + 1) {
          c = (c4sline) results.elementAt(i);
          boolean found = false;
          for (int j = 0; j < sel.length; j++) {
            if (i == sel[j]) {
              found = true;
              break;
            }
          }
          if (!found) {
            lines.addElement(c);
          }
        }
      }

      //sort by lab and block (selection sort)
      for (int is = 0; is < lines.size(); is++) { //current
        c = (c4sline) lines.elementAt(is);

        int iTarg = is; //target
        for (int j = is + 1; j < lines.size(); j++) { //
          int comp = ( (c4sline) lines.elementAt(j)).cmpLabBlock( (c4sline) lines.elementAt(iTarg));
          if (comp < 0) //j<->is
            iTarg = j;
        }

        c4sline smallest = (c4sline) lines.elementAt(iTarg);

        lines.setElementAt(smallest, is);
        lines.setElementAt(c, iTarg);
      }

      // A line comparing equal to the one before is skipped, so each block is listed once. A new
      // Institute1 starts a new row padded to 7 characters; the first row is not padded. Example:
      // after "A 1", a differing line with Institute1 A and BlockNo 2 appends ",2", and one with
      // Institute1 BB starts "BB      5".
      String lab = "???";
      int blocksOnRow = 0;
      for (int i = 0; i < lines.size(); i++) {
        c = (c4sline) lines.elementAt(i);
        if (i == 0) {
          writeLine(wrf, c.Institute1 + " " + c.BlockNo);
          lab = c.Institute1;
          blocksOnRow = 1;

        }
        else if (c.cmpLabBlock( (c4sline) lines.elementAt(i - 1)) != 0) {
          if (!lab.equals(c.Institute1)) {
            writeLineln(wrf, "");
            writeLine(wrf, strpad(c.Institute1, 7) + " " + c.BlockNo);
            blocksOnRow = 1;
          }
          else {
            // blocksOnRow counts the blocks on the current row. At 12, 24, ... a new indented row starts
            // before the block is appended.
            if (blocksOnRow % 12 == 0) { //start a new row every 12 blocks
              writeLineln(wrf, "");
              writeLine(wrf, "        ");
            }
            writeLine(wrf, "," + c.BlockNo);
            blocksOnRow++;
          }
          lab = c.Institute1;
        } //different block

      } //selected lines

      // Ends the last row; without it the file would lack a final line break.
      writeLineln(wrf, "");

      try {
        wrf.close();
      }
      catch (Exception e) {}

      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);

      new X4FrameViewURL("C4-View", "file:" + filePath, mainFrame.iconImage,
                                             conProp, dir, baseName + "sel.txt", false);
    }

    else if (command.equals("datalist-enter")) {
      // getSelectedIndex returns the smallest selected index, or -1 when nothing is selected. A
      // header toggles its group's selection; a data line opens its line view.
      int index=dataList.getSelectedIndex();
      System.out.print(" 'Enter' on Item " + index);
      if (index < 0) {
        return;
      }
      c4sline c4lin = (c4sline) results.elementAt(index);
      if (c4lin.iNum < 0) {
         reactionSelected(index);
      }
      else {
        displayLine(((c4sline) results.elementAt(index)).LineID);
      }
      return;
    }
    
    else if (command.equals("RollBack")) {
      rollBack("Roll back all the changes\nAre you sure?");
      return;}
    }

    /**
     * The dialog offers Yes, No and Cancel with the literal title "title"; only Yes acts. It rolls
     * back through C4EditDbExec, then replaces the whole panel, list and controls included, with
     * the counts that object reports. No and Cancel leave everything unchanged.
     */
    void rollBack(String msg)
    {
        int ans = areYouSureDialog(this.mainFrame, "title", msg);
        if (ans == JOptionPane.YES_OPTION) { //yes
        System.out.println(" RollBack...");
        C4EditDbExec dbex=new C4EditDbExec(mainFrame.conProp, 0);
        dbex.RollBack();      
        removeAll();
        setLayout(new BorderLayout());
        this.setBackground(Color.yellow);
            
        JPanel panel = new JPanel();
        FlowLayout fl=new FlowLayout(FlowLayout.CENTER);
        panel.setLayout(fl);
        panel.setBackground(Color.yellow);

        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayout(0, 1,0,0));
        panel1.setBackground(Color.yellow);
        panel1.add(new JLabel(" ROLLBACK "));
        
        panel1.add(new JLabel(" All changes dismissed: "));
            panel1.add(new JLabel(
                "" + " - Lines Deleted: " + dbex.nDeleted));
            panel1.add(new JLabel(
                "" + " - Lines Restored: " + dbex.nUpdated + " "));           
            panel1.add(new JLabel(
              "" + " - New Blocks Deleted: " + dbex.nDelRows + " "));  
            panel.add(panel1);
        add(panel,BorderLayout.WEST);
        repaint();
        }
        
        
    }

    /**
     * Returns the JOptionPane answer constant; closing the dialog gives CLOSED_OPTION, which
     * rollBack treats like No.
     */
    private int areYouSureDialog(JFrame w, String title, String msg) {
      //w=parent
      int answer = JOptionPane.showConfirmDialog(w,
          msg,
          title,
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE);

      return answer;
    }

    /**
     * Returns -1 after printing an error and 0 on success; callers ignore the result, so a failed
     * write does not stop their loops.
     */
    public int writeLineln(BufferedWriter w, String s) {
      try {
        w.write(s);
        w.newLine();
      }
      catch (IOException e) {
        System.out.println(" ERR-Writing...");
        return -1;
      }
      return 0;
    }

    /**
     * Same as writeLineln without the line break, used to build a row piece by piece.
     */
    public int writeLine(BufferedWriter w, String s) {
      try {
        w.write(s);
      }
      catch (IOException e) {
        System.out.println(" ERR-Writing...");
        return -1;
      }
      return 0;
    }

    
    /**
     * Reads every row into a fresh results, adding a header before each new group. Each row's key
     * is compared only with the previous row's key, so the SQL has to return rows ordered by that
     * key, or one group splits into several headers. The key is the reaction code when block
     * sorting is on, else a reference code.
     */
    public void executeQuery(int id,String strSQL) {
      Statement stSQL;
      ResultSet rsSQL;
      double t0 = 0,tb = 0,tf = 0,tr = 0;
      int nLines = 0;
      nDatasetsFound = 0;
      c4sline c4lin = null;
      int nSet = 0;
      // Read once per query, so every line in this result uses the same grouping mode.
      checkSortByBlocks =
          mainFrame.C4CriteriaPnl.chkSortByBlocks.isSelected();
      try {
        // fixTime and getDTime bracket each phase; the seconds taken are printed at the end.
        fixTime();
        stSQL = con.createStatement();
        tb = getDTime();
      }
      catch (Exception e) {
        System.out.println(" CreateStatement failed...\n" + e.getMessage());
        return;
      }

      try {
        fixTime();
        System.out.println("Search.ExecuteSQL:Start...");
        rsSQL = stSQL.executeQuery(strSQL);
        System.out.println("Search.ExecuteSQL:Finish.");
        tf = getDTime();
        if (nSet != 0) { //check columns
          ResultSetMetaData rmd = rsSQL.getMetaData();
          int nCols = rmd.getColumnCount();
          System.out.println("cols:" + nCols + "<br>");
          for (int i = 1; i <= nCols; i++) {
            System.out.println("col" + i + ": [" + rmd.getColumnLabel(i) + "] ");
          }
        }

        // Replaced before reading, so after an SQL error it holds the lines read so far.
        results = new Vector();

        String previousReaction;
        String cmpReaction;

        // Formats modification dates as eight digits: year, month, day.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");

        // nLine restarts in each group and iSequence in each block, while iBlock and nLines run
        // over the whole result.
        int nLine = 0;        //line number inside reaction
        int iBlock = 0;       //block index
        int iSequence = 0;    //line's sequence number inside block
        int old_BlockID = -1; //prev. block number
        fixTime();
        previousReaction = "";
        nReacTotal = 0;
        while (rsSQL.next()) {
          // Rows with a NULL BlockID or LineID are dropped. Other NULLs get defaults: -1 for most
          // numeric ids, 0 for OpCode, SeqNo and ProjectID, and "" for strings. Each wasNull call
          // has to follow its own getter, because it reports only the last column read.
          int BlockID = rsSQL.getInt("BlockID");
          if(rsSQL.wasNull())
            continue;
          
          int OpCode = rsSQL.getInt("OpCode");
          if(rsSQL.wasNull())
            OpCode = 0;
          
          int ZTarget = rsSQL.getInt("ZTarget");
          if(rsSQL.wasNull())
            ZTarget = -1;
          String ATargetTx = rsSQL.getString("ATargetTx");
          if(rsSQL.wasNull())
            ATargetTx = "";    
          String Target = rsSQL.getString("Target");
          if(rsSQL.wasNull())
            Target = "";    
          String STarget = rsSQL.getString("STarget");
          if(rsSQL.wasNull())
            STarget = "";    
          String Reaction = rsSQL.getString("Reaction");
          if(rsSQL.wasNull())
            Reaction = "";    
          
          String Quantity = rsSQL.getString("Quantity");
          if(rsSQL.wasNull())
            Quantity = "";    
          String OldQuant = rsSQL.getString("OldQuant");
          if(rsSQL.wasNull())
            OldQuant = "";    
            
          String Institute1 = rsSQL.getString("Institute1");
          if(rsSQL.wasNull())
            Institute1 = "";    
          String BlockNo = rsSQL.getString("BlockNo");
          if(rsSQL.wasNull())
            BlockNo = "";    
          
          int LineID=rsSQL.getInt("LineID");
          if(rsSQL.wasNull())
            continue;
          int PublID=rsSQL.getInt("PublID");
          if(rsSQL.wasNull())
            PublID=-1;
          int SeqNo = rsSQL.getInt("SeqNo");
          if(rsSQL.wasNull())
            SeqNo = 0;
          
          String WorkType=rsSQL.getString("WorkType");
          if(rsSQL.wasNull())
            WorkType="";
          String Reader=rsSQL.getString("Reader");
          if(rsSQL.wasNull())
            Reader="";                  
          
          String EnMin=rsSQL.getString("EnMin");
          if(rsSQL.wasNull())
            EnMin="";
          String EnMax=rsSQL.getString("EnMax");
          if(rsSQL.wasNull())
            EnMax="";
          
          int Hierarchy = rsSQL.getInt("Hierarchy");
          if(rsSQL.wasNull())
            Hierarchy = -1;
          
          String Publication=rsSQL.getString("Publication");
          if(rsSQL.wasNull())
            Publication="";
          String Reference = rsSQL.getString("Reference");
          if(rsSQL.wasNull())
            Reference="";
          String RefDic=rsSQL.getString("RefDic");
          if(rsSQL.wasNull())
            RefDic="";
          String RefDate=rsSQL.getString("RefDate");
          if(rsSQL.wasNull())
            RefDate="";
          String Author1Ini=rsSQL.getString("Author1Ini");
          if(rsSQL.wasNull())
            Author1Ini="";
          String Author1=rsSQL.getString("Author1");
          if(rsSQL.wasNull())
            Author1="";
          
          int X4EntryID = rsSQL.getInt("X4EntryID");
          if(rsSQL.wasNull())
            X4EntryID = -1;
          int X4SubentID = rsSQL.getInt("X4SubentID");
          if(rsSQL.wasNull())
            X4SubentID = -1;
          String Comment = rsSQL.getString("Comment");
          if(rsSQL.wasNull())
            Comment = "";

          String Comment2 = rsSQL.getString("Comment2");
          if(rsSQL.wasNull())
            Comment2 = "";
          
          int ZProduct = rsSQL.getInt("ZProduct");
          if(rsSQL.wasNull())
            ZProduct = -1;
          int AProduct = rsSQL.getInt("AProduct");
          if(rsSQL.wasNull())
            AProduct = -1;
          String Product = rsSQL.getString("Product");
          if(rsSQL.wasNull())
            Product = "";
          String Ref = rsSQL.getString("Ref");
          if(rsSQL.wasNull())
            Ref = "";         
          
           int ProjectID=rsSQL.getInt("ProjectID");
           if(rsSQL.wasNull())
               ProjectID = 0;
           
          // A NULL date becomes "19000101"; others are formatted by df.
          java.sql.Date modifDate =rsSQL.getDate("ModifDate");
          String smodifDate ="";
          if(rsSQL.wasNull())
              smodifDate = "19000101";
          else
              smodifDate = df.format(modifDate);  
          
          // The trimmed reference is stored in the lines and also used to build the grouping key.
          String ref=Reference.trim();             
          String cProd="";		
          // An empty Product gives no product text; otherwise ZProduct and Product joined by a
          // dash, e.g. 26 and "X" give "26-X".
          if(Product.equals(""))
              cProd="";
          else
              cProd = ZProduct + "-" + Product; 
          String sReaCode = strReaCode(ZTarget,Target,Reaction,cProd,Quantity);
          if(checkSortByBlocks)
              cmpReaction = sReaCode;
          else
              cmpReaction = getReferenceCmpCode(ref,RefDate);
          
          // A header gets iNum -nReacTotal, so headers run -1, -2, ... and differ from data lines,
          // which get positive nLines. A group start also counts as a new block and resets the
          // sequence. The header carries nLine 0, iSequence 0 and the fields of the group's first
          // row.
          if (!cmpReaction.equals(previousReaction)) {//new reaction
              nReacTotal++;
              previousReaction = cmpReaction;
              nLine = 0;

            //-add reaction into vector:
              iBlock++; //original blockNo
              iSequence=0; //sequence number of lines starting with 1
              old_BlockID = BlockID;  
            c4lin = new
                c4sline(-nReacTotal, nLine, iBlock, iSequence,
                        BlockID, ZTarget, ATargetTx, STarget, Target,
                        Reaction, Quantity, OldQuant,Institute1, BlockNo, LineID,
                        PublID, SeqNo, WorkType,Reader, EnMin, EnMax, Hierarchy,
                        OpCode, Publication, ref, RefDate,RefDic,
                        Author1, Author1Ini, X4EntryID, X4SubentID, Comment,ZProduct,
                        AProduct, Product, smodifDate,Ref, checkSortByBlocks,Comment2);
                        
            results.addElement(c4lin);
          }

          else if (BlockID != old_BlockID){  //- new block inside reaction
              iBlock++;
              iSequence=0;
              old_BlockID = BlockID;
          }

          nLines++;
          nLine++;
          iSequence++;

          c4lin = new c4sline(nLines, nLine, iBlock, iSequence,
                              BlockID,
                              ZTarget,ATargetTx,STarget,Target,Reaction,Quantity,
                              OldQuant,Institute1, BlockNo, LineID, PublID, SeqNo, WorkType,Reader,
                              EnMin, EnMax, Hierarchy,OpCode,Publication, 
                              ref, RefDate,RefDic, Author1, Author1Ini,
                              X4EntryID, X4SubentID, Comment,ZProduct,AProduct,Product,
                              smodifDate,Ref,checkSortByBlocks,Comment2);
          // ProjectID is not a constructor argument, so it is set afterwards on data lines only;
          // headers keep the class default.
          c4lin.ProjectID=ProjectID;
          results.addElement(c4lin);

        } //along lines      

        tr = getDTime();

        // Reached only after all rows are read; nDatasetsFound was reset to 0 at the start, so
        // after an error it reads 0.
        nDatasetsFound = nLines;
        nBlocks=iBlock;

      }
      catch (SQLException e) {
        // Prints the error and the query text and returns; the result set and statement stay open
        // on this path.
        System.out.println("\n-?-SQLException:" + e + "\n");
        System.out.println("[" + strSQL + "\n]");
        return;
      }
      try {
        rsSQL.close();
        stSQL.close();
      }
      catch (SQLException e) {
        System.out.println("Exception:" + e + "\n");
        return;
      }
      
      // Locale.US makes the total seconds print with a dot as decimal mark.
      NumberFormat df = NumberFormat.getInstance(Locale.US);
      
      System.out.println("\nSearch: L=" + nLines + " Time(sec)="+ 
          df.format(t0+tb+tf+tr)+
          " :" + " Conn=" + t0 + " CreatSQL=" + tb +
          " ExecSQL=" + tf + " Read=" + tr);
    }
    
    
    /**
     * References starting with "4" or "0" are keyed by their first 12 characters, which needs at
     * least 12 or substring throws. Others are keyed by the whole reference, a comma and the date
     * text. Example: "J,AB,1" with date "XY" gives "J,AB,1,XY".
     */
    public String getReferenceCmpCode(String ref,String refDate) {
      if(ref.startsWith("4") || ref.startsWith("0")){
        return(ref.substring(0,12));
      }
      else return ref+","+refDate;
    }    
    
    /**
     * Values starting with a sign or digit are right-aligned, others left-aligned, to width Lx;
     * null or empty gives Lx spaces. Example: "1.5" with Lx 6 gives "   1.5", while "th" gives "th
     * ".
     */
    public String strEne(String ee,int Lx)
    {
      if(ee == null)
        return strpad("",Lx);
      else if(ee.length() <= 0)
        return strpad("",Lx);
      char c=ee.charAt(0);

      if(c == '+' || c == '-' || Character.isDigit(c))
        return padstr(ee,Lx);
      else
        return strpad(ee,Lx);   
    }


    /**
     * Below 200, ZTarget and a dash come first; at 200 or more only Target is used. Example:
     * 26,"T","R","","Q" gives "26-T(R),Q", and with ZTarget 300 "T(R),Q".
     */
    public String strReaCode(int ZTarget, String Target,String Reaction,
        String cProd,String Quantity)
    {
      if(ZTarget < 200)
        return (ZTarget + "-" + Target + "(" +
            Reaction + ")" + cProd + "," + Quantity);
      else
        return (Target + "(" +
            Reaction + ")" + cProd + "," + Quantity);
    }
    
//===================================================================
   
    dbConProp conProp = null;
    String dbmsType = null;
    String dbmsVersion = "";
    /**
     * Defaults only; myGetConnection overwrites all four from conProp before connecting.
     */
    String driverName = "com.sybase.jdbc2.jdbc.SybDriver";
    String url="jdbc:sybase:Tds:db.example:4100/exfor";
    String login="dbuser";
    String passw="<db-password>";
                     
    Date timStart;

    /**
     * Returns 1 when the database reports one particular product name, 0 for any other, and -1
     * when loading the driver class or connecting fails, in which case con stays null.
     */
    public int myGetConnection() {
      con = null;
      int dbmsFlag = 0;
      conProp = mainFrame.conProp;
      driverName=conProp.c4driverName;
      url=conProp.c4url;
      login=conProp.c4login;
      passw=conProp.c4passw;		

      chkSPSDD = mainFrame.chkSPSDD;

      if(false){
        //check constants
        System.out.println(" ---executeQuery--- ");
        System.out.println(" driverName=[" + driverName + "]");
        System.out.println(" url=[" + url + "]");
        System.out.println(" login=[" + login + "]");
        System.out.println(" passw=[***]");
      }

		
      try {
        // Loading the driver class by name lets it register with DriverManager before
        // getConnection is called.
        Class.forName(driverName);    
      }
      catch (Exception e) {
        e.printStackTrace();
        System.out.println(" Class.forName: Exception: " + e.getMessage());
        return -1;		
      }
   
      //connect to database
      try {
        fixTime();
        con = DriverManager.getConnection(url, login, passw);
        DatabaseMetaData dbmd = con.getMetaData();

        dbmsType = dbmd.getDatabaseProductName();
			  
        dbmsFlag = 0;
        if(dbmsType.equals("ACCESS")) dbmsFlag = 1;
				
        dbmsVersion = " DBMS: " + dbmd.getDatabaseProductName() +  //
            " " + dbmd.getDatabaseProductVersion();
					
        getDTime();
        fixTime();
				
        return dbmsFlag;
      }
      catch (Exception e) {
        System.out.println(" Connection failed...\n" + e.getMessage());
        return -1;      
      }
    }

    /**
     * Close errors are ignored, and con is set to null whether or not closing worked.
     */
    public void myCloseConnection() {
      if (con != null) {
        try {
          con.close();
        }
        catch (Exception ee) {}
      }
      con = null;
    } 
    
    
    public void fixTime() {
      timStart = new Date();
    }

    /**
     * Seconds since the last fixTime, e.g. 1500 ms gives 1.5; fixTime must run first, or timStart
     * is null.
     */
    public double getDTime() {
      Date timCurrent = new Date();
      long tDelta = timCurrent.getTime() - timStart.getTime();
      return tDelta / 1000.;
    }
 
    /**
     * Appends spaces up to lpad; strings already that long or longer come back unchanged and are
     * never cut. Example: ("AB",5) gives "AB   ".
     */
    public String strpad(String s,int lpad)
    {
      int n=s.length();
      if(n == lpad) return s;
      else if(n > lpad) return s;

      String ss=s;
      n=lpad-n;
      for(int i=0;i<n;i++) ss+=" ";
      return ss;
    }

    /**
     * Like strpad but prepends the spaces, right-aligning: ("AB",5) gives "   AB".
     */
    public String padstr(String s,int lpad)
    {
      int n=s.length();
      if(n == lpad) return s;
      else if(n > lpad) return s;

      String ss="";
      n=lpad-n;
      for(int i=0;i<n;i++) ss+=" ";
      return ss + s;
    }

    /**
     * setListData installs a new model built on results, which also clears the list's selection;
     * before a successful query nothing happens.
     */
    public void refreshDataList() {
      System.out.println("---refreshDataList()---");
      if(dataList == null || results == null) return;     
      dataList.setListData(results);  
      return;
}
    
/**
 * Gives every data line that shares clin's OriginalBlockID the mark sOperation; headers are
 * skipped. With bUnmarkOthers all data lines are first reset to " ", which the renderer and
 * showMarkedLinesInDataList treat as unmarked. The change shows after a repaint.
 */
public void markBlockInDataList(c4sline clin,String sOperation,boolean bUnmarkOthers){
// mark block
    if (clin.iNum < 0) {
      return;
    }
    if (results == null)
      return;

    int originalBlockID = clin.OriginalBlockID;

// unmark existing
    if (bUnmarkOthers) {
      for (int i = 0; i < results.size(); i++) {
        c4sline c = (c4sline) results.elementAt(i);
        if (c.iNum >= 0)
          c.SelectOperation = " ";
      }
    }

//mark
    for (int i = 0; i < results.size(); i++) {
      c4sline c = (c4sline) results.elementAt(i);
      if (c.iNum >= 0) {
        if (c.OriginalBlockID == originalBlockID)
          c.SelectOperation = sOperation;
      }
    }

}

/**
 * Same as markBlockInDataList but matches by LineID, so all list lines for that database line get
 * the mark.
 */
public void markLineInDataList(c4sline clin,String sOperation,boolean bUnmarkOthers){
// mark line
    if (clin.iNum < 0) {
      return;
    }

    int tLineID = clin.LineID;

// unmark existing
    if (bUnmarkOthers) {
      for (int i = 0; i < results.size(); i++) {
        c4sline c = (c4sline) results.elementAt(i);
        if (c.iNum >= 0)
          c.SelectOperation = " ";
      }
    }

//mark
    for (int i = 0; i < results.size(); i++) {
      c4sline c = (c4sline) results.elementAt(i);
      if (c.iNum >= 0) {
        if (c.LineID == tLineID)
          c.SelectOperation = sOperation;
      }
    }

}


/**
 * Marks lnEditing instead of SelectOperation; the renderer paints a non-" " value green in
 * compilation mode.
 */
public void markEditingLineInDataList(c4sline clin,String sOperation,boolean bUnmarkOthers){
// mark line being edited
    if (clin.iNum < 0) {
      return;
    }

    int tLineID = clin.LineID;
    System.out.println("markEditingLineInDataList:" + bUnmarkOthers + "\n");


// unmark existing
    if (bUnmarkOthers) {
      for (int i = 0; i < results.size(); i++) {
        c4sline c = (c4sline) results.elementAt(i);
        if (c.iNum >= 0)
          c.lnEditing = " ";
      }
    }

//mark
    for (int i = 0; i < results.size(); i++) {
      c4sline c = (c4sline) results.elementAt(i);
      if (c.iNum >= 0) {
        if (c.LineID == tLineID)
          c.lnEditing = sOperation;
      }
    }
 
}

    
/**
 * Replaces the current selection with exactly the data lines whose SelectOperation is not " "; an
 * empty array clears the selection.
 */
public void showMarkedLinesInDataList() {
      Vector vsel = new Vector();
      int[] sel;
      for (int i = 0; i < results.size(); i++) {
        c4sline c = (c4sline) results.elementAt(i);
        if (c.iNum >= 0) {
          if (!c.SelectOperation.equals(" ")) //marked line
            vsel.addElement(new Integer(i));
        }
      }

      sel = new int[vsel.size()];
      for (int i = 0; i < vsel.size(); i++) {
        sel[i] = ( (Integer) vsel.elementAt(i)).intValue();
      }

      dataList.setSelectedIndices(sel);

      return;
}
 
	
	  /////////////////////// panel functions ////////////////////////////////
	
      /**JList renderer for drawing reactions
      *
      */
      class MyCellRenderer extends JLabel implements ListCellRenderer {

         final Color colReaction   = new Color(224,224,144);
         final Color colSelectedReaction   = new Color(64,64,255);
         final Color colCompilDataset       = Color.pink;
         final Color colInAction       = Color.cyan;
         final Color colEditingLine  = Color.green;

         final Color col1Dataset = new Color(144, 192, 192);
         final Color col2Dataset   = new Color(160,208,208);
         final Color col3Dataset   = new Color(171,219, 219);
        
         /**
          * Selected data lines use the list's selection colours, selected headers a fixed blue.
          * Unselected headers use colReaction. Outside compilation, data lines alternate by iBlock
          * parity. In compilation mode they cycle three colours by (iBlock-1)%3, e.g. iBlock 4
          * gives 0 and col3Dataset; then "E" turns pink, any other mark cyan, and an editing mark
          * green over both.
          */
         public Component getListCellRendererComponent(
            JList list,
            Object value,   // value to display
            int index,      // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus)  // the list and the cell have the focus
         {
            c4sline c4lin=(c4sline)value;
            
            String s = value.toString();
            int    iNum=c4lin.iNum;
            int iBlock=c4lin.iBlock;  //block index     
           
            setText(s);
            if (isSelected) {
               if(iNum >= 0){
                  setBackground(list.getSelectionBackground());
               }
               else{      
                  setBackground(colSelectedReaction);
               }
               setForeground(list.getSelectionForeground());
            }
            else {
               if(iNum >= 0){ //dataset
                  if(!dbConProp.cindaCompil)
                  {
                      if(iBlock%2 == 0)
                          setBackground(list.getBackground());
                      else
                          setBackground(col2Dataset);                  
                  }
                  else
                  {
                      if((iBlock-1)%3==0)
                          setBackground(col3Dataset);
                      else if((iBlock-1)%3==1)
                          setBackground(col2Dataset);
                      else
                          setBackground(col1Dataset);

                      if(!c4lin.SelectOperation.equals(" "))
                      {
                          if(c4lin.SelectOperation.equals("E")) //in compilation
                              setBackground(colCompilDataset);
                          else
                              setBackground(colInAction);                          
                      }
                      
                      if(!c4lin.lnEditing.equals(" "))
                              setBackground(colEditingLine);                          
                  }
               }
               else{
                  setBackground(colReaction);
               }
               setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel paints its background only when opaque, so without this the colours above
            // would not show.
            setOpaque(true);
            return this;
         }
      }  //MyCellRenderer

       //mouse listener for processing popup on selected line
    class MyMouseListener extends MouseAdapter implements ActionListener
    {
      /**
       * c4popuplin keeps the line the menu was opened for, so menu actions still work after other
       * clicks change c4lin.
       */
      JPopupMenu popupMenu=null;
      int sySelectedDataset=-1;
      c4sline c4lin=null;
      c4sline c4popuplin=null;
      /**
       * Swing reports the first click of a double click with count 1, so the single-click branch
       * below has already run when the count-2 branch runs.
       */
      public void mouseClicked(MouseEvent e) {
         if (e.getClickCount() == 2) { //process

            int modifiers = e.getModifiers();
            // locationToIndex maps a click below the last row to the last row and gives -1 only
            // for an empty list.
            sySelectedDataset = dataList.locationToIndex(e.getPoint());
            System.out.print(" Double clicked on Item " + sySelectedDataset);
            System.out.println(" Modifier=" + modifiers +
                  " B1=" + MouseEvent.BUTTON1_MASK +
                  " B2="+ MouseEvent.BUTTON2_MASK +
                  " B3="+ MouseEvent.BUTTON3_MASK);

            if (sySelectedDataset < 0) return;
            
            //check line:
            c4lin=null;
            c4lin = (c4sline) results.elementAt(sySelectedDataset);
               
            // Any button on a header toggles its group; on data lines a left double click opens
            // the line and a right one the block.
            if(c4lin.iNum < 0) {
                reactionSelected(sySelectedDataset);
            } 
            else if ((modifiers & InputEvent.BUTTON1_MASK) != 0){ //line
                displayLine(c4lin.LineID);
            }              
            else if ((modifiers & InputEvent.BUTTON3_MASK) != 0){ //block
                displayBlock(c4lin.BlockID);
            }               
        } //double click
 
        //non double click:
         if(e.getClickCount()==1) {
 
            int modifiers = e.getModifiers();

               int sy = dataList.locationToIndex(e.getPoint());

               // Runs on every single click, even outside a row; only the first one switches the
               // radio buttons to Selected.
               checkSelected();

               
               if (sy < 0) return;

               c4lin=null;
               sySelectedDataset=sy;
               c4sline clickedLine = (c4sline) results.elementAt(sySelectedDataset);
               c4lin=clickedLine;
               
               // Headers get no popup.
               if(clickedLine.iNum < 0) {
                  return;
               }

               if ((modifiers & InputEvent.BUTTON3_MASK) != 0){ //show popup menu
                 System.out.println("[Popup]");
                 popupMenu=new JPopupMenu();
                 JMenuItem menuItem=null;
                 c4popuplin=c4lin; //pass to actionPerformed

                 // Compilation items appear only with a compilation panel; the move items need a
                 // non-empty edit buffer.
                 if(mainFrame.C4CompilPnl != null)
                 {
                    menuItem= new JMenuItem("Edit Block: #"+c4lin.BlockID);
                    popupMenu.add(menuItem);
                    menuItem.addActionListener(this);
                     
                    //if buffer is not empty:
                    if(mainFrame.C4EditBlockPnl.editBlock.size()>0)
                    {
                      menuItem= new JMenuItem("Move Block to Edit-block: #"+c4lin.BlockID);
                      popupMenu.add(menuItem);
                      menuItem.addActionListener(this);
                    }
                         
                    popupMenu.addSeparator();
                    // The text holds the list index after ":" and the LineID after "#";
                    // actionPerformed parses the index back, e.g. "Edit Line:12 #345" gives 12.
                    menuItem= new JMenuItem("Edit Line:"+sySelectedDataset+" #"+c4lin.LineID);
                    menuItem.addActionListener(this);
                    popupMenu.add(menuItem);
                    
                    
                    if(mainFrame.C4EditBlockPnl.editBlock.size()>0)
                    {
                      menuItem= new JMenuItem("Move Line to Edit-block:"+sySelectedDataset+" #"+c4lin.LineID);
                      menuItem.addActionListener(this);
                      popupMenu.add(menuItem);
                    } //show needed moves


                    popupMenu.addSeparator();
                 } //edit compilation
                    
                 // A JMenuItem's action command defaults to its text, so the ids after "#" are
                 // parsed back from the command in actionPerformed.
                 menuItem= new JMenuItem("Show Block #"+c4lin.BlockID);
                 popupMenu.add(menuItem);
                 menuItem.addActionListener(this);
                    
                 menuItem= new JMenuItem("Show Line #"+c4lin.LineID);
                 menuItem.addActionListener(this);
                 popupMenu.add(menuItem);
                    
                 if(c4lin.ProjectID > 0){
                    menuItem= new JMenuItem("Show Project #"+c4lin.ProjectID);
                    menuItem.addActionListener(this);
                    popupMenu.add(menuItem);                   
                 }
                    
                 if(c4lin.X4SubentID > 0 || c4lin.X4EntryID > 0 ){
                    popupMenu.addSeparator();
                 }
                    
                 if(c4lin.X4EntryID > 0 ){
                    menuItem= new JMenuItem("X4ENTRY #"+c4lin.X4EntryID);
                    menuItem.addActionListener(this);
                    popupMenu.add(menuItem);                   
                 }                    
                 if(c4lin.X4SubentID > 0 ){
                    menuItem= new JMenuItem("X4SUBENT #"+c4lin.X4SubentID);
                    menuItem.addActionListener(this);
                    popupMenu.add(menuItem);                   
                 }                    
                 if(c4lin.X4EntryID > 0){
                    menuItem= new JMenuItem("Summary: Entry#"+c4lin.X4EntryID);
                    popupMenu.add(menuItem);                       
                    menuItem.addActionListener(this);
                 }
                 if(c4lin.X4SubentID > 0){
                    menuItem= new JMenuItem("Summary: Subentry #"+c4lin.X4SubentID);
                    popupMenu.add(menuItem);                       
                    menuItem.addActionListener(this);
                 }
                    
                 popupMenu.addSeparator();
                 menuItem= new JMenuItem("Close");
                 menuItem.addActionListener(this);
                 popupMenu.add(menuItem);

                 popupMenu.show(dataList, e.getPoint().x, e.getPoint().y);    

                 // Runs after show, because the menu's size and screen position are known only
                 // once it is visible.
                 ajustMenuLocation(popupMenu);

               
                 }

              }
            }
        /**
         * Moves the menu back inside the screen, with margins of 10 and 30 pixels. Example: screen
         * width 1280 and a 200-wide menu at x 1200 give x 1070.
         */
        public void ajustMenuLocation(JPopupMenu pm){

        Dimension    scrSize = Toolkit.getDefaultToolkit().getScreenSize();

        int Xscr=scrSize.width;
        int Yscr=scrSize.height;

        int Xmnu=pm.getWidth();
        int Ymnu=pm.getHeight();
        int Xm=pm.getLocationOnScreen().x;
        int Ym=pm.getLocationOnScreen().y;
        int Xm_new=Xm;
        int Ym_new=Ym;

        //keep the menu inside the screen
        if(Xm+Xmnu>Xscr) Xm_new=Xscr-Xmnu-10;
        if(Ym+Ymnu>Yscr) Ym_new=Yscr-Ymnu-30;

        if((Xm_new != Xm)||(Ym_new != Ym)) pm.setLocation(Xm_new,Ym_new);
        }           

        public void actionPerformed(ActionEvent evnt) {
            String command = evnt.getActionCommand();
               System.out.println("\nPOPUP.Action: " + evnt.getActionCommand());
            // Close only drops the menu reference; Swing hides the menu itself after an item is
            // chosen.
            if (command.equals("Close")) {
                   popupMenu=null;
                   return;
            }

            c4lin=c4popuplin; //selected
            if(c4lin == null){
                popupMenu=null;
                return;
            }
            System.out.println("  Block: #"+c4lin.BlockID + "  Line: #"+c4lin.LineID);
            if (command.startsWith("Show Block")){ //show block
                int i = command.indexOf("#");
                if(i > 0){
                   int block4cmd = Integer.parseInt(command.substring(i+1));
                   displayBlock(block4cmd);
                }
            }
            else if (command.startsWith("Show Line")){ //line
                int i = command.indexOf("#");
                if(i > 0){
                   int line4cmd = Integer.parseInt(command.substring(i+1));
                   displayLine(line4cmd);
                }
            }  
            else if (command.startsWith("Show Project")){ //project
                int i = command.indexOf("#");
                if(i > 0){
                   int prg4cmd = Integer.parseInt(command.substring(i+1));
                   displayProject(prg4cmd);
                }
            }     
            else if (command.startsWith("Edit Line")){ //line
                int i,i1;
                i = command.indexOf(":");
                i1=command.indexOf("#");
                if(i1 < 0) i1 = command.length();
                
                if(i > 0){
                   int line4Edit = Integer.parseInt(command.substring(i+1,i1).trim());
                   
                    c4sline clin = (c4sline) results.elementAt(line4Edit);         
                    System.out.println("Compile: " + line4Edit + " LineID=" +
                                   clin.LineID + " BlockID=" + clin.BlockID);

                   mainFrame.C4CompilPnl.copyLineToFields(clin);
                   mainFrame.setSelectedPanel("Compilation");
                   
                   markEditingLineInDataList(c4popuplin,"*",true);
                }
            }          
            else if (command.startsWith("Move Line to Edit-block")){ //line
                int i,i1;
                i = command.indexOf(":");
                i1=command.indexOf("#");
                if(i1 < 0) i1 = command.length();
                
                System.out.println("i=" + i + " i1=" + i1);

                if(i > 0){
                   int line4Move = Integer.parseInt(command.substring(i+1,i1).trim());
                   
                    c4sline clin = (c4sline) results.elementAt(line4Move);         
                    System.out.println("Compile: " + line4Move + " LineID=" +
                                   clin.LineID + " BlockID=" + clin.BlockID);

                    boolean ret=mainFrame.C4EditBlockPnl.moveLine(clin,false);
                   
                    if(ret){  
                        markLineInDataList(c4popuplin,"v",false);
                    }
                }
            }           
            else if (command.startsWith("Delete Line")){ //line
                int i,i1;
                i = command.indexOf(":");
                i1=command.indexOf("#");
                if(i1 < 0) i1 = command.length();
                
                System.out.println("i=" + i + " i1=" + i1);

                if(i > 0){
                   int line4Delete = Integer.parseInt(command.substring(i+1,i1).trim());
                   
                    c4sline clin = (c4sline) results.elementAt(line4Delete);         
                    System.out.println("Compile: " + line4Delete + " LineID=" +
                                   clin.LineID + " BlockID=" + clin.BlockID);

                    boolean ret=mainFrame.C4EditBlockPnl.moveLine(clin,true);
                   
                    if(ret){  
                        markLineInDataList(c4popuplin,"d",false);
                    }
                }
            }              
            else if (command.startsWith("Edit Block:")){ //block
                int i = command.indexOf("#");
                if(i > 0){
                    int Block_ID = Integer.parseInt(command.substring(i+1));
                    mainFrame.C4EditBlockPnl.copyBlockToEdit(Block_ID);
                    //update view
                    markBlockInDataList(c4popuplin,"E",true);
                    refreshDataList();
                }
            }          
            else if (command.startsWith("Move Block to Edit-block:")){ //block
                int i = command.indexOf("#");
                if(i > 0){
                    int Block_ID = Integer.parseInt(command.substring(i+1));
                    boolean ret=mainFrame.C4EditBlockPnl.moveBuffer(Block_ID,false);
                    if(ret){
                        markBlockInDataList(c4popuplin,"V",false);
                    }
                }
            }              
            else if (command.startsWith("X4SUBENT")){ //show X4 subentry
                if(c4lin == null) return;
                if(c4lin.iNum < 0) return;
                if(c4lin.X4SubentID <= 0) return;
                int subentID4cmd = c4lin.X4SubentID;
                mainFrame.setCursor(Cursor.WAIT_CURSOR);
                X4GetSubent gs=new X4GetSubent(mainFrame,
                                               mainFrame.iconImage,conProp,subentID4cmd);
                gs.viewTxtFileByExternalViewer();
                mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
            } 
            else if (command.startsWith("X4ENTRY")) { //show X4 entry
                if (c4lin == null)
                    return;
                if (c4lin.iNum < 0)
                    return;
                if (c4lin.X4EntryID <= 0)
                    return;
                System.out.println(" X4ENTRY:"+c4lin.X4EntryID);
                mainFrame.setCursor(Cursor.WAIT_CURSOR);
                X4GetSubent gs = new X4GetSubent(mainFrame,
                                                 mainFrame.iconImage, conProp,
                                                 c4lin.X4EntryID);
                gs.viewTxtFileByExternalViewer();
                mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
            } 
            else if (command.startsWith("Summary: Subentry")){ //show X4 subentry summary
                if(c4lin == null) return;
                if(c4lin.X4SubentID <= 0) return;
                 mainFrame.setCursor(Cursor.WAIT_CURSOR);
              X4GetSubentInfo di= new X4GetSubentInfo(mainFrame.iSession,
                                                      mainFrame.iconImage, conProp,
                 c4lin.X4SubentID,c4lin.X4SubentID+"");
              di.viewHtmFileByExternalViewer();
                 mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
            }                            
            else if (command.startsWith("Summary: Entry")){ //show X4 entry summary
                if(c4lin == null) return;
                if(c4lin.X4EntryID <= 0) return;
                 mainFrame.setCursor(Cursor.WAIT_CURSOR);
              X4GetSubentInfo di= new X4GetSubentInfo(mainFrame.iSession,
                                                      mainFrame.iconImage, conProp,
                 c4lin.X4EntryID);
              di.viewHtmFileByExternalViewer();
                 mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
            }                            

         }          
    } //MyMouseListener
    
    
    /**
     * Set by the first single click, so the switch to Selected happens once per panel; in trans
     * mode the flag is still set but the buttons are left alone.
     */
    boolean clicked=false;
    private void checkSelected()
    {
        if(!clicked)
        {
            clicked=true;
            if(!transMode){
                chkSelected.setSelected(true);
                this.repaint();
            }
        }
    }

    public void reactionSelected(int sySelRe) {

      c4sline c4lin1 = null;

      c4sline c4lin = null;
      c4sline c4reaction = null;

      int sySelected = sySelRe;
      c4lin1 = (c4sline) results.elementAt(sySelected);
      if (c4lin1.iNum >= 0) {
        return;
      }
      c4reaction = c4lin1;
      boolean bSelectDataset = false;
      if (c4lin1.selected == '-') {
        bSelectDataset = true;
      }

      // Taken before the flags are reset, so choices made elsewhere in the list survive the
      // toggle.
      int[] sel = dataList.getSelectedIndices();

      //make all lines except the highlighted reaction unselected:
      for (int index = 0; index < results.size(); index++) {
        c4lin = (c4sline) results.elementAt(index);
        if (index != sySelected) {
          c4lin.selected = '-';
        }
      }

      //copy existing selection:
      for (int i = 0; i < sel.length; i++) {
        c4lin1 = (c4sline) results.elementAt(sel[i]);
        if (c4lin1.iNum > 0) {
          c4lin1.selected = '+'; //datasets
        }
      }
      //adjust flag for current block:
      for (int index = sySelected + 1; index < results.size(); index++) {
        c4lin = (c4sline) results.elementAt(index);
        if (c4lin.iNum < 0) {
          break;
        }
        if (bSelectDataset) {
          c4lin.selected = '+';
        }
        else {
          c4lin.selected = '-';
        }
      }

      if (bSelectDataset) {
        c4reaction.selected = '+';
      }
      else {
        c4reaction.selected = '-';
      }

      int ns = 0;
      for (int index = 0; index < results.size(); index++) {
        c4lin = (c4sline) results.elementAt(index);
        if (c4lin.iNum >= 0) {
          if (c4lin.selected == '+') {
            ns++;
          }
          continue;
        }
      }

      if (ns > 0) { //have some datasets with selection
        int[] ibs = new int[ns];
        int is = 0;
        for (int index = 0; index < results.size(); index++) {
          c4lin = (c4sline) results.elementAt(index);
          if (c4lin.iNum >= 0) {
            if (c4lin.selected == '+') {
              ibs[is++] = index;
            }
            continue;
          }
        }

        dataList.setSelectedIndices(ibs);

      }
      else {
        dataList.setSelectedIndex(sySelected);
      }
      dataList.repaint();
    }
    
    /**
     * Each display method uses a different C4GetBlockLine constructor for line, project or block
     * and opens its file in an external viewer; all rely on conProp from an earlier query.
     */
    public void displayLine(int id)
    {
      System.out.println("show line: LineID=" + id);
      mainFrame.setCursor(Cursor.WAIT_CURSOR);
      C4GetBlockLine cline=new C4GetBlockLine(mainFrame,conProp,id,true);
      cline.viewHtmFileByExternalViewer(); //low-level
      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
    }


    public void displayProject(int id)
    {
      System.out.println("show project: ProjectID=" + id);
      mainFrame.setCursor(Cursor.WAIT_CURSOR);
      C4GetBlockLine cline=new C4GetBlockLine(id,mainFrame,conProp);
      cline.viewTxtFileByExternalViewer(); //low-level
      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
    }
    
    public void displayBlock(int id){
        System.out.println("displayBlock:"+id);
        
      mainFrame.setCursor(Cursor.WAIT_CURSOR);
      C4GetBlockLine bline=new C4GetBlockLine(mainFrame,conProp,id);
      bline.viewTxtFileByExternalViewer();
      mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
    }
    
    String prgTitle=null;
    /**
     * Static, so it is shared by every instance; starting progress in one panel cancels a timer
     * started by another.
     */
    static Timer timer=null;
    class RemindTask extends TimerTask {       
        /**
         * Runs on the Timer's own thread once per period, adding one to the second count and
         * showing it after the title.
         */
        public void run() {
            prgNSeconds++;
            System.out.print("\r "+prgNSeconds+" ");
            mainFrame.showProgress(prgTitle+" "+prgNSeconds+" sec");
        }
    }
    /**
     * Both are in seconds and multiplied by 1000 for the Timer: first tick after 1 s, then once a
     * second.
     */
    long prgStart = 1;  //Timer starts at one second
    long prgPeriod = 1; //Timer repeats each second
    long prgNSeconds = 0;

    /**
     * Cancels any running timer first, so only one ticks at a time, then shows the bare title
     * until the first tick.
     */
    public void ShowProgressStart(String Title) {
        TimerTask tasks;
        if(timer != null){
            timer.cancel();
            timer=null;
        }
        prgNSeconds=0;
        prgTitle=Title;
        timer = new Timer();
        mainFrame.showProgress(prgTitle);
        tasks = new RemindTask();
        timer.scheduleAtFixedRate(tasks, prgStart * 1000, prgPeriod * 1000);
    }

    /**
     * After cancel no further ticks occur, so the last progress text stays until something else
     * replaces it.
     */
    public void ShowProgressStop()
    {
        if(timer != null){
            timer.cancel();
            timer=null;
        }
    }
    
    
}
