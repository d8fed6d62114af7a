/*
 * Filters a Swing file chooser so that it shows directories and files ending with any given
 * suffix, matched case-sensitively.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class myFileFilter extends FileFilter
{
	String[] pattern = null;

	myFileFilter(String[] patterns)
	{
		pattern = patterns;
	}

	//@override:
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

	//@override
	public String getDescription()
	{
		String sDesc = "";

		for(int i = 0; i < pattern.length; i++)
		{
			// For example, {".prop"} gives "Property files: [.prop]".
			sDesc = sDesc + " ["+pattern[i]+"]";
		}
		return "Property files:"+sDesc;
	}

}//myFileFilter
