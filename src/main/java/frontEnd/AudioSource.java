package frontEnd;

/**
 * Source d'echantillons audio 16 bits, lue par MFCC.
 */
public interface AudioSource {
	/**
	 * Lit au plus len echantillons dans buf a partir de off ; en renvoie le nombre, moins que len
	 * seulement a la fin.
	 */
	public int getSamples(short[] buf, int off, int len);
}
