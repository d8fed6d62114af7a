/*
 * Builds the main setup window: a tabbed pane holding the zSetupPanel in a scroll pane, plus three
 * X4AboutPanel pages loaded from HTML files under conProp.userdir, with an author link at the
 * bottom. One dbConProp is created first and shared with the setup panel. The constructor packs,
 * enlarges and centres the frame before showing it. actionPerformed handles the link and window
 * commands, and showProgress writes numbered status messages.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

class zSetupMainFrame extends JFrame  implements ActionListener {

 /**
  * Running message number used by showProgress.
  */
 int nMessage=0;
 int iSession=1;
 Image iconImage;
 X4JTabbedPane jtp=null;
 zSetupPanel zSetupPnl=null; 
 X4AboutPanel X4AboutPnl;
 X4AboutPanel X4AboutX4Pnl;
 X4AboutPanel X4AboutC4Pnl;
 X4AboutPanel X4HelpPnl; 
 JPanel progressPanel;
 JLabel progressLabel;
 JTextArea txtSQL;
 String strSQL="";
 dbConProp conProp=null;
 boolean chkSPSDD=true;
 Color tabColor=Color.red;  
 Font fontTitle=new Font("Helvetica",Font.PLAIN,11); 
 String title;
 JFrame  startFrame;
  //---------------------------------------------------------------------------
  public zSetupMainFrame(JFrame startFrame,Image iconImage, String title) {
  super(" ZV-Setup ");
  setIconImage(iconImage);
  this.iconImage=iconImage;
  this.title=title;
  this.startFrame=startFrame;
  setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
  //---
  conProp=new dbConProp();
 try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch ( Exception e ){e.printStackTrace();}
  Container c = super.getContentPane();
  c.setLayout( new BorderLayout() );
  JPanel topPanel = new JPanel();
  FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
  flowLayout.setVgap(2);
  topPanel.setLayout(flowLayout); 
  c.add(topPanel, BorderLayout.NORTH);
 //------------------------------------------------------
  jtp = new X4JTabbedPane("SETUP",tabColor); 
  jtp.setForeground(Color.blue);  
  zSetupPnl=new zSetupPanel(conProp,startFrame, this,iconImage);  
  X4AboutPnl=new X4AboutPanel(conProp.userdir+"X4Java2/","setup.html"); 
  X4AboutX4Pnl=new X4AboutPanel(conProp.userdir+"X4Java2/","x4about.html");  
  X4AboutC4Pnl=new X4AboutPanel(conProp.userdir+"X4Java2/","c4about.html"); 
  X4HelpPnl=new X4AboutPanel(conProp.userdir+"X4Java2/","help.html"); 
  // ----------------
  jtp.addTab("Setup", new JScrollPane(zSetupPnl));
  jtp.addTab("About", X4AboutPnl);
  jtp.addTab("EXFOR", X4AboutX4Pnl);
  jtp.addTab("CINDA", X4AboutC4Pnl); 
  c.add(jtp, BorderLayout.CENTER);
//------------------------------------------------------
    JButton authorLink=addHtmlLink(topPanel, "A.Nonym, 2003" , fontTitle, Color.black, "showAuthor"); 
	authorLink.setOpaque(false); authorLink.setFocusPainted(false);
    c.add(authorLink, BorderLayout.SOUTH);
    // showing
    this.pack();	           
    Dimension d=this.getSize();
    // The packed size grows by 10 pixels in width and 20 in height before the frame is centred on
    // the screen.
    int wwindow=d.width+10;
    int hwindow=d.height+20;
    this.setSize(wwindow,hwindow);
    Toolkit tk = Toolkit.getDefaultToolkit( );
    int xScreen = tk.getScreenSize().width;
    int yScreen = tk.getScreenSize().height;
    this.setLocation(xScreen/2-wwindow/2,yScreen/2-hwindow/2);  
    // The shortcut option is cleared and the panel's checkVisibility then runs, both before the
    // frame appears.
    zSetupPnl.chkShortcut.setSelected(false); zSetupPnl.checkVisibility();
    this.show();
}
//---------------------------------------------------------------------------
 public JButton addHtmlLink(JPanel panel, String html, Font font, Color color, String action) {
   // The HTML text draws the caption blue and underlined, and the zero-width border hides the
   // button frame so it reads as a link. Clicks reach actionPerformed with the given action
   // command.
   JButton link=new JButton("<html><font color=blue><u>"+html+"</u></html>"); link.setActionCommand(action); 
   link.addActionListener(this); link.setBorder(BorderFactory.createLineBorder(Color.lightGray,0));
    panel.add(link);
   if(font!=null) link.setFont(font);
  return link;
 }
//--------------------------------------------------------------------------- 
 public void actionPerformed ( ActionEvent e ) { 
     System.out.println( "---Action---: " +(e.getActionCommand( ) ));
     String command=e.getActionCommand();
     // showAuthor opens a separate author window and stops here.
     if(command.equals("showAuthor")) {new X4ShowAuthor(title,iconImage); return;} 
     if( e.getActionCommand( ).equals( "Search" ) ) { 
         
         return;}
      // Close disposes only this frame and does not exit the JVM.
      if( e.getActionCommand( ).equals( "Close" ) ) { 
         dispose();        
	 return;}   
 }
//---------------------------------------------------------------------------
  public void showProgress(String progressText) {
  nMessage++;
  // The check comes after the increment, so the counter resets to 0 once it reaches
  // Integer.MAX_VALUE instead of overflowing.
  if(nMessage>=Integer.MAX_VALUE) nMessage=0;
  progressLabel.setText(""+nMessage+") "+progressText);
  Dimension d=progressPanel.getSize(); int wd=d.width; int hd=d.height;
  // Painting at once lets the message show even while a long task holds the event thread.
  progressPanel.paintImmediately(0,0,wd,hd);
 }

}
