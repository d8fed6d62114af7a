/*
 * Transparent panel that fills itself with a cyclic diagonal gradient sized to its frame, then
 * paints its child components on top.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

class X4MyPanel extends JPanel{
    JFrame myFrame;
    int flgDiag=0;
    public X4MyPanel(JFrame frame){
	super();
	myFrame=frame;
	setOpaque(false);	
    }

    public void paint(Graphics g){
	Graphics2D g2 = (Graphics2D)g;
	Color color1=new Color(128,128,208);
	Color color2=new Color(192,192,192);
	Dimension d=myFrame.getSize();
	myFrame.getLocationOnScreen();

	int shx=1, shy=1;
	int lx,ly;
	// The gradient runs from the corner to half the frame's size and, being cyclic, turns back.
	// For an 800x600 frame it reaches color2 at 400,300 and returns to color1 at 800,600.
	lx=shx*(d.width/2);
	ly=shy*(d.height/2);

	GradientPaint gp = 
	    new GradientPaint(0.0f,0.0f,color1,lx,ly,color2,true);
	g2.setPaint(gp);
	Rectangle2D rect=new Rectangle2D.Double(0,0,d.width,d.height);
	g2.fill(rect);
	// Because paint itself is replaced, the children must be drawn here or they would not appear.
	this.paintChildren(g);
    }

}
