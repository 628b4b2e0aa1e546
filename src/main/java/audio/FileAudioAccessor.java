package audio;

import frontEnd.WavFile;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

/** to read an audio file
 *  read full audio file in memory
 */

public class FileAudioAccessor implements AudioAccessor {

	/**
	 * The whole file is held in memory, at most BUFSIZE samples; unread slots stay zero.
	 */
	final int BUFSIZE = 1600000;
	/** number of samples read into buf */
	int nbuf = 0;
	/** struct to get access to raw audio data */
	WavFile audio = null;
	/** read buffer */
	short[] buf = new short[BUFSIZE];
	int curt = 0;

	/** A missing or unreadable file throws, so that no accessor without a file is made. */
	public FileAudioAccessor(String fpath) throws IOException, UnsupportedAudioFileException {
		audio = new WavFile(fpath);
		fillbuf();
	}

	/** read buffer of BUFSIZE shorts */
	void fillbuf() {
		try {
			for (nbuf = 0; nbuf < buf.length; nbuf++) {
				short[] sh = audio.getShortSamples();
				if (sh == null)
					break;
				buf[nbuf] = sh[0];
			}
			curt = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public AudioFormat getFormat() {
		return audio.getFormat();
	}

	/** return next observation, fill read buffer if needed */
	public short getNextObs() {
		short sh = buf[curt++];
		// At the end of the buffer, more samples are read from the file and curt goes back to 0.
		if (curt >= buf.length)
			fillbuf();
		return sh;
	}

	/** go to frame t
	 * 
	 * @param t
	 * @return false if failed (eg t out of bounds)
	 */
	public boolean gotoFrame(long t) {
		// curt is set even when false is returned, so getNextObs must not follow a failed
		// gotoFrame.
		curt = (int) t;
		if (curt < 0 || curt >= buf.length)
			return false;
		return true;
	}
}
