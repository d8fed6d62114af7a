   /**
    * Static full trace appended to x4db.log; unlike the other two logs its output starts off, so
    * nothing is written until unblockOutput(true) is called.
    */
   public class x4FullLog{

       static x4wLogFile x4f = new x4wLogFile();

       static boolean	outputNeeded = false;
       static boolean    timeNeeded = true;

	   static{
	     x4f.logFileName = "x4db.log";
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
