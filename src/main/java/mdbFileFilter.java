/*
 * Filters a Swing file chooser so that it shows directories and every file whose name ends with
 * one of the given suffixes.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class mdbFileFilter extends FileFilter
{
	String[] pattern = null;

	mdbFileFilter(String[] patterns)
	{
		pattern = patterns;
	}

	public boolean accept(File file)
	{
	  if (file.isDirectory())
	    return true;

		String name = file.getName();

		for(int i = 0; i < pattern.length; i++)
		{
			if(name.endsWith(pattern[i]))
				return true;
		}
		return false;
	}

	public String getDescription()
	{
		String sDesc = "";

		int i = 0;

		for(i = 0; i < pattern.length; i++)
		{
			if(i == 0)
			 sDesc = sDesc+"(";
			else
			 sDesc = sDesc+"; ";
			sDesc = sDesc + "*"+pattern[i];
		}

		// For example, {".mdb", ".accdb"} gives "(*.mdb; *.accdb)".
		if(i > 0)
			sDesc = sDesc+")";

		return "MS-Access Databases: "+sDesc;
	}

}
