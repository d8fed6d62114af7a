/*
 * Prints the pane's rendered content by scaling it to the printable page width and cutting it into
 * page-high slices.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

class X4MyEditorPane extends JEditorPane implements Printable {
    String fileName, dirName, urlName;
    JEditorPane editorPane=null;
    public X4MyEditorPane (){
	editorPane=this;
    }

    /**
     * Nothing is printed if the print dialog is cancelled, and a failed job is reported in an
     * error dialog.
     */
    public void myPrint() {
	// 1. PrinterJob の生成 
	PrinterJob job=PrinterJob.getPrinterJob();
	job.setPrintable(this);
	// 2. ユーザインタフェースの設定
	if(job.printDialog()){
	    try{
		job.print();
	    } catch(PrinterException ex){
		System.out.println("PrinterException:"+ex);
		JOptionPane.showMessageDialog(this, ex, "Print Error", JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    /**
     * PrinterJob calls this with pageIndex 0, 1, 2 and so on until NO_SUCH_PAGE. For example, a
     * 600x2000 pane on a 450x700 imageable area gives scale 0.75 and a scaled height of 1500. That
     * is ceil(2.14), which makes 3 pages, and page 1 is shifted up 700 before scaling.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        System.out.print("."+pageIndex);
	Graphics2D g2 = (Graphics2D)g;
	// Double buffering is off while painting so the component draws straight onto the printer
	// graphics; it is switched back on along both return paths.
	RepaintManager.currentManager(this)
	    .setDoubleBufferingEnabled(false);
	Dimension d=this.getSize();
	double disWidth =d.width;
	double disHeight=d.height;
	double imgWidth = pf.getImageableWidth();
	double imgHeight= pf.getImageableHeight();
	double scale   = imgWidth/disWidth;

	int pageNum = (int)Math.ceil(disHeight*scale/imgHeight);
	if(pageIndex>=pageNum){
	    System.out.println(" Printing finished.");
	    RepaintManager.currentManager(this)
		.setDoubleBufferingEnabled(true);
	    return Printable.NO_SUCH_PAGE; 
	}
	
	g2.translate(pf.getImageableX(), pf.getImageableY());
	// only this page's slice is drawn: the neighbouring slices stay out of the margins
	g2.clip(new Rectangle2D.Double(0, 0, imgWidth, imgHeight));
	g2.translate(0, -(pageIndex*imgHeight));
	g2.scale(scale, scale);
	paint(g2);
	RepaintManager.currentManager(this)
	    .setDoubleBufferingEnabled(true);

	return Printable.PAGE_EXISTS;
    }

}
