package audio.internal;

import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * make a midi part using some notes and a simple alphabet easy to write
 * and easy to understand : one can directly write using some ascii 
 */
class NotesSequence
{
	/**
	 * Ticks per quarter note, passed to the Sequence as its PPQ resolution; the durations in
	 * addTrack count these ticks, so /4 (16 ticks) lasts one beat.
	 */
	static final int resolution = 16;//nombre de division d'une croche dans un beat
	
	ArrayList<Note> notes = new ArrayList<Note>();

    /**
        make a note from the note characteristics
        @param note [A-G]
        @param alteration 0 for unmodified, 1 for diese, 2 for 'b'
        @param duree 1 for ronde, 2 for blanche, 4 for croche
    */
    public void addNote(char note, byte alteration, byte octave, byte duree, byte pointee){
    	Note n=new Note();
    	n.note=note;
    	n.alteration=alteration;
    	n.octave=octave;
    	n.duree=duree;
    	n.pointee=pointee;
    	notes.add(n);
    }
	
	/**
	 * Controller number 64 is the MIDI sustain (damper) pedal.
	 */
	public static final int DAMPER_PEDAL=64;
	/** Value for DAMPER_PEDAL controller message, meaning "damper is down". */
	public static final int DAMPER_ON = 127;
	/** Value for DAMPER_PEDAL controller message, meaning "damper is up". */
	public static final int DAMPER_OFF = 0;

	public static final int END_OF_TRACK = 47;

    /**
        write in the track using ascii notes
        +  : une octave aigue
        -  : une octave au grave
        >  : velocite plus forte
        <  : velocite plus faible
        s  : change l'etat de la damper
        A-G : une note, suivie de b (bemol), # (diese) ou p (pointee)
        ' ' : avance le temps apres les notes jouees
        .  : silence
        /1 : ronde (64 ticks)
        /2 : blanche (32 ticks)
        /4 : croche (16 ticks)
        /8 : 8 ticks
        /16 : 4 ticks
        /32 : 2 ticks
        /64 : 1 tick
    */
    static void addTrack(Sequence sequence, int program, int channel, char mesure[]) throws InvalidMidiDataException{
		// Time only moves on ' ' and '.': notes written without a space between them start on the
		// same tick and sound together as a chord.
		Track track = sequence.createTrack();
		
		ShortMessage msg = new ShortMessage();
		msg.setMessage(ShortMessage.PROGRAM_CHANGE, 0, program, 0);
		track.add(new MidiEvent(msg, 0));
		/** Current time in ticks in the score. */
		int tick = 0;
		/** duree actuelle en nombre de ticks */
		int duree = resolution;
		/** velocite actuelle */
		int vel = 64;
		/** C4 */
		int note = 60;

		int i=0;
		boolean damper=false;
		
		int nbNote=0;
		while(i<mesure.length){
			char n=mesure[i++];
			// note and vel are not clamped; a value outside 0..127 makes setMessage throw
			// InvalidMidiDataException, e.g. vel 64 after four '>' becomes 128.
			if(n=='+') note+=12;
			else if(n=='-') note-=12;
			else if(n=='>') vel+=16;
			else if(n=='<') vel-=16;
			else if(n=='/'){
				// A '/' must be followed by at least one character. "/16" is found by peeking at
				// the '6' without consuming it; that '6' is then read as the next symbol, matches
				// no branch and is ignored.
				n=mesure[i++];
				if(n=='2') duree = 32;
				else if(n=='4') duree = 16;
				else if(n=='8') duree = 8;
				else if(n=='3' && mesure[i++]=='2') duree = 2;
				else if(n=='6' && mesure[i++]=='4') duree = 1;
				else if(n=='1') duree = i<mesure.length && mesure[i]=='6' ? 4 : 64;
			}
			else if(n=='s'){//change l'etat de la damper
				damper=!damper;
				ShortMessage sus = new ShortMessage();
				sus.setMessage(ShortMessage.CONTROL_CHANGE, 0, DAMPER_PEDAL, damper?DAMPER_ON:DAMPER_OFF );
				track.add(new MidiEvent(sus, tick));
			}
			
			else if( n>='A' && n<='G' ){
				// offsets is indexed by n-'A' and gives semitones above C, e.g. 'A' from the
				// default note 60 gives 69, and "+A" gives 81.
				int note0 = note;
				// C4 is 60
				note0 += offsets[ n - 'A' ];
				if( i<mesure.length ){
					if(mesure[i]=='b') { note0--; i++; }//1/2 ton plus bas
					else if(mesure[i]=='#') { note0++; i++; }//1/2 ton plus haut
				}
				// Dotting changes duree itself, e.g. 16 becomes 24, so the longer length also
				// applies to the notes that follow.
				if(i<mesure.length && mesure[i]=='p') { duree+=duree/2; i++;}//pointee
				addNoteToTrack(track, tick, duree, note0, vel);
				nbNote++;
			}
			else if(n==' '){//pause (silence)
				// Advances by one duration only if notes were added since the last advance, so
				// repeated spaces add no silence.
				if(nbNote>0) { tick+=duree; nbNote=0; }
				continue;
			}
			else if(n=='.'){//pause (silence)
				// Ends any pending notes first, then adds a rest of the current duration.
				if(nbNote>0) { tick+=duree; nbNote=0; }
				tick+=duree;
				continue;
			}
		}
	} 

	static final int[] offsets = new int[]{ 9, 11, 0, 2, 4, 5, 7 };

	static void addNoteToTrack(Track track, int tick, int duree, int note, int vel) throws InvalidMidiDataException{
		ShortMessage on = new ShortMessage();
		on.setMessage(ShortMessage.NOTE_ON, 0, note, vel);
		ShortMessage off = new ShortMessage();
		off.setMessage(ShortMessage.NOTE_OFF, 0, note, vel);
		track.add(new MidiEvent(on, tick));
		track.add(new MidiEvent(off, tick+duree));
	}

    public Sequence getSequence(){
		Sequence sequence = null;
        try {
			sequence = new Sequence(Sequence.PPQ, resolution);

            String str="";
			// These start values match addTrack's defaults (16 ticks for /4, note 60 for octave
			// 4), so no '/' or octave marks are written until a note differs.
			byte duree=4;
        	byte octave=4;
           	for(int i=0;i<notes.size();i++){
                Note note = notes.get(i);
                // The space after "/n" does nothing in addTrack, because the separator before it
                // already advanced time.
                if(duree!=note.duree)
            		str += "/"+(duree=note.duree)+" ";
                for(;note.octave>octave;octave++)
                	str+="+";
                for(;note.octave<octave;octave--)
                	str+="-";
            	str+=note.note;
                if(note.alteration!=0){
           			if(note.alteration==1)
            			str += "#";//diese
            		else if(note.alteration==2)
                    	str += "b";//bemol
                }
                // addTrack keeps the dotted length for the notes after this one, so the next note
                // writes its own duration again.
                if(note.pointee!=0){
                	str += "p";//pointee
                	duree = 0;
                }
                // No separator after the last note: its note-off is already placed.
                if(i<notes.size()-1)
                	str+=" ";
            }
            addTrack(sequence, 0, 80, str.toCharArray() );

	    } catch(InvalidMidiDataException imde) {
		// If addTrack fails, the sequence is still returned with a partly written track; it is
		// null only when the Sequence constructor throws.
		imde.printStackTrace();
	    }
	    return sequence;
	}
	/*****************************************************************************************/
    public static void main(String arg[]) throws Exception{
    	XMidiPlayer midiPlayer=new XMidiPlayer();
    	
    	// make a simple octave
    	NotesSequence notesSequence = new NotesSequence();
    	notesSequence.addNote( 'C', (byte)0, (byte)4,(byte) 4, (byte)0 );//C4 -- so octave is 4 -- croche normale (1/4 de beats)
    	notesSequence.addNote( 'D', (byte)0, (byte)4,(byte) 8, (byte)0 );//D -- double croche(1/8 de beats)
    	notesSequence.addNote( 'F', (byte)0, (byte)4,(byte) 8, (byte)0 );//F
    	notesSequence.addNote( 'E', (byte)0, (byte)4,(byte) 4, (byte)1 );//E
    	notesSequence.addNote( 'G', (byte)1, (byte)4,(byte) 8, (byte)0 );//G# -- double croche(1/8 de beats)
    	notesSequence.addNote( 'A', (byte)0, (byte)4,(byte) 4, (byte)0 );//A
    	midiPlayer.play( notesSequence.getSequence() );

    	// Waits for console input before terminating the player.
    	System.in.read();
		midiPlayer.terminate();
	}
}
