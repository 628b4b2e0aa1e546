/*
 * Writes a ramp to a raw file, loads it in a Player as 16 kHz little-endian, saves samples 8000 to
 * 24000 to a second file and reloads that, expecting exactly that slice.
 */
package audio;

import audio.internal.RawWriter;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

public class PlayerTest extends TestCase {

	/** Edit > cut "0.5 1.5" de PlayerGUI : le segment ecrit se recharge comme sa source */
	public void testSaveSegment() throws Exception {
		short[] s = new short[32000];
		// i * 37 wraps on the short cast, e.g. i = 1000 gives 37000 - 65536 = -28536, so the
		// signal takes both signs.
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (i * 37);
		File src = File.createTempFile("player", ".raw");
		RawWriter.saveRawFile(src.getPath(), s);
		// 32000 samples of two bytes each.
		assertEquals(64000, src.length());
		Player p = new Player();
		p.littleEndian();
		p.load16kLE(src.getPath());
		p.pl.close();
		File seg = new File(src.getPath() + "_seg.raw");
		p.saveSegment(seg.getPath(), 8000, 24000);
		Player q = new Player();
		q.littleEndian();
		q.load16kLE(seg.getPath());
		q.pl.close();
		assertTrue(Arrays.equals(Arrays.copyOfRange(s, 8000, 24000), q.data.getAudioData()));
		src.delete();
		seg.delete();
	}
}
