/*
 * Builds one EXFOR session window: a tabbed pane of request, SQL, config, about and help pages,
 * with a progress label beneath it. Each frame takes the next number from the shared static
 * counter, and that number goes into the title, the welcome text and the window offset. The
 * constructor creates the connection properties and hands them to the config panel, so the
 * one-argument constructor must update conProp before copying it back into that panel. Select and
 * Output tabs are added on demand and swapped out whenever a new one is made, while showProgress
 * and the SQL string give status text and the current query one place in the frame.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class X4MainFrame extends JFrame implements ActionListener {
  /**
   * Shared by every frame; each constructor reads it once for its own number and then increments
   * it.
   */
  static int nSession = 1;
  int nMessage=0;
  int iSession=1;
  Image iconImage;

  X4JTabbedPane jtp=null;
  X4CriteriaPanel X4CriteriaPnl;
  X4SQLPanel      X4SQLPnl;
  X4SelectPanel   X4SelectPnl=null;
  X4OutputPanel   X4OutputPnl=null;
  X4ConfigPanel   dbConnPnl;
  X4AboutPanel    X4AboutPnl;
  X4AboutPanel    X4AboutX4Pnl;
  X4AboutPanel    X4HelpPnl;

  JPanel  progressPanel;
  JLabel  progressLabel;
  JTextArea txtSQL;
  
  String strSQL="";

  dbConProp   conProp=null;

  boolean chkSPSDD=true;

  Color tabColor=new Color(0,128,160);
    /**
     * Runs the main constructor with no connection name, so conProp starts as a default dbConProp.
     * It then sets the name, rebuilds url as urlAddr followed by that name, and copies the result
     * into the config panel, which was built from the earlier values.
     */
    public X4MainFrame(String conName) {
	this(Toolkit.getDefaultToolkit().createImage(X4IconImg.img),
		 "NRDB-1.0",null);
	conProp.urlName=conName;
	conProp.url=conProp.urlAddr+conProp.urlName;
	dbConnPnl.copyFromConn(conProp);
    }


    public X4MainFrame(Image icon, String title, String conName) {
	super(" EXFOR-Session "+nSession);
	setIconImage(icon);
	// iSession keeps this frame's own number, because nSession moves on as further frames open.
	iSession=nSession;
	nSession++;
	this.iconImage=icon;
	if(conName!=null){
	    conProp=new dbConProp(conName);
	}else{
	    conProp=new dbConProp();
	}
	Container cp = super.getContentPane();
	cp.setLayout(new BorderLayout());
	
	Container srcpane=new JPanel();
	FlowLayout fl=new FlowLayout(FlowLayout.LEFT);
	fl.setVgap(2);
	srcpane.setLayout(fl);
	cp.add(srcpane, BorderLayout.NORTH);

	jtp = new X4JTabbedPane("EXFOR",tabColor);
	jtp.setForeground(Color.blue);

	X4CriteriaPnl=new X4CriteriaPanel(this);
	X4SQLPnl     =new X4SQLPanel(this);
	dbConnPnl    =new X4ConfigPanel(conProp,this,"EXFOR");
	X4AboutPnl   =new X4AboutPanel(conProp.userdir,"about.html");
	X4AboutX4Pnl =new X4AboutPanel(conProp.userdir,"x4about.html");
	X4HelpPnl    =new X4AboutPanel(conProp.userdir,"help.html");

	jtp.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

	// Request Panel
	JComponent scrRequest=new JScrollPane(X4CriteriaPnl);
	scrRequest.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	jtp.addTab("Request", scrRequest);

	// SQL Panel
	JComponent scrSQL=new JScrollPane(X4SQLPnl);
	jtp.addTab("SQL", scrSQL);

	// Config Panel
	JComponent scrConfig=new JScrollPane(dbConnPnl);
	jtp.addTab("Config", scrConfig);
	
	// About and Help Panels
	jtp.addTab("About", X4AboutPnl);
	jtp.addTab("EXFOR", X4AboutX4Pnl);
	jtp.addTab("Help", X4HelpPnl);

	cp.add(jtp,BorderLayout.CENTER);

	// Progress Panel
	progressPanel=new JPanel();
	progressPanel.setLayout(new BorderLayout());
	progressLabel=new JLabel("Welcome! EXFOR/Session:"+iSession,JLabel.LEFT);
	progressPanel.add(progressLabel,BorderLayout.CENTER);
	cp.add(progressPanel,BorderLayout.SOUTH);

	// pack gives the preferred size first; the frame then grows by 10 px in width and 20 px in
	// height, capped at 60 px under the screen width and 40 px under its height. A packed 1000x760
	// frame on a 1024x768 screen ends up 964x728.
	pack();
	Dimension d=this.getSize();
	int lx=d.width+10;
	int ly=d.height+20;
	Toolkit tk=Toolkit.getDefaultToolkit();

	int sx=tk.getScreenSize().width ;
	int sy=tk.getScreenSize().height;
	if(lx>=sx-60)lx=sx-60;
	if(ly>=sy-40)ly=sy-40;
	System.out.println("lx*ly="+lx+"*"+ly);
	setSize(lx,ly);

	// Each new session is offset 30 px right and 20 px down from the last; the frame's own
	// number iSession places session 1 at 0,0.
	setLocation(30*(iSession-1),20*(iSession-1));
	show();
    }

    /**
     * Clicks on the button reach actionPerformed, which tells buttons apart by the action command.
     */
    void addButton(JPanel p, String caption, String tip, String cmd) {
	JButton b = new JButton(caption);
	b.setToolTipText(tip);
	b.setActionCommand(cmd);
	b.addActionListener(this);
	p.add(b);
    }

    /**
     * Makes the button look like a hyperlink: an HTML label in blue underline, a 1 px margin and
     * no painted border. It is returned so the caller can keep a reference.
     */
    JButton addButtonAsLink(JPanel p, String caption, String tip, String cmd) {
	JButton b = new JButton("<html><font color=blue><u>"+caption+"</u></font></html>");
	b.setMargin(new Insets(1,1,1,1));
	b.setBorderPainted(false);	
	b.setToolTipText(tip);
	b.setActionCommand(cmd);
	b.addActionListener(this);
	p.add(b);
	return b;
    }

    /**
     * Only Close acts, disposing this frame alone; other session frames stay open and unknown
     * commands fall through.
     */
    public void actionPerformed(ActionEvent e) {
	System.out.println("---Action---: " + e.getActionCommand() );
	String cmd= e.getActionCommand();
	if (cmd.equals("Search")) {
	    return;
	}
	if (cmd.equals("Close")) {
	    dispose();
	    return;
	}
    }


    /**
     * Any existing Select tab is removed and a new one built from sql goes last. The index
     * returned is the one indexOfTab finds for the title Select.
     */
    public int createSelectPanel(String sql){
	if(X4SelectPnl!=null){
	    int idx=jtp.indexOfTab("Select");
	    if(idx>=0) jtp.removeTabAt(idx);
	    X4SelectPnl=null;
	}
	X4SelectPnl=new X4SelectPanel(this,sql);

	jtp.addTab("Select", X4SelectPnl);
	int idx=jtp.indexOfTab("Select");
	repaint();
	return idx;
    }

    /**
     * Does not leave the frame without a Select tab: the old one is removed and an empty
     * X4SelectPanel, built without sql, takes its place.
     */
    public void removeSelectPanel(){
	if(X4SelectPnl!=null){
	    int idx=jtp.indexOfTab("Select");
	    if(idx>=0) jtp.removeTabAt(idx);
	    X4SelectPnl=null;
	}
	X4SelectPnl=new X4SelectPanel(this);

	jtp.addTab("Select", X4SelectPnl);
	repaint();
    }

    /**
     * pnl must be an X4SelectPanel, or the cast throws ClassCastException after the old tab has
     * already been removed.
     */
    public int setNewSelectPanel(JPanel pnl){
	// 既にある pnl を Select
	if(X4SelectPnl!=null){
	    int idx=jtp.indexOfTab("Select");
	    if(idx>=0) jtp.removeTabAt(idx);
	    X4SelectPnl=null;
	}	
	X4SelectPnl=(X4SelectPanel)pnl;
	jtp.addTab("Select", X4SelectPnl);
	int idx=jtp.indexOfTab("Select");
	repaint();
	return idx;
    }
	

    // X4OutputPnl を生成し、jtpにadd。 競合があれば削除。
    public int createOutputPanel(X4MakeX4 x4maker, 
				 Vector entlist,
				 boolean withExfor, boolean withBiblio, 
				 boolean withZvd, boolean withPlot){
	// The old output panel's children are removed before its tab is taken out; the field is then
	// overwritten by the new panel.
	if(X4OutputPnl!=null){
	    X4OutputPnl.removeAll();
	    int idx=jtp.indexOfTab("Output");
	    if(idx>=0) jtp.removeTabAt(idx);
	}
	X4OutputPnl=new X4OutputPanel(this, x4maker, entlist,
				      withExfor, withBiblio, withZvd, withPlot);
	
	jtp.addTab("Output", X4OutputPnl);
	int idx=jtp.indexOfTab("Output");
	repaint();
	return idx;
    }


    /**
     * Synchronized on a lock of its own so messages from several threads get distinct numbers; not
     * on the frame, whose monitor AWT takes while it holds the tree lock that paintImmediately needs
     * (a Submit's worker thread and the event thread then waited on each other). paintImmediately
     * shows the text even while the event thread is busy.
     */
    final Object progressLock = new Object();
    public void showProgress(String msg){
      synchronized(progressLock) {
	nMessage++;
	// Keeps the counter from overflowing: when it reaches Integer.MAX_VALUE it becomes 0, so that
	// message is shown as 0).
	if(nMessage>=Integer.MAX_VALUE) nMessage=0;
	progressLabel.setText(nMessage+") "+msg);
	Dimension d=progressPanel.getSize();
	progressPanel.paintImmediately(0, 0, d.width, d.height);
      }
    }

    /**
     * Holds the current SQL text in the frame; getSQL returns it exactly as stored.
     */
    public void setSQL(String s){
	strSQL=s;
    }

    public String getSQL(String caller){
	return strSQL;
    }

}
