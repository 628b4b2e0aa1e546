/*
 * Feeds blocks of Gaussian noise through a RawBuffer into MFCC to check the frame count, fresh
 * arrays and the energy coefficient. It then wraps MFCC in a VAD and checks that frames come out
 * unchanged and in order, with only loud frames flagged as speech.
 */
package frontEnd;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import junit.framework.TestCase;

public class MFCCTest extends TestCase {
	/** bruit gaussien, 1600 echantillons (10 trames) par amplitude */
	public static short[] signal(int... amps) {
		// Seed 1 makes every call with the same amplitudes return the same samples, which keeps
		// the frame counts in SilenceTest reproducible.
		Random r = new Random(1);
		short[] s = new short[1600 * amps.length];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (amps[i / 1600] * r.nextGaussian());
		return s;
	}

	static MFCC mfcc(short[] s) {
		RawBuffer buf = new RawBuffer();
		buf.fillInBuffer(s);
		return new MFCC(buf);
	}

	public void testEnergyCoefficient() {
		MFCC m = mfcc(signal(10, 100, 1000, 10000));
		float[][] x = new float[40][];
		int T = 0;
		float[] v;
		while ((v = m.getOneVector()) != null) {
			assertEquals(m.getNcoefs(), v.length);
			x[T++] = v;
		}
		// une trame par 160 echantillons tant qu'une fenetre de 400 tient
		assertEquals((6400 - 400) / 160 + 1, T);
		// Each frame is a new array, so vectors kept in x are not overwritten by later frames.
		assertNotSame(x[0], x[1]);
		// Frame 0 lies in the amplitude-10 block: ln(1 + 100) ≈ 4.6. Frame 20 spans samples 3200
		// to 3599 at amplitude 1000: ln(1 + 10^6) ≈ 13.8.
		assertTrue(x[0][0] < 7 && x[20][0] > 9);
		// Frames 10 and 30 start blocks at amplitude 100 and 10000, about 9.2 and 18.4, so the
		// energy rises block by block.
		assertTrue(x[0][0] < x[10][0] && x[10][0] < x[20][0] && x[20][0] < x[30][0]);
	}

	public void testVADFlagsLoudFrames() {
		// 12 blocks, 3 quiet, 6 loud and 3 quiet, give (19200 - 400) / 160 + 1 = 118 frames.
		short[] s = signal(10, 10, 10, 2000, 2000, 2000, 2000, 2000, 2000, 10, 10, 10);
		int loud = 0, speech = 0, t = 0;
		float[] v;
		Vector<float[]> all = new Vector<float[]>();
		// A first plain MFCC pass counts frames whose energy exceeds 9 and keeps every vector for
		// comparison.
		for (MFCC m = mfcc(s); (v = m.getOneVector()) != null; all.add(v))
			if (v[0] > 9)
				loud++;
		VAD vad = mfcc(s).doVAD(null, null);
		while ((v = vad.getOneVector()) != null) {
			// les trames sortent dans l'ordre ou elles sont entrees
			assertTrue(Arrays.equals(all.get(t++), v));
			if (vad.isSpeech) {
				assertTrue(v[0] > 9);
				speech++;
			}
		}
		assertEquals(all.size(), t);
		assertTrue(speech > 50);
		// Every speech frame is loud and the counts match, so the loud frames are exactly the
		// speech frames.
		assertEquals(loud, speech);
		// Five quiet blocks must never be flagged.
		vad = mfcc(signal(10, 10, 10, 10, 10)).doVAD(null, null);
		while (vad.getOneVector() != null)
			assertFalse(vad.isSpeech);
		// une fausse alarme (quelques trames fortes) rend aussi la trame qui la termine
		s = signal(10, 10, 10, 10);
		// 600 loud samples at 3200 to 3799 reach frames 18 to 23, whose windows start at 160t and
		// run 400 samples.
		System.arraycopy(signal(2000), 0, s, 3200, 600);
		all.clear();
		for (MFCC m = mfcc(s); (v = m.getOneVector()) != null; all.add(v));
		vad = mfcc(s).doVAD(null, null);
		for (t = 0; (v = vad.getOneVector()) != null; t++) {
			assertTrue(Arrays.equals(all.get(t), v));
			assertFalse(vad.isSpeech);
		}
		// Even with the false alarm, every frame comes out.
		assertEquals(all.size(), t);
	}
}
