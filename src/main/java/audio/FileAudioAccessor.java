package audio;

import frontEnd.WavFile;

import javax.sound.sampled.AudioFormat;

/** to read an audio file
 *  read full audio file in memory
 */

public class FileAudioAccessor implements AudioAccessor {

	/**
	 * The whole file is held in memory, at most BUFSIZE samples; unread slots stay zero.
	 */
	final int BUFSIZE = 1600000;
	/** struct to get access to raw audio data */
	WavFile audio = null;
	/** read buffer */
	short[] buf = new short[BUFSIZE];
	int curt = 0;

	public FileAudioAccessor(String fpath) {
		try {
			audio = new WavFile(fpath);
			fillbuf();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** read buffer of BUFSIZE shorts */
	void fillbuf() {
		try {
			for (int i = 0; i < buf.length; i++) {
				short[] sh = audio.getShortSamples();
				if (sh == null)
					break;
				buf[i] = sh[0];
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
