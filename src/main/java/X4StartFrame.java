import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * X4java (X4Cinda/Java Project)
 * Start frame: titles and logo on a gradient, with buttons that open EXFOR and CINDA sessions,
 * one new session window per press. Closing it ends the program.
 */
class X4StartFrame extends JFrame implements ActionListener {

    String title;
    String propFile;
    Image icon=null;
    JButton btnExfor;
    JButton btnCinda;

    // for displaying labels on each frames
    Font fontLbl = new Font("TimesRoman", Font.BOLD | Font.ITALIC, 24);

    public X4StartFrame(String mainTitle, String topTitle, String propFile) {

      super(mainTitle);
      // Closing this start frame ends the whole application.
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      title = mainTitle;
      this.propFile = propFile;

      Container con = super.getContentPane();
      con.setLayout(new BorderLayout(1,1));  //( int horzGap, int vertGap)

      X4MyPanel myPanel = new X4MyPanel(this);
      myPanel.setLayout(new BorderLayout());
      con.add(myPanel,BorderLayout.CENTER);

      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // The same icon is handed to every session window opened from this frame.
      icon = toolkit.createImage(X4IconImg.img);
      setIconImage(icon);

      // label setting
      JPanel pnl = new JPanel();
      // Zero rows means one column with as many rows as labels are added.
      pnl.setLayout( new GridLayout( 0, 1, 0, 0 ));
      pnl.setOpaque(false);
      pnl.add(makeLabel("  "+topTitle, Color.white));
      pnl.add(makeLabel("  Nuclear Reaction Databases", Color.yellow));
      pnl.add(makeLabel("  EXFOR+CINDA", Color.yellow));
      pnl.add(makeLabel("  "+mainTitle, Color.white));

      // The labels sit above the logo, and the buttons below it.
      JLabel logo = new JLabel(new ImageIcon(toolkit.createImage(X4NrdblogoImg.img)));

      // One button per database; a database switched off by -no: gets a disabled button.
      JPanel pnlBtn = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlBtn.setOpaque(false);
      btnExfor = addButton(pnlBtn, "EXFOR Session", "Open a new EXFOR session", "EXFOR");
      // The enabled state is fixed here, so a -no: given after this property file argument leaves
      // the button enabled; actionPerformed then ignores the press.
      btnExfor.setEnabled(!dbConProp.flRunWithoutX4);
      btnCinda = addButton(pnlBtn, "CINDA Session", "Open a new CINDA session", "CINDA");
      btnCinda.setEnabled(!dbConProp.flRunWithoutC4);

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setOpaque(false);
      panel.add(pnl, BorderLayout.NORTH);
      panel.add(logo, BorderLayout.CENTER);
      panel.add(pnlBtn, BorderLayout.SOUTH);
      myPanel.add(panel);

      // The start frame covers the whole screen at the origin, like the setup start frame.
      setSize(toolkit.getScreenSize().width, toolkit.getScreenSize().height);
      setLocation(0,0);
      setBackground(Color.white);
      this.show();   // display the start frame
    }

    /**
     * The label is transparent so that the panel painted by X4MyPanel shows behind the text.
     */
    JLabel makeLabel(String text, Color color) {
      JLabel lbl = new JLabel(text,SwingConstants.LEFT);
      lbl.setFont(fontLbl);
      lbl.setForeground(color);
      lbl.setOpaque(false);
      return lbl;
    }

    /**
     * actionPerformed matches on cmd, not on the caption, so captions can change freely.
     */
    JButton addButton(JPanel p, String caption, String tip, String cmd) {
      JButton b = new JButton(caption);
      b.setToolTipText(tip);
      b.setActionCommand(cmd);
      b.addActionListener(this);
      p.add(b);
      return b;
    }

    public void actionPerformed(ActionEvent e) {
      System.out.println("---Action---: " + e.getActionCommand() );
      String cmd = e.getActionCommand();
      // The flags are checked again here, since -no: may follow the property file argument.
      if (cmd.equals("EXFOR") && !dbConProp.flRunWithoutX4) {
          // Every press builds a new, independent session frame; none of them is tracked here.
          new X4MainFrame(icon, title, propFile);
      }
      if (cmd.equals("CINDA") && !dbConProp.flRunWithoutC4) {
          new C4MainFrame(icon, title, propFile);
      }
    }
}
