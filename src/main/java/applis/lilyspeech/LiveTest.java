/*
 * Runs live spoken note entry: it loads HMM models, builds a window with the score panel, the VAD
 * graphics and the controls, then enters live(), which never returns until the front end runs dry.
 * Feature vectors from the VAD go into the Viterbi decoder while speech lasts. On the first
 * non-speech frame it backtracks to get the words with their frame boundaries. It turns those into
 * millisecond times and hands each word to parseCommand, which edits the score. The pushToTalk
 * flag is set by the Swing toggle and read by the loop.
 */
package applis.lilyspeech;

import acousticModels.HMMSet;

import decoder.ConnectedLoopViterbi;

import frontEnd.MFCC;
import frontEnd.Microphone;
import frontEnd.VAD;

import guis.LilyPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

public class LiveTest {
	/**
	 * Length of one feature frame, used to turn the decoder's frame indices into milliseconds.
	 */
	public final static int framePeriodInMilli=10;
	/**
	 * Index 0 has no accidentals, indices 1 to 7 give that many sharps and 8 to 14 give index
	 * minus 7 flats; the signature listener relies on this order.
	 */
	public final static String tonalites[]={"Do Maj", "# FA", "# FA DO","# FA DO SOL", "# FA DO SOL RE", "# FA DO SOL RE LA", "# FA DO SOL RE LA MI", "# FA DO SOL RE LA MI SI", "b SI", "b SI MI", "b SI MI LA", "b SI MI LA RE", "b SI MI LA RE SOL", "b SI MI LA RE SOL DO", "b SI MI LA RE SOL DO FA"};
	Microphone mike = new Microphone();
	HMMSet hmms;
	LilyPanel notesgui = new LilyPanel(); // main GUI with score
	MyJFrame jf = MyJFrame.createJFrame("Lilyspeech");
	/**
	 * Maps each spoken note name to its scale step 0 to 6, the code passed to addNote.
	 */
	HashMap<String, Integer> glyphs = new HashMap<String, Integer>();
	VAD vad;
	boolean pushToTalk=false;
	void initNotes(){
		String noms[]={ "DO", "RE", "MI", "FA", "SOL", "LA", "SI"};
		for(int i=0; i<noms.length; i++)
			glyphs.put(noms[i], i);
	}
	public LiveTest() {
		System.err.println("loading HMMs...");
		hmms = HMMSet.load("lilyspeech/models.bin");
		System.err.println("HMMs loaded !");
		for(int i=0; i< hmms.getNhmms(); i++)
			System.err.println("HMM "+i+" "+hmms.getHMM(i).getNom());
		initNotes();
		// live() pulls vectors from this VAD and reads its speech flag and speech start time.
		vad = (new MFCC(mike)).doVAD(null, null); // no z and zn
		jf.add(notesgui); // put score first
		jf.add(vad.getGUI()); // add VAD/MFCC graphics
		final JToggleButton ptt = new JToggleButton("push to talk");
		jf.add(ptt); // button to push to talk
		jf.jf.addWindowFocusListener(new WindowFocusListener() { // gives the focus back to the button when the window gains focus
			public void windowLostFocus(WindowEvent e) { }
			public void windowGainedFocus(WindowEvent e) { ptt.requestFocusInWindow(); }
		});
		// The key listener sits on the toggle button, so keyboard editing works only while it
		// holds focus.
		ptt.requestFocusInWindow();
		jf.jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		ptt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(ptt.isSelected()) pushToTalk=true; else pushToTalk=false;
			}
		});
		// Each alteration has three alternative keys, so it can be reached with or without the
		// digit row shifted.
		ptt.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_KP_UP || e.getKeyCode() == KeyEvent.VK_UP) notesgui.incOctave();
				else if(e.getKeyCode()==KeyEvent.VK_KP_DOWN || e.getKeyCode() == KeyEvent.VK_DOWN) notesgui.decOctave();
				else if(e.getKeyCode()==KeyEvent.VK_KP_LEFT || e.getKeyCode() == KeyEvent.VK_LEFT) notesgui.dectime(); 
				else if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE) notesgui.del();
				else if(e.getKeyCode()==KeyEvent.VK_KP_RIGHT || e.getKeyCode() == KeyEvent.VK_RIGHT) notesgui.inctime();
				else if(e.getKeyCode()==KeyEvent.VK_CONTROL) notesgui.setTemps();
				else
				if(e.getKeyChar()=='&' || e.getKeyChar()=='1' || e.getKeyChar()=='!') notesgui.alteration(0);
				else if(e.getKeyChar()=='\u00e9' || e.getKeyChar()=='2' || e.getKeyChar()==':') notesgui.alteration(1);
				else if(e.getKeyChar()=='"' || e.getKeyChar()=='3' || e.getKeyChar()==';') notesgui.alteration(2);
				else if(e.getKeyChar()=='s' || e.getKeyChar()=='S') notesgui.save();
				else if(e.getKeyChar()=='c' || e.getKeyChar()=='C') notesgui.clear();
			}
		});
		final JToggleButton binaire = new JToggleButton("binaire");
		binaire.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(binaire.isSelected()) { binaire.setText("ternaire"); notesgui.ternaire=true; }
				else { binaire.setText("binaire"); notesgui.ternaire=false; }
			}
		});
		jf.add(binaire);
		JComboBox signature = new JComboBox(tonalites);
		signature.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				int nb = signature.getSelectedIndex();
				// For example, index 3 gives three sharps and index 10 gives three flats; with no
				// selection the index is -1 and nothing changes.
				if(nb>=0 && nb<8) { notesgui.nbBemolsClef=0; notesgui.nbDiesesClef=nb; }
				else if(nb>=8) { notesgui.nbDiesesClef=0; notesgui.nbBemolsClef=nb-7; }
		    }
		});
		jf.add(signature);
		live();
	}
	// test reconnaissance partiellement symbolique : si une des commandes est reconnue, on l'execute, et sinon, on reconnait un mot
	void parseCommand(String word, long start, long end){
		// Alteration codes are 1 for flat, 2 for sharp and 3 for natural, and a pause becomes note
		// -1.
		if(word.equals("BEMOL")) notesgui.addAlteration(1);
		else if(word.equals("DIESE")) notesgui.addAlteration(2);
		else if(word.equals("BECARD")) notesgui.addAlteration(3);
		else if(word.equals("PAUSE")) notesgui.addNote(-1, start, end);
		else{
			// Any word that is neither a command nor a note name gets null here and is ignored.
			Integer n=glyphs.get(word);
			if(n!=null){
				notesgui.addNote(n.intValue(), start, end);
			}
		}
	}
	void live(){
		ConnectedLoopViterbi cv = new ConnectedLoopViterbi();
		cv.initViterbi(hmms);
		mike.startRecording();
		while(true){
			float v[] = vad.getOneVector();
			if(v==null) break;
			// Without push-to-talk, vectors are still read and then dropped, so the decoder sees
			// nothing.
			if(pushToTalk==false) continue;
			if(vad.isSpeech) cv.oneStepViterbi(v);
			else {
				// backtrack fills al with frame boundaries, and the loop below reads entry i+1 for
				// word i, so it needs one more entry than there are words.
				Vector<Integer> al = new Vector<Integer>();
				Vector<String> o = cv.backtrack(al);
				if(o.size()>0) {
					long start = vad.startSpeechTime;
					// For example, with start 1000 and al = [0, 30, 55], the first word spans 1000
					// to 1300 ms and the second 1300 to 1550 ms.
					for(int i=0; i<o.size(); i++)
						parseCommand(o.elementAt(i),start+ (al.elementAt(i).intValue()*framePeriodInMilli),  start+ (al.elementAt(i+1).intValue()*framePeriodInMilli));
				}
				// Reset after every non-speech frame, even when nothing was decoded, so each
				// utterance is decoded from a fresh start.
				cv.reinit();
			}
		}		
	}
	
	public static void main(String[] args) {
		new LiveTest();
	}
}
