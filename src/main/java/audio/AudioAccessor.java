package audio;

import javax.sound.sampled.AudioFormat;

/** interface to access and iterate over audio data */

public interface AudioAccessor {

	/** get audio format */
	AudioFormat getFormat();

	/** get next observation, ie next point of the audio signal */
	short getNextObs();

	/** go to frame t
	 * 
	 * @param t : requested frame index 
	 * @return true if success, false otherwise (eg because t out of bounds etc)
	 */
	boolean gotoFrame(long t);
}
