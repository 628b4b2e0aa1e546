/*
 * Writes a two-frame stereo 16-bit WAV file and reads it back through WavFile, one frame and one
 * sample per channel per call, until null. Two raw bytes with no header must make the constructor
 * throw.
 */
package frontEnd;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import junit.framework.TestCase;

public class WavFileTest extends TestCase {
	public void testStereoFrames() throws Exception {
		File f = File.createTempFile("test", ".wav");
		f.deleteOnExit();
		AudioFormat fmt = new AudioFormat(16000, 16, 2, true, false);
		// Little-endian pairs: frame 0 holds channels 1 and -2 (bytes -2, -1 give 0xFFFE), frame 1
		// holds 3 and 4.
		byte[] b = { 1, 0, -2, -1, 3, 0, 4, 0 };
		// Eight bytes over a 4-byte frame give the frame length 2.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), fmt, 2), AudioFileFormat.Type.WAVE, f);
		WavFile w = new WavFile(f.getPath());
		assertEquals(2, w.getFormat().getChannels());
		short[] sh = w.getShortSamples();
		assertEquals(1, sh[0]);
		assertEquals(-2, sh[1]);
		assertEquals(4, w.getShortSamples()[1]);
		// With both frames read, the empty read gives null.
		assertNull(w.getShortSamples());
		try {
			new WavFile(RawBufferTest.write((byte) 1, (byte) 2));
			fail();
		} catch (Exception e) {
		}
	}
}
