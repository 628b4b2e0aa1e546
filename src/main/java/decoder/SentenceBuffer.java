/*
 * Reads every vector from a front end into memory at construction, then replays them one at a time
 * through getOneVector, with rewind to start over and getObs for direct access.
 */
package decoder;

import frontEnd.FrontEnd;

import java.util.Vector;

public class SentenceBuffer implements FrontEnd {
	float[][] obs;
	int curt;

	public int getT() {
		return obs.length;
	}

	@Override
	public int getNcoefs() {
		return obs[0].length;
	}

	public float[] getObs(int t) {
		return obs[t];
	}

	@Override
	public float[] getOneVector() {
		// Returns null past the last frame, the same end signal the constructor reads from fe.
		if (curt >= obs.length)
			return null;
		return obs[curt++];
	}

	public void rewind() {
		curt = 0;
	}

	public SentenceBuffer(FrontEnd fe) {
		int Ncoefs = fe.getNcoefs();
		Vector<float[]> vs = new Vector<float[]>();
		float[] obs1;
		while ((obs1 = fe.getOneVector()) != null)
			vs.add(obs1);
		obs = new float[vs.size()][Ncoefs];
		vs.toArray(obs);
		curt = 0;
	}
}
