package acousticModels;

import java.io.Serializable;

/**
 * Mélange de gaussiennes à matrices de covariance diagonales.
 */
public class GMMDiag implements Serializable {
	private static final long serialVersionUID = 1L;

	int ngauss, ncoefs;
	float[] weights;
	float[][] means, vars;
	/**
	 * Pour chaque gaussienne, log de son facteur de normalisation (calculé par precomputeDistance)
	 */
	float[] logconst;
	/**
	 * Nombre de trames ayant servi à la dernière réestimation
	 */
	public int nT;

	/**
	 * Les poids sont initialisés à 1/ngauss.
	 */
	public GMMDiag(int ngauss, int ncoefs)
	{
		this.ngauss = ngauss;
		this.ncoefs = ncoefs;
		weights = new float[ngauss];
		means = new float[ngauss][ncoefs];
		vars = new float[ngauss][ncoefs];
		for (int i=0;i<ngauss;i++) weights[i] = 1.0f/ngauss;
	}

	/**
	 * Copie de g.
	 */
	GMMDiag(GMMDiag g)
	{
		this(g.ngauss, g.ncoefs);
		for (int i=0;i<ngauss;i++)
		{
			weights[i] = g.weights[i];
			means[i] = g.means[i].clone();
			vars[i] = g.vars[i].clone();
		}
		precomputeDistance();
		nT = g.nT;
	}

	public int getNgauss()
	{
		return ngauss;
	}

	public int getNcoefs()
	{
		return ncoefs;
	}

	public float getWeight(int g)
	{
		return weights[g];
	}

	public void setWeight(int g, float w)
	{
		weights[g] = w;
	}

	public float getMean(int g, int j)
	{
		return means[g][j];
	}

	public void setMean(int g, int j, float v)
	{
		means[g][j] = v;
	}

	public float getVar(int g, int j)
	{
		return vars[g][j];
	}

	public void setVar(int g, int j, float v)
	{
		vars[g][j] = v;
	}

	/**
	 * A appeler après avoir fixé les moyennes et les variances.
	 */
	public void precomputeDistance()
	{
		logconst = new float[ngauss];
		for (int i=0;i<ngauss;i++)
		{
			double c = ncoefs*Math.log(2*Math.PI);
			for (int j=0;j<ncoefs;j++) c += Math.log(vars[i][j]);
			logconst[i] = (float)(-0.5*c);
		}
	}

	/**
	 * log du poids de la gaussienne g fois sa densité en x
	 */
	double logGauss(int g, float[] x)
	{
		if (weights[g]<=0) return Double.NEGATIVE_INFINITY;
		double d = 0;
		for (int j=0;j<ncoefs;j++)
		{
			double e = x[j]-means[g][j];
			d += e*e/vars[g][j];
		}
		return Math.log(weights[g]) + logconst[g] - 0.5*d;
	}

	/**
	 * @return le log (népérien) de la densité du mélange en x, -Float.MAX_VALUE si elle est nulle
	 */
	public float getLogLike(float[] x)
	{
		double[] l = new double[ngauss];
		double max = Double.NEGATIVE_INFINITY;
		for (int i=0;i<ngauss;i++)
		{
			l[i] = logGauss(i, x);
			max = Math.max(max, l[i]);
		}
		if (max==Double.NEGATIVE_INFINITY) return -Float.MAX_VALUE;
		double s = 0;
		for (int i=0;i<ngauss;i++) s += Math.exp(l[i]-max);
		return (float)(max + Math.log(s));
	}
}
