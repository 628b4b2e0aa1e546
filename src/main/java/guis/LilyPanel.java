package guis;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * LilyPanel is a LilyPond vizualization and mnipulation tool
 *
 */
public class LilyPanel extends JPanel {
	public String nomfich = "lilyspeech/MusicSpeech";
	
	/** interligne is line height in pixels + 1 */
	public int interligne = 10;

	public boolean ternaire = false;

	/** list of notes */
	LinkedList<Note> notes = new LinkedList<Note>();

	/** height of middle line, i.e. note 0 */
	int bas;

	/** index of first note to display on this windows */
	int deb = 0;
	
	/** to display # and b */
	char[] alterations = { ' ', 'b', '#', '=' };

	/** index of current note, editing vector */
	int curNoteIdx = 0;

	/** buffer pour undo/redo */
	Actions actions = new Actions(this);
	
	/** liste des altérations de clé */
	int[] diesesclef;
	int[] bemolsclef;
	
	public int nbDiesesClef = 0;
	public int nbBemolsClef = 0;
	

	/**
	 * save notes vector in LilyPond format
	 */
	public void save() {
		// Key signature alterations are written into the notes first, so saving permanently
		// changes every note whose alteration is still 0.
		calcKey();
		
		try {
			// Opened in append mode, so each save adds a new brace block after the earlier ones.
			// The panel is cleared afterwards.
			PrintWriter pw = new PrintWriter(new FileWriter(nomfich + ".ly", true));

			pw.println("{\n");
			for (int i = 0; i < notes.size(); i++) {
				Note n = notes.get(i);
				// A newline comes every 10 notes and an extra one every 50, so note 50 is preceded
				// by a blank line.
				if ((i % 10) == 0)
					pw.println();
				if ((i % 50) == 0)
					pw.println();

				int lettre = ' ';
				switch (n.note) {
				case -1:
					lettre = 'r';
					break;
				case 0:
					lettre = 'c';
					break;
				case 1:
					lettre = 'd';
					break;
				case 2:
					lettre = 'e';
					break;
				case 3:
					lettre = 'f';
					break;
				case 4:
					lettre = 'g';
					break;
				case 5:
					lettre = 'a';
					break;
				case 6:
					lettre = 'b';
					break;
				}
				pw.print((char) lettre);
				// Alterations 1 and 2 become the es and is suffixes. Alteration 3 (natural) writes
				// nothing here.
				if (n.alteration == 1)
					pw.print("es");
				else if (n.alteration == 2)
					pw.print("is");
				else if (n.alteration == 3)
					;

				// Rests (note -1) get no octave marks.
				if (n.note >= 0) {
					// Octave is counted in diatonic steps, 7 per octave. Octave 0 gives one
					// apostrophe, -7 gives none, and -14 gives one comma.
					int nbOctave = 1 + n.octave / 7;
					if (nbOctave >= 0)
						for (int j = 0; j < nbOctave; j++)
							pw.print("'");
					else
						for (int j = 0; j < -nbOctave; j++)
							pw.print(",");
				}

				switch (n.type) {
				case Note.RONDE:
					pw.print("1"); // whole
					break;
				case Note.BLANCHE:
					pw.print("2"); // half
					break;
				case Note.NOIRE:
					pw.print("4"); // quarter
					break;
				case Note.CROCHE:
					pw.print("8"); // 8th
					break;
				case Note.DOUBLE:
					pw.print("16"); // 16th
					break;
				case Note.TRIPLE:
					pw.print("32"); // 32nd
					break;
				case Note.QUADRUPLE:
					pw.print("64"); // 64th
					break;
				case Note.QUINTUPLE:
					pw.print("128"); // 128th
					break;
				}
				if (n.doted == 1)
					pw.print(".");
				else if (n.doted == 2)
					pw.print("..");

				pw.print(" ");
			}
			pw.println("\n\n}");
			pw.close();

			File f = new File(nomfich + ".ly");
			System.err.println("score appened in " + f.getAbsolutePath());
			clear();
			repaint();
		} catch (IOException err) {
			err.printStackTrace();
		}
	}

	/**
	 * save note vector in MusicXML format
	 */
	public void saveMusicXML() {
		try {
			// Unlike save, this overwrites the file each time. It also clears the panel without
			// applying the key alterations.
			PrintWriter pw = new PrintWriter(nomfich + ".xml");

			pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			pw.println("<score-partwise>");
			// One part with a single measure; a quarter lasts 128 divisions, so that a dotted 128th
			// note still lasts a whole number of them.
			pw.println("	<part-list><score-part id=\"P1\"><part-name/></score-part></part-list>");
			pw.println("	<part id=\"P1\"><measure number=\"1\">");
			pw.println("	<attributes><divisions>128</divisions></attributes>");
			
			for (int i = 0; i < notes.size(); i++) {
				Note n = notes.get(i);
				pw.println("	<note>");
				// A rest (note -1) has no pitch.
				if (n.note < 0)
					pw.println("		<rest/>");
				else {
					pw.println("		<pitch>");
					int lettre = ' ';
					switch (n.note) {
					case 0:
						lettre = 'C';
						break;
					case 1:
						lettre = 'D';
						break;
					case 2:
						lettre = 'E';
						break;
					case 3:
						lettre = 'F';
						break;
					case 4:
						lettre = 'G';
						break;
					case 5:
						lettre = 'A';
						break;
					case 6:
						lettre = 'B';
						break;
					}
					pw.println("			<step>"+(char) lettre+"</step>");
				
					if (n.alteration == 1)
						pw.println("			<alter>-1</alter>");
					else if( n.alteration==2 )
						pw.println("			<alter>1</alter>");
				
					// Uses the same 7-step octave unit, with octave 0 mapped to MusicXML octave 4.
					int nbOctave = 4 + n.octave / 7;
					pw.println("			<octave>"+nbOctave+"</octave>");
				
					pw.println("		</pitch>");
				}
				pw.println("		<duration>" + (int) (Math.abs(calcDureeUneNote(n)) * 128) + "</duration>");
				
				switch (n.type) {
				case Note.RONDE:
					pw.println("		<type>whole</type>");
					break;
				case Note.BLANCHE:
					pw.println("		<type>half</type>");
					break;
				case Note.NOIRE:
					pw.println("		<type>quarter</type>");
					break;
				case Note.CROCHE:
					pw.println("		<type>eighth</type>");
					break;
				case Note.DOUBLE:
					pw.println("		<type>16th</type>");
					break;
				case Note.TRIPLE:
					pw.println("		<type>32nd</type>");
					break;
				case Note.QUADRUPLE:
					pw.println("		<type>64th</type>");
					break;
				case Note.QUINTUPLE:
					pw.println("		<type>128th</type>");
					break;
				}
				if (n.doted == 1)
					pw.println("		<dot/>");
				else if (n.doted == 2)
					pw.println("		<dot/>\n		<dot/>");

				if (n.alteration == 1)
					pw.println("		<accidental>flat</accidental>");
				else if( n.alteration==2 )
					pw.println("		<accidental>sharp</accidental>");
				else if( n.alteration==3 )
					pw.println("		<accidental>natural</accidental>");
				
				
				pw.println("	</note>");
			}
			pw.println("	</measure></part>");
			pw.println("</score-partwise>");
			pw.close();

			File f = new File(nomfich + ".xml");
			System.err.println("score saved in " + f.getAbsolutePath());
			clear();
		} catch (IOException err) {
			err.printStackTrace();
		}
	}
	
	public void clear() {
		// The cursor and scroll position return to the start along with the empty list.
		notes = new LinkedList<Note>();
		deb = 0;
		curNoteIdx = 0;

		actions.reset();

		repaint();
	}

	// ***********************************************
	// Appels des actions
	// ***********************************************

	public void dectime() {
		// The cursor stays between the first note and the slot after the last one.
		if (curNoteIdx > 0)
			curNoteIdx--;

		repaint();
	}

	public void inctime() {
		if (curNoteIdx < notes.size())
			curNoteIdx++;
		repaint();
	}

	public void del() {
		// Removes the note just before the cursor and moves the cursor onto its slot. At the start
		// there is no such note.
		if (curNoteIdx <= 0)
			return;
		notes.remove(--curNoteIdx);
		// When the deleted note was the last one, the new last note's octave, if any note is left,
		// becomes the starting octave for the next added note.
		if( curNoteIdx==notes.size() && curNoteIdx>0 )
			actions.curoctave=notes.getLast().octave;
		repaint();
	}

	/*
	 * ajoute une note à partir de tdebNote, 
	 * la termine à tfinNote; 
	 * ajoute un déplacement d'octave si nécessaire
	 * incrémente la position courante dans le texte.
	 */
	public void addNote(int note, long tdebNote, long tfinNote) {
		Note n;

		// At or past the end the note is appended. Otherwise the note under the cursor is
		// overwritten, keeping its octave and type but dropping its alteration.
		if (curNoteIdx >= notes.size()) {
			n = new Note(note, actions.curoctave);
			
			// vérification du décalage d'octave
			if (note >= 0 && notes.size() > 0) {
				Note nprec = notes.get(notes.size() - 1);

				// Queues an octave change when wrapping gives the shorter interval. From C (0) to
				// B (6), going down (0 - (6 - 7) = 1) beats going up (6), so DEC_OCT lowers it.
				if (n.note > nprec.note) {
					if (nprec.note - (n.note - 7) < (n.note - nprec.note)) {
						// descend d'une octave
						actions.addAction(tdebNote, Actions.DEC_OCT);
					}
				} else {
					// From B (6) to C (0), 0 + 7 - 6 = 1 is shorter than 6, so INC_OCT raises it.
					if (n.note + 7 - nprec.note < (nprec.note - n.note)) {
						// monte d'une octave
						actions.addAction(tdebNote, Actions.INC_OCT);
					}
				}
			}

			notes.add(n);
		} else {
			n = notes.get(curNoteIdx);
			n.note = note;
			n.alteration=0;
		}
		
		n.tdeb = tdebNote;
		n.tfin = tfinNote;

		// Pending actions are applied only after the note is stored and its times are set.
		actions.applyActions();

		// pass to next note
		curNoteIdx++;

		repaint();
	}

	/** as previous but force octave */
	public void addNote(int note, long tdebNote, long tfinNote,int octave) {
		// The forced octave goes to the note just added or overwritten, which is now just before
		// the cursor.
		addNote(note,tdebNote,tfinNote);

		// force octave
		notes.get(curNoteIdx - 1).octave = octave;
	}

	public void addAction(int what) {

		actions.addAction(System.currentTimeMillis(), what);
	}

	public void alteration(int alt) {

		// Alt 0, 1 and 2 map to queued actions BEMOL, DIESE and BECARD, and to stored alterations 1
		// (flat), 2 (sharp) and 3 (natural). Queuing happens only when the cursor is on or past the
		// last note.
		if (curNoteIdx >= notes.size() - 1) {
			switch (alt) {
			case 0:
				actions.addAction(System.currentTimeMillis(), Actions.BEMOL);
				break;
			case 1:
				actions.addAction(System.currentTimeMillis(), Actions.DIESE);
				break;
			case 2:
				actions.addAction(System.currentTimeMillis(), Actions.BECARD);
				break;
			}
		}

		if (curNoteIdx < notes.size()) {
			Note no = notes.get(curNoteIdx);

			no.alteration = alt + 1;

			repaint();
		}
	}

	public void incOctave() {
		// Past the end, the change is queued for the next note. Otherwise the note under the
		// cursor moves by 7 steps, and if it is the last note the new octave carries over.
		if (curNoteIdx >= notes.size()) {
			actions.addAction(System.currentTimeMillis(), Actions.INC_OCT);
		} else {
			Note no = notes.get(curNoteIdx);

			no.octave += 7;
			
			// sauve de la derniere note
			if( curNoteIdx==notes.size()-1 )
				actions.curoctave=no.octave;

			repaint();
		}
	}

	public void decOctave() {
		if (curNoteIdx >= notes.size()) {
			actions.addAction(System.currentTimeMillis(), Actions.DEC_OCT);
		} else {
			Note no = notes.get(curNoteIdx);

			no.octave -= 7;

			// sauve de la derniere note
			if( curNoteIdx==notes.size()-1 )
				actions.curoctave=no.octave;
			
			repaint();
		}
	}

	public void setTemps() {
		// Same pattern: TEMPS is queued past the end, otherwise the note's temps is changed
		// through actions.
		if (curNoteIdx >= notes.size()) {
			actions.addAction(System.currentTimeMillis(), Actions.TEMPS);
		} else {
			Note no = notes.get(curNoteIdx);

			actions.incTemps(no);

			repaint();
		}
	}

	public void addAlteration(int alteration) {
		if (notes.size() <= 0)
			return;

		// Past the end the last note is targeted. An empty list is a no-op.
		int idx = curNoteIdx;
		if (curNoteIdx >= notes.size())
			idx--;

		Note no = notes.get(idx);
		no.alteration = alteration;

		repaint();
	}

	// ***********************************************
	// Calcul des durées des notes à partir des temps
	// ***********************************************

	public void calcDurees() {
		int dernierTemps = -1;
		Note no;

		for (int i = 0; i < notes.size(); i++) {
			no = notes.get(i);

			// Notes with temps > 0 open a beat. Each span up to the next such note is re-typed,
			// and notes after the last beat mark are left alone.
			if (no.temps > 0) { // c'est un temps
				if (dernierTemps >= 0)
					calcDureeUnIntervalle(dernierTemps, i);
				dernierTemps = i;

				// met une hauteur
				if (no.temps > 1) {
					no.doted = 0;
					// met au moins une blanche
					if (no.temps == 2)
						no.type = Note.BLANCHE;
					else if (no.temps == 3) {
						no.type = Note.BLANCHE;
						no.doted = 1;
					} else if (no.temps == 4)
						no.type = Note.RONDE;
				}
			}
		}

	}

	float calcDureeUneNote(Note no) {

		int val;
		// Negative types are read as their mirrored value and give a negative duration. Callers
		// treat such notes as fixed.
		if (no.type < 0)
			val = -no.type - 2;
		else
			val = no.type - 2;

		// duree de la note (sans le point)
		float duree = 1 / (float) Math.pow(2, val);

		// duree du point
		float point = 0;
		// One dot adds half and two dots add three quarters, so a dotted quarter is 1.5 and a
		// double-dotted one 1.75.
		if (no.doted >= 1) {
			point = duree / 2;
			if (no.doted >= 2) {
				point += duree / 4;
			}
		}

		duree += point;

		// retourne duree negative s'il s'agit d'un rond
		if (no.type < 0)
			return -duree;
		else
			return duree;
	}

	void calcDureeUnIntervalle(int dernierTemps, int i) {
		Note no;

		// 1/ calcule la durée actuelle
		// 2/ remplit avec des notes idoines jusqu'au prochain temps
		float dureeintervalle, dureestocke, dureetot;
		int nbronde;

		dureeintervalle = dureestocke = dureetot = 0;
		nbronde = 0;
		for (int j = dernierTemps; j < i; j++) {
			no = notes.get(j);

			float dureenote = calcDureeUneNote(no);
			// A fixed note (negative duration) counts with its length, and that length is kept
			// out of what the other notes share.
			if (dureenote < 0) {
				dureeintervalle -= dureenote;
				dureestocke -= dureenote;
				nbronde++;
			} else
				dureeintervalle += dureenote;

		}

		// The span must fill the beat note's temps, multiplied by 1.5 in ternary mode.
		float dureeremplissage = notes.get(dernierTemps).temps;

		// adaptation en triolet
		float tern;
		if (ternaire)
			tern = 1.5f;
		else
			tern = 1;

		dureeremplissage *= tern;

		// si rempli pas le temps, complète avec des rondes
		if (Math.abs(dureeintervalle - dureeremplissage) > 0.00001) {

			// The remaining time is shared evenly among the notes whose type may change, skipping
			// negative types. Powers of two compare exactly below, but 1/3 needs a tolerance.
			float duree = (dureeremplissage - dureestocke)
					/ (i - dernierTemps - nbronde);

			if (duree == 1) {
				for (int j = dernierTemps; j < i; j++)
					if (notes.get(j).type >= 0)
						notes.get(j).type = Note.NOIRE;

			} else if (duree == 1.5f) {
				for (int j = dernierTemps; j < i; j++)
					if (notes.get(j).type >= 0) {
						notes.get(j).type = Note.NOIRE;
						notes.get(j).doted = 1;
					}
			} else if (duree == 0.5f) {
				for (int j = dernierTemps; j < i; j++)
					if (notes.get(j).type >= 0) {
						notes.get(j).type = Note.CROCHE;
					}
			} else if (duree == 0.25f) {
				for (int j = dernierTemps; j < i; j++)
					if (notes.get(j).type >= 0)
						notes.get(j).type = Note.DOUBLE;

			} else if (duree == 0.125f) {
				for (int j = dernierTemps; j < i; j++)
					if (notes.get(j).type >= 0)
						notes.get(j).type = Note.TRIPLE;

			} else if (Math.abs(duree - 0.33333) < 0.0001) {
				// Three notes in one beat become an eighth followed by sixteenths: 0.5 + 0.25 +
				// 0.25 = 1.
				int val = Note.CROCHE;
				for (int j = dernierTemps; j < i; j++)
					if (notes.get(j).type >= 0) {
						notes.get(j).type = val;
						val = Note.DOUBLE;
					}
			} else {
				System.err
						.println("WARNING ! I dont know how to handle duration of "
								+ duree);
			}

		}
	}

	/**
	 * met à jours pour chaque note l'altération corresondant à la clef en cours.
	 */
	public void calcKey() {
		// ordre des bemols à alterer
		int[] bemolsordre={ 6, 2, 5, 1, 4, 0, 3};
		// Flats are added in the order B E A D G C F and sharps in F C G D A E B. Counts above 7
		// make arraycopy throw.
		int[] dieseordre={ 3, 0, 4, 1, 5, 2, 6};
		
		// Sharps take priority: when nbDiesesClef is nonzero, nbBemolsClef is ignored.
		if( nbDiesesClef==0 ) {
			diesesclef=new int[0];
			
			bemolsclef=new int[nbBemolsClef];
			System.arraycopy(bemolsordre,0,bemolsclef,0,nbBemolsClef);
		}
		else {
			diesesclef=new int[nbDiesesClef];
			
			bemolsclef=new int[0];
			System.arraycopy(dieseordre,0,diesesclef,0,nbDiesesClef);
		}
		
		// changement d'alteration pour les appoggium
		for(int i=0;i<notes.size();i++) {
			Note n=notes.get(i);
			
			// Only notes without an explicit alteration take the key's alteration, so a natural
			// (3) is kept.
			if( n.alteration==0 ) {
				for(int j=0;j<bemolsclef.length;j++) {
					if( n.note==bemolsclef[j] )
						n.alteration=1; // bemol
				}
				for(int j=0;j<diesesclef.length;j++) {
					if( n.note==diesesclef[j] )
						n.alteration=2; // diese
				}
			}
		}
	}
	
	// ***********************************************
	// La partie graphique
	// ***********************************************

	/** ctor */
	public LilyPanel() {
		// 60 by 20 line heights, which is 600 by 200 pixels at the default interligne of 10.
		setPreferredSize(new Dimension(60 * interligne, 20 * interligne));
	}

	// Portee (en clef de sol)
	void printPortee(Graphics g) {
		int h = bas;
		int width = getWidth();

		// The five staff lines are drawn upward from bas, which is the bottom line.
		for (int i = 0; i < 5; i++) {
			g.drawLine(0, h, width, h);
			h -= interligne;
		}
	}

	// Ecriture des notes
	void printNotes(Graphics g) {
		int x, y;

		// Each note takes 2 * interligne pixels. deb only moves forward here, which keeps the last
		// notes in view.
		int nbaffiche = (getWidth() / 2 / interligne - 2);
		if (notes.size() - deb > nbaffiche)
			deb = notes.size() - nbaffiche;

		for (int i = deb; i < notes.size(); i++) {
			Note no = notes.get(i);

			// position x de la note
			x = 2 * (interligne + (i - deb) * interligne);

			// hauteur Y de la note
			int hauteur = no.note + no.octave;

			// R silence
			if( no.note==-1 ) {
				g.fillRect(x, bas-interligne*2, interligne, interligne/2);
			}
			else {
				
				// Each step of hauteur raises the head by half a line height, so hauteur 2 (E) is
				// centred on the bottom line. The alteration value indexes alterations directly,
				// so 3 draws '='.
				y = bas + interligne / 2 - hauteur * interligne / 2;

				// alteration (2=#,1=b)
				if (no.alteration > 0)
					// ecris # ou b juste à coté de la note
					g.drawChars(alterations, no.alteration, 1, x - interligne, y
							+ interligne);

				// rempli la tete de note
				switch (no.type) {
				// rond
				case Note.RONDE:
				case Note.BLANCHE: // barre
					g.drawOval(x, y, interligne, interligne);
					break;
				// noir et suivants
				default:
					g.fillOval(x, y, interligne, interligne);
					break;
				}

				// dessin des barres de noires et suivantes
				if( no.type!=Note.RONDE ) {
					int tbare = (int) (interligne * .8f);
					g.drawLine(x + tbare, y + 5, x + tbare, y - 30);

					// remplissage du crochet
					switch (no.type) {
					case Note.CROCHE: // croche
						g.drawLine(x + tbare, y - 30, x + tbare + 6, y - 20);
						break;
					// Intentional fall-through: each shorter value adds one flag, so QUINTUPLE
					// draws five flags and DOUBLE draws two.
					case Note.QUINTUPLE:
						g.drawLine(x + tbare, y - 30 + 4 * 4, x + tbare + 6, y - 20 + 4 * 4);
					case Note.QUADRUPLE:
						g.drawLine(x + tbare, y - 30 + 4 * 3, x + tbare + 6, y - 20 + 4 * 3);
					case Note.TRIPLE:
						g.drawLine(x + tbare, y - 30 + 4 * 2, x + tbare + 6, y - 20 + 4 * 2);
					case Note.DOUBLE: // double
						g.drawLine(x + tbare, y - 30 + 4, x + tbare + 6, y - 20 + 4);
						g.drawLine(x + tbare, y - 30, x + tbare + 6, y - 20);
						break;
					}
				}

				// dessin des points
				switch (no.doted) {
				// Fall-through: two dots draw both ovals, one dot draws only the inner one.
				case 2:
					g.fillOval(x + (int)(interligne*1.6), y + interligne / 2, 5, 5);
				case 1:
					g.fillOval(x + (int)(interligne*1.4), y + interligne / 2, 5, 5);
				}

				// dessin des lignes en bas de la portee
				if (hauteur <= 0) {
					// Ledger lines are drawn every two steps from C (hauteur 0) downward, starting
					// one line below the staff.
					int d = (int) (interligne * 0.3);
					int h = bas + interligne;
					for (int j = hauteur; j <= 0; j += 2) {
						g.drawLine(x - d, h, x + interligne + d, h);

						h += interligne;
					}
				}

				// dessin des lignes en haut de la portee
				else if (hauteur >= 12) {
					// Above the staff, ledger lines start at hauteur 12, one line above the top
					// line.
					int d = (int) (interligne * 0.3);
					int h = bas - 5 * interligne;
					for (int j = hauteur; j >= 12; j -= 2) {
						g.drawLine(x - d, h, x + interligne + d, h);

						h -= interligne;
					}
				}
			}
			
			// dessin des noires et temps
			if (no.temps > 0) {
				// Beat marks are drawn along the top, 3 pixels wide per unit of temps.
				g
						.fillRect(x + interligne / 2, 0, 3 * no.temps,
								10);
			}

		}
		
		// affiche le curseur
		g.drawRect(2*(interligne + (curNoteIdx - deb) * interligne)-2, 10, interligne+2, getHeight()-10);
	}


	@Override
	public void paint(Graphics g) {
		super.paint(g);
		
		// bas depends on the current height, so it is recomputed here before the staff and notes
		// use it.
		bas = getHeight() / 2 + interligne + interligne;
		
		printPortee(g);
		printNotes(g);
	}

}
