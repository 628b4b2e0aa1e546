package acousticModels;

import java.io.Serializable;

/**
 * Un état de HMM : sa gmm (null pour un état non émetteur) et son étiquette.
 */
public class HMMState implements Serializable {
	private static final long serialVersionUID = 1L;

	public GMMDiag gmm;
	public Lab lab;

	public HMMState(GMMDiag gmm, Lab lab)
	{
		this.gmm = gmm;
		this.lab = lab;
	}
}
