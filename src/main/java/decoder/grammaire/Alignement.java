package decoder.grammaire;

/**
 * Alignement d'une suite d'unités sur les trames (100 trames par seconde, 16000 échantillons par
 * seconde).
 */
public class Alignement {
	/** première trame de chaque unité alignée */
	public int[] tramesDeb;

	public static int convertToSample(int frame) {
		return frame * 16000 / 100;
	}

	public static int convertSecondsToSample(float sec) {
		return (int) (sec * 16000);
	}
}
