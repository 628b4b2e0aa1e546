/*
 * Checks that RawBuffer.getSegment cuts the samples of the current segment or returns the whole
 * signal. It also loads a little-endian raw file into a RawBuffer and reads two big-endian files
 * back to back through RawFiles.
 */
package frontEnd;

import decoder.Segmentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import junit.framework.TestCase;

public class RawBufferTest extends TestCase {
	/**
	 * Writes the bytes to a temporary file deleted on exit and returns its path; WavFileTest
	 * reuses it.
	 */
	static String write(byte... b) throws Exception {
		File f = File.createTempFile("raw", ".raw");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
		return f.getPath();
	}

	public void testGetSegment() {
		short[] s = MFCCTest.signal(1, 2, 3);
		RawBuffer buf = new RawBuffer();
		buf.fillInBuffer(s);
		Segmentation seg = new Segmentation();
		seg.addSeg(0, 10, 0);
		seg.addSeg(10, 25, 1);
		seg.firstSeg(1);
		// trames 10 a 25 : echantillons 1600 a 4000
		assertTrue(Arrays.equals(Arrays.copyOfRange(s, 1600, 4000), buf.getSegment(seg)));
		// Three blocks of 1600 samples.
		assertEquals(4800, buf.getSegment(null).length);
	}

	public void testRawFiles() throws Exception {
		RawBuffer buf = new RawBuffer();
		buf.fillInBuffer(new RawFile(write((byte) 1, (byte) 2, (byte) 0xFE, (byte) 0xFF), true));
		// Little-endian: 1, 2 give 0x201 and 0xFE, 0xFF give -2.
		assertTrue(Arrays.equals(new short[] { 0x201, -2 }, buf.getSegment(null)));
		// deux fichiers big-endian lus a la suite
		RawFiles fs = new RawFiles(new String[] { write((byte) 1, (byte) 2), write((byte) 0xFF, (byte) 0xFE, (byte) 0, (byte) 3) });
		short[] s = new short[4];
		// The files hold one and two samples, so only 3 of the 4 requested come back and the last
		// slot keeps its 0.
		assertEquals(3, fs.getSamples(s, 0, 4));
		// Big-endian: 1, 2 give 0x102, 0xFF, 0xFE give -2, and 0, 3 give 3, with the second file
		// taking over when the first runs short.
		assertTrue(Arrays.equals(new short[] { 0x102, -2, 3, 0 }, s));
	}
}
