/*
 * Shows a copy-progress window with these parts: the From and To paths, a step caption, a per-step
 * bar, a time-left label, a total bar scaled to totalSize, and a Cancel button. setNext opens each
 * step and setProgress moves both bars. Both repaint immediately because the copy keeps the event
 * thread busy. A cancel is stored in flgCanceled through canceled, and it can come from the
 * button's action or from testCancel, which polls the event queue.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

class zSetupProgress extends JFrame  implements ActionListener {
 Font font=new Font("Courier",Font.PLAIN, 12);
 JTabbedPane jtp=null;
 JPanel pathPanel,stepPanel,timePanel,progressPanel,progressTotalPanel; 
 JLabel fromLabel,toLabel,stepLabel,timeLeftLabel;
 JProgressBar progressBar,progressTotalBar;
 private static final int DYGRID= 0;
 /**
  * Upper bound of the total bar; setProgress's totValue is measured against it.
  */
 long totalSize=0L;
 JButton btnCancel; 
 /**
  * Once set it stays true, and canceled is the only method here that sets it.
  */
 public boolean flgCanceled=false;
 /**
  * The last time-left text drawn, kept so the label is not repainted when the text is unchanged.
  */
 String lastTimeLeft="";
 //---------------------------------------------------------------------------
  public zSetupProgress(JFrame frame,String title, Image iconImage , String fromUrl,String toUrl,
        long totalSize) {
   super(title); 
   if(iconImage!=null) setIconImage(iconImage);
   setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   this.totalSize=totalSize;
   Container c = super.getContentPane();
   c.setLayout( new BorderLayout() );
   // Info Table
  c.setBackground(Color.lightGray);
  JPanel optPanel  = new JPanel();    
  optPanel.setLayout(new BoxLayout(optPanel, BoxLayout.Y_AXIS));  
  optPanel.add(Box.createRigidArea(new Dimension(0, 0)));
  c.add(optPanel, BorderLayout.CENTER);
  pathPanel = new JPanel();
  pathPanel.setLayout(new GridLayout(DYGRID,1,0,0));
  stepPanel = new JPanel();
  stepPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
  timePanel = new JPanel();
  timePanel.setLayout(new GridLayout(DYGRID,1,0,0));
  //----
  fromLabel=createLabel(pathPanel," From: "+fromUrl);  
  // The long run of '=' signs gives the step label a wide preferred size, so pack makes the window
  // wide enough for later step captions.
  toLabel=createLabel(pathPanel,"   To: "+toUrl); stepLabel=createLabel(stepPanel,"=========================================================================");  
  timeLeftLabel=createLabel(timePanel," Time left: ");  
  fromLabel.setForeground(Color.black); toLabel.setForeground(Color.black);
  //
  progressPanel = new JPanel();
  progressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));  
  progressBar=new JProgressBar(); progressBar.setStringPainted(true); 
  createLabel(progressPanel,"  ");
  Dimension d=progressBar.getPreferredSize();
  // The bar width is fixed at 280 pixels and keeps its natural height.
  progressBar.setPreferredSize(new Dimension(280,d.height));
        progressBar.setForeground(Color.blue);
  progressPanel.add(progressBar);
  //
    progressTotalPanel = new JPanel();
  progressTotalPanel.setLayout(new FlowLayout(FlowLayout.LEFT));  
  progressTotalBar=new JProgressBar(); progressTotalBar.setStringPainted(true); 
  createLabel(progressTotalPanel,"  ");
  // The total bar copies the step bar's height so the two bars match.
  Dimension d1=progressBar.getPreferredSize(); 
  progressTotalBar.setPreferredSize(new Dimension(280,d1.height));
  progressTotalPanel.add(progressTotalBar);
  // The total bar runs from 0 to totalSize cast to int.
  progressTotalBar.setMinimum(0); progressTotalBar.setMaximum((int)totalSize); progressTotalBar.setValue(0);
  System.out.println("totalSize:"+totalSize+" ");
        // Cancel Button
  JButton bt = new JButton("Cancel");
  btnCancel=bt;
  bt.setActionCommand("Cancel");  bt.addActionListener( this); 
  bt.setDoubleBuffered(false);
  JPanel btnPanel = new JPanel(); btnPanel.add(bt); c.add(btnPanel, BorderLayout.SOUTH);
  //--------- pack
  optPanel.add(pathPanel);
  optPanel.add(stepPanel); 
  
  optPanel.add(progressPanel); 
  optPanel.add(timePanel);
  optPanel.add( progressTotalPanel);  
  
  // showing  
  this.pack();
  // Without an owner the window goes to (100,100). Otherwise it is centred on the owner: an
  // 800x600 owner at (200,100) puts a 400x200 window at (400,300).
  if(frame==null) setLocation(100,100); 
    else {
    Dimension dframe=this.getSize();
    Dimension dOwner=frame.getSize();
    Point pOwner=frame.getLocationOnScreen();
    this.setLocation(pOwner.x+dOwner.width/2-dframe.width/2,pOwner.y+dOwner.height/2-dframe.height/2);  
    } // if(frame==null)
  this.show();
  // The size is read after show, once layout has given pathPanel its real bounds.
  Dimension d2=pathPanel.getSize(); int wd=d2.width; int hd=d2.height;
  // Forces the From/To text and the Cancel button to paint now, since the caller may keep the event
  // thread busy.
  pathPanel.paintImmediately(0,0,wd,hd);
  btnPanel.paintImmediately(btnPanel.getVisibleRect());
 }
 public JLabel createLabel(JPanel panel, String label) {
   JLabel lab=new JLabel(label,JLabel.LEFT); lab.setFont(font); lab.setForeground(Color.blue); panel.add(lab);
 return lab;
 }
  //---------------------------------------------------------------------------

  public void setNext(String step, String timeLeft,int maxSize) {
  // Resets the step bar to run from 0 to maxSize and updates the caption and time text. All four
  // panels are then repainted, using stepPanel's size as the area.
  progressBar.setMinimum(0); progressBar.setMaximum(maxSize); progressBar.setValue(0);
  stepLabel.setText(step);
  timeLeftLabel.setText(timeLeft);
  Dimension d=stepPanel.getSize(); int wd=d.width; int hd=d.height;
  stepPanel.paintImmediately(0,0,wd,hd);
  timePanel.paintImmediately(0,0,wd,hd);
  progressPanel.paintImmediately(0,0,wd,hd); 
  progressTotalPanel.paintImmediately(0,0,wd,hd); 
  
 }
  //---------------------------------------------------------------------------
   public void setProgress(int value,int totValue,String timeLeft) {
  // Both bars repaint over their visible areas, but the time label is redrawn only when its text
  // differs from the last one shown.
  progressBar.setValue(value); 
  progressTotalBar.setValue(totValue);
  Dimension d=progressPanel.getSize(); int wd=d.width; int hd=d.height;
  Rectangle r=progressBar.getVisibleRect(); 
  progressBar.paintImmediately(r);
  r=progressTotalBar.getVisibleRect(); 
  progressTotalBar.paintImmediately(r);
  if(!timeLeft.equals(lastTimeLeft)) {
       timeLeftLabel.setText(timeLeft);    
       timePanel.paintImmediately(0,0,wd,hd);
       lastTimeLeft=timeLeft;
      }
 }
 
  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e)
 { System.out.println("---Progress.Action: "+(e.getActionCommand() ));
   if(e.getActionCommand( ).equals("Cancel")) { canceled(1); return; } 
 }
 /**
  * Synchronized so that threads setting and reading the flag see one value. Any setFlg above 0
  * sets the flag, 0 or less only reads it, and nothing resets it.
  */
 synchronized public boolean canceled(int setFlg){
  if(setFlg>0) flgCanceled=true;
  return flgCanceled;
 }
  /**
   * Looks at the system queue without taking any event off it, and treats a WINDOW_CLOSING there, or
   * a mouse release on the Cancel button (the copy keeps the event thread busy, so the button's own
   * action comes too late), as a cancel. Returns 1 when cancelled, else 0.
   */
  public int testCancel() {
  int retInt=0;
  // Posting an empty task makes the queue take in the mouse and window events the toolkit holds.
  EventQueue.invokeLater(new Runnable() { public void run() {} });
  // peekEvent leaves the event on the queue, so the window close is still handled normally
  // afterwards.
  if(Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent(WindowEvent.WINDOW_CLOSING)!=null) {
     canceled(1); retInt=1;
   }
  AWTEvent ev=Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent(MouseEvent.MOUSE_RELEASED);
  // Only a release on this frame counts, and its frame-relative coordinates must land on the
  // Cancel button itself.
  if(ev!=null && ev.getSource()==this
     && SwingUtilities.getDeepestComponentAt(this,((MouseEvent)ev).getX(),((MouseEvent)ev).getY())==btnCancel) {
     canceled(1); retInt=1;
   }  return retInt;
 }
    /**
     * An interrupt ends the sleep early, and the method returns quietly.
     */
    public void mySleep(int interval) {
   try{ Thread.sleep(interval);
     }catch(InterruptedException e) {return;}
   }
}
