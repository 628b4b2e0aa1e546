/*
 * Paints two frames of two coefficients from a stub front end into a 4x4 image and reads pixels
 * back, checking that frames run left to right as columns and that higher coefficients are drawn
 * higher.
 */
package applis;

import frontEnd.FrontEnd;

import java.awt.image.BufferedImage;

import junit.framework.TestCase;

public class MFCCTimePanelTest extends TestCase {
	public void testFramesAsColumns() {
		final float[][] x = { { 0, 0 }, { 0, 1 } };
		MFCCTimePanel p = new MFCCTimePanel(new FrontEnd() {
			int t = 0;
			public int getNcoefs() { return 2; }
			public float[] getOneVector() { return t < x.length ? x[t++] : null; }
		});
		p.setSize(4, 4);
		BufferedImage im = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		p.paint(im.getGraphics());
		// trame 1 a droite, coefficient 1 en haut : seul ce quart est blanc
		assertEquals(0xFFFFFF, im.getRGB(3, 0) & 0xFFFFFF);
		// Frame 1, coefficient 0 (value 0) sits bottom right and stays black, as does frame 0 on
		// the left.
		assertEquals(0, im.getRGB(3, 3) & 0xFFFFFF);
		assertEquals(0, im.getRGB(0, 0) & 0xFFFFFF);
	}
}
