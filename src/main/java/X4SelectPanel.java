/*
 * Builds a Swing panel that runs one database query, shows the returned datasets in a list grouped
 * under header rows by reaction code or by entry, and lets the user choose datasets to export or
 * view. The path runs from a constructor through makeX4SelectPanel and X4ExecuteSQL. X4ExecuteSQL
 * opens a connection, then executeQuery fills the shared results vector, and then it builds the
 * list, radio buttons, output-format boxes and buttons. The results vector is shared by the cell
 * renderer, the mouse listener, actionPerformed and reactionSelected. All of them tell header rows
 * from dataset rows by a negative iNum. One constructor runs the query on a background thread and
 * reports through an X4WaitingSQL callback, with the synchronized canceled and finished flags
 * passed between threads. Submit sorts the chosen datasets and passes them to X4MakeX4, whose
 * completion callback re-enables the buttons and opens an output tab.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * List panel that also acts as the action listener for its own buttons and check boxes, and as the
 * Runnable body of the background query thread.
 */
class X4SelectPanel extends JPanel implements ActionListener, Runnable {

  String strSQL = "";                  // SQL to get Selection
  JPanel mainPanel;                    // panel for datalist
  JList dataList = null;               // datalist itself
  X4MainFrame mainFrame; // parent
  boolean       chkSPSDD = true;       // skip SPSDD data
  boolean chkSortByReaction = true;    // sorting by reaction or "by accession number"

  Connection con = null;               // Connection to DBMS
  long nDatasetsFound = 0L;            // Number of datasets found
  long DnRowTotal = 0L;                // Number of rows total inside datasets by "ByAccession"
  int nReacTotal = 0;                  // Number of reactions found in Reaction or Accession modes

  /**
   * Rows in display order: header rows with negative iNum, each followed by its dataset rows
   * numbered 1, 2, ... across the whole result; it is null until executeQuery creates it.
   */
  Vector      results = null;          // subentry records
  /**
   * Dataset rows chosen at the last Submit, sorted by subentID; the completion callback passes
   * this same vector to the output tab.
   */
  Vector      vNeeded;                 // selected subentries

  JRadioButton chkSelected, chkUnselected, chkAll;
  JCheckBox chkExfor, chkBiblio, chkZVD, chkPlot;
  String foundStr  = "";

  JPanel outformatsPanel = null;
  JButton submitButton = null;
  JButton btStop = null;



  static final private int LTXT  = 20;


  /**
   * Placeholder constructor: shows a yellow "Working. Wait..." label and runs no query, so
   * results, dataList and the buttons stay null.
   */
  public X4SelectPanel(X4MainFrame aparent) {
    setLayout(new BorderLayout());
    mainFrame = aparent;
    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setBackground(Color.yellow);
    JLabel lbl = new JLabel("Working. Wait...",JLabel.CENTER);
    mainPanel.add(lbl);
  }

  /**
   * Runs the whole query and builds the panel on the calling thread; the skip-SPSDD and
   * sort-by-accession settings are read from the criteria panel first, because executeQuery
   * depends on them.
   */
  public X4SelectPanel(X4MainFrame aparent, String sql) {
    setLayout(new BorderLayout());
    mainFrame = aparent;
    strSQL = sql;
    chkSPSDD = mainFrame.X4CriteriaPnl.chkSPSDD.isSelected();
    chkSortByReaction = ! mainFrame.X4CriteriaPnl.chkSortByAccession.isSelected();
    makeX4SelectPanel();
  }


  /**
   * Shows a temporary "working..." label and starts the one-second progress timer around the
   * query. X4ExecuteSQL replaces the label by removing all children, and the timer is stopped
   * whatever the query outcome.
   */
  private void makeX4SelectPanel() {
    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setBackground(Color.yellow);
    JLabel lbl = new JLabel("working...",JLabel.CENTER);
    mainPanel.add(lbl);
    
    ShowProgressStart("SQL-Search...");

    X4ExecuteSQL(strSQL);

    ShowProgressStop();
  }



  /**
   * Always returns 0. The outcome shows in the panel instead: red "ERROR" when results was never
   * created, pink "Interrupted by user..." after a cancel, pink "No Data Found" for an empty
   * result, otherwise the list with its controls.
   */
  public int X4ExecuteSQL(String strSQL) {
    mainFrame.showProgress("Execute SQL: Working...");

    removeAll();     // clear panel
    mainPanel.removeAll();
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);

    // The connection is opened and closed around this single query. If connecting fails, con stays
    // null, createStatement throws inside executeQuery, and results keeps its earlier value.
    myGetConnection();
    executeQuery(1,strSQL);
    myCloseConnection();
    // nReacTotal counts header rows, so it means reactions in reaction mode and entries in
    // accession mode; DnRowTotal is summed only in accession mode.
    if(chkSortByReaction) {
      foundStr = "Reactions:"+nReacTotal+" DataSets:"+nDatasetsFound;
    } else {
      foundStr = "Entries:"+nReacTotal+" DataSets:" + nDatasetsFound+" DataLines:"+DnRowTotal;
    }
    mainFrame.showProgress("Found: "+foundStr);

    System.out.println("===canceledByUser="+canceledByUser(0));

    // results is null only when executeQuery returned before creating it, which happens when no
    // statement could be created.
    if(results == null) {
      JLabel lbl = new JLabel("ERROR",JLabel.CENTER);
      mainPanel.add(lbl);
      mainPanel.setBackground(Color.red);
      return(0);
    }
    // Checked before the empty test, so a cancelled search reports the interruption even when some
    // rows were read.
    if(canceledByUser(0)) {
      mainFrame.showProgress("Interrupted by user...(Currently: "+foundStr+")");

      JLabel lbl = new JLabel("Interrupted by user...",JLabel.CENTER); 
      lbl.setFont(new Font("Helvetica",Font.BOLD,18));
      lbl.setForeground(Color.red);
      mainPanel.add(lbl);
      mainPanel.setBackground(Color.pink);
      return(0);
    }
    if(results.size() <= 0) {
      JLabel lbl = new JLabel("No Data Found",JLabel.CENTER);
      mainPanel.add(lbl);
      mainPanel.setBackground(Color.pink);
      return(0);
    }



    // The list is backed directly by the results vector, so the selection indices that the
    // handlers use are indices into results.
    dataList = new JList(results);
    dataList.setBackground(Color.lightGray);

    // Multiple-interval selection lets Shift and Ctrl clicks build arbitrary sets, which the
    // "Selected" and "Unselected" modes then read.
    dataList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    dataList.setFont(new Font("Courier",Font.PLAIN,12));
    // The renderer colours header rows differently from dataset rows and stripes datasets in bands
    // of three.
    dataList.setCellRenderer(new MyCellRenderer(this));
    mainPanel.add(new JScrollPane(dataList));


    // Double-click, single-click and right-button popups are handled by MyMouseListener, which
    // calls back into this panel.
    dataList.addMouseListener(new MyMouseListener(this));
    // Enter on the focused list is routed to actionPerformed as "datalist-enter", which behaves
    // like a double-click.
    dataList.registerKeyboardAction(this,"datalist-enter",
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);//<Enter>



    // One left-aligned FlowLayout instance is shared by the three control rows.
    FlowLayout flL = new FlowLayout(FlowLayout.LEFT); flL.setHgap(3); flL.setVgap(4);

    chkSelected = new JRadioButton("Selected");
    chkSelected.setActionCommand("Selected");
    chkSelected.setSelected(false);
    
    chkUnselected = new JRadioButton("Unselected");
    chkUnselected.setActionCommand("Unselected");
    chkUnselected.setSelected(false);

    chkAll = new JRadioButton("All");
    chkAll.setActionCommand("All");
    chkAll.setSelected(true);

    // The group keeps exactly one of Selected, Unselected and All active; All is the default, so
    // Submit without a click exports every dataset.
    ButtonGroup group = new ButtonGroup();
    group.add(chkSelected);
    group.add(chkUnselected);
    group.add(chkAll);

    JPanel pnlDataSelection = new JPanel();
    pnlDataSelection.setLayout(flL);
    JLabel selectionLabel = new JLabel(" Data Selection:");
    pnlDataSelection.add(selectionLabel);
    pnlDataSelection.add(chkSelected);
    pnlDataSelection.add(chkUnselected);
    pnlDataSelection.add(chkAll);
    // hint on mouse functions
    selectionLabel = new JLabel("   Use Mouse: <Shift>, <Ctrl>, Double-click, Right-button");
    selectionLabel.setFont(new Font("Helvetica", Font.PLAIN, 10));
    selectionLabel.setForeground(Color.gray);
    pnlDataSelection.add(selectionLabel);


    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(flL);

    // Each addButton call registers this panel as the listener, so the action command strings
    // given here are what actionPerformed compares against.
    submitButton = addButton(buttonPanel, "Submit","Create Output Files", "Submit");
    // Stop stays disabled until a Submit starts an output job, and it is disabled again when that
    // job reports back.
    btStop = addButton(buttonPanel, "Stop","Interrupt...", "pushStop");
    btStop.setEnabled(false);

    addButton(buttonPanel, " View ","View your selection", "View");

    JLabel labelFound = new JLabel(" Found: "+foundStr, JLabel.LEFT);
    labelFound.setFont(new Font("Helvetica", Font.PLAIN, 11));
    buttonPanel.add(labelFound);

    // Focus goes to Submit so that Enter right after a search submits the default "All" selection.
    submitButton.setRequestFocusEnabled(true);
    submitButton.requestFocus();


    outformatsPanel = new JPanel();
    outformatsPanel.setLayout(flL);
    JLabel lbl  = new JLabel(" Output Formats:");
    outformatsPanel.add(lbl);

    chkExfor = new JCheckBox("EXFOR");
    chkExfor.setActionCommand("chkExfor");
    chkExfor.setSelected(true);
    outformatsPanel.add(chkExfor);
    // Only the EXFOR box is wired to the listener, and actionPerformed forces it back on, so EXFOR
    // output is always requested.
    chkExfor.addActionListener(this);


    chkBiblio = new JCheckBox("Bibligraphy");
    chkBiblio.setActionCommand("chkBiblio");
    chkBiblio.setSelected(true);
    outformatsPanel.add(chkBiblio);

    chkZVD = new JCheckBox("ZVD");
    chkZVD.setActionCommand("chkZVD");
    chkZVD.setSelected(false);
    outformatsPanel.add(chkZVD);

    chkPlot = new JCheckBox("Plot");
    chkPlot.setActionCommand("chkPlot");
    chkPlot.setSelected(false);
    outformatsPanel.add(chkPlot);


    JPanel keypanel = new JPanel();
    // A single column of rows with a vertical gap of -10, so the three control rows overlap by ten
    // pixels and pack tighter.
    keypanel.setLayout(new GridLayout(0,1,0,-10));

    buttonPanel.setBounds(1,1,1,1);
    outformatsPanel.setBounds(1,1,1,1);
    pnlDataSelection.setBounds(1,1,1,1);
    keypanel.setBounds(1,1,1,1);

    keypanel.add(buttonPanel);
    keypanel.add(outformatsPanel);
    keypanel.add(pnlDataSelection);


    // The left-aligned FlowLayout with zero gaps keeps the control block at its preferred width
    // instead of stretching across the window.
    JPanel northPanel = new JPanel();
    northPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    northPanel.add(keypanel);
    add(northPanel, BorderLayout.NORTH);

    return(0);
  }


  /**
   * Creates a button with slim horizontal margins, registers this panel as its listener, adds it
   * to aPanel and returns it so the caller can keep a reference.
   */
  JButton addButton(JPanel aPanel,String title, String ToolTip, String actionCommand) {
    JButton button = new JButton(title);
    button.setToolTipText(ToolTip);
    button.setMargin(new Insets(0,4,0,4));
    button.setActionCommand(actionCommand);
    button.addActionListener(this);
    aPanel.add(button);
    return(button);
  }
  



  /**
   * Completion callback for an output job: X4MakeX4 receives it at Submit and hands it back when
   * the job ends.
   */
  class myWaitingX4 extends X4WaitingSQL {
    /**
     * The object passed in is cast to X4MakeX4, so the callback is meant only for output jobs.
     */
    public void endOfWaitingSQL(Object a) {
      System.out.println("-2---end of myWaiting---");
      applyNewObject((X4MakeX4) a);
    }
    /**
     * Restores the button state first so the panel is usable again even when the job produced
     * nothing. The method is synchronized because the callback may come from another thread.
     */
    public synchronized void applyNewObject(X4MakeX4 a) {
      submitButton.setEnabled(true);
      btStop.setEnabled(false);
      btStop.setBackground(submitButton.getBackground());
      // A null job result means no output tab is created; otherwise the tab index returned by
      // createOutputPanel is selected.
      if(a != null) {
        int tabCount = mainFrame.createOutputPanel(a,vNeeded,
            chkExfor.isSelected(),
            chkBiblio.isSelected(),
            chkZVD.isSelected(),
            chkPlot.isSelected()
        );
        mainFrame.jtp.setSelectedIndex(tabCount);
      }

    }
  }

  /**
   * Output job started by the most recent Submit; Stop sets its cancel flag through this
   * reference.
   */
  X4MakeX4 x4out = null;

  /**
   * Dispatches on action command strings from the buttons, the EXFOR box and the Enter key
   * binding. Each branch returns, except the Stop branch, which falls through checks that cannot
   * match "pushStop".
   */
  public void actionPerformed(ActionEvent e) {
    System.out.println("SelectPanel.Action: " + e.getActionCommand());
    String command = e.getActionCommand();

    // Any click on the EXFOR box re-selects it, so the box cannot be turned off.
    if(command.equals("chkExfor")) {
      chkExfor.setSelected(true);
      System.out.println("Always selected...");
      return;
    }

    // Stop only sets the job's cancel flag; buttons are reset later by applyNewObject, when the
    // job reports back.
    if(command.equals("pushStop")) {
      System.out.println("x4out=<<"+x4out+">>");
      if(x4out != null) x4out.canceledByUser(1);
    }


    // Collects the chosen dataset rows into vNeeded, sorts them, and starts an output job if any
    // are left. A wait cursor is shown while this runs.
    if(command.equals("Submit")) {
      mainFrame.setCursor(Frame.WAIT_CURSOR);

      // Indices are read once, so later clicks do not change what this Submit exports.
      int selectedIndices[] = dataList.getSelectedIndices();
      x4sline x4lin = null;
      vNeeded = new Vector();

      if(chkAll.isSelected()) {
        for(int row=0; row<results.size(); row++) {
          x4lin = (x4sline) results.elementAt(row);
          // Header rows (negative iNum) are never exported, even in "All" mode.
          if(x4lin.iNum < 0) continue;
          vNeeded.addElement(x4lin);
        }
      }
      else if(chkSelected.isSelected()) {

        // In "Selected" mode a selected header contributes nothing by itself; reactionSelected is
        // what turns a header click into selected dataset rows.
        for(int i=0; i<selectedIndices.length; i++) {
          x4lin = (x4sline) results.elementAt(selectedIndices[i]);
          if(x4lin.iNum < 0) continue;
          vNeeded.addElement(x4lin);
        }
      }
      else if(chkUnselected.isSelected()) {

        for(int row=0; row<results.size(); row++) {
          x4lin = (x4sline) results.elementAt(row);
          if(x4lin.iNum < 0) continue;

          // For each row this scans the whole index array, so cost grows with rows times selected
          // indices.
          boolean selected=false;
          for(int i=0; i<selectedIndices.length; i++) {
            if(row == selectedIndices[i]) {
              selected = true;
              break;
            }
          }
          if(selected == false) {
            vNeeded.addElement(x4lin);
          }
        }
      }

      //
      // sort selected subentries by subentID
      //
      for(int j=0; j<vNeeded.size(); j++) {
        // Selection sort by subentID. Example: IDs 30,10,20 become 10,30,20 after j=0 swaps 30
        // with the minimum 10, then 10,20,30 after j=1. When j is already the minimum, the two
        // setElementAt calls write the same element back.
        x4sline a = (x4sline) vNeeded.elementAt(j);
        int imin = a.subentID;
        int min=j;
        for(int k=j+1; k<vNeeded.size(); k++) {
          x4sline b = (x4sline) vNeeded.elementAt(k);
          if(b.subentID < imin) {
            imin = b.subentID;
            min = k;
          }
        }
        x4sline x = (x4sline) vNeeded.elementAt(min);
        vNeeded.setElementAt(x,j);
        vNeeded.setElementAt(a,min);
      }


      // Submit is disabled while a job runs so a second job cannot start; Stop is highlighted and
      // focused so Enter cancels.
      if(vNeeded.size() > 0) {
        submitButton.setEnabled(false);
        btStop.setEnabled(true);
        btStop.setBackground(Color.pink);
        btStop.requestFocus();


        // A fresh callback is created per job; X4MakeX4 gets the connection properties and the
        // four output flags read at this moment.
        myWaitingX4 waiting = new myWaitingX4();
        x4out = new X4MakeX4(
            waiting,
            mainFrame,
            conProp,
            vNeeded,
            chkExfor.isSelected(),
            chkBiblio.isSelected(),
            chkZVD.isSelected(),
            chkPlot.isSelected()
        );
      }
      else {
        // An empty vNeeded, such as "Selected" with no dataset rows picked or only headers picked,
        // shows a dialog instead of starting a job.
        JOptionPane.showMessageDialog(this,
            "Please, make selection...\n",
            "Selection?",
            JOptionPane.INFORMATION_MESSAGE);
      }
      mainFrame.setCursor(Frame.DEFAULT_CURSOR);
      return;
    }

    // Writes the rows of the current selection mode as text to a file in the working directory and
    // opens it in a viewer frame; unlike Submit, header rows are written too.
    if(command.equals("View")) {
      int iSession = mainFrame.iSession;
      // The file name is the working directory, "x4r", the session number and "sel.txt" joined
      // with no separator; session 3 gives a name ending in "x4r3sel.txt".
      String strWorkingOutdir = "x4r";
      String strLocalOutdir = conProp.workingdir;
      String strRelOutdir = strWorkingOutdir+iSession;
      String strOutdir = strLocalOutdir + strRelOutdir;

      String strOutfile = strOutdir + "sel.txt";
      BufferedWriter wrtFile = null;
      try {
        // If the file cannot be opened the action ends silently, before the wait cursor is set.
        wrtFile = new BufferedWriter(new FileWriter(strOutfile));
      } catch (IOException e2) {
        System.out.println(" ERR-OpenWrtFile...[" + strOutfile + "]"+e2.getMessage());
        return;
      }

      mainFrame.setCursor(Frame.WAIT_CURSOR);

      int selectedIndices[] = dataList.getSelectedIndices();
      x4sline x4lin = null;
      String line;

      if (chkAll.isSelected()) {
        for (int row = 0; row < results.size(); row++) {
          x4lin = (x4sline) results.elementAt(row);
          line = x4lin.toString();
          writeLine(wrtFile, line);
        }
      } else if (chkSelected.isSelected()) {
        // In "Selected" mode a dataset row is written when its index is selected. A header row is
        // written when any dataset in its group is selected, so every selected dataset appears
        // under its header.
        for (int row = 0; row < results.size(); row++) {
          x4lin = (x4sline) results.elementAt(row);
          boolean found = false;
          if(x4lin.iNum >= 0) {
            for(int i=0; i<selectedIndices.length; i++) {
              if(row == selectedIndices[i]) {
                found = true;
                break;
              }
            }
          } else {
            // Scans forward from the header through its datasets and stops at the next header. On
            // a hit, x4lin is reset to the header, because it was pointing at the dataset just
            // tested.
            for(int i=row+1; i<results.size(); i++) {
              x4lin = (x4sline) results.elementAt(i);
              if(x4lin.iNum < 0) break;
              for(int j=0; j<selectedIndices.length; j++) {
                if(i == selectedIndices[j]) {
                  found = true;
                  x4lin = (x4sline) results.elementAt(row);
                  break;
                }
              }
              if(found == true) break;
            }
          }

          if (found == true) {
            line = x4lin.toString();
            writeLine(wrtFile, line);
          }
        }
      } else if (chkUnselected.isSelected()) {
        // "Unselected" here writes header rows too, unless the header itself is selected.
        for (int row = 0; row < results.size(); row++) {
          x4lin = (x4sline)results.elementAt(row);
          boolean found = false;
          for (int i = 0; i < selectedIndices.length; i++) {
            if(row == selectedIndices[i]) {
              found = true;
              break;
            }
          }
          if (found == false) {
            line = x4lin.toString();
            writeLine(wrtFile, line);
          }
        }

      }
      // Close errors are ignored; the viewer is opened on the file in either case.
      try {
        wrtFile.close();
        wrtFile = null;
      }catch (Exception e3) {
      }




      mainFrame.setCursor(Frame.DEFAULT_CURSOR);

      String fileUrl = "file:" + strOutfile;
      // The viewer gets both a file URL and the working directory plus the relative name, so it
      // can locate the same file two ways.
      new X4FrameViewURL("X4-View", fileUrl, mainFrame.iconImage, conProp, strLocalOutdir, strRelOutdir + "sel.txt", false);

      return;
    }


    // Enter acts on the lead selection only: a header toggles its group through reactionSelected,
    // and a dataset opens its subentry text.
    if(command.equals("datalist-enter")) {
      int selected = dataList.getSelectedIndex();
      System.out.print( " 'Enter' on Item "+selected);
      // getSelectedIndex returns -1 when nothing is selected.
      if(selected < 0) return;  // nothing selected
      x4sline x4lin = (x4sline) results.elementAt(selected);


      if(x4lin.iNum < 0) reactionSelected(selected);
      else subentrySelected(selected);
    }

  }

  /**
   * Writes one line followed by the platform line separator; returns -1 on an I/O error and 0
   * otherwise, and callers ignore the result.
   */
  public int writeLine(BufferedWriter wrtFile, String line) {
    try {
      wrtFile.write(line);
      wrtFile.newLine();

    } catch (IOException e1) {
      System.out.println(" ERR-Writing...");
      return(-1);
    }
    return(0);
  }

  
  
  
  /**
   * Reads the result set into results, adding a header row each time the grouping key changes and
   * one dataset row per kept record. It sets nReacTotal, nDatasetsFound and DnRowTotal, and the
   * what parameter is not read.
   */
  public void executeQuery(int what, String strQueryExec) {
    double tpCON = 0.0, tpSQL = 0.0, tpEXE = 0.0, tpDAT = 0.0, tpWRT = 0.0;

    ResultSet rs = null;
    int nDatasets = 0, debug=0;

    // Counters are reset before the statement is created, so a failed run reports zero datasets.
    nDatasetsFound = 0L;


    Statement stmt = null;
    try {
      fixTime();
      stmt = con.createStatement();
      tpSQL = getDTime();
    } catch(Exception e) {
      System.out.println(" CreateStatement failed...\n"+e.getMessage());
      return;
    }

    // results is replaced only after a statement exists, so X4ExecuteSQL can detect a failure here
    // by a null results.
    results = new Vector();
    nReacTotal = 0;

    // The loop runs exactly once.
    for(int nReexecute=0; nReexecute<1; nReexecute++) {
      try {
        fixTime();
        System.out.println("RS:"+"begin");
        mainFrame.showProgress("executeQuery...");
        ShowProgressSetTitle(1,"SQL-Execute...");

        // Runs while the progress timer reports elapsed seconds; a cancel during execution shows
        // up afterwards through canceledByUser.
        rs = stmt.executeQuery(strQueryExec);

        System.out.println("RS:"+"end:canceled="+canceledByUser(0));
        tpEXE = getDTime();

        if(debug != 0) {
          int cols = rs.getMetaData().getColumnCount();
          System.out.println("cols:" + cols + "<br>");
          for (int col = 1; col <= cols; col++) {
            String label = rs.getMetaData().getColumnLabel(col);
            System.out.println("col" + col + ": [" + label + "] ");
          }
        }

        String fullcode = "";
        String subAcc="", subAcc0="", cindaQuantity="";
        String author1Ini = "", author1="", reference1="";
        String pointer = "",reacodeID="";
        String SPSDD="";
        float fenFrom=0F, fenTo=0F;
        String strEnFrom="", strEnTo="";
        int yearRef1=0;
        int nAuthors=0, nDataLines=0;
        int subentID=0;
        int DnRow=0;
        String lastReacodeID = "";

        fixTime();
        String lastKey = "";
        nReacTotal = 0;
        int inOrdReac = 0;
        DnRowTotal = 0L;


        mainFrame.showProgress("Reading...");
        ShowProgressSetTitle(1,"SQL-Reading...");
        // The cancel flag is checked before each row, so a cancel keeps the rows read so far and
        // stops reading.
        while (rs.next() && (! canceledByUser(0))) {
          fullcode = rs.getString("fullCode");
            if(rs.wasNull()) fullcode="";
          subAcc = rs.getString("SubAcc");
            if(rs.wasNull()) subAcc ="";
          cindaQuantity = rs.getString("CindaQuantity");
            if(rs.wasNull()) cindaQuantity = "";
          author1Ini = rs.getString("Author1Ini");
            if(rs.wasNull()) author1Ini ="";
          author1 = rs.getString("Author1");
            if(rs.wasNull()) author1 ="";
          reference1 = rs.getString("Reference1");
            if(rs.wasNull()) reference1 ="";
          yearRef1 = rs.getInt("YearRef1");
            if(rs.wasNull()) yearRef1 =0;
          nDataLines = rs.getInt("nDataLines");
            if(rs.wasNull()) nDataLines =0;
          nAuthors = rs.getInt("nAuthors");
            // A null author count defaults to 1, so no "+" is appended for a missing count.
            if(rs.wasNull()) nAuthors =1;

          subentID = rs.getInt("SubentID");
            if(rs.wasNull()) subentID=0;

          pointer = rs.getString("Pointer");
            if(rs.wasNull()) pointer =" ";
          reacodeID = rs.getString("ReacodeID");
            if(rs.wasNull()) reacodeID =" ";
          SPSDD = rs.getString("SPSDD");
            if(rs.wasNull()) SPSDD =" ";

          fenFrom = rs.getFloat("eMin");
            if(rs.wasNull()) fenFrom =0.0F;
          fenTo = rs.getFloat("eMax");
            if(rs.wasNull()) fenTo =0.0F;
          // Energies of zero or less become empty strings, so a missing bound prints as blank.
          strEnFrom = Energy2str(fenFrom);
          strEnTo = Energy2str(fenTo);
          DnRow = rs.getInt("DnRow");
            if(rs.wasNull()) DnRow=0;



  // The entry prefix is the first five characters of the trimmed SubAcc; SubAcc must have at least
  // five characters, otherwise substring throws.
  String   currSubAcc = subAcc.trim().substring(0,5);
  // When both energies format the same, the lower one is replaced by seven spaces (the width of a
  // value such as "8.00e-3"), so only one energy shows and the columns stay aligned.
  if(strEnFrom.equals(strEnTo)) strEnFrom = strpad("",7);


  int spsddFlag = 0;
  // Only the exact string "1" marks a record as SPSDD; null was mapped to a single space above.
  if(SPSDD.equals("1")) spsddFlag = 1;
  // Skipped SPSDD records do not update lastReacodeID, so the duplicate check below compares only
  // kept records.
  if(chkSPSDD && spsddFlag == 1) continue;


  String currAuthor = "";
  // A "+" after the first author marks more than one author.
  if(nAuthors <= 1) currAuthor = author1Ini+author1;
  else              currAuthor = author1Ini+author1+"+";

            
  // skip consecutive records of the same ReacodeID
  if(reacodeID.equals(lastReacodeID)) continue;
  // The check compares with the previous kept record only, so records with the same ReacodeID that
  // are not adjacent are all kept.
  lastReacodeID = reacodeID;


  // Reaction mode groups by fullcode; accession mode groups by the five-character entry prefix.
  String key = "";
  if(chkSortByReaction) key = fullcode;
  else  key = currSubAcc;


  // A header row is added whenever the grouping key changes, so the query must return rows already
  // ordered by that key, or one reaction or entry gets several headers. Header rows carry iNum =
  // -nReacTotal (-1, -2, ...) and the subentID and ReacodeID of the first dataset in their group.
  // Dataset rows carry nDatasets = 1, 2, ... Every other method tells the two kinds apart by the sign of
  // iNum.
  if( ! lastKey.equals(key)) {
    // subAcc0 and inOrdReac restart per group, so the first dataset of each group shows its full
    // SubAcc and is numbered 1 within the group.
    nReacTotal++;
    lastKey = key;
    subAcc0 = "";
    inOrdReac = 0;
    x4sline x4lin = new x4sline(
            -nReacTotal, inOrdReac, subAcc,
            subAcc, subentID,
            cindaQuantity,
            reference1, fullcode,
            currAuthor, yearRef1, nDataLines,
            strEnFrom+" "+strEnTo,
            pointer, reacodeID,
            chkSortByReaction);
    results.addElement(x4lin);
  }

  // nDatasets counts kept dataset rows across all groups, so dataset iNum values are always
  // positive.
  nDatasets++;
  inOrdReac++;

  String subAccShown;
  // In reaction mode the entry prefix is shown once per run: SubAcc "12345001" then "12345002" are
  // shown as "12345001" and "    .002".
  if(chkSortByReaction) {
    if (subAcc0.equals(currSubAcc)) {
      subAccShown = "    ." + subAcc.substring(5);
    } else {
      subAcc0 = currSubAcc;
      subAccShown = subAcc;
    }
  } else {
      // In accession mode the header already shows the entry, so each dataset shows only "." plus
      // the characters after the fifth; DnRow is summed here only.
      subAccShown = "."+subAcc.substring(5);
      DnRowTotal += DnRow;
  }
  x4sline x4lin = new x4sline(nDatasets, inOrdReac, subAcc,
                      subAccShown, subentID,
                      cindaQuantity,
                      reference1, fullcode,
                      currAuthor, yearRef1,
                      nDataLines,
                      strEnFrom+" "+strEnTo,
                      pointer, reacodeID,
                      chkSortByReaction);
  results.addElement(x4lin);
  // Updated per row so that a search cut short by an exception still leaves the count of rows
  // read.
  nDatasetsFound = nDatasets;

        }
        tpDAT = getDTime();
        nDatasetsFound = nDatasets;
      } catch(SQLException e) {
        // An SQLException after a cancel is expected and is not reported; the method then goes on
        // to close the result set and statement.
        if( ! canceledByUser(0) ) {
          System.out.println("SQLException:"+e+"\n");
          System.out.println("["+strQueryExec+"\n]");
          return;
        }
      }
    }// for_nReexecute=..
    try {
      rs.close();
      stmt.close();
      rs = null;
      stmt = null;
    } catch(SQLException e) {
      if( ! canceledByUser(0) )
      System.out.println("Exception:"+e+"\n");
      return;
    }

    // US locale gives a dot as decimal separator in the timing line.
    NumberFormat nfmt = NumberFormat.getInstance(Locale.US);
    System.out.println("\n"+
              "RS: L="+nDatasets+
              " Time(sec)="+nfmt.format(tpCON+tpSQL+tpEXE+tpDAT+tpWRT) +" :"+
              " Conn="+tpCON+
              " CreatSQL="+tpSQL+
              " ExecSQL="+tpEXE+
              " Read="+tpDAT);

    return;
  }

  /**
   * energyFormat2 is not used; Energy2str uses only the two-decimal pattern.
   */
  DecimalFormat energyFormat2 = new DecimalFormat("0.0E00");
  DecimalFormat energyFormat3 = new DecimalFormat("0.00E00");
  /**
   * Formats a positive energy with two decimals and a short lowercase exponent. Examples: 0.008
   * gives "8.00E-03", then "8.00E-3", then "8.00e-3"; 110000 gives "1.10E05", then "1.10e5"; 1.0
   * gives "1.00E00", then "1.00E0", then "1.00e0".
   */
  public String Energy2str( float energy) {
    if(energy <= 0.0F) return("");
    // Removing a leading zero from a negative exponent first means the "E0" pass below only meets
    // non-negative exponents.
    String str = myStrReplace(energyFormat3.format(energy),"E-0","E-"); // ==> "8.00E-3"
    str = myStrReplace(str,"E0","E");                       //  ==> 1.10E5 (for 110000.)
    return(str.toLowerCase());
  }

  /**
   * Replaces every non-overlapping occurrence of vWas from left to right by copying the text
   * between matches. Example: "1.00E00" with "E0" to "E" gives "1.00E0", because scanning resumes
   * after the replaced match.
   */
  public String myStrReplace(String s, String vWas, String vTo) {
    int wasL = vWas.length();
    int toL  = vTo.length();
    int Ls = s.length();
    String snew = "";
    int pos = 0;
    // wasL advances pos past each match, so replaced text is never scanned again; toL is not used.
    while(pos < Ls) {
      int where = s.indexOf(vWas, pos);
      int toP;
      if(where < 0) break;
      if(where > pos)
        snew += s.substring(pos, where);
      toP=where+wasL;
      snew += vTo;
      pos  = toP;
    }
    // Appends whatever follows the last match, or the whole string when nothing matched.
    if(pos < Ls) snew += s.substring(pos, Ls);
    return (snew);
  }



  /**
   * Taken from the main frame in myGetConnection; it also feeds X4MakeX4, the viewers and the View
   * file path, so those paths need a connection to have been opened first.
   */
  dbConProp conProp = null;        // connection properties
  String dbmsType   = null;
  String dbmsVersion  = "";        // DBMS used

  //                                 Conn
  String driverName = "com.sybase.jdbc2.jdbc.SybDriver"; // default
  /**
   * These connection defaults are overwritten with the values from conProp on every
   * myGetConnection call.
   */
  String url        = "jdbc:sybase:Tds:db.example:4100/exfor";
  String login      = "DB_USER";                          // default
  String passw      = "DB_PASSWORD";
  Date start;



  /**
   * Close errors are ignored, and con is cleared in every case so that later use is not attempted
   * on a closed connection.
   */
  public void myCloseConnection() {
    if(con != null) {
      try {
        con.close();
      } catch(Exception e) {
      }
    }
    con = null;
  }
  /**
   * Returns 1 when the product name is exactly "ACCESS", 0 for any other connected database, and
   * -1 when the driver class cannot be loaded or connecting fails.
   */
  public int myGetConnection() {
    int type = 0;
    con = null;
    conProp = mainFrame.conProp;

    driverName = conProp.driverName;
    url = conProp.url;
    login = conProp.login;
    passw = conProp.passw;


    boolean debug = false;
    if(debug) {
      System.out.println(" ---executeQuery--- ");
      System.out.println(" driverName=[" + driverName + "]");
      System.out.println(" url=[" + url + "]");
      System.out.println(" login=[" + login + "]");
      System.out.println(" passw=[***]");
    }
    try {
      // Loading the driver class lets older drivers register themselves with DriverManager.
      Class.forName(driverName);
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println(" Class.forName: Exception: "+e.getMessage());
      return(-1);
    }
    try {
      fixTime();
      con = DriverManager.getConnection(url, login, passw);
      // The connection is marked read-only because this panel only runs a SELECT-style query.
      con.setReadOnly(true);
      DatabaseMetaData dbmd = con.getMetaData();
      dbmsType = dbmd.getDatabaseProductName();
      // dbmsType is set only here; a failed connection leaves the value from an earlier call.
      if(dbmsType.equals("ACCESS")) type = 1;
      dbmsVersion = " DBMS: "+dbmd.getDatabaseProductName()+" "+dbmd.getDatabaseProductVersion();
      getDTime();
      fixTime();
    } catch(Exception e) {
      System.out.println(" Connection failed...\n"+e.getMessage());
      return(-1);
    }
    return(type);
  }


  /**
   * Prints a prompt and blocks until a line is read from standard input; returns null when reading
   * fails or at end of input.
   */
  public static String pause(String s) {
    System.out.print("\n"+s+": ");
    System.out.flush();  

    DataInputStream in = new DataInputStream(System.in);
    String line = null;
    try {
      line = in.readLine();
    } catch(Exception e) {
    }
    return(line);
  }

  /**
   * Sets the shared start time that the next getDTime call measures from.
   */
  public void fixTime() {
    start = new Date ();
  }

  /**
   * Returns seconds elapsed since the last fixTime as a double, e.g. 1500 ms gives 1.5; it does
   * not reset start.
   */
  public double getDTime() {
    Date end = new Date ();
    long startmsecs = start.getTime ();
    long endmsecs = end.getTime ();
    double seconds = (endmsecs-startmsecs)/1000.0;
    return(seconds);
  }


  /**
   * Right-pads with spaces to newL characters; strings already that long or longer are returned
   * unchanged, e.g. ("",7) gives seven spaces.
   */
  public String strpad(String s, int newL) {
    int len = s.length();
    int nSpaces;
    if(len == newL) return(s);
    if(len > newL)  return(s);

    String padded = s;
    nSpaces = newL-len;
    for(int f=0; f<nSpaces; f++) {
      padded += " ";
    }
    return(padded);
  }

  /**
   * Left-pads with spaces to newL characters, so numbers line up on the right; longer strings are
   * returned unchanged.
   */
  public String padstr(String s, int newL) {
    int len = s.length();
    int nSpaces;
    if(len == newL) return(s);
    if(len > newL)  return(s);

    String spaces = "";
    nSpaces = newL-len;
    for(int f=0; f<nSpaces; f++) {
      spaces += " ";
    }
    return(spaces+s);
  }

  //========================================================================
  static class MyCellRenderer extends JLabel implements ListCellRenderer {
    /**
     * Background for header rows when not selected.
     */
    final Color colReaction;
    final Color colSelectedReaction;
    final Color col2Dataset;

    /**
     * The owner reference is stored but not read by the renderer.
     */
    MyCellRenderer(X4SelectPanel owner) {
      this.owner = owner;
      colReaction = new Color(224,224,144);
      colSelectedReaction = new Color(64,64,255);
      col2Dataset = new Color(160,208,208);
    }
    private final X4SelectPanel owner;

    /**
     * A single label instance is reused for every cell, so each call must set all appearance
     * properties it changes.
     */
    public Component getListCellRendererComponent(
      JList list,
      Object value,            // value to display
      int index,               // cell index
      boolean isSelected,      // is the cell selected
      boolean cellHasFocus)    // the list and the cell have the focus
    {
      // Every list element must be an x4sline, since the cast has no check.
      x4sline x4lin = (x4sline) value;
      int iNum = x4lin.iNum;
      int iInOrder = x4lin.iInOrder;
      setText(value.toString());
      // Selected headers get a strong blue, so a selected group header stands out from selected
      // datasets.
      if (isSelected) {
        if(iNum >= 0) setBackground(list.getSelectionBackground());
        else setBackground(colSelectedReaction);
        setForeground(list.getSelectionForeground());
      } else {
        if(iNum >= 0) {
          // Stripes datasets in bands of three by their position in the group: iInOrder 1-3 give
          // (0..2)/3 = 0, the plain background; 4-6 give 1, the teal tint; 7-9 give 2, plain
          // again.
          if( ((iInOrder-1) / 3)%2 == 0 ) setBackground(list.getBackground());
          else setBackground(col2Dataset);
        } else setBackground(colReaction);
        setForeground(list.getForeground());
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      setOpaque(true);
      return this;
    }
  }

  //================================================================================
  static class MyMouseListener extends MouseAdapter implements ActionListener {
    /**
     * The right-click target x4lin starts null, so popup actions return without acting until a row
     * has been single-clicked.
     */
    MyMouseListener(X4SelectPanel owner) {
      this.owner = owner;
      x4lin = null;
    }


    JPopupMenu popup;
    JMenuItem popitem;
    /**
     * Row under the last single click; the popup actions act on this row, not on the list
     * selection.
     */
    x4sline x4lin;
    private final X4SelectPanel owner;

    /**
     * A double-click delivers a click count of 1 and then 2, so the single-click branch runs first
     * for the same row.
     */
    public void mouseClicked(MouseEvent e) {
      // Double-click mirrors Enter: a header toggles its group's datasets, and a dataset opens its
      // subentry text.
      if( e.getClickCount() == 2 ) { // double click <== <Enter>, is similar...
        int modifiers = e.getModifiers();
        // BUTTON1_MASK = 16, BUTTON2_MASK = 8, BUTTON3_MASK = 4
        int selected = owner.dataList.locationToIndex(e.getPoint());
        System.out.print( " Double clicked on Item "+selected);
        System.out.println(" Modifier="+modifiers+" B1="+MouseEvent.BUTTON1_MASK+" B2="+MouseEvent.BUTTON2_MASK+" B3="+MouseEvent.BUTTON3_MASK);

        // locationToIndex returns -1 only for an empty list; clicks below the last row map to the
        // last row.
        if(selected < 0 ) return;  // not on Item
        x4sline x4lin = (x4sline) owner.results.elementAt(selected);


        if(x4lin.iNum < 0) owner.reactionSelected(selected);
        else owner.subentrySelected(selected);
      }  // double-click

      // Every single click switches the mode to "Selected" the first time, then a right-click may
      // open a popup for the clicked row.
      if( e.getClickCount() == 1 ) { // single-click plus maybe <Ctrl> or <Shift>
        int modifiers = e.getModifiers();

        int selected = owner.dataList.locationToIndex(e.getPoint());
        // Called before the index check, so even a click that hits no row switches to "Selected"
        // mode.
        owner.checkSelected();
        if(selected < 0 ) return;  // not on Item
        x4lin = (x4sline) owner.results.elementAt(selected);

        // On a header only a right-click does something; a left click just returns.
        if(x4lin.iNum < 0) {
            if( (modifiers & InputEvent.BUTTON3_MASK) != 0) {
              System.out.println("[Popup]");
              popup = new JPopupMenu();
              // The header menu depends on grouping: in reaction mode it offers the reaction; in
              // accession mode it offers the entry and its summary.
              if(owner.chkSortByReaction) {
                popitem = new JMenuItem("Reaction #"+x4lin.reacodeID);
                popup.add(popitem);
                popitem.addActionListener(this);
              } else {
                // The entry number is the subentry ID divided by 1000, e.g. 12345002 / 1000 =
                // 12345.
                popitem = new JMenuItem("Entry    #"+(x4lin.subentID/1000));
                popup.add(popitem);
                popitem.addActionListener(this);
  
                popitem = new JMenuItem("Summary: Entry#"+(x4lin.subentID/1000));
                popup.add(popitem);
                popitem.addActionListener(this);
              }
              popitem = new JMenuItem("Close");
              popitem.addActionListener(this);
              popup.add(popitem);
  
              popup.show(owner.dataList, e.getPoint().x, e.getPoint().y);
            }
            // Returning here means the dataset popup below is never built for a header row.
            return;
        }

        // right button popup for selected subentry
        if( (modifiers & InputEvent.BUTTON3_MASK) != 0) {
          // The menu item texts double as action commands, so actionPerformed dispatches on their
          // prefixes; changing a label's wording changes which branch runs.
          System.out.println("[Popup]");
          popup = new JPopupMenu();
          popitem = new JMenuItem("Entry    #"+(x4lin.subentID/1000));
          popitem.addActionListener(this);
          popup.add(popitem);

          popitem = new JMenuItem("Subentry #"+x4lin.subentID);
          popitem.addActionListener(this);
          popup.add(popitem);

          popup.addSeparator();

          popitem = new JMenuItem("Summary: Entry#"+(x4lin.subentID/1000));
          popup.add(popitem);
          popitem.addActionListener(this);

          popitem = new JMenuItem("Summary: Subentry #"+x4lin.subentID);
          popup.add(popitem);
          popitem.addActionListener(this);

          popitem = new JMenuItem("Reaction #"+x4lin.reacodeID);
          popup.add(popitem);
          popitem.addActionListener(this);
          
          popup.addSeparator();

          popitem = new JMenuItem("Close");
          popitem.addActionListener(this);
          popup.add(popitem);
          popup.show(owner.dataList, e.getPoint().x, e.getPoint().y);
        } // end-of-popup-menu
      } // end-of-singleClick

    }

    /**
     * Handles popup items by prefix of their text; each branch acts on the remembered x4lin and
     * shows a wait cursor while the viewer is prepared.
     */
    public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      System.out.println("\nPOPUP.Action: " + e.getActionCommand());

      // Dropping the reference is all that "Close" does.
      if(command.equals("Close")) {
        popup = null;
        return;
      }

      // Subentry text is not opened for header rows or for a non-positive subentry ID.
      if(command.startsWith("Subentry")) {
        int subentID = 0;
        // A null x4lin is possible only if no row has been single-clicked.
        if(x4lin == null)        return;
        if(x4lin.iNum < 0)       return;
        if(x4lin.subentID <= 0)  return;

        subentID = x4lin.subentID;
        owner.mainFrame.setCursor(Frame.WAIT_CURSOR);
        X4GetSubent subent = new X4GetSubent(owner.mainFrame,
                   owner.mainFrame.iconImage,
                   owner.conProp,subentID);
        subent.viewTxtFileByExternalViewer();
        owner.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
        return;
      }

      // Entry view is allowed from header rows too, because a header carries the subentID of its
      // group's first dataset.
      if(command.startsWith("Entry")) {
        int entryNo = 0;
        if(x4lin == null)        return;
        if(x4lin.subentID <= 0)  return;

        // The same divide-by-1000 rule that built the menu label gives the entry number passed to
        // the viewer.
        entryNo = x4lin.subentID/1000;
        System.out.println(" ENTRY:"+entryNo);
        owner.mainFrame.setCursor(Frame.WAIT_CURSOR);
        X4GetSubent subent = new X4GetSubent(owner.mainFrame,
                   owner.mainFrame.iconImage,
                   owner.conProp,entryNo);
        subent.viewTxtFileByExternalViewer(); // view whole entry
        owner.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
        return;
      }


      // "Summary: Subentry" is tested before "Summary: Entry"; the two prefixes differ, so neither
      // branch catches the other's item.
      if(command.startsWith("Summary: Subentry")) {
        int subentID = 0;
        if(x4lin == null)        return;
        if(x4lin.subentID <= 0)  return;

        subentID = x4lin.subentID;
        String reacodeID = x4lin.reacodeID;
        owner.mainFrame.setCursor(Frame.WAIT_CURSOR);
        X4GetSubentInfo info = new X4GetSubentInfo(
            owner.mainFrame.iSession,
            owner.mainFrame.iconImage,
            owner.conProp,
            subentID, reacodeID);
        info.viewHtmFileByExternalViewer();
        owner.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
        return;
      }

      // The entry summary uses the constructor form with an entry number but no reaction code.
      if(command.startsWith("Summary: Entry")) {
        int entryNo = 0;
        if(x4lin == null)        return;
        if(x4lin.subentID <= 0)  return;

        entryNo = x4lin.subentID/1000;
        owner.mainFrame.setCursor(Frame.WAIT_CURSOR);
        X4GetSubentInfo info = new X4GetSubentInfo(
            owner.mainFrame.iSession,
            owner.mainFrame.iconImage,
            owner.conProp,entryNo);
        info.viewHtmFileByExternalViewer();
        owner.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
        return;
      }


      // Uses only the reaction code, so it works for both header and dataset rows.
      if(command.startsWith("Reaction")) {
        String reacodeID = "";
        if(x4lin == null)        return;

        reacodeID = x4lin.reacodeID;
        owner.mainFrame.setCursor(Frame.WAIT_CURSOR);
        X4GetSubentInfo info = new X4GetSubentInfo(
                   owner.mainFrame.iSession,
                   owner.mainFrame.iconImage,
                owner.conProp,reacodeID);
        info.viewHtmFileByExternalViewer();
        owner.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
      }

    }
  }


  /**
   * Makes the switch to "Selected" happen once per panel; later clicks leave the user's radio
   * choice alone.
   */
  boolean clicked = false;
  /**
   * Called from the mouse listener on the event thread; only the first call changes the radio
   * button.
   */
  private void checkSelected() {
    if(clicked == false) {
      clicked = true;
      chkSelected.setSelected(true);
      repaint();
    }
  }

  /**
   * Toggles selection of all dataset rows under the header at index selected. x4sline.selected is
   * used as a mark, with '+' meaning the row ends up selected. A header marked '-' sets its rows
   * to '+'; otherwise they are cleared. selectGroup true means the rows get '+'.
   */
  public void reactionSelected(int selected) {
    int[] indices = null;
    x4sline x4lin = null;
    boolean selectGroup = true;
    // Only headers are handled; a dataset index returns with nothing changed.
    x4lin = (x4sline) results.elementAt(selected);
    if(x4lin.iNum >= 0) return;
    // The header's own mark is the toggle state: '-' selects the group now, anything else clears
    // it.
    if(x4lin.selected == '-') selectGroup = true;
    else                      selectGroup = false;


    // The current list selection is captured before the marks are reset, so previously selected
    // datasets in other groups survive.
    int[] selectedIndices = dataList.getSelectedIndices();
    for(int i=0; i<results.size(); i++) {
      x4lin = (x4sline) results.elementAt(i);
      // All marks except the clicked header's are reset, so marks left from earlier calls do not
      // leak into this one.
      if(i != selected) x4lin.selected = '-';   // hide all if possible
    }
    // Selected header rows are not re-marked, so a previously selected header falls out of the new
    // selection.
    for(int i=0; i<selectedIndices.length; i++) {
      x4sline selectedRow = (x4sline) results.elementAt(selectedIndices[i]);
      if(selectedRow.iNum > 0) selectedRow.selected = '+';        // keep selected subentries
    }
    // Walks forward from the header until the next header or the end, so only this group is set or
    // cleared, including datasets selected before.
    for(int i=selected+1; i<results.size(); i++) {
      x4lin = (x4sline) results.elementAt(i);
      if(x4lin.iNum < 0)  break;   // next reaction - come out...
      if(selectGroup) x4lin.selected = '+';
      else                      x4lin.selected = '-';
    }
    // Storing the new state on the header means the next Enter or double-click on it does the
    // opposite.
    x4lin = (x4sline) results.elementAt(selected);
    if(selectGroup) x4lin.selected = '+';
    else                      x4lin.selected = '-';


    // Two passes: the first counts marked datasets to size the array, the second fills it with
    // their indices. Example: header at 0 with datasets 1 and 2 and nothing else selected gives
    // indices {1,2}.
    int nMarked = 0;
    for(int i=0; i<results.size(); i++) {
      x4lin = (x4sline) results.elementAt(i);
      if(x4lin.iNum >= 0) {
        if(x4lin.selected == '+') nMarked++;
      }
    }
    if(nMarked > 0) {
      indices = new int[nMarked];
      nMarked = 0;
      for(int i=0; i<results.size(); i++) {
        x4lin = (x4sline) results.elementAt(i);
        if(x4lin.iNum >= 0) {
          if(x4lin.selected == '+') indices[nMarked++] = i;
        }
      }
      // Replaces the whole list selection; the header itself is never included, because only rows
      // with iNum >= 0 are collected.
      dataList.setSelectedIndices(indices);
    } else {
      // With no dataset marked, such as after clearing the only selected group, the header alone
      // is selected so the list still shows which row was acted on.
      dataList.setSelectedIndex(selected);
    }

    dataList.repaint();
  }

  /**
   * Opens the subentry text for a dataset row in the external viewer; header rows are ignored.
   */
  public void subentrySelected(int selected) {
    int subentID = 0;
    x4sline x4lin = (x4sline) results.elementAt(selected);
    if(x4lin.iNum < 0)  return;   // reaction line

    subentID = x4lin.subentID;
    mainFrame.setCursor(Frame.WAIT_CURSOR);
    X4GetSubent subent = new X4GetSubent(mainFrame,
            mainFrame.iconImage,
            conProp,subentID);
    subent.viewTxtFileByExternalViewer();
    mainFrame.setCursor(Frame.DEFAULT_CURSOR);
  }



  /**
   * Shared between the event thread and the timer thread; it is read and written only through the
   * synchronized ShowProgressSetTitle.
   */
  String prgTitle = null;
  /**
   * Cancels any running timer before starting a new one, so two timers never count at once. It
   * then reports the title and ticks every prgPeriod seconds after a first delay of prgStart
   * seconds.
   */
  public void ShowProgressStart(String title) {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    prgNSeconds = 0;
    ShowProgressSetTitle(1, title);
    timer = new Timer();
    mainFrame.showProgress(prgTitle);
    timer.scheduleAtFixedRate(new RemindTask(this), // sub-class of TimerTask
        prgStart * 1000, // initial delay
        prgPeriod * 1000); // subsequent rate
  }

  /**
   * Mode 0 only reads the title; any other mode stores it. Synchronized because the timer thread
   * reads it while the query thread changes it.
   */
  public synchronized String ShowProgressSetTitle(int mode, String title) {
    if (mode != 0) prgTitle = title;
    return (prgTitle);
  }

  /**
   * Safe to call repeatedly: a null timer is skipped, and the cancelled timer is dropped.
   */
  public void ShowProgressStop() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Both the start delay and the period are given in seconds and multiplied by 1000 when the timer
   * is scheduled.
   */
  Timer timer = null;
  long prgStart = 1;
  long prgPeriod = 1;
  long prgNSeconds = 0;
  //   =================================

  static class RemindTask extends TimerTask {
    /**
     * Holds the panel whose counter and title it reports.
     */
    RemindTask(X4SelectPanel owner) {
      this.owner = owner;
    }

    private final X4SelectPanel owner;

    /**
     * Runs on the timer thread once per second and shows the current title with the elapsed count,
     * e.g. "SQL-Reading... 5 sec".
     */
    public void run() {
      owner.prgNSeconds++;
      System.out.print("\r " + owner.prgNSeconds + " ");

      String status = owner.ShowProgressSetTitle(0, null)+" " + (owner.prgNSeconds)+" sec";
      owner.mainFrame.showProgress(status);
    }
  }


  /**
   * Background query thread started by the X4WaitingSQL constructor; x4wait receives the panel
   * when the build ends.
   */
  Thread myThread = null;
  X4WaitingSQL x4wait = null;
  boolean finished = false;
  boolean canceled = false;
  /**
   * Body of the background thread: builds the panel, sets finished, then notifies the waiter with
   * this panel. It runs whether the query succeeded, failed or was cancelled.
   */
  public void run() {
    System.out.println("makeX4SelectPanel: started...");
    makeX4SelectPanel();
    System.out.println("\nmakeX4SelectPanel: finished...");
    alreadyFinished(1);
    if(x4wait != null)  x4wait.endOfWaitingSQL(this);
  }
  /**
   * Synchronized getter and setter: a positive argument sets finished, and any call returns the
   * current value. The constructor polls it while the worker thread sets it.
   */
  public synchronized boolean alreadyFinished(int yes) {
    if(yes > 0) finished = true;
    return(finished);
  }
  /**
   * Same pattern for the cancel flag. The worker's read loop polls it with 0, and a positive
   * argument sets it.
   */
  public synchronized boolean canceledByUser(int yes) {
    if(yes > 0) canceled = true;
    return(canceled);
  }

  /**
   * Starts the query on a low-priority thread and waits up to six 100 ms naps (0.6 s) for it to
   * finish or be cancelled; slower searches complete later through x4wait.
   */
  public X4SelectPanel(X4WaitingSQL wait, X4MainFrame aparent, String sql) {

    finished = false;
    canceled = false;
    setLayout(new BorderLayout());
    mainFrame = aparent;

    strSQL = sql;
    chkSPSDD = mainFrame.X4CriteriaPnl.chkSPSDD.isSelected();
    chkSortByReaction = ! mainFrame.X4CriteriaPnl.chkSortByAccession.isSelected();
    x4wait = wait;


    // The thread starts after every field it reads has been set, because run immediately calls
    // makeX4SelectPanel.
    myThread = new Thread(this);
    myThread.setPriority(Thread.MIN_PRIORITY);
    myThread.start();
    // Quick queries finish inside this short wait; an interrupt during a nap is ignored and the
    // loop continues.
    for(int i=0; i<6; i++) {
      if(alreadyFinished(0))  break;
      if(canceledByUser(0))   break;
      try {
        Thread.sleep(100);
      } catch(InterruptedException e1) {
      }
    }
  }

}
