/*
 * Starts the setup tool: it sets the system look and feel, prints the title banner and opens
 * zSetupStartFrame. pause gives a console prompt that reads one line.
 */
import java.io.DataInputStream;

import javax.swing.UIManager;

// ZV-Setup 1.1
public class zSetup01 {

	public static void main( String[] args) {
	 try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	     } catch ( Exception e ){e.printStackTrace();}
	String title="Setup v-1.1. X4Cinda";
	String authorAndDate = "A.Nonym, IAEA, Vienna, December-2003";
	String usage = "java X4java02 {-option:value}\n";
	int minNumArgs = 0;
	System.out.println(title+"\n"+authorAndDate);
	if( args.length < minNumArgs) { System.out.println("Run:\n    $ "+usage); System.exit(0);}
	 System.out.println("Start...");
	 new zSetupStartFrame(title);
	}
  /**
   * Returns the typed line, or null when reading fails, since the exception is swallowed.
   */
  public static String pause(String msg) {
  System.out.print("\n"+msg+": ");      System.out.flush();
  DataInputStream in = new DataInputStream(System.in);
  String inputLine=null;
  try { inputLine = in.readLine();
  } catch (Exception e) {}; return inputLine;    
                              }
}
