package frontEnd;

import decoder.Segmentation;

import java.util.Arrays;

/**
 * Signal tenu en memoire, relu depuis le debut apres rewind.
 */
public class RawBuffer implements AudioSource {
	short[] samples = new short[0];
	int pos = 0;

	/**
	 * Lit le fichier jusqu'au bout puis le ferme.
	 */
	public void fillInBuffer(RawFile f) {
		short[] s = new short[0];
		int n = 0;
		do {
			s = Arrays.copyOf(s, 2 * n + 16000);
			n += f.getSamples(s, n, s.length - n);
		} while (n == s.length);
		f.close();
		fillInBuffer(Arrays.copyOf(s, n));
	}

	public void fillInBuffer(short[] s) {
		samples = s;
		pos = 0;
	}

	public void rewind() {
		pos = 0;
	}

	/**
	 * Echantillons du segment courant de seg (bornes en echantillons), ou tout le signal si seg
	 * est null.
	 */
	public short[] getSegment(Segmentation seg) {
		if (seg == null)
			return samples;
		return Arrays.copyOfRange(samples, seg.getDeb(seg.SAMPLE), seg.getFin(seg.SAMPLE));
	}

	@Override
	public int getSamples(short[] buf, int off, int len) {
		int n = Math.min(len, samples.length - pos);
		System.arraycopy(samples, pos, buf, off, n);
		pos += n;
		return n;
	}
}
