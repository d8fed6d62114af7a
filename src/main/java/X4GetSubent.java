import java.awt.Dimension;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;

/**
 * X4java (X4Cinda/Java Project)
 * EXFOR source of one subentry, or of a whole entry, written from X4SRC to a text file and shown
 */

class X4GetSubent
{
  Image iconImage;
  dbConProp conProp;
  int id;
  String datadir = "";
  String filenameOnly = "";
  String X4TxtFileName = "";

/**
 * id is a subentry id (entry*1000+n, at least 7 digits) or an entry number (subentry id/1000,
 * below 1000000): then all subentries of the entry are written in order. The file is
 * workingdir+"x4s"+id+".txt"; it is written here, on the EXFOR connection.
 */
public X4GetSubent(JFrame owner, Image icon, dbConProp conProp, int id)
{
  this.iconImage = icon;
  this.conProp = conProp;
  this.id = id;
  datadir = conProp.workingdir;
  // E.g. id 12345 gives "x4s12345.txt".
  filenameOnly = "x4s" + id + ".txt";
  X4TxtFileName = datadir + filenameOnly;
  writeTxtFile();
}

/**
 * Coding 1: Src is the text; coding 2: Src is a zip holding the entry SubAcc+".txt".
 * Other codings are skipped. Returns the number of subentries written, -1 on error.
 */
int writeTxtFile()
{
  int n = 0;
  Connection con = null;
  BufferedWriter out = null;
  try {
    // FileWriter truncates an existing file at once, so a later failure leaves it empty or
    // partial.
    out = new BufferedWriter(new FileWriter(X4TxtFileName));
    Class.forName(conProp.driverName);
    con = DriverManager.getConnection(conProp.url, conProp.login, conProp.passw);
    PreparedStatement ps;
    // An entry number, e.g. 12345, selects SubentID 12345000 to 12345999; with id below 1000000,
    // id*1000 stays below 10^9 and fits in an int.
    if(id < 1000000) {
      ps = con.prepareStatement("SELECT SubentID, SubAcc, Coding, Src FROM X4SRC"
          + " WHERE SubentID Between ? And ? ORDER BY SubentID");
      ps.setInt(1, id*1000);
      ps.setInt(2, id*1000+999);
    } else {
      ps = con.prepareStatement("SELECT SubentID, SubAcc, Coding, Src FROM X4SRC"
          + " WHERE SubentID = ?");
      ps.setInt(1, id);
    }
    ResultSet rs = ps.executeQuery();
    while(rs.next()) {
      String subAcc = rs.getString("SubAcc");
      if(rs.wasNull()) subAcc = "";
      int coding = rs.getInt("Coding");
      InputStream in = rs.getBinaryStream("Src");
      // A NULL Src is skipped and not counted.
      if(in == null) continue;
      if(coding == 2) {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry ze;
        // Entries before the match are skipped; after the break zin reads only the matching
        // entry's data.
        while((ze = zin.getNextEntry()) != null)
          if(ze.getName().equals(subAcc.trim() + ".txt")) break;
        if(ze == null) {
          System.out.println(" X4GetSubent: no entry " + subAcc.trim() + ".txt");
          continue;
        }
        in = zin;
      } else if(coding != 1) continue;
      copyText(in, out);
      // For coding 2 this closes the zip stream and with it the column stream.
      in.close();
      n++;
    }
    rs.close();
    ps.close();
  } catch (Exception e) {
    System.out.println(" X4GetSubent: " + e);
    n = -1;
  }
  try {
    // Closing the writer flushes its buffer into the file.
    if(out != null) out.close();
    if(con != null) con.close();
  } catch (Exception e) {}
  System.out.println(" X4GetSubent: id=" + id + " subentries=" + n + " [" + X4TxtFileName + "]");
  return n;
}

void copyText(InputStream in, BufferedWriter out) throws IOException
{
  BufferedReader br = new BufferedReader(new InputStreamReader(in));
  String s;
  while((s = br.readLine()) != null) {
    out.write(s);
    out.newLine();
  }
}

public int viewTxtFileByExternalViewer()
{
  String url = "file:" + X4TxtFileName;
  // false: the file is shown as plain text.
  new X4FrameViewURL("X4-View", url, iconImage, conProp, datadir, filenameOnly, false)
      .editorPane.setSize(new Dimension(980, 580));
  return 0;
}
}
