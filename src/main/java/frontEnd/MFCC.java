package frontEnd;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * MFCC d'un signal a 16 kHz : une trame toutes les 10 ms (160 echantillons), fenetre de Hamming
 * de 25 ms (400 echantillons). Le coefficient 0 est le log de l'energie de la trame, ln(1 +
 * moyenne des carres des echantillons) : la parole depasse 9, le silence reste sous 7.
 */
public class MFCC implements FrontEnd {
	static final int HOP = 160, WIN = 400, NFFT = 512, NFILT = 24, NCOEFS = 13;
	static double[] hamming = new double[WIN];
	/** filtres triangulaires regulierement espaces en mel de 0 a 8 kHz */
	static double[][] filtres = new double[NFILT][NFFT / 2 + 1];
	static {
		for (int i = 0; i < WIN; i++)
			hamming[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (WIN - 1));
		double[] bins = new double[NFILT + 2];
		for (int m = 0; m < bins.length; m++)
			bins[m] = 700 * (Math.pow(10, Math.log10(1 + 8000 / 700.) * m / (NFILT + 1)) - 1) * NFFT / 16000;
		for (int m = 0; m < NFILT; m++)
			for (int k = 0; k <= NFFT / 2; k++)
				filtres[m][k] = Math.max(0, Math.min((k - bins[m]) / (bins[m + 1] - bins[m]),
						(bins[m + 2] - k) / (bins[m + 2] - bins[m + 1])));
	}

	AudioSource src;
	short[] win = new short[WIN];
	boolean debut = true;

	public MFCC(AudioSource src) {
		this.src = src;
	}

	@Override
	public int getNcoefs() {
		return NCOEFS;
	}

	public VAD doVAD(ActionListener listener, JPanel gui) {
		return new VAD(listener, gui, this);
	}

	/**
	 * Renvoie un nouveau tableau a chaque trame, null quand la source n'a plus une fenetre entiere.
	 */
	@Override
	public float[] getOneVector() {
		// la premiere trame remplit la fenetre, les suivantes la decalent de HOP echantillons
		int n = debut ? 0 : WIN - HOP;
		System.arraycopy(win, HOP, win, 0, n);
		if (src.getSamples(win, n, WIN - n) < WIN - n)
			return null;
		debut = false;

		double e = 0;
		double[] re = new double[NFFT], im = new double[NFFT];
		for (int i = 0; i < WIN; i++) {
			e += win[i] * win[i];
			// preaccentuation puis fenetre de Hamming
			re[i] = (win[i] - 0.97 * win[i > 0 ? i - 1 : 0]) * hamming[i];
		}
		fft(re, im);
		double[] logmel = new double[NFILT];
		for (int m = 0; m < NFILT; m++) {
			double s = 0;
			for (int k = 0; k <= NFFT / 2; k++)
				s += filtres[m][k] * (re[k] * re[k] + im[k] * im[k]);
			logmel[m] = Math.log(1 + s);
		}
		float[] v = new float[NCOEFS];
		v[0] = (float) Math.log(1 + e / WIN);
		// DCT des log-energies des filtres
		for (int c = 1; c < NCOEFS; c++) {
			double s = 0;
			for (int m = 0; m < NFILT; m++)
				s += logmel[m] * Math.cos(Math.PI * c * (m + 0.5) / NFILT);
			v[c] = (float) (s * Math.sqrt(2. / NFILT));
		}
		return v;
	}

	/** FFT en place (taille puissance de 2) */
	static void fft(double[] re, double[] im) {
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i];
				re[i] = re[j];
				re[j] = t;
				t = im[i];
				im[i] = im[j];
				im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1)
			for (int i = 0; i < n; i += len)
				for (int k = 0; k < len / 2; k++) {
					double a = -2 * Math.PI * k / len, wr = Math.cos(a), wi = Math.sin(a);
					int p = i + k, q = p + len / 2;
					double xr = re[q] * wr - im[q] * wi, xi = re[q] * wi + im[q] * wr;
					re[q] = re[p] - xr;
					im[q] = im[p] - xi;
					re[p] += xr;
					im[p] += xi;
				}
	}
}
