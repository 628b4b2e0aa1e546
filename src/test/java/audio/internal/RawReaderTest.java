package audio.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import junit.framework.TestCase;

public class RawReaderTest extends TestCase {

	static final byte[] B = { 0x12, 0x34, (byte) 0xFF, (byte) 0xFE, 0x01 };

	/** les deux lectures, en gros et petit boutiste ; un octet seul a la fin est perdu */
	public void testByteOrders() throws Exception {
		AudioFormat be = new AudioFormat(16000, 16, 1, true, true);
		AudioFormat le = new AudioFormat(16000, 16, 1, true, false);
		short[] sbe = { 0x1234, -2 };
		short[] sle = { 0x3412, -257 };
		assertTrue(Arrays.equals(sbe, RawReader.readAudioData(new ByteArrayInputStream(B), be)));
		assertTrue(Arrays.equals(sle, RawReader.readAudioData(new ByteArrayInputStream(B), le)));
		assertTrue(Arrays.equals(sbe, RawReader.readAudioData(new ByteArrayInputStream(B), be, 5)));
		assertTrue(Arrays.equals(sle, RawReader.readAudioData(new ByteArrayInputStream(B), le, 5)));
		// 24 bits : les 16 bits de poids fort
		AudioFormat be24 = new AudioFormat(16000, 24, 1, true, true);
		assertTrue(Arrays.equals(new short[] { 0x1234 }, RawReader.readAudioData(new ByteArrayInputStream(B), be24)));
		assertTrue(Arrays.equals(new short[] { 0x1234 }, RawReader.readAudioData(new ByteArrayInputStream(B), be24, 5)));
	}

	/** un codage autre que PCM est une erreur de lecture rendue a l'appelant */
	public void testUnsupportedEncoding() {
		AudioFormat ulaw = new AudioFormat(AudioFormat.Encoding.ULAW, 8000, 8, 1, 1, 8000, false);
		try {
			RawReader.readAudioData(new ByteArrayInputStream(B), ulaw);
			fail();
		} catch (IOException e) {
		}
	}

	/** audio.Player lit par blocs de MAXSAMP echantillons, jusqu'a un tableau vide */
	public void testMaxSamp() throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(B);
		AudioFormat le = new AudioFormat(16000, 16, 1, true, false);
		RawReader.MAXSAMP = 1;
		try {
			assertTrue(Arrays.equals(new short[] { 0x3412 }, RawReader.readAudioData(in, le)));
			assertTrue(Arrays.equals(new short[] { -257 }, RawReader.readAudioData(in, le)));
			assertEquals(0, RawReader.readAudioData(in, le).length);
		} finally {
			RawReader.MAXSAMP = Integer.MAX_VALUE;
		}
	}
}
