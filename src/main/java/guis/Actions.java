/*
 * Queues timed note-editing actions in two parallel lists and applies them to the panel's current
 * note. addAction appends both lists together, applyActions drains them in arrival order, and
 * reset clears them.
 */
package guis;

import java.util.LinkedList;

class Actions {

	/**
	 * 
	 *         Cette classe regroupe toutes les actions effectuees sur les
	 *         differentes notes de la portee, que ce soit la hauteur ou le tempo
	 *         d'une note.
	 * 
	 */

	public static final int INC_OCT = 0, DEC_OCT = 1, TEMPS = 2, BEMOL = 3,
			DIESE = 4, BECARD = 5;

	public int curoctave = 0;
	LinkedList<Long> timeInMilli = new LinkedList<Long>();
	LinkedList<Integer> actionType = new LinkedList<Integer>();

	LilyPanel gui;

	Note no;

	public Actions(LilyPanel gui) {
		this.gui = gui;
	}

	public void addAction(long tmilli, int action) {
		timeInMilli.add(tmilli);
		actionType.add(action);
	}

	public void incTemps(Note no) {
		// Duration cycles through 0 to 4, wrapping back to 0, then the panel recomputes durations.
		no.temps = (no.temps + 1) % 5;
		gui.calcDurees();
	}

	public void applyActions() {
		no = gui.notes.get(gui.curNoteIdx);
		// Only actions stamped within the first third of the note apply: with tdeb=1000 and
		// tfin=1600 the cutoff is 1200, so later actions stay queued.
		while (timeInMilli.size() > 0
				&& timeInMilli.getFirst().longValue() <= no.tdeb + (no.tfin - no.tdeb)
						/ 3) {
			timeInMilli.removeFirst();
			switch (actionType.removeFirst().intValue()) {
			case INC_OCT:
				// Octave moves by 7, and curoctave keeps the latest value.
				no.octave += 7;
				curoctave = no.octave;
				break;
			case DEC_OCT:
				no.octave -= 7;
				curoctave = no.octave;
				break;
			case TEMPS:
				incTemps(no);
				break;
			case BEMOL:
				no.alteration = 1;
				break;
			case DIESE:
				no.alteration = 2;
				break;
			case BECARD:
				no.alteration = 3;
				break;
			}
		}
	}

	public void reset() {
		curoctave = 0;
		timeInMilli = new LinkedList<Long>();
		actionType = new LinkedList<Integer>();
	}
}
