/*
 * Writes a temporary MLF with one timed entry and one untimed name[state] entry, then reads it
 * with HTKMLF2Lab, first in order through next() and then by name through loadFile(). The one Lab
 * from getObs is checked again after later calls, so it must be updated in place.
 */
package trainer;

import acousticModels.Lab;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

public class HTKMLF2LabTest extends TestCase {
	public void testBothForms() throws IOException
	{
		File f = File.createTempFile("test", ".mlf");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("#!MLF!#\n\"donnees/corpus/rec_3.lab\"\n0 200000 e\n200000 500000 tch\n.\n"
			+ "\"rec_4.lab\"\ne[2]\ni[5]\n.\n");
		w.close();
		HTKMLF2Lab m = new HTKMLF2Lab(true);
		m.openMLF(f.getPath());
		// dans l'ordre : d'abord une étiquette par trame, avec ses temps
		assertTrue(m.next());
		assertEquals("rec_3", m.nomcur);
		Lab l = m.getObs(2);
		assertEquals("tch", l.getName());
		assertEquals(-1, l.getStateIdx());
		assertEquals(200000, l.getDeb());
		// Frame 2, at 100000 per frame, lies inside "tch" (200000 to 500000) but keeps its own
		// frame bounds.
		assertEquals(300000, l.getFin());
		assertEquals("e", m.getObs(1).getName());
		m.getObs(m.curNT-1);
		// puis une liste nom[état], sous un nom sans répertoire
		assertTrue(m.next());
		assertEquals("rec_4", m.nomcur);
		assertEquals("e", l.getName());
		assertEquals(2, l.getStateIdx());
		assertTrue(m.next());
		assertEquals("i", l.getName());
		assertEquals(5, l.getStateIdx());
		// Returns false once both entries are used up.
		assertFalse(m.next());
		// par nom de fichier, dans n'importe quel ordre
		assertTrue(m.loadFile("rec_3"));
		assertEquals("rec_3", m.nomcur);
		assertEquals("e", l.getName());
		assertTrue(m.loadFile("rec_4"));
		assertEquals(2, l.getStateIdx());
		// An unknown name gives false instead of an exception.
		assertFalse(m.loadFile("rec_9"));
		m.close();
	}
}
