/*
 * Lets a file chooser show directories and any file whose name ends in .raw in any letter case, so
 * "take1.RAW" is accepted and "take1.raw.bak" is not.
 */
package applis.filePlayer;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class RawFileFilter extends FileFilter
{
	Pattern rawPattern = Pattern.compile(".*\\.raw$", Pattern.CASE_INSENSITIVE);

	@Override
	public boolean accept(File f)
	{
		if(f.isDirectory())
			return true;

		Matcher m = rawPattern.matcher(f.getName());
		if(!m.matches())
			return false;
		return true;
	}

	@Override
	public String getDescription()
	{
		return("raw audio files");
	}


}
