package audio.internal;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;

import junit.framework.TestCase;

public class XAudioRecordTest extends TestCase {

	/** ce que le micro a lu revient dans l'ordre par le flux, pour la sauvegarde puis pour play */
	public void testLastRecordedAudio() throws Exception {
		byte[] b = new byte[10000];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (i * 31 + i / 256);
		XAudioRecord rec = new XAudioRecord();
		rec.mike.record(new ByteArrayInputStream(b));
		for (int k = 0; k < 2; k++) {
			AudioInputStream ais = rec.getLastRecordedAudio();
			assertEquals(5000, ais.getFrameLength());
			assertTrue(Arrays.equals(b, ais.readAllBytes()));
		}
		// un nouvel enregistrement efface le precedent
		rec.mike.clear();
		rec.mike.record(new ByteArrayInputStream(b, 0, 4));
		assertTrue(Arrays.equals(Arrays.copyOf(b, 4), rec.getLastRecordedAudio().readAllBytes()));
	}
}
