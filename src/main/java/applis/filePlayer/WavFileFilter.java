/*
 * Lets a file chooser show directories and any file whose name ends in .wav regardless of case, so
 * "voice.WAV" passes and "voice.wav.old" does not.
 */
package applis.filePlayer;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/** restrict the wav file window to wav files */
public class WavFileFilter extends FileFilter
{
	Pattern wavPattern = Pattern.compile(".*\\.wav$", Pattern.CASE_INSENSITIVE);

	@Override
	public boolean accept(File f)
	{
		if(f.isDirectory())
			return true;
		Matcher m = wavPattern.matcher(f.getName());
		if(!m.matches())
			return false;
		return true;
	}

	@Override
	public String getDescription()
	{
		return("Wav audio files");
	}



}
