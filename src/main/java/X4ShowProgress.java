import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * X4java (X4Cinda/Java Project)
 * Small progress window with one bar from 0 to max
 */

class X4ShowProgress extends JFrame
{
  JProgressBar progressBar;
  JLabel label;
  int max;

/**
 * Shows itself centred over owner (or at 100,100 without one). The caller works on the event
 * thread, so each step is painted at once.
 */
public X4ShowProgress(JFrame owner, String title, int max, Image icon)
{
  super(title);
  if(icon != null) setIconImage(icon);
  this.max = max;
  getContentPane().setLayout(new BorderLayout());
  label = new JLabel(" "+title+" 0/"+max, JLabel.LEFT);
  getContentPane().add(label, BorderLayout.NORTH);
  progressBar = new JProgressBar(0, max);
  progressBar.setStringPainted(true);
  progressBar.setForeground(Color.blue);
  // Only the width is fixed, at 280 pixels; the height stays the bar's own preferred height.
  progressBar.setPreferredSize(new Dimension(280, progressBar.getPreferredSize().height));
  getContentPane().add(progressBar, BorderLayout.CENTER);
  pack();
  if(owner == null || !owner.isShowing()) setLocation(100, 100);
  else {
    Dimension d = getSize();
    Dimension dOwner = owner.getSize();
    Point p = owner.getLocationOnScreen();
    // Centred over the owner, e.g. owner 800x600 at (100,50) and window 300x60 give (100+400-150,
    // 50+300-30) = (350,320).
    setLocation(p.x+dOwner.width/2-d.width/2, p.y+dOwner.height/2-d.height/2);
  }
  setVisible(true);
}

public void X4ShowProgressSet(int value)
{
  // The bar model keeps its value within 0..max, but the label shows the value as given, e.g.
  // "12/10".
  progressBar.setValue(value);
  label.setText(" "+getTitle()+" "+value+"/"+max);
  // Painted synchronously because a caller busy on the event thread would otherwise delay queued
  // repaints until it returns.
  label.paintImmediately(label.getVisibleRect());
  progressBar.paintImmediately(progressBar.getVisibleRect());
}
}
