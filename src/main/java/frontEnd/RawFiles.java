package frontEnd;

/**
 * Plusieurs fichiers bruts big-endian lus a la suite comme un seul flux.
 */
public class RawFiles implements AudioSource {
	String[] names;
	int cur = -1;
	RawFile f = null;

	public RawFiles(String[] names) {
		this.names = names;
	}

	@Override
	public int getSamples(short[] buf, int off, int len) {
		int n = 0;
		while (n < len) {
			if (f == null) {
				if (++cur >= names.length)
					break;
				f = new RawFile(names[cur], false);
			}
			n += f.getSamples(buf, off + n, len - n);
			// fichier epuise : on passe au suivant
			if (n < len) {
				f.close();
				f = null;
			}
		}
		return n;
	}
}
