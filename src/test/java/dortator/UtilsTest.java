package dortator;

import java.util.Arrays;
import java.util.LinkedList;

import junit.framework.TestCase;

public class UtilsTest extends TestCase {
	public void testLettresProbasEtTexte() {
		assertEquals(Arrays.asList("c", "h", "a", "t"), Arrays.asList(Utils.stringToArrayString("chat")));
		// chaque ligne, avec sa ligne outsource, somme à 1-alpha
		LinkedList<double[][]> p = Utils.convertirMatricesCumulsEnMatricesProbas(new int[][] { { 3, 1 }, { 0, 2 } }, new int[][] { { 0 }, { 2 } }, 0.2);
		assertEquals(0.6, p.getFirst()[0][0], 1e-9);
		assertEquals(0.2, p.getFirst()[0][1], 1e-9);
		assertEquals(0.4, p.getFirst()[1][1], 1e-9);
		assertEquals(0.4, p.getLast()[1][0], 1e-9);
		// lignes de la dernière à la première
		assertEquals("0\t2\n3\t1\n", Utils.convertirMatriceInt_String(new int[][] { { 3, 1 }, { 0, 2 } }));
	}
}
