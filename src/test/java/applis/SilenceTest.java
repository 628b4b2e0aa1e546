/*
 * Runs a quiet, loud, quiet noise signal through MFCC and Silence.segmentBasedOnEnergy with a
 * fixed threshold and checks the three resulting segments and their frame bounds.
 */
package applis;

import decoder.Segmentation;

import frontEnd.MFCC;
import frontEnd.MFCCTest;
import frontEnd.RawBuffer;

import junit.framework.TestCase;

public class SilenceTest extends TestCase {
	public void testQuietLoudQuiet() {
		RawBuffer buf = new RawBuffer();
		buf.fillInBuffer(MFCCTest.signal(10, 10, 10, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 10, 10, 10));
		Silence sil = new Silence(new MFCC(buf));
		// 158 trames : 56 calmes, 4 a cheval, 98 fortes ; le seuil tombe sur la trame 28 a cheval
		sil.silthr = 0.355f;
		Segmentation seg = sil.segmentBasedOnEnergy();
		assertEquals(3, seg.getNsegments());
		// Rows hold start frame, end frame and label; 158 is the frame count for 16 blocks of 1600
		// samples: (25600 - 400) / 160 + 1.
		int[][] attendu = { { 0, 29, 0 }, { 29, 130, 1 }, { 130, 158, 0 } };
		for (int i = 0; i < 3; i++) {
			seg.setCurSeg(i);
			assertEquals(attendu[i][0], seg.getDeb());
			assertEquals(attendu[i][1], seg.getFin());
			assertEquals(attendu[i][2], seg.getLabel());
		}
	}
}
