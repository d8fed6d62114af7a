/*
 * Holds one search criterion: its name, an optional tick box, a one-row wrapping text area and an
 * optional help button, plus a help description attached later by createTableHelp or
 * createTextHtmlHelp. Panels read these fields directly to lay out the criterion and to build
 * queries from it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * X4java (X4Cinda/Java Project)
 * One search/edit criterion: name, check box, text field, help button and its help
 */

class X4Criterion
{
  /**
   * Column count of the text area when a constructor is given no nCols.
   */
  private static final int LTXT=20;

  /**
   * Built once when the class loads and shared by all help buttons; each new button starts with
   * the ready icon.
   */
  static ImageIcon comboRIcon=makeIcon(false);   // help ready
  static ImageIcon comboWIcon=makeIcon(true);    // help in preparation

  String name;
  String value;
  String kwrd=null;
  JComboBox kwList=null;
  JCheckBox chkBox=null;
  JTextArea txtArea;
  JButton btnHelp=null;
  int typHlp=0;
  String explanation=null;
  JLabel lblName=null;
  JPanel pnlCrit=null;
  boolean flagCindaEdit=false;
  X4CriterionHelp help=null;

  /**
   * Help of the criterion: table help (typeHelp 1-4) or text help (typeHelp 5)
   */
  class X4CriterionHelp {
    /**
     * Text help (type 5) fills only hlpTxt; createTableHelp leaves hlpTxt null and fills the
     * table, field and order values instead.
     */
    int typeHelp;
    String helpName;
    String hlpTxt=null;
    String strDistinct="DISTINCT";
    String tableName=null;
    String[] tableFields=null;
    String sortOrder=null;
    X4GetHelpData2 hlpData=null;
  }

  /**
   * typHlp 0 means no help button is created.
   */
  public X4Criterion(String name, String value, int chk) {
    this(name, value, chk, 0);
  }

  public X4Criterion(String name, String value, int chk, int typHlp, String explanation) {
    this(name, value, chk, typHlp);
    this.explanation=explanation;
  }

  public X4Criterion(String name, String value, int chk, int typHlp) {
    this(name, value, chk, typHlp, LTXT);
  }

  /**
   * chk: 1 ticked, 0 unticked, -1 no check box; nCols: width of the text field
   */
  public X4Criterion(String name, String value, int chk, int typHlp, int nCols) {
    this.name=name;
    this.value=value;
    this.typHlp=typHlp;
    // chk -1 leaves chkBox null.
    if(chk>=0)
      chkBox=new JCheckBox("", chk>0);
    txtArea=new JTextArea(value, 1, nCols);
    txtArea.setLineWrap(true);
    txtArea.setWrapStyleWord(true);
    if(typHlp!=0) {
      btnHelp=new JButton(comboRIcon);
      btnHelp.setMargin(new Insets(0,0,0,0));
      btnHelp.setToolTipText("Help: "+name.trim());
      // The action command uses the untrimmed name while the tooltip trims it; actionPerformed
      // matches the command exactly.
      btnHelp.setActionCommand("Help:"+name);
    }
  }

  public void createTableHelp(int type, String table, String[] fields, String order) {
    createTableHelp(type, "DISTINCT", table, fields, order);
  }

  /**
   * The plain overload passes "DISTINCT"; this one lets the caller choose that keyword.
   */
  public void createTableHelp(int type, String distinct, String table, String[] fields, String order) {
    help=new X4CriterionHelp();
    help.typeHelp=type;
    help.helpName=name.trim();
    help.strDistinct=distinct;
    help.tableName=table;
    help.tableFields=fields;
    help.sortOrder=order;
  }

  public void createTextHtmlHelp(String html) {
    help=new X4CriterionHelp();
    help.typeHelp=5;
    help.helpName=name.trim();
    help.hlpTxt=html;
  }

  /**
   * Small arrow of a combo box: black when ready, red hourglass while waiting
   */
  static ImageIcon makeIcon(boolean waiting) {
    // An 11 by 11 transparent image: waiting draws two red triangles meeting point to point at
    // (5,5), an hourglass; ready draws one black triangle pointing down.
    BufferedImage img=new BufferedImage(11, 11, BufferedImage.TYPE_INT_ARGB);
    Graphics g=img.getGraphics();
    if(waiting) {
      g.setColor(Color.red);
      g.fillPolygon(new int[] {1, 9, 5}, new int[] {1, 1, 5}, 3);
      g.fillPolygon(new int[] {1, 9, 5}, new int[] {9, 9, 5}, 3);
    } else {
      g.setColor(Color.black);
      g.fillPolygon(new int[] {1, 10, 5}, new int[] {3, 3, 8}, 3);
    }
    g.dispose();
    return new ImageIcon(img);
  }
}
