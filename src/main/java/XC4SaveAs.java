/*
 * Copies a text file to a place the user picks in a Swing save dialog, asking before it replaces
 * an existing file. The dialog starts in conProp.outputdir. After a successful copy, the dialog's
 * current directory becomes the new outputdir and the configuration panel is reloaded from
 * conProp, so the next save starts there. A failed copy shows an error dialog and leaves the
 * settings unchanged.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * X4java (X4Cinda/Java Project)
 * Support for the SaveAs button for plain texts
 */

class XC4SaveAs 
{
  JFrame mainFrame;
	X4ConfigPanel dbConnPnl;
  dbConProp conProp;

/**
 * conProp supplies the starting directory and is updated after each successful copy; dbConnPnl is
 * refreshed from it.
 */
XC4SaveAs(JFrame _MainFrame, X4ConfigPanel _dbConnPnl, dbConProp _conProp)
{
  mainFrame = _MainFrame;
	dbConnPnl = _dbConnPnl;
  conProp   = _conProp;
}

public void saveAs(String fSource, String type) 
{
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(this.conProp.outputdir));
    // The suggested name joins outputdir and type as plain strings, so type shows as a separate
    // file name only when outputdir ends with a separator.
    chooser.setSelectedFile(new File(this.conProp.outputdir + type));
	chooser.setDialogTitle("Save As. " + type);
    int returnVal = chooser.showSaveDialog(mainFrame);
    if( returnVal == JFileChooser.APPROVE_OPTION ) 
	{
       File fileout = chooser.getSelectedFile();
       File outDir = chooser.getCurrentDirectory();
System.out.println("Output dir=<" + outDir.getPath() + 
	">");
System.out.println("From: " + fSource + 
	"\nTo:   " + fileout.getPath()
		);

	 	if( new File(fileout.getPath()).exists() ) 
			{ // Warning OverWrite!
				int resp = this.showOverwriteDialog(this.mainFrame, 
				"Warning", fileout.getPath() );
				switch (resp) 
				{
					case JOptionPane.YES_OPTION:
						if( this.copyTxtFile(fSource, fileout.getPath()) < 0 )
						{ JOptionPane.showMessageDialog(this.mainFrame, fileout.getPath() + "\n" + "File not saved.", "Error", JOptionPane.ERROR_MESSAGE); break; }
						this.conProp.setOutputDir(outDir.getPath());
					  // Changed properties (outputdir)
						this.dbConnPnl.copyFromConn(conProp); 
					break;
	        case JOptionPane.NO_OPTION:
					case JOptionPane.CANCEL_OPTION: 
						System.out.println("Cancelled.");
					break;
					// CLOSED_OPTION, from closing the dialog window, lands here: nothing is copied
					// and nothing is printed.
					default:
     			} //case
			} //exist
			else 
			{ // Copy
	    	if( this.copyTxtFile(fSource, fileout.getPath()) < 0 )
				{ JOptionPane.showMessageDialog(this.mainFrame, fileout.getPath() + "\n" + "File not saved.", "Error", JOptionPane.ERROR_MESSAGE); return; }
				this.conProp.setOutputDir(outDir.getPath());
				// Changed properties (outputdir)
      	this.dbConnPnl.copyFromConn(conProp); 
			}
    } //return
    else System.out.println("Cancelled by user.");
}

private int showOverwriteDialog(JFrame frame, String title, String fname) 
{
    return JOptionPane.showConfirmDialog( frame,
	fname + "\n" + "File exists. Overwrite it?",
	title,
	JOptionPane.YES_NO_CANCEL_OPTION,
	JOptionPane.QUESTION_MESSAGE
        );
}

/**
 * Copies line by line and writes the platform line separator after each line, so line endings are
 * normalized and a final line without a terminator gains one. The source is opened before the
 * target, so a missing source fails before the target is created or truncated. Returns 0 on
 * success, or -1 on any exception after closing whatever was opened.
 */
public int copyTxtFile(String from, String to)
{
   BufferedReader inStream=null;
   BufferedWriter outStream=null;
	 System.out.print("Copy...");
   try {
   inStream = new BufferedReader( 
   new FileReader(from));
   outStream = new BufferedWriter( 
   new FileWriter(to)); 

	String line = "";
	 while ( (line=inStream.readLine()) != null )
	 {
     outStream.write(line);
		 outStream.newLine();
	 }
	inStream.close();
	outStream.close();
  	} catch(Exception ex) 
   	{
System.out.println("Error.");
      if(inStream!=null) try{inStream.close();}catch(IOException e){}
      if(outStream!=null) try{outStream.close();}catch(IOException e){}
    	return -1;
   	}
System.out.println("OK.");
	return 0;
  }	

}
