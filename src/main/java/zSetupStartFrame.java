/*
 * Shows a full-screen start window with three stacked caption labels over a vertical blue
 * gradient, then constructs zSetupMainFrame, passing it this frame, the icon and a fixed title.
 * The nested panel reads the frame's size on every repaint, so the gradient follows the window's
 * current height. It then paints its children on top of the gradient.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class zSetupStartFrame extends JFrame {

    ///////////////////////////////////////////////
    //Constructor                                //
    ///////////////////////////////////////////////
    //  class zSetupStartFrame

    String title;
    Image icon=null;

    // for displaying labels on each frames
    Font fontLbl = new Font("TimesRoman", Font.BOLD | Font.ITALIC, 24);
    
    public zSetupStartFrame(String caption) {

      super(caption);
      // Closing this window ends the whole application, not just this frame.
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      title ="NRDB-RJ1.0";

      //****************************************
      Container con = super.getContentPane();
      con.setLayout(new BorderLayout(1,1));  //( int horzGap, int vertGap)

      //-----------------------------
      //Definition of myPanel
      X4MyPanel myPanel = new X4MyPanel(this,this);
      myPanel.setLayout(new BorderLayout());

      con.add(myPanel,BorderLayout.CENTER);
      myPanel.setOpaque(false);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      int wScreen =toolkit.getScreenSize().width;
      int hScreen =toolkit.getScreenSize().height;

      // The image is built from the data in X4IconImg.img and kept in a field because the same
      // icon is handed to the main frame below.
      icon = toolkit.createImage(X4IconImg.img);
      setIconImage(icon);

      // label setting
      JLabel lbl = new JLabel("  Setup ",SwingConstants.LEFT);
      lbl.setFont(fontLbl);
      lbl.setForeground(Color.white);

      // Each label, and the panels holding them, is non-opaque so the gradient painted by
      // X4MyPanel shows through behind the text.
      lbl.setOpaque(false);

      JLabel lbl1 = new JLabel("  Nuclear Reaction Databases",SwingConstants.LEFT);
      lbl1.setFont(fontLbl);
      lbl1.setForeground(Color.yellow);
      lbl1.setOpaque(false);

      JLabel lbl2 = new JLabel("  EXFOR+CINDA",SwingConstants.LEFT);
      lbl2.setFont(fontLbl);
      lbl2.setForeground(Color.yellow);
      lbl2.setOpaque(false);

      JPanel pnl = new JPanel();
      // Zero rows with one column lets the grid take any number of rows, so the labels stack top
      // to bottom in the order they are added.
      pnl.setLayout( new GridLayout( 0, 1, 0, 0 ));
      pnl.setOpaque(false);

      pnl.add(lbl);
      pnl.add(lbl1);
      pnl.add(lbl2);

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setOpaque(false);
      // Placing the stack in NORTH keeps it at its preferred height at the top rather than
      // stretching it over the whole panel.
      panel.add(pnl, BorderLayout.NORTH);
      myPanel.add(panel);

      this.pack();

      Dimension d = this.getSize();
      int iw = d.width + 30;
      int ih = d.height + 20;

      if (ih < (iw*2/3)) {
          ih = iw*2/3;
      }
      // This replaces the packed size with the full screen size, so on a 1920x1080 screen the
      // window covers everything from 0,0.
      setSize(wScreen,hScreen);
      setLocation(0,0);
      setBackground(Color.white);
      this.show();   // display the start frame
	
      // The main frame is only created after show, so the start window is already on screen while
      // it is built.
      new zSetupMainFrame(this,icon,title);
    }


    ///////////////////////////////////////////////////////////
    //Panel painting a gradient background                   //
    ///////////////////////////////////////////////////////////
    // called from class zSetupStartFrame
    static class X4MyPanel extends JPanel {

        JFrame myFrame = null;
        private final zSetupStartFrame outerFrame;
	public X4MyPanel( zSetupStartFrame outerFrame, JFrame frame){
            
            super();  	
            this.outerFrame = outerFrame;
            flgDiag = 0;
            myFrame = frame;
            setOpaque(false);
	}   
        
        int flgDiag=0;  

        /**
         * Overriding paint instead of paintComponent means the children must be drawn here by
         * hand; without paintChildren the labels would be painted over.
         */
        @Override
        public void paint(Graphics g){
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            Color color1 = new Color(0, 0, 160);
            Color color2 = new Color(192, 192, 255);
            // drawing background
            Dimension size = myFrame.getSize();
            myFrame.getLocationOnScreen();
            
            int startY=1,
                startX=1;

            startY=0; startX=0;
            // Both end points have x of 0, so the colour changes only vertically, from dark blue
            // at the top to light blue at the frame's height.
            GradientPaint p2dGrad = 
                  new GradientPaint(startX, startY, color1, 0, size.height, color2,true);
          g2.setPaint(p2dGrad);
          g2.fill(new Rectangle2D.Double(0, 0, 
            size.width, 
            size.height));
          
          paintChildren(g);
        }

  } // end of class X4MyPanel

}
