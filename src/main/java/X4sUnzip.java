import java.io.File;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * X4java (X4Cinda/Java Project)
 * Blob and zip file helpers of e4EndfSects; the work is done by the twins in dbConnection.
 */
class X4sUnzip {

    /**
     * Copies the binary column of the current row to outFile. Returns 0, or -1 on failure.
     */
    public int readBlobToFile(ResultSet rs, String column, String outFile){
	return dbConnection.extractBinary(rs, column, outFile);
    }

    /**
     * Unpacks the first entry of zipFile whose name ends in ext into outFile. Returns the bytes
     * written, or -1 on failure (no such entry included).
     */
    public long extractFile(String zipFile, String ext, String outFile){
	String entryName=null;
	try{
	    ZipFile zf = new ZipFile(zipFile);
	    // The loop stops at the first matching entry, in the order the zip lists them.
	    for(Enumeration en=zf.entries(); en.hasMoreElements() && entryName==null; ){
		String name=((ZipEntry)en.nextElement()).getName();
		if(name.endsWith(ext)) entryName=name;
	    }
	    // The zip is closed before dbConnection.extractFile, which is given only its path.
	    zf.close();
	}
	catch(Exception e){
	    System.out.println("unzip.Exception:"+e.toString());
	}
	if(entryName==null || dbConnection.extractFile(zipFile, entryName, outFile)<0) return -1;
	// The result is the size of outFile on disk after extraction, so an empty entry gives 0.
	return new File(outFile).length();
    }

    /**
     * Writes inFile as the single entry entryName of zipFile. Returns the input bytes, <=0 on error.
     */
    public long compress_file(String inFile, String entryName, String zipFile){
	return dbConnection.compress_file(inFile, entryName, zipFile);
    }
}
