/*
 * Appends text lines to one log file for the static log classes. The file opens in append mode on
 * the first xwriteln, using whatever logFileName holds then, and stays open; each line is flushed
 * at once, so it is written out before a later System.exit. If opening fails the line is dropped
 * and the next call tries again. The int helpers report errors as -1 rather than throwing.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class x4wLogFile{

	/**
	 * Null until the first successful open; after that, changing logFileName has no effect.
	 */
	BufferedWriter outFile = null;
	String logFileName = "x.x";

/*******************************************************************************
 * Публичные методы - для простого использования при записи протоколов.
 ******************************************************************************/
 	public void xwriteln( String s , boolean timeNeeded){
	    if( outFile == null){
		 outFile = openOutFile( logFileName);
			}
	    if( outFile == null){
		 return;
			}
	    try {
		// Empty messages get no timestamp, so a blank line stays blank.
		if( !s.equals( "") && ( timeNeeded == true) ){
		    s = this.getDateTime() + " " + s;
			}//if s!= ""
		// Write errors are swallowed, so logging never interrupts the caller.
		outFile.write( s);
		outFile.newLine();
		outFile.flush();
	      } catch (IOException ei) {
	      }//catch
	}//xwriteln()


/******************************************************************************=
 * С помощью класса-объекта BufferedWriter открывается файл протокола
 * для дозаписи
 *
 * Используется в других методах класса
 ******************************************************************************=*/
   public BufferedWriter openOutFile( String fName){
	BufferedWriter outFile = null;

            try {
                  outFile = new BufferedWriter( new FileWriter( fName, true));
                  }
            catch (IOException oe) {
		System.out.println(" ERR-OpenLogFile..."+"[" + fName +"] "
					+ oe.getMessage());
                   return null;
                  }
	return outFile;
    }//openOutFile



   public int closeOutFile( BufferedWriter fd){
            try {
                  fd.close();
            } catch (IOException ce) {
                   return -1;
           }
           return 0;
    }


   public int outFileWrite( BufferedWriter fd, String s){
            try {
                  fd.write( s);
            } catch (IOException ie) {
                   return -1;
           }
           return 0;
    }


   public int outFileWriteln( BufferedWriter fd, String s){
            try {
                  fd.write( s);
		  fd.newLine();
            } catch (IOException ie) {
                   return -1;
           }
           return 0;
    }


    public String getDateTime() 
    {
       // Formats in the JVM's default time zone.
       DateFormat dateFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");
       Date date = new Date();

       return dateFormat.format( date);
    }


}//x4wLogFile{
