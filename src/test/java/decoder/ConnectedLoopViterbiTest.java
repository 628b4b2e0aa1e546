package decoder;

import acousticModels.GMMDiag;
import acousticModels.HMMSet;

import frontEnd.FrontEnd;

import java.util.Arrays;
import java.util.Vector;

import junit.framework.TestCase;

import trainer.Initializer;

public class ConnectedLoopViterbiTest extends TestCase {
	/** trames d'un seul coefficient */
	static FrontEnd trames(final float... x) {
		return new FrontEnd() {
			int t = 0;

			public int getNcoefs() {
				return 1;
			}

			public float[] getOneVector() {
				return t < x.length ? new float[] { x[t++] } : null;
			}
		};
	}

	/** trois modèles à un état émetteur : proto autour de -10, A autour de 0, B autour de 10 */
	static HMMSet modeles() {
		HMMSet h = new Initializer(3).createHMMs(trames(0, 10));
		Initializer.duplicateProto(h, "A");
		Initializer.duplicateProto(h, "B");
		String[] noms = { "proto", "A", "B" };
		for (int i = 0; i < 3; i++) {
			GMMDiag g = h.getHMM(noms[i]).getState(1).gmm;
			g.setMean(0, 0, 10 * i - 10);
			g.setVar(0, 0, 4);
			g.precomputeDistance();
		}
		return h;
	}

	/** deux modèles à deux états émetteurs : proto va de 10 à 0, AB de 0 à 10 */
	public void testViterbi() {
		HMMSet h = new Initializer(4).createHMMs(trames(0, 10));
		Initializer.duplicateProto(h, "AB");
		for (int m = 0; m < 2; m++)
			for (int i = 1; i < 3; i++) {
				GMMDiag g = h.getHMM(m).getState(i).gmm;
				g.setMean(0, 0, (m + i) % 2 * 10);
				g.setVar(0, 0, 4);
				g.precomputeDistance();
			}
		ConnectedLoopViterbi v = new ConnectedLoopViterbi();
		v.viterbi(h, trames(0, 1, 10, 9, 10, 0, 1));
		assertEquals(Arrays.asList("AB", "proto"), v.backtrack());
	}

	public void testFrontiereTrameParTrame() {
		ConnectedLoopViterbi v = new ConnectedLoopViterbi();
		v.initViterbi(modeles());
		for (float x : new float[] { 1, 0, -1, 9, 10, 11, 10 })
			v.oneStepViterbi(new float[] { x });
		Vector<Integer> al = new Vector<Integer>();
		assertEquals(Arrays.asList("A", "B"), v.backtrack(al));
		assertEquals(Arrays.asList(0, 3, 7), al);
		// après reinit, rien n'est décodé tant qu'aucune trame n'arrive
		v.reinit();
		al.clear();
		assertEquals(0, v.backtrack(al).size());
		v.oneStepViterbi(new float[] { -10 });
		assertEquals(Arrays.asList("proto"), v.backtrack(al));
		assertEquals(Arrays.asList(0, 1), al);
	}
}
