package decoder;

import acousticModels.HMMSet;
import acousticModels.SingleHMM;

import frontEnd.FrontEnd;

import java.util.Arrays;
import java.util.Vector;

/**
 * Viterbi sur une boucle de tous les HMM d'un jeu : la sortie de chaque modèle mène à l'entrée de
 * chacun, avec la probabilité 1/(nombre de modèles).<br>
 * Chaque état garde le dernier mot de son chemin ; un mot connaît son modèle, sa première trame et
 * le mot d'avant.
 */
public class ConnectedLoopViterbi {
	static final float LOG0 = Float.NEGATIVE_INFINITY;

	static class Mot {
		int hmm, deb;
		Mot prec;

		Mot(int hmm, int deb, Mot prec) {
			this.hmm = hmm;
			this.deb = deb;
			this.prec = prec;
		}
	}

	SingleHMM[] hmms;
	/** log des transitions de chaque modèle */
	float[][][] logtr;
	float logBoucle;
	/** score et mot de chaque état de chaque modèle à la trame courante */
	float[][] score;
	Mot[][] mots;
	/** nombre de trames déjà vues */
	int t;
	/** meilleur chemin qui sort d'un modèle après la dernière trame */
	float sortie;
	Mot motSortie;

	public void initViterbi(HMMSet h) {
		hmms = new SingleHMM[h.getNhmms()];
		logtr = new float[hmms.length][][];
		for (int m = 0; m < hmms.length; m++) {
			hmms[m] = h.getHMM(m);
			int n = hmms[m].getNstates();
			logtr[m] = new float[n][n];
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					logtr[m][i][j] = (float) Math.log(hmms[m].getTrans(i, j));
		}
		logBoucle = (float) -Math.log(hmms.length);
		reinit();
	}

	/** repart de zéro pour une nouvelle phrase, avec les mêmes modèles */
	public void reinit() {
		t = 0;
		score = new float[hmms.length][];
		mots = new Mot[hmms.length][];
		for (int m = 0; m < hmms.length; m++) {
			score[m] = new float[hmms[m].getNstates()];
			Arrays.fill(score[m], LOG0);
			mots[m] = new Mot[hmms[m].getNstates()];
		}
	}

	public void oneStepViterbi(float[] x) {
		// au début, tous les modèles peuvent entrer
		if (t == 0) {
			sortie = 0;
			motSortie = null;
		} else
			calcSortie();
		float[][] nscore = new float[hmms.length][];
		Mot[][] nmots = new Mot[hmms.length][];
		for (int m = 0; m < hmms.length; m++) {
			int n = hmms[m].getNstates();
			nscore[m] = new float[n];
			Arrays.fill(nscore[m], LOG0);
			nmots[m] = new Mot[n];
			Mot entree = null;
			for (int j = 1; j < n - 1; j++) {
				if (!hmms[m].isEmitting(j))
					continue;
				float best = LOG0;
				Mot mot = null;
				if (sortie + logBoucle + logtr[m][0][j] > LOG0) {
					if (entree == null)
						entree = new Mot(m, t, motSortie);
					best = sortie + logBoucle + logtr[m][0][j];
					mot = entree;
				}
				for (int i = 1; i < n - 1; i++)
					if (score[m][i] + logtr[m][i][j] > best) {
						best = score[m][i] + logtr[m][i][j];
						mot = mots[m][i];
					}
				if (best > LOG0) {
					nscore[m][j] = best + hmms[m].getState(j).gmm.getLogLike(x);
					nmots[m][j] = mot;
				}
			}
		}
		score = nscore;
		mots = nmots;
		t++;
	}

	void calcSortie() {
		sortie = LOG0;
		motSortie = null;
		for (int m = 0; m < hmms.length; m++) {
			int fin = hmms[m].getNstates() - 1;
			for (int i = 1; i < fin; i++)
				if (score[m][i] + logtr[m][i][fin] > sortie) {
					sortie = score[m][i] + logtr[m][i][fin];
					motSortie = mots[m][i];
				}
		}
	}

	/** décode toutes les trames de fe */
	public void viterbi(HMMSet h, FrontEnd fe) {
		initViterbi(h);
		float[] x;
		while ((x = fe.getOneVector()) != null)
			oneStepViterbi(x);
	}

	/**
	 * Meilleure suite de modèles, affichée sur stderr.
	 */
	public Vector<String> backtrack() {
		Vector<String> res = backtrack(new Vector<Integer>());
		System.err.println("viterbi: " + String.join(" ", res));
		return res;
	}

	/**
	 * Meilleure suite de modèles finissant à la dernière trame ; al reçoit la première trame de
	 * chaque modèle, puis le nombre de trames. Vide si aucun chemin ne sort encore.
	 */
	public Vector<String> backtrack(Vector<Integer> al) {
		Vector<String> res = new Vector<String>();
		calcSortie();
		if (motSortie == null)
			return res;
		for (Mot mot = motSortie; mot != null; mot = mot.prec) {
			res.add(0, hmms[mot.hmm].getNom());
			al.add(0, mot.deb);
		}
		al.add(t);
		return res;
	}
}
