package audio.internal;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
	joue une sequence midi avec le sequenceur et le synthetiseur de Java
	@see NotesSequence
*/
public class XMidiPlayer{
	Sequencer sequencer;

	public void play( Sequence sequence ){
		try{
			// le sequenceur par defaut est relie au synthetiseur par defaut
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
			sequencer.setSequence(sequence);
			sequencer.start();
		}
		catch(MidiUnavailableException | InvalidMidiDataException e){
			e.printStackTrace();
		}
	}

	public void terminate(){
		if(sequencer!=null)
			sequencer.close();
	}
}
