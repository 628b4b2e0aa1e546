package acousticModels;

import java.io.Serializable;

/**
 * Un HMM dont les états 0 et N-1 sont non émetteurs (entrée et sortie).<br>
 * Contient aussi le forward/backward en log et les accumulateurs de Baum-Welch.
 */
public class SingleHMM implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Plancher des variances réestimées
	 */
	static final float VARMIN = 1e-4f;

	String nom;
	HMMState[] states;
	/**
	 * Probabilités de transition (linéaires)
	 */
	float[][] trans;

	/**
	 * [t][état] : log alpha, log beta, log gamma (les deux états non émetteurs ont aussi alpha et beta)
	 */
	public transient float[][] logalpha, logbeta, loggammas;
	/**
	 * [t][état] : log de la vraisemblance de la trame t par l'état
	 */
	transient float[][] logB;
	/**
	 * [t] : log de la vraisemblance de la séquence, donné à calcGammas
	 */
	transient float[] logP;
	/**
	 * log des probabilités de transition, fixé par initFW
	 */
	transient float[][] logtr;

	/**
	 * Accumulateurs : accn[état][gaussienne], accx et accxx [état][gaussienne][coef], acctr[état][état]
	 */
	public transient double[][] accn, acctr;
	public transient double[][][] accx, accxx;

	static final LogMath math = new LogMath();

	public SingleHMM(int nbStates)
	{
		states = new HMMState[nbStates];
		trans = new float[nbStates][nbStates];
	}

	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public HMMState getState(int i)
	{
		return states[i];
	}

	public void setState(int i, HMMState s)
	{
		states[i] = s;
	}

	/**
	 * @param trans matrice des probabilités (linéaires) de transition
	 */
	public void setTrans(float[][] trans)
	{
		this.trans = trans;
	}

	public float getTrans(int i, int j)
	{
		return trans[i][j];
	}

	public int getNstates()
	{
		return states.length;
	}

	public boolean isEmitting(int i)
	{
		return i>0 && i<states.length-1;
	}

	/**
	 * Copie profonde (états, gmms, transitions), sans accumulateurs.
	 */
	@Override
	public SingleHMM clone()
	{
		SingleHMM h = new SingleHMM(states.length);
		h.nom = nom;
		for (int i=0;i<states.length;i++)
			if (states[i]!=null)
				h.states[i] = new HMMState(states[i].gmm==null ? null : new GMMDiag(states[i].gmm), states[i].lab);
		for (int i=0;i<states.length;i++)
			h.trans[i] = trans[i].clone();
		return h;
	}

	/**
	 * log du produit de deux probabilités données en log
	 */
	static float mul(float a, float b)
	{
		if (a==-Float.MAX_VALUE || b==-Float.MAX_VALUE) return -Float.MAX_VALUE;
		return Math.max(a+b, -Float.MAX_VALUE);
	}

	float logTrans(int i, int j)
	{
		return logtr[i][j];
	}

	/**
	 * Prépare le forward/backward sur T trames.
	 */
	public void initFW(int T)
	{
		int N = states.length;
		logalpha = new float[T][N];
		logbeta = new float[T][N];
		loggammas = new float[T][N];
		logB = new float[T][N];
		logP = new float[T];
		// log des transitions, calculé une fois par passe
		logtr = new float[N][N];
		for (int i=0;i<N;i++)
			for (int j=0;j<N;j++)
				logtr[i][j] = trans[i][j]>0 ? (float)Math.log(trans[i][j]) : -Float.MAX_VALUE;
	}

	/**
	 * Calcule les alphas de la trame t.
	 * @param obs la trame t
	 * @param logIn log alpha de l'état d'entrée à t (entrée dans le modèle à t)
	 */
	public void forward(float[] obs, float logIn, int t)
	{
		int N = states.length;
		logalpha[t][0] = logIn;
		for (int j=1;j<N-1;j++)
		{
			logB[t][j] = states[j].gmm.getLogLike(obs);
			float a = mul(logIn, logTrans(0, j));
			if (t>0)
				for (int i=1;i<N-1;i++)
					a = math.addAsLinear(a, mul(logalpha[t-1][i], logTrans(i, j)));
			logalpha[t][j] = mul(a, logB[t][j]);
		}
		float a = -Float.MAX_VALUE;
		for (int i=1;i<N-1;i++)
			a = math.addAsLinear(a, mul(logalpha[t][i], logTrans(i, N-1)));
		logalpha[t][N-1] = a;
	}

	/**
	 * @return log alpha de l'état de sortie à t (modèle quitté après la trame t)
	 */
	public float getLastAlpha(int t)
	{
		return logalpha[t][states.length-1];
	}

	/**
	 * Calcule les betas de la trame t ; forward doit avoir été fait.
	 * @param logOut log beta de l'état de sortie à t (la suite à partir de t+1)
	 */
	public void backward(float logOut, int t)
	{
		int N = states.length;
		logbeta[t][N-1] = logOut;
		for (int i=1;i<N-1;i++)
		{
			float b = mul(logTrans(i, N-1), logOut);
			if (t<logbeta.length-1)
				for (int j=1;j<N-1;j++)
					b = math.addAsLinear(b, mul(mul(logTrans(i, j), logB[t+1][j]), logbeta[t+1][j]));
			logbeta[t][i] = b;
		}
		float b = -Float.MAX_VALUE;
		for (int j=1;j<N-1;j++)
			b = math.addAsLinear(b, mul(mul(logTrans(0, j), logB[t][j]), logbeta[t][j]));
		logbeta[t][0] = b;
	}

	/**
	 * @return log beta de l'état d'entrée à t (entrée dans le modèle à t)
	 */
	public float getFirstBeta(int t)
	{
		return logbeta[t][0];
	}

	/**
	 * @param logSum log de la vraisemblance de toute la séquence
	 */
	public void calcGammas(int t, float logSum)
	{
		logP[t] = logSum;
		for (int i=0;i<states.length;i++)
		{
			float g = isEmitting(i) ? mul(logalpha[t][i], logbeta[t][i]) : -Float.MAX_VALUE;
			loggammas[t][i] = g==-Float.MAX_VALUE ? g : g-logSum;
		}
	}

	/**
	 * Met à zéro les accumulateurs, à la forme des gmms actuelles.
	 */
	public void initAccumulateurs(int ncoefs)
	{
		int N = states.length;
		accn = new double[N][];
		accx = new double[N][][];
		accxx = new double[N][][];
		acctr = new double[N][N];
		for (int i=0;i<N;i++)
		{
			int ng = isEmitting(i) ? states[i].gmm.getNgauss() : 0;
			accn[i] = new double[ng];
			accx[i] = new double[ng][ncoefs];
			accxx[i] = new double[ng][ncoefs];
		}
	}

	void accTrans(int i, int j, float logxi, int t)
	{
		if (logxi!=-Float.MAX_VALUE) acctr[i][j] += Math.exp(logxi-logP[t]);
	}

	/**
	 * Ajoute aux accumulateurs (créés si besoin) les statistiques des trames, d'après les gammas.
	 */
	public void accumulate(float[][] frames)
	{
		int N = states.length;
		if (accn==null) initAccumulateurs(frames[0].length);
		for (int t=0;t<frames.length;t++)
		{
			for (int i=1;i<N-1;i++)
			{
				if (loggammas[t][i]==-Float.MAX_VALUE) continue;
				GMMDiag gmm = states[i].gmm;
				for (int g=0;g<gmm.getNgauss();g++)
				{
					double p = Math.exp(loggammas[t][i] + gmm.logGauss(g, frames[t]) - logB[t][i]);
					accn[i][g] += p;
					for (int j=0;j<frames[t].length;j++)
					{
						accx[i][g][j] += p*frames[t][j];
						accxx[i][g][j] += p*frames[t][j]*frames[t][j];
					}
				}
			}
			// transitions : entrée à t, état à état entre t et t+1, sortie à t
			for (int j=1;j<N-1;j++)
			{
				accTrans(0, j, mul(mul(logalpha[t][0], logTrans(0, j)), mul(logB[t][j], logbeta[t][j])), t);
				accTrans(j, N-1, mul(mul(logalpha[t][j], logTrans(j, N-1)), logbeta[t][N-1]), t);
				if (t<frames.length-1)
					for (int i=1;i<N-1;i++)
						accTrans(i, j, mul(mul(logalpha[t][i], logTrans(i, j)), mul(logB[t+1][j], logbeta[t+1][j])), t);
			}
		}
	}

	/**
	 * Réestime les gmms et les transitions à partir des accumulateurs, puis les supprime.<br>
	 * Un état (ou une ligne de transitions) sans occupation garde ses paramètres.
	 */
	public void updateParameters()
	{
		if (accn==null) return;
		int N = states.length;
		for (int i=1;i<N-1;i++)
		{
			GMMDiag gmm = states[i].gmm;
			double tot = 0;
			for (int g=0;g<accn[i].length;g++) tot += accn[i][g];
			if (tot<=0) continue;
			for (int g=0;g<accn[i].length;g++)
			{
				gmm.setWeight(g, (float)(accn[i][g]/tot));
				if (accn[i][g]<=0) continue;
				for (int j=0;j<gmm.getNcoefs();j++)
				{
					double m = accx[i][g][j]/accn[i][g];
					gmm.setMean(g, j, (float)m);
					gmm.setVar(g, j, (float)Math.max(accxx[i][g][j]/accn[i][g]-m*m, VARMIN));
				}
			}
			gmm.precomputeDistance();
			gmm.nT = (int)Math.round(tot);
		}
		for (int i=0;i<N-1;i++)
		{
			double tot = 0;
			for (int j=0;j<N;j++) tot += acctr[i][j];
			if (tot<=0) continue;
			for (int j=0;j<N;j++) trans[i][j] = (float)(acctr[i][j]/tot);
		}
		accn = acctr = null;
		accx = accxx = null;
	}
}
