package guis;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class LilyPanelTest extends TestCase {
	LilyPanel p = new LilyPanel();
	long t = System.currentTimeMillis() + 1000;

	protected void setUp() throws Exception {
		File f = File.createTempFile("lily", "");
		f.delete();
		p.nomfich = f.getPath();
	}

	protected void tearDown() {
		new File(p.nomfich + ".ly").delete();
		new File(p.nomfich + ".xml").delete();
	}

	/** ajoute les notes comme LiveTest, une toutes les 500 ms */
	void notes(int... n) {
		for (int x : n) {
			p.addNote(x, t, t + 400);
			t += 500;
		}
	}

	String ly() throws Exception {
		p.save();
		String s = new String(Files.readAllBytes(new File(p.nomfich + ".ly").toPath()));
		return s.substring(s.lastIndexOf('{') + 1, s.lastIndexOf('}')).trim();
	}

	public void testDicteeEtSauvegarde() throws Exception {
		// do ré mi sol dièse
		notes(0, 1, 2, 4);
		p.addAlteration(2);
		assertEquals("c'4 d'4 e'4 gis'4", ly());
		// chaque sauvegarde ajoute un bloc, la partition est vidée
		notes(5);
		assertEquals("a'4", ly());
		assertEquals(2, new String(Files.readAllBytes(new File(p.nomfich + ".ly").toPath())).split("\\{").length - 1);
	}

	public void testOctaves() throws Exception {
		// le plus petit intervalle : do -> si descend, si -> do remonte ; flèche haut avant une note
		notes(0, 6, 0);
		p.incOctave();
		notes(0, -1);
		p.dectime();
		p.dectime();
		p.decOctave();
		p.decOctave();
		p.decOctave();
		assertEquals("c'4 b4 c'4 c,4 r4", ly());
		// octave forcée sur une note réécrite au milieu de la partition
		notes(0, 1, 2);
		p.dectime();
		p.dectime();
		p.addNote(4, t, t + 400, 7);
		assertEquals("c'4 g''4 e'4", ly());
	}

	public void testCurseurEtEffacement() throws Exception {
		// effacer la seule note, puis encore ; le curseur ne sort pas de la partition
		notes(0);
		p.del();
		p.del();
		p.dectime();
		notes(1);
		p.inctime();
		notes(2);
		assertEquals("d'4 e'4", ly());
	}

	public void testClefAlterationsEtDurees() throws Exception {
		// deux dièses à la clé (fa, do) ; le bécarre garde do naturel ; bémol sur si
		p.nbDiesesClef = 2;
		notes(3, 0, 0, 6);
		p.dectime();
		p.dectime();
		p.alteration(2);
		p.inctime();
		p.alteration(0);
		assertEquals("fis'4 cis'4 c'4 bes4", ly());
		p.nbDiesesClef = 0;
		// deux notes dans un temps font deux croches ; un temps de 2 fait une blanche
		notes(0, 1, 2);
		for (int i = 0; i < 3; i++)
			p.dectime();
		p.setTemps();
		p.inctime();
		p.inctime();
		p.setTemps();
		assertEquals("c'8 d'8 e'4", ly());
		notes(0, 1, 2);
		p.dectime();
		p.setTemps();
		p.setTemps();
		assertEquals("c'4 d'4 e'2", ly());
		// un temps de 4 après un temps de 3 (blanche pointée) fait une ronde sans point
		notes(4);
		p.dectime();
		for (int i = 0; i < 4; i++)
			p.setTemps();
		assertEquals("g'1", ly());
		// une note fixe (type négatif) garde sa durée : les autres notes du temps se partagent le reste
		notes(0, 1, 2, 3);
		p.notes.get(1).type = -Note.NOIRE;
		p.notes.get(0).temps = 2;
		p.notes.get(3).temps = 1;
		p.calcDurees();
		assertEquals(Note.CROCHE, p.notes.get(0).type);
		assertEquals(Note.CROCHE, p.notes.get(2).type);
	}

	public void testMusicXML() throws Exception {
		notes(3);
		p.addAlteration(2);
		notes(-1);
		p.saveMusicXML();
		String s = new String(Files.readAllBytes(new File(p.nomfich + ".xml").toPath()));
		assertTrue(s.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<score-partwise>\n"
			+ "\t<part-list><score-part id=\"P1\"><part-name/></score-part></part-list>\n\t<part id=\"P1\"><measure number=\"1\">\n"
			+ "\t<attributes><divisions>128</divisions></attributes>\n"));
		assertTrue(s.contains("\t<note>\n\t\t<pitch>\n\t\t\t<step>F</step>\n\t\t\t<alter>1</alter>\n\t\t\t<octave>4</octave>\n\t\t</pitch>\n\t\t<duration>128</duration>\n\t\t<type>quarter</type>\n\t\t<accidental>sharp</accidental>\n\t</note>\n"
			+ "\t<note>\n\t\t<rest/>\n\t\t<duration>128</duration>\n\t\t<type>quarter</type>\n\t</note>\n\t</measure></part>\n</score-partwise>"));
	}
}
