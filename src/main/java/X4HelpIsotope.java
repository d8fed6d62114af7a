/*
 * Opens a frame next to a text area, listing each row of an X4GetHelpData2 as one fixed-width text
 * line. A double click or the Select button passes the first column of every selected row to
 * X4HelpHtml.addToTheField, which puts it into the text area using alwaysInit and the optional
 * XC4FieldEditing. The constructor builds, places and shows the window. The window is disposed
 * when the window holding the text area closes. setFieldEditing only affects picks made after it
 * is called.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * X4java (X4Cinda/Java Project)
 * Help window: list of values read by X4GetHelpData2; a picked value goes into the field
 */

class X4HelpIsotope extends JFrame implements ActionListener
{
  JTextArea txtFld;
  X4GetHelpData2 hlpData;
  int typeHelp;
  dbConProp conProp;
  /**
   * Read only at pick time, so setting it after the delegated constructor has shown the window
   * still applies to every selection.
   */
  boolean alwaysInit=false;
  XC4FieldEditing x4edit=null;
  JList list;
  JLabel statusLabel;
  Font fontList=new Font("Courier", Font.PLAIN, 12);

  public void setFieldEditing(XC4FieldEditing x4edit) {
    this.x4edit=x4edit;
  }

  public X4HelpIsotope(String title, JTextArea txtFld, Image icon, dbConProp p, X4GetHelpData2 data, int typHlp,
      boolean alwaysInit) {
    this(title, txtFld, icon, p, data, typHlp);
    this.alwaysInit=alwaysInit;
  }

  public X4HelpIsotope(String title, JTextArea txtFld, Image icon, dbConProp p, X4GetHelpData2 data, int typHlp) {
    super(title);
    if(icon!=null)
      setIconImage(icon);
    this.txtFld=txtFld;
    this.conProp=p;
    this.hlpData=data;
    this.typeHelp=typHlp;
    final JFrame meFrame=this;
    // close this help window together with the window owning the text field
    SwingUtilities.getWindowAncestor(txtFld).addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        meFrame.dispose();
      }
    });

    // one line per row: columns padded to their widest value
    Vector rows=data.rows;
    // Each row must hold at least nCols non-null cells; extra cells beyond the label count are
    // ignored.
    int nCols=data.labels==null?0:data.labels.length;
    int[] width=new int[nCols];
    for(int ii=0; ii<rows.size(); ii++) {
      String[] row=(String[])rows.elementAt(ii);
      for(int jj=0; jj<nCols; jj++)
        width[jj]=Math.max(width[jj], row[jj].length());
    }
    String[] lines=new String[rows.size()];
    for(int ii=0; ii<rows.size(); ii++) {
      String[] row=(String[])rows.elementAt(ii);
      String line="";
      for(int jj=0; jj<nCols; jj++) {
        String cell=row[jj];
        // The last column is not padded. With widths {3,5}, row {"AB","X"} gives "AB " then "  X",
        // so the line is "AB   X".
        if(jj<nCols-1)
          while(cell.length()<width[jj]) cell+=" ";
        line+=(jj>0?"  ":"")+cell;
      }
      lines[ii]=line;
    }

    Container cp=getContentPane();
    cp.setLayout(new BorderLayout());
    list=new JList(lines);
    // A monospaced font keeps the space-padded columns lined up.
    list.setFont(fontList);
    list.setVisibleRowCount(20);
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2)
          addSelected();
      }
    });
    JScrollPane sc=new JScrollPane(list);
    Dimension dim=sc.getPreferredSize();
    // The scroll pane is clamped to 200..640 pixels wide; its height is left as the list asks,
    // about 20 rows.
    if(dim.width<200) dim.width=200;
    if(dim.width>640) dim.width=640;
    sc.setPreferredSize(dim);
    cp.add(sc, BorderLayout.CENTER);

    JPanel statusPanel=new JPanel();
    FlowLayout flw=new FlowLayout(FlowLayout.LEFT);
    flw.setVgap(0);
    statusPanel.setLayout(flw);
    JButton btn=new JButton("Select");
    btn.setMargin(new Insets(0,4,0,4));
    btn.setActionCommand("Select");
    btn.addActionListener(this);
    statusPanel.add(btn);
    statusLabel=new JLabel(rows.size()+" values", JLabel.LEFT);
    statusPanel.add(statusLabel);
    cp.add(statusPanel, BorderLayout.SOUTH);

    // pack() comes first so that getSize() below returns the real window size used for placement.
    pack();
    // to the right of the text field, kept inside the screen
    int xpos=txtFld.getLocationOnScreen().x+txtFld.getWidth()+txtFld.getHeight();
    int ypos=txtFld.getLocationOnScreen().y;
    Dimension scr=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension wn=getSize();
    if(xpos+wn.width>scr.width) xpos=scr.width-wn.width-30;
    if(ypos+wn.height>scr.height) ypos=scr.height-wn.height-20;
    // A window larger than the screen would get a negative position, so it is pinned near the
    // top-left corner.
    if(xpos<0) xpos=15;
    if(ypos<0) ypos=10;
    setLocation(xpos, ypos);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    if("Select".equals(e.getActionCommand()))
      addSelected();
  }

  void addSelected() {
    // The indices index lines, which were built in the same order as hlpData.rows, so each index
    // picks its own data row.
    int[] sel=list.getSelectedIndices();
    for(int ii=0; ii<sel.length; ii++)
      addToTheField(((String[])hlpData.rows.elementAt(sel[ii]))[0]);
  }

  public boolean addToTheField(String val) {
    // With several rows selected, the label ends up showing only the last value added.
    statusLabel.setText(" Added: ["+val+"]");
    return X4HelpHtml.addToTheField(txtFld, val, alwaysInit, x4edit);
  }
}
