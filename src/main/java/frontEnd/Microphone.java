/*
 * Opens the sound card's capture line as 16 kHz, 16-bit signed, mono, little-endian and hands out
 * its samples as shorts. startRecording starts the line, and getSamples then waits in read until
 * the requested bytes have arrived.
 */
package frontEnd;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Entree de la carte son, 16 kHz 16 bits mono.
 */
public class Microphone implements AudioSource {
	TargetDataLine line;

	public Microphone() {
		AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
		try {
			line = AudioSystem.getTargetDataLine(format);
			line.open(format);
		} catch (LineUnavailableException e) {
			throw new IllegalStateException(e);
		}
	}

	public void startRecording() {
		line.start();
	}

	/**
	 * Attend que len echantillons soient enregistres.
	 */
	@Override
	public int getSamples(short[] buf, int off, int len) {
		byte[] b = new byte[2 * len];
		// read counts bytes, so halving gives the number of whole samples; an odd trailing byte is
		// not used.
		int n = line.read(b, 0, b.length) / 2;
		for (int i = 0; i < n; i++)
			buf[off + i] = (short) ((b[2 * i + 1] << 8) | (b[2 * i] & 0xFF));
		return n;
	}
}
