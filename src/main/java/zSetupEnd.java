/*
 * Shows the closing summary of the setup as a non-resizable frame. Each row is read from the
 * target directory and checkboxes of the given zSetupPanel and reports where the programs,
 * runtime, EXFOR and CINDA data came from, whether a shortcut exists and how to start retrieval.
 * createOpt adds each row as a label/value pair to a two-column grid, and the header and subheader
 * sit above it in blue and red. The OK button ends the whole application.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class zSetupEnd extends JFrame  implements ActionListener {

  Font font=new Font("Courier",Font.PLAIN, 12);
  Font fontB=new Font("Courier",Font.BOLD, 12);  
  Font fontCapt=new Font("Helvetica",Font.BOLD, 16);  
  /**
   * A GridLayout with zero rows adds as many rows as its components need, while the column count
   * stays fixed.
   */
  private static final int DYGRID= 0;
  JButton btnOk;   
  zSetupPanel mainPnl;
  //---------------------------------------------------------------------------
  public zSetupEnd(String title, String header, String subheader,
                   zSetupPanel mainPnl,  Image iconImage) {
   super(title);
   if(iconImage!=null) setIconImage(iconImage);
   setResizable(false); 
   // Closing the window exits the JVM, just as the OK button does.
   setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   this.mainPnl=mainPnl;
   Container c = super.getContentPane();
   c.setLayout( new BorderLayout() );
   c.setBackground(Color.lightGray);
  //------------------------------------------- 1     Info Table    1
  JPanel centerPanel = new JPanel();
  c.add(centerPanel, BorderLayout.CENTER);
  centerPanel.setLayout(new FlowLayout(FlowLayout.CENTER)); 
  //---------
  JPanel optPanel = new JPanel();
  centerPanel.add(optPanel);
  optPanel.setLayout(new GridLayout(DYGRID,2,0,0));         
  //-----------------
  String lbl="Setup Directory:";
  // Passing the typed directory through File gives its normalised path for display and for the
  // "Copied to" text.
  String val=mainPnl.dstTxName.getText();
  File f=new File(val);
  val=f.getPath();
  createOpt(optPanel,lbl,val);  
  String copied="Copied to "+val;
  createOpt(optPanel,"Retrieval Java Programms:",copied); 
  lbl="Java Runtime Environment 1.3:";
  // Each option row shows the shared "Copied to" text when its checkbox is ticked, and a fallback
  // source otherwise.
  if(mainPnl.chkJRE.isSelected()) val=copied;
   else val="will be taken from your System";
  createOpt(optPanel,lbl,val); 
  lbl="EXFOR database:";
  if(mainPnl.chkExfor.isSelected()) val=copied;
   else val="will be taken from CD-ROM";
  createOpt(optPanel,lbl,val); 
  lbl="CINDA database:";
  if(mainPnl.chkCinda.isSelected()) val=copied;
   else val="will be taken from CD-ROM";
  createOpt(optPanel,lbl,val); 
  lbl="Shortcut:";
  if(mainPnl.chkShortcut.isSelected()) val="Created: \"X4Cinda.lnk\"";
   else val="To create: run \"mk_lnk.bat\"";
  createOpt(optPanel,lbl,val); 
  createOpt(optPanel,"Run Retrieval Program:","\"x4win.bat\""); 
  // OK Button
  JPanel buttonPanel = new JPanel();  
  FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);  
  flowLayout.setVgap(4); 
  buttonPanel.setLayout(flowLayout);  
  buttonPanel.setBackground(Color.lightGray);
  //-------- 
  JButton bt = new JButton("OK");
  btnOk=bt; 
  bt.setActionCommand("OK");  
  bt.addActionListener( this);
  bt.setMargin(new Insets(2,20,2,20)); // top, left, bottom, right
  buttonPanel.add(bt);
  c.add(buttonPanel,BorderLayout.SOUTH);
  //----- 
  JPanel headerPanel = new JPanel();
  c.add(headerPanel, BorderLayout.NORTH);
  headerPanel.setLayout(new GridLayout(DYGRID,1,0,0)); 
  headerPanel.setBackground(Color.lightGray);
        JLabel lab = new JLabel(header,JLabel.CENTER);
        lab.setFont(fontCapt);
        lab.setForeground(Color.blue);
        headerPanel.add(lab);
        lab = new JLabel(
         subheader,JLabel.CENTER);
        lab.setFont(fontCapt);
        lab.setForeground(Color.red);
        headerPanel.add(lab);
  // showing
  this.pack();	           
  Toolkit tk = Toolkit.getDefaultToolkit( );
  int xScreen = tk.getScreenSize().width;
  int yScreen = tk.getScreenSize().height;
  Dimension d=this.getSize();
  // After pack the frame is made 30 pixels wider, then centred on screen: a 340-wide, 200-high
  // packed frame becomes 370x200 and sits at (327,284) on a 1024x768 screen.
  int wwindow=d.width+30;
  int hwindow=d.height;
  this.setSize(wwindow,hwindow);
  this.setLocation(xScreen/2-wwindow/2,yScreen/2-hwindow/2);
  this.show();
  }
//---------------------------------------------------------------------------
   public JLabel createOpt(JPanel panel, String label, String value) {   
   // The label is right-aligned and the value left-aligned, so the two meet at the grid's column
   // boundary. The value label is returned so a caller can update it.
   JLabel lab=new JLabel(label+" ",JLabel.RIGHT); lab.setFont(font); lab.setForeground(Color.blue); panel.add(lab);
   JLabel labVal=new JLabel(value,JLabel.LEFT); labVal.setFont(font); labVal.setForeground(Color.red); panel.add(labVal);
  return labVal;
  }
//---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e)
 {
  // OK disposes the frame and then exits with status 0.
  if(e.getActionCommand( ).equals("OK")) {  dispose(); System.exit(0); }
}}
