/*
 * Reads 16-bit signed samples from a raw file two bytes at a time, in the byte order chosen at
 * construction. A file that fails to open leaves in null, so getSamples returns 0 and close does
 * nothing.
 */
package frontEnd;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fichier brut d'echantillons 16 bits signes.
 */
public class RawFile implements AudioSource {
	InputStream in = null;
	boolean littleEndian;

	/**
	 * Un fichier qui ne s'ouvre pas est lu comme vide.
	 */
	public RawFile(String name, boolean littleEndian) {
		this.littleEndian = littleEndian;
		try {
			in = new BufferedInputStream(new FileInputStream(name));
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	@Override
	public int getSamples(short[] buf, int off, int len) {
		int n = 0;
		try {
			while (in != null && n < len) {
				int b1 = in.read(), b2 = in.read();
				// b2 is negative at end of stream, so a lone last byte is dropped.
				if (b2 < 0)
					break;
				// b1 is read first: low byte if littleEndian (bytes 1, 2 give 0x201), else high
				// (0x102); only the short cast brings back the sign, so 0xFE, 0xFF little-endian
				// gives -2.
				buf[off + n++] = (short) (littleEndian ? (b2 << 8) | b1 : (b1 << 8) | b2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}

	public void close() {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
