package frontEnd;

/**
 * Source de vecteurs acoustiques, lus un par un.
 */
public interface FrontEnd {
	/** nombre de coefficients de chaque vecteur */
	public int getNcoefs();

	/** vecteur suivant, null a la fin */
	public float[] getOneVector();
}
