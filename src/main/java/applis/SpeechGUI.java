/*
 * A small Swing tool for loading a raw audio file, marking its silence by energy, and playing back
 * only the speech. It can then model the speech with Gaussian components and decode against one
 * model per component. The fields buf, seg, thr and stage are shared by the button handlers.
 * segment fills seg, which play and NEXT rely on, and loading a file or removing silence clears
 * seg again. The name of the last loaded file is kept in SpeechGUI.init between runs.
 */
package applis;

import acousticModels.GMMDiag;
import acousticModels.HMMSet;
import acousticModels.SingleHMM;

import applis.lilysten.MyJFrame;

import audio.internal.AudioData;
import audio.internal.AudioPlayer;

import decoder.ConnectedLoopViterbi;
import decoder.Segmentation;

import frontEnd.FrontEnd;
import frontEnd.MFCC;
import frontEnd.RawBuffer;
import frontEnd.RawFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import trainer.BaumWelch;
import trainer.GMMSplitter;
import trainer.Initializer;

public class SpeechGUI
{
	JButton listenb, segmentb, loadb, quitb, nextb;
	JLabel txt;
	JSlider nrjthr;
	/**
	 * Percentage of frames, ranked by energy, used to pick the silence threshold; it follows the
	 * slider and is read only when segment runs.
	 */
	float thr = 10;

	/**
	 * Progress of the NEXT button. Only stage 0 does anything, so NEXT acts once.
	 */
	int stage = 0;

	Segmentation seg = null;
	RawBuffer buf;

	AudioPlayer player;

	String rawFileName = "";
	MyJFrame jf;

	public SpeechGUI()
	{
		initGUI();
		// Must run after initGUI, because loadRawFile writes to txt and repaints jf. If
		// SpeechGUI.init cannot be read or is empty, nothing is loaded.
		loadConfig();
	}
	void loadConfig()
	{
		try
		{
			BufferedReader inp = new BufferedReader(new FileReader("SpeechGUI.init"));
			String rawname = inp.readLine();
			inp.close();
			// A file with no line gives null, and then nothing is loaded.
			if (rawname != null)
				loadRawFile(rawname.trim());
		}
		catch (IOException e) {}
	}
	void saveConfig()
	{
		try
		{
			PrintWriter outp = new PrintWriter(new FileWriter("SpeechGUI.init"));
			// Only the file name is stored, and loadConfig reads it back at the next start.
			outp.println(rawFileName);
			outp.close();

		} catch (IOException e) {	e.printStackTrace();   }
	}

	void loadRawFile(String fname)
	{
		rawFileName = fname;
		// Any old segmentation is dropped because its bounds belong to the previous buffer.
		seg = null;
		txt.setText(fname);
		jf.repaint();

		RawFile f = new RawFile(fname, true);
		buf = new RawBuffer();
		buf.fillInBuffer(f);
	}

	public void load()
	{

		final JFileChooser fc = new JFileChooser();
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
			loadRawFile(fc.getSelectedFile().getAbsolutePath());

	}

	public void segment()
	{
		// Nothing to segment or play before a file is loaded.
		if(buf==null)
			return;
		// Rewinds the buffer so the new MFCC front end reads it from the first sample.
		buf.rewind();
		MFCC mfcc = new MFCC(buf);

		Silence vad = new Silence(mfcc);
		// Turns the slider percentage into a fraction: with thr 10 and 500 frames, the threshold
		// is the energy at index 50 of the sorted energies.
		vad.silthr = thr/100f;
		seg = vad.segmentBasedOnEnergy();
		seg.firstSeg(0);

		// getSegment(null) returns the whole buffer, so N is the total sample count printed next
		// to the current segment bounds.
		int N = buf.getSegment(null).length;
		System.err.println("segment: "+seg.getNsegments()+" segments "+seg.getDeb(seg.SAMPLE)+" "+seg.getFin(seg.SAMPLE)+" "+N);

	}

	public void play()
	{
		int N ;
		if(buf==null)
			return;
		// Without a segmentation the whole buffer is played; with one, only the label-1 (speech)
		// segments are played.
		if(seg==null)
		{
			N = buf.getSegment(null).length;
			// playsimple
			AudioData audiod = new AudioData(buf.getSegment(null), 16000);
			player = new AudioPlayer(audiod);
			player.start();
			// Waits half a second after starting the player before asking it to play.
			try{Thread.sleep(500);}catch(Exception e){};

			player.play(0, N);
		} else
		{
			// lire que la voix
			N = 0;

			// Makes two passes over the label-1 segments. The first adds up their lengths to size
			// snd, and the second copies them in order.
			if(! seg.firstSeg(1))
				return;

			N += seg.getFin(seg.SAMPLE) - seg.getDeb(seg.SAMPLE);
			while(seg.nextSeg(1))
				N += seg.getFin(seg.SAMPLE) - seg.getDeb(seg.SAMPLE);
			short snd[] = new short[N];

			int doff = 0;
			if(! seg.firstSeg(1))
				return;
			do
			{
				System.arraycopy(buf.getSegment(seg), 0, snd, doff, seg.getFin(seg.SAMPLE)-seg.getDeb(seg.SAMPLE));
				doff += seg.getFin(seg.SAMPLE)-seg.getDeb(seg.SAMPLE);
			}
			while(seg.nextSeg(1));
			// playsimple
			AudioData audiod = new AudioData(snd, 16000);
			player = new AudioPlayer(audiod);
			player.start();
			try{Thread.sleep(500);}catch(Exception e){};

			player.play(0, N);

		}


		player.waitUntilTheEnd();
		player.close();
	}

	public void quit()
	{
		saveConfig();

		System.exit(0);
	}

	void initGUI()
	{
		jf = MyJFrame.createJFrame("SpeechGUI");

		quitb = new JButton("Quit");
		jf.add(quitb);
		quitb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				quit();
			}
		});

		loadb = new JButton("Load raw file");
		jf.add(loadb);
		loadb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				load();
			}
		});

		segmentb = new JButton("segment");
		jf.add(segmentb);
		segmentb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				segment();
			}
		});

		listenb = new JButton("play");
		jf.add(listenb);
		listenb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				play();
			}
		});

		txt = new JLabel();
		jf.add(txt);

		nrjthr = new JSlider(0, 100, (int) thr);
		jf.add(nrjthr);
		nrjthr.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent arg0) {
				thr = nrjthr.getValue();
			}
		});

		nextb = new JButton("NEXT");
		jf.add(nextb);
		nextb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				nextStage();
			}
		});
	}

	/**
	 * removeSil needs seg, so segment must have run before NEXT is pressed.
	 */
	void nextStage()
	{
		switch(stage)
		{
		case 0:
			removeSil();
			clusterSpeech(4);
			stage ++;
		}
	}
	/**
	 * Keeps only the label-1 segments of seg and replaces buf with their concatenated samples. seg,
	 * whose bounds were those of the old buf, is then dropped, so play plays the whole new buf.
	 */
	void removeSil()
	{
		// filter sil from buf
		int N = 0;

		if(! seg.firstSeg(1))
			return;

		// With speech at samples 100 to 400 and 900 to 1000, N becomes 300 + 100 = 400, and doff
		// is 0 then 300 for the two copies.
		N += seg.getFin(seg.SAMPLE) - seg.getDeb(seg.SAMPLE);
		while(seg.nextSeg(1))
			N += seg.getFin(seg.SAMPLE) - seg.getDeb(seg.SAMPLE);
		short snd[] = new short[N];

		int doff = 0;
		if(! seg.firstSeg(1))
			return;
		do
		{
			System.arraycopy(buf.getSegment(seg), 0, snd, doff, seg.getFin(seg.SAMPLE)-seg.getDeb(seg.SAMPLE));
			doff += seg.getFin(seg.SAMPLE)-seg.getDeb(seg.SAMPLE);
		}
		while(seg.nextSeg(1));
		buf = new RawBuffer();
		buf.fillInBuffer(snd);
		// Cleared because its sample bounds referred to the old, longer buffer.
		seg = null;
	}

	Segmentation clusterSpeech(int Ngauss)
	{
		// Builds the starting HMM set from the speech-only features in buf.
		Initializer initter = new Initializer(3);
		buf.rewind();
		HMMSet hmmset = initter.createHMMs(new MFCC(buf));

		FrontEnd fes[] = new FrontEnd[1];
		SingleHMM mon_hmm[] = new SingleHMM[1];

			// entrainement : on a juste besoin du gmm
		for(int ng=1; ng<Ngauss; ng*=2)
		{
			// gmm a splitter
			GMMDiag oldg = (GMMDiag)hmmset.gmms.get(0);
			GMMDiag newg = GMMSplitter.split(oldg);
			// The set's GMM list and state 1 of the first HMM are both pointed at the split GMM,
			// so Baum-Welch trains the one shared object.
			hmmset.gmms.set(0, newg);
			((SingleHMM)hmmset.hmms.get(0)).getState(1).gmm = newg;

			// reestimer que hall entre deux splits

			buf.rewind();
			// Each Baum-Welch pass needs a new front end over the rewound buffer.
			fes[0] = new MFCC(buf);

			BaumWelch bww = new BaumWelch();
			mon_hmm[0] = (SingleHMM)hmmset.hmms.get(0);
			mon_hmm[0].setNom("hall");
			bww.bw(hmmset, mon_hmm, fes);
			GMMDiag newgmm = mon_hmm[0].getState(1).gmm;
			System.err.println("gfgfgfgf "+newgmm.getNgauss()+" "+mon_hmm[0].getState(1).gmm+" "+hmmset.gmms.get(0) );
		}

		// on cree 1 HMM par composante

		int Nf = mon_hmm[0].getState(1).gmm.getNcoefs();
		// This reference to the trained multi-component GMM is kept, because state 1 of the first
		// HMM is replaced later and component 0 must still be read from here.
		GMMDiag gmm = mon_hmm[0].getState(1).gmm;
		// Component 0 is skipped here and placed in the original HMM below; each other component
		// becomes a cloned one-Gaussian HMM.
		for(int i=1; i<gmm.getNgauss(); i++)
		{
			SingleHMM h = mon_hmm[0].clone();
			h.setNom("h"+i);
			h.getState(1).gmm = new GMMDiag(1, Nf);
			for(int j=0; j<Nf; j++)
			{
				h.getState(1).gmm.setMean(0, j, gmm.getMean(i, j));
				h.getState(1).gmm.setVar(0, j, gmm.getVar(i, j));
			}
			// Runs after all means and variances are copied, so its precomputed values match them.
			h.getState(1).gmm.precomputeDistance();
			hmmset.addNewHMM(h);
		}
		// et on place la composante 0 ds h0
		SingleHMM h = mon_hmm[0];
		h.setNom("h0");
		h.getState(1).gmm = new GMMDiag(1, Nf);
		for(int j=0; j<Nf; j++)
		{
			h.getState(1).gmm.setMean(0, j, gmm.getMean(0, j));
			h.getState(1).gmm.setVar(0, j, gmm.getVar(0, j));
		}
		h.getState(1).gmm.precomputeDistance();


		// decodage
		buf.rewind();
		MFCC mfcc = new MFCC(buf);

		ConnectedLoopViterbi vit = new ConnectedLoopViterbi();
		System.err.println("mmmmmmmmm "+hmmset.getNhmms());
		// Decodes the speech features against a loop of all the one-component HMMs.
		vit.viterbi(hmmset, mfcc);
		vit.backtrack();

		return seg;
	}

	public static void main(String args[])
	{
		new SpeechGUI();
	}

}
