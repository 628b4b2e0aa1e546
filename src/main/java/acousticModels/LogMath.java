package acousticModels;

import java.io.Serializable;

/**
 * Calculs sur des logarithmes népériens de probabilités : -Float.MAX_VALUE représente log(0).
 */
public class LogMath implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * @return log(exp(logA) + exp(logB))
	 */
	public float addAsLinear(float logA, float logB)
	{
		if (logA==-Float.MAX_VALUE) return logB;
		if (logB==-Float.MAX_VALUE) return logA;
		float max = Math.max(logA, logB);
		return max + (float)Math.log1p(Math.exp(Math.min(logA, logB)-max));
	}
}
