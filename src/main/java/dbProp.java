/**
 * Holds JDBC connection settings for one database type: driver class, URL prefix, database name,
 * login and password. Presets live in the static dbms table, and setType copies one of them into
 * the instance by a case-insensitive name match.
 */
class dbProp {

    String dbmsType;
    String driverName;
    String address;
    String data;
    String login;
    String passw;

    dbProp() {
        dbmsType = "sybase";
        driverName = "com.sybase.jdbc2.jdbc.SybDriver";
        address = "jdbc:sybase:Tds:db-host.example:4100/";
        data = "exfor";
        login = "webusr";
        passw = "DB_PASSWORD";
    }

    /**
     * Always returns true. With no match, including a null typ (equalsIgnoreCase gives false),
     * ikey stays 0, so entry 0 is copied while dbmsType still stores typ.
     */
    public boolean setType( String typ ) {
        // unknown types fall back to the first entry of dbms
        int ikey=0;
        for( int i=0; i<dbms.length; i++ ){
          if( dbms[i].dbmsType.equalsIgnoreCase( typ ) ){ ikey=i; break; }
        }

        // The caller's spelling is kept, so "MySQL" stays "MySQL" rather than the preset's
        // "mysql".
        dbmsType = typ;
        driverName = dbms[ikey].driverName;
        address = dbms[ikey].address;
        data = dbms[ikey].data;
        login = dbms[ikey].login;
        passw = dbms[ikey].passw;
        return true;
    }

    dbProp( String typ, String driver, String addr, String database, String user, String password ) {
        dbmsType = typ;
        driverName = driver;
        address = addr;
        data = database;
        login = user;
        passw = password;
    }

    /**
     * this() sets the defaults first, and setType then overwrites all six fields.
     */
    dbProp( String typ ){
        this();
        setType( typ );
    }
    /**
     * Entry order matters because index 0 is setType's fallback.
     */
    static final dbProp[] dbms = {
           new dbProp("access","sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=","C:\\x4c-cd\\X4Access\\x4acc1.mdb","Admin","")
          ,new dbProp("mysql","org.gjt.mm.mysql.Driver","jdbc:mysql://localhost:7777/","x4mysql5nds","webusr","DB_PASSWORD")
          ,new dbProp("sybase","com.sybase.jdbc2.jdbc.SybDriver","jdbc:sybase:Tds:db-host.example:4100/","exfor","webusr","DB_PASSWORD")
          ,new dbProp("other","sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:","exfor","Admin","") };
}
