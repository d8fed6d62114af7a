/*
 * Opens its own window showing one local file, either rendered as HTML through setPage or read as
 * plain text in a monospaced font. A read failure puts the error message into the pane instead.
 * The window has Print and Close buttons and a status line naming the file, and the constructor
 * packs and shows it.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * X4java (X4Cinda/Java Project)
 * Window showing a local file: URL as HTML or as plain text
 */

class X4FrameViewURL extends JFrame implements ActionListener
{
  public X4MyEditorPane editorPane;
  dbConProp conProp;
  String dir, fileNameOnly;

/**
 * url is "file:"+path. With isHtml the page is rendered, otherwise the file is shown as it is
 * (also an .htm file). dir+fileNameOnly names the local file in the status line.
 */
public X4FrameViewURL(String title, String url, Image icon, dbConProp conProp,
                      String dir, String fileNameOnly, boolean isHtml)
{
  super(title+": "+fileNameOnly);
  if(icon != null) setIconImage(icon);
  // Closing frees only this window, not the application.
  setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  this.conProp = conProp;
  this.dir = dir;
  this.fileNameOnly = fileNameOnly;

  editorPane = new X4MyEditorPane();
  editorPane.urlName = url;
  editorPane.dirName = dir;
  editorPane.fileName = fileNameOnly;
  editorPane.setEditable(false);
  try {
    if(isHtml) {
      editorPane.setContentType("text/html");
      // The content type is set before loading so the page is rendered as HTML.
      editorPane.setPage(url);
    } else {
      editorPane.setContentType("text/plain");
      editorPane.setFont(new Font("Monospaced", Font.PLAIN, 12));
      // The text is read from the URL stream with the platform default character set.
      Reader in = new InputStreamReader(new URL(url).openStream());
      editorPane.read(in, null);
      in.close();
      // Moves the caret to the start so the view opens at the top of the file.
      editorPane.setCaretPosition(0);
    }
  } catch (Exception e) {
    System.out.println(" X4FrameViewURL: cannot show [" + url + "] " + e);
    // The error text replaces the content, so the window still opens.
    editorPane.setText("Cannot show " + url + "\n" + e);
  }

  JScrollPane sc = new JScrollPane(editorPane);
  // Initial size of the viewing area; pack uses it below.
  sc.setPreferredSize(new Dimension(800, 560));
  getContentPane().setLayout(new BorderLayout());
  getContentPane().add(sc, BorderLayout.CENTER);

  JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
  addButton(pnl, "Print");
  addButton(pnl, "Close");
  // The status line joins dir and file name directly, so dir is expected to end with a separator.
  pnl.add(new JLabel(" " + dir + fileNameOnly));
  getContentPane().add(pnl, BorderLayout.SOUTH);

  pack();
  // The constructor shows the window itself; callers only keep the reference.
  setVisible(true);
}

void addButton(JPanel pnl, String name)
{
  JButton bt = new JButton(name);
  bt.setActionCommand(name);
  bt.addActionListener(this);
  pnl.add(bt);
}

public void actionPerformed(ActionEvent e)
{
  String cmd = e.getActionCommand();
  // Print goes to the pane's own myPrint; Close disposes this window alone.
  if(cmd.equals("Print")) editorPane.myPrint();
  else if(cmd.equals("Close")) dispose();
}
}
