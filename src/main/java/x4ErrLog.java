   /**
    * Static failure log appended to x4db.err through one shared x4wLogFile; output is on by
    * default and each line is time-stamped unless setTimeOutput(false) is called.
    */
   public class x4ErrLog{
       static x4wLogFile x4f = new x4wLogFile();

       static boolean	outputNeeded = true;
       static boolean    timeNeeded = true;

	   static{
	     x4f.logFileName = "x4db.err";
	   }

       public static void writeln( String msg){
         if( outputNeeded == true){
             x4f.xwriteln( msg, timeNeeded);
           }
         } //writeln

        public static void unblockOutput( boolean mode){
         outputNeeded = mode;
        } //unblockOutput

       public static void setTimeOutput( boolean mode){
         timeNeeded = mode; // set message output mode
        } //setTimeOutput
    }
