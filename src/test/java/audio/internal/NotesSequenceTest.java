package audio.internal;

import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import junit.framework.TestCase;

public class NotesSequenceTest extends TestCase {

	/** hauteur@tick des NOTE_ON de la piste */
	static String notesOn(NotesSequence ns) {
		Track t = ns.getSequence().getTracks()[0];
		String res = "";
		for (int i = 0; i < t.size(); i++)
			if (t.get(i).getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) t.get(i).getMessage();
				if (m.getCommand() == ShortMessage.NOTE_ON)
					res += m.getData1() + "@" + t.get(i).getTick() + " ";
			}
		return res + t.ticks();
	}

	/** la melodie du main : C D F E pointee G# A, croches et doubles croches */
	public void testSampleMelody() {
		NotesSequence ns = new NotesSequence();
		ns.addNote('C', (byte) 0, (byte) 4, (byte) 4, (byte) 0);
		ns.addNote('D', (byte) 0, (byte) 4, (byte) 8, (byte) 0);
		ns.addNote('F', (byte) 0, (byte) 4, (byte) 8, (byte) 0);
		ns.addNote('E', (byte) 0, (byte) 4, (byte) 4, (byte) 1);
		ns.addNote('G', (byte) 1, (byte) 4, (byte) 8, (byte) 0);
		ns.addNote('A', (byte) 0, (byte) 4, (byte) 4, (byte) 0);
		assertEquals("60@0 62@16 65@24 64@32 68@56 69@64 80", notesOn(ns));
		// la note qui suit une note pointee de meme duree n'est pas pointee
		ns = new NotesSequence();
		ns.addNote('C', (byte) 0, (byte) 4, (byte) 4, (byte) 1);
		ns.addNote('D', (byte) 0, (byte) 4, (byte) 4, (byte) 0);
		assertEquals("60@0 62@24 40", notesOn(ns));
	}

	/** octaves au-dessus et au-dessous de 4, bemol */
	public void testOctavesBemol() {
		NotesSequence ns = new NotesSequence();
		ns.addNote('B', (byte) 2, (byte) 5, (byte) 4, (byte) 0);
		ns.addNote('C', (byte) 0, (byte) 3, (byte) 2, (byte) 0);
		assertEquals("82@0 48@16 48", notesOn(ns));
	}
}
