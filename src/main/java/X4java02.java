/*
 * Starts the desktop application: it adjusts Swing defaults, reads command-line options into the
 * static settings held by dbConProp, opens the start window and any EXFOR or CINDA session
 * windows, then runs a small console command loop. Font changes happen first, in a separate pass
 * over the arguments, and the system look and feel is set after that. The main option pass then
 * handles arguments strictly left to right, so a session opened by -o: sees only the database
 * names given before it. The console loop runs on the main thread unless CINDA compilation mode
 * was requested.
 */
import java.awt.Font;
import java.awt.Frame;
import java.io.DataInputStream;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;

public class X4java02 
{
	public static void main(String[] args) 
	{
    String defaultProp = null;
    String x4defaultDB = null;
    String c4defaultDB = null;
    X4StartFrame startFrame = null;
    myMediaPlayer player = null;
    String motif_mid = "m2001t.mid";
    boolean s_play_music = false;
    boolean s_open_session = false;

    String s_vm_version = System.getProperty("java.vm.version");
  	System.out.println("java_vm_version=" + s_vm_version);
    // On a VM whose version string begins with "1.3." the Swing defaults are left alone. Any other
    // version, e.g. "1.6.0_20", gets plain Arial 12 for every font default and insets of 4,5,0,3
    // for every insets default.
    if( s_vm_version.startsWith("1.3.") ) 
    {
    }
	  else 
    {
			System.out.println("Adopt to 1.3: Change defaults for all component of Swing");
			// Change font for all component of Swing:
			Font fBas = new Font("Arial", Font.PLAIN, 12);
			FontUIResource fUIBas = new FontUIResource(fBas);
   		InsetsUIResource insBas = new InsetsUIResource(4,5,0,3);
			// Only entries whose current value is a FontUIResource or InsetsUIResource are
			// replaced. UIManager.put stores into the developer layer, which takes precedence over
			// look-and-feel defaults, so these values survive the later setLookAndFeel call.
			for (Enumeration e = UIManager.getDefaults().keys(); e.hasMoreElements();) 
      {
	 			Object key = e.nextElement();
		  	Object keyval = UIManager.get(key);
				if (keyval instanceof FontUIResource) 
     			UIManager.put(key, fUIBas);
				if (keyval instanceof InsetsUIResource) 
     			UIManager.put(key, insBas);
      }
		}

  	System.out.println("");
  	// This first pass handles only -font:, matched in any case, so that its size replaces the
  	// 12-point default before the look and feel is installed. For example, "-font:14" gives the
  	// substring "14" and a font size of 14.
  	for( int iArgs=0; iArgs < args.length; iArgs++)
  	{
	     String s = args[iArgs];
       String lower = s.toLowerCase();
        if( lower.startsWith("-font:") ) 
        {
					String so_size = lower.substring(6);
					try 
     		  {
    			 // A value that is not an integer, such as "-font:big", throws here and is
    			 // ignored, which keeps the earlier font settings.
    			 int new_size = Integer.parseInt(so_size);
    			 changeBasicSize(new_size);
			     System.out.println("Basic Font Size=" + new_size);
					} 
     		  catch( Exception e )
        {                    //Catch exception if any
     		  }
    	  }
	}

    // Change the current Look and Feel:
			try 
   			{
				// If the system look and feel cannot be installed, the trace is printed and the
				// run continues with the current one.
				UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
			} 
   			catch(Exception ex) {
      		ex.printStackTrace();
    	}

	String mainTitle = "X4Cinda/Java v-1.100, December-2010";
	String affiliation = "Example Institute, Example City, 2002-2010";
	String authors = "J.Doe, " + affiliation;
	String toptitle = "Nuclear Data Section, " + affiliation;

 	String help = "java X4java02 {-option:value} [dbConnect.property]" +
  		          "\nOptions:"+
				          "\n  EXFOR:"+
				          "\n    -xdb:file\tdatabase file/name, e.g. -xdb:..\\x4acc1.mdb" +
				          "\n    -lvl:{0/1/2}\tLevel: 0:beginner, 1:advanced, 2:expert"+
                  "\n  CINDA:" +
				          "\n    -cdb:file\tdatabase file/name, e.g. -cdb:x4mysql5nds" +
   				      "\n  EXFOR and CINDA:"+
				          "\n    -db:file\tdatabase file/name" +
 				          "\n    -wait:number\ttimeout (sec) for external program (utilities)" +
				          "\n  Common:"+
                  "\n    -o:{c|x}\topen session: c:CINDA, x:EXFOR, e.g. -o:x" +
                  "\n    -no:{c|x}\trun without: c:CINDA, x:EXFOR, e.g. -o:x" +
                  "\n    -pl\tplay music\n";

    int min_parm = 0;
    System.out.println(mainTitle + "\n" + authors);

	if ( args.length < min_parm )
    { 
      System.out.println("Run:\n    $ " + help);
      System.exit(0);
    }

	// Prefixes are matched on the lowercased argument, but values are cut from the original
	// string, so names, URLs and passwords keep their case. The first matching branch wins, so -h
	// also catches any argument that merely begins with -h, e.g. -help.
	for( int iArgs=0; iArgs < args.length; iArgs++)
    {
    	String s = args[iArgs];
      if( s.toLowerCase().startsWith("-h") ) 
     	{
    	  System.out.println("\n Run:\n    $ " + help);
    	  System.exit(0);
      } //if -h
		  else if(s.toLowerCase().startsWith("-db:")) 
			{
				// -db: gives both databases the same name. A later -xdb: or -cdb: overrides one of
				// them, because the last assignment wins.
				x4defaultDB = s.substring(4);
				System.out.println("EXFOR database: [" + x4defaultDB + "]");
				System.out.println("CINDA database: [" + x4defaultDB + "]");
				dbConProp.x4urlNameDefault = x4defaultDB;
				dbConProp.c4urlNameDefault = x4defaultDB;
	  	} //-db
			else if(s.toLowerCase().startsWith("-drv:")) 
			{
				String sPar = s.substring(5);
				System.out.println("EXFOR driver:   [" + sPar + "]");
				System.out.println("CINDA driver:   [" + sPar + "]");
			 	dbConProp.x4setDefaultDriverName(sPar);
			 	dbConProp.c4setDefaultDriverName(sPar);
			} //-drv
			else if(s.toLowerCase().startsWith("-url:")) 
			{
				String sPar = s.substring(5);
				System.out.println("EXFOR URL-Addr: [" + sPar + "]");
				System.out.println("CINDA URL-Addr: [" + sPar + "]");
			 	dbConProp.x4setDefaultUrlAddr(sPar);
			 	dbConProp.c4setDefaultUrlAddr(sPar);
			} //-url
			else if(s.toLowerCase().startsWith("-usr:")) 
			{
				String sPar = s.substring(5);
				System.out.println("EXFOR User:     [" + sPar + "]");
				System.out.println("CINDA User:     [" + sPar + "]");
				dbConProp.x4setDefaultLogin(sPar);
				dbConProp.c4setDefaultLogin(sPar);
			} //-usr
			else if(s.toLowerCase().startsWith("-psw:")) 
			{
				String sPar = s.substring(5);
				// Password values are never echoed; only asterisks are printed.
				System.out.println("EXFOR Passw:    [***]");
				System.out.println("CINDA Passw:    [***]");
				dbConProp.x4setDefaultPassw(sPar);
				dbConProp.c4setDefaultPassw(sPar);
			} //-psw
			else if(s.toLowerCase().startsWith("-dbms:")) 
			{
				String sPar = s.substring(6);
				// What is printed is the string returned by each setter, not the raw argument.
				String res = dbConProp.x4setDefaultJdbcType(sPar);
				System.out.println("EXFOR DBMS:    [" + res + "]");
				res = dbConProp.c4setDefaultJdbcType(sPar);
				System.out.println("CINDA DBMS:    [" + res + "]");
			} //-dbms
      else if(s.toLowerCase().startsWith("-wait:")) 
			{
				String smsg = dbConProp.x4setDefaultTypeOut(s.substring(6));
				System.out.println("Timeout   :    [" + smsg + "]");
			} //-wait
      else if( s.toLowerCase().startsWith("-lvl:") ) 
			{
				String level = s.substring(5);
				dbConProp.x4setDefaultLevel(level);
				System.out.println("User Level:    [" + level + "]");
	  	} //level
      else if( s.toLowerCase().startsWith("-xdb:") ) 
			{
				System.out.println("EXFOR database: [" + s.substring(5) + "]");
				x4defaultDB = s.substring(5);
				dbConProp.x4urlNameDefault = x4defaultDB;
	  	} //-xdb
      else if( s.toLowerCase().startsWith("-cdb:") ) 
			{
				System.out.println("CINDA database: [" + s.substring(5) + "]");
				c4defaultDB = s.substring(5);
				dbConProp.c4urlNameDefault = c4defaultDB;
	  	} //-cdb
      else if( s.toLowerCase().startsWith("-cusr:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.c4setDefaultLogin(sPar);
				System.out.println("CINDA User:     [" + sPar + "]");
	  	}
      else if( s.toLowerCase().startsWith("-cpsw:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.c4setDefaultPassw(sPar);
				System.out.println("CINDA Passw:    [***]");
	  	}
      else if( s.toLowerCase().startsWith("-curl:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.c4setDefaultUrlAddr(sPar);
				System.out.println("CINDA URL-Addr: [" + sPar + "]");
	  	}
      else if( s.toLowerCase().startsWith("-cdrv:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.c4setDefaultDriverName(sPar);
				System.out.println("CINDA driver:   [" + sPar + "]");
	  	}
      else if( s.toLowerCase().startsWith("-xusr:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.x4setDefaultLogin(sPar);
				System.out.println("EXFOR User:     [" + sPar + "]");
	  	}
      else if( s.toLowerCase().startsWith("-xpsw:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.x4setDefaultPassw(sPar);
				System.out.println("EXFOR Passw:    [***]");
	  	}
      else if( s.toLowerCase().startsWith("-xurl:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.x4setDefaultUrlAddr(sPar);
				System.out.println("EXFOR URL-Addr: [" + sPar + "]");
	  	}
      else if( s.toLowerCase().startsWith("-xdrv:") ) 
			{
				String sPar = s.substring(6);
				dbConProp.x4setDefaultDriverName(sPar);
				System.out.println("EXFOR driver:   [" + sPar + "]");
	  	}
      else if( s.toLowerCase().startsWith("-o:") ) 
      {
		    // The letters are searched anywhere after uppercasing, so "-o:xc" opens both sessions.
		    // The frames are created at once with x4defaultDB and c4defaultDB as they stand at
		    // this point, which is null if no -xdb:, -cdb: or -db: came earlier.
		    String toOpen = s.substring(3).toUpperCase(); //X,C
		    if( toOpen.indexOf("X") >= 0 ) 
        {
			    System.out.println("EXFOR Session...");
			    new X4MainFrame(x4defaultDB);
			    s_open_session = true;
		    }
		    if( toOpen.indexOf("C") >= 0 ) 
        {
	        System.out.println("Open CINDA Session...");
			    new C4MainFrame(c4defaultDB);
		      s_open_session = true;
		    }
      }
	  else if( s.toLowerCase().startsWith("-no:") ) 
      {
			// Uses the same letter matching as -o:, but only sets flags in dbConProp and opens
			// nothing.
			String toOpen = s.substring(4).toUpperCase(); //X,C
			if( toOpen.indexOf("X") >= 0 ) 
      {
	System.out.println("Run without EXFOR...");
		      dbConProp.runWithoutX4(true);
			}
			if( toOpen.indexOf("C") >= 0 ) 
      {
	System.out.println("Run without CINDA...");
		      dbConProp.runWithoutC4(true);
			}
      }
      else if( s.toLowerCase().startsWith("-a:") ) 
			{
				dbConProp.setCompilArea(s.substring(3).toUpperCase());
			}
      else if( s.toLowerCase().startsWith("-cc") ) 
			{
	      dbConProp.cindaCompil = true;
				System.out.println("CINDA: compilation mode");
			}
      else if( s.toLowerCase().startsWith("-pl") ) //-play music
				s_play_music = true;
      else if( s.equals("-z") ) 
	System.out.println("\n  ---DEBUGGING---\n");
      else if( s.toLowerCase().startsWith("-font:") ) 
      { 
			// already handled before the Look and Feel was set
			}
      else 
			{
				// An unknown dash option is reported and skipped. Any other argument is taken as a
				// connection property name and opens a start frame. If several are given, each
				// opens its own frame and startFrame keeps the last.
				if (s.startsWith("-") ) 
	  	  System.out.println("\nUnknown option: " + s);
				else 
        {
    		System.out.println("Database Connection Property: [" + s + "]");
    		startFrame = new X4StartFrame(mainTitle,toptitle,s);
				}
		  }
    }//end loop for
    // Without a property argument, the start frame is built with defaultProp, which is still null
    // here.
    if( startFrame == null )
    {
  // Use default Property file:
  System.out.println("Default Property used...");
	startFrame = new X4StartFrame(mainTitle,toptitle,defaultProp);
    }

    // The start window is minimized, so the session windows opened by -o: are the ones left in
    // view.
    if( s_open_session ) //Session opened
     startFrame.setState(Frame.ICONIFIED);

    if( s_play_music ) 
    {
      player = new myMediaPlayer(motif_mid);
    	player.start();
    }

    // In compilation mode (-cc) the console loop is skipped, and main returns right after setup.
    if( !dbConProp.cindaCompil ) 
    {
    while( true )
    {
	// A null line (end of input or read failure) ends the console; the windows stay open.
	// Commands use only the first letter, in any case; any other input, including S and an empty
	// line, stops playback if a player exists.
	String pResp = pause("Main Input");
	if( pResp == null )
	break;
	if( pResp.toUpperCase().startsWith("Q") ) 
    	{
	  // Q ends the whole VM, closing every window.
	  System.exit(0);
    	}
	else if( pResp.toUpperCase().startsWith("P") ) 
		{
			// The player is created on the first P when -pl was not given; after that the same
			// player is reused.
			if( player == null ) 
	 	     player = new myMediaPlayer(motif_mid);
 			 player.start();
		}
    else if( pResp.toUpperCase().startsWith("H") ) 
     {
       System.out.println( 
    	 "Commands:\n" +
    	 "H: Help\n" +
    	 "P: Play\n" +
    	 "S: Stop playing\n" +
    	 "Q: Quit");
     }
     else 
        if( player != null ) player.stop();
    }
  }
}

	/**
	 * Replaces every FontUIResource default with plain Arial of the given size. Unlike the startup
	 * pass, it leaves insets untouched. It is called from the first argument pass, before the look
	 * and feel is set.
	 */
	public static void changeBasicSize(int size)
	{
	System.out.println("Change defaults size of Font for all component of Swing to " + size + "...");
	// Change font for all component of Swing:
	Font fBas = new Font("Arial", Font.PLAIN, size);
	FontUIResource fUIBas = new FontUIResource(fBas);
	for (Enumeration e = UIManager.getDefaults().keys(); e.hasMoreElements();) {
	 	Object key = e.nextElement();
	 	Object keyval = UIManager.get(key);
			if (keyval instanceof FontUIResource) 
      {
     	  UIManager.put(key, fUIBas);
	    }
    }
  }

	public static String pause(String msg) 
   	{
		// The prompt has no newline, so the flush makes it appear before the blocking read.
		System.out.print("\n" + msg + ": ");
		System.out.flush();
		// A fresh DataInputStream wraps System.in on each call. The line is returned without its
		// terminator, or null at end of input or on any read exception.
		DataInputStream  inDt = new DataInputStream(System.in);
		String inLine=null;
		try{
	inLine = inDt.readLine();
		} catch (Exception e) {}
		return inLine;
   	}
}
