import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * X4java (X4Cinda/Java Project)
 * Help data of a criterion: reads a dictionary table of CINDA in background
 */

class X4GetHelpData2 implements Runnable
{
  XC4WaitingCheck waitingCheck;
  dbConProp conProp;
  String strSQL;
  int typHlp;
  String[] labels=null;       // column labels of the result
  Vector rows=new Vector();   // String[] per row, first column is the value
  /**
   * Read and written only through the synchronized alreadyFinished, so the UI thread sees the
   * value set by the worker.
   */
  private boolean finished=false;

  public X4GetHelpData2(XC4WaitingCheck w, dbConProp p, String distinct, String table, String[] fields,
      String order, int typHlp) {
    waitingCheck=w;
    conProp=p;
    this.typHlp=typHlp;
    String strFields="";
    // Null entries of fields are skipped; fields itself must not be null.
    for(int ii=0; ii<fields.length; ii++) {
      if(fields[ii]==null) continue;
      if(strFields.length()>0) strFields+=", ";
      strFields+=fields[ii];
    }
    // E.g. "DISTINCT", {"Code", null, "ShortHelp"}, "DICT003" and "Code" give "SELECT DISTINCT
    // Code, ShortHelp FROM DICT003 ORDER BY Code".
    strSQL="SELECT "+(distinct==null?"":distinct)+" "+strFields+" FROM "+table;
    if(order!=null && order.length()>0)
      strSQL+=" ORDER BY "+order;
    // Started last, after strSQL is complete.
    new Thread(this).start();
  }

  /**
   * yes>0 marks the data as ready; returns whether it is ready
   */
  public synchronized boolean alreadyFinished(int yes) {
    if(yes>0) finished=true;
    return finished;
  }

  public void run() {
    Connection con=conProp.getMyConnection(conProp.c4driverName, conProp.c4url, conProp.c4login, conProp.c4passw);
    if(con!=null) {
      // ODBC braces of the joins become the brackets of this DBMS
      String sql=strSQL.replace("{", conProp.bParenth).replace("}", conProp.eParenth);
      System.out.println("---X4GetHelpData2---SQL:["+sql+"]");
      Statement stmt=null;
      try {
        stmt=con.createStatement();
        ResultSet rs=stmt.executeQuery(sql);
        ResultSetMetaData md=rs.getMetaData();
        int nCols=md.getColumnCount();
        String[] lbl=new String[nCols];
        for(int ii=0; ii<nCols; ii++)
          lbl[ii]=md.getColumnLabel(ii+1);
        labels=lbl;
        while(rs.next()) {
          String[] row=new String[nCols];
          for(int ii=0; ii<nCols; ii++) {
            String value=rs.getString(ii+1);
            row[ii]=value==null?"":value.trim();
          }
          rows.addElement(row);
        }
        rs.close();
      } catch(Exception ex) {
        System.out.println(" X4GetHelpData2: "+ex.getMessage());
      }
      conProp.myCloseStatement(stmt);
      conProp.myCloseConnection(con);
    }
    // Set even when there is no connection or the query failed, so the waiting check is always
    // reached.
    alreadyFinished(1);
    // checkWaitingHelps runs on the Swing event thread, not on this worker.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        waitingCheck.checkWaitingHelps();
      }
    });
  }
}
