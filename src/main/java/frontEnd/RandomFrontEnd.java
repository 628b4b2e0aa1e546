package frontEnd;

import java.util.Random;

/**
 * Flux fini de vecteurs aléatoires (gaussiens centrés réduits), pour les tests.
 */
public class RandomFrontEnd implements FrontEnd {
	int ncoefs = 13;
	/**
	 * Nombre de vecteurs restant à rendre
	 */
	int nbT = 100;
	Random rand = new Random();

	public int getNcoefs()
	{
		return ncoefs;
	}

	public float[] getOneVector()
	{
		if (nbT<=0) return null;
		nbT--;
		float[] v = new float[ncoefs];
		for (int j=0;j<ncoefs;j++) v[j] = (float)rand.nextGaussian();
		return v;
	}
}
