package applis;

import decoder.Segmentation;
import decoder.SentenceBuffer;

import frontEnd.MFCC;

import java.util.Collections;
import java.util.Vector;

/** Energy based VAD */
public class Silence
{
	/** The input signal */
	MFCC mfcc;
	/** The input signal */
	SentenceBuffer sig;
	/** Vector containing all the energies of the whole sequence.
	 * It is sorted at the end */
	Vector<Float> allnrjs;

	/** Threshold : fraction of the frames, ordered by energy, whose
  energy value gives the limit below which frames are considered as silence frames */
	public float silthr = 0.1f;
	/** Output segmentation */
	Segmentation seg;

	/**
	 * Wraps the front end in a SentenceBuffer so the frames can be read by index, once for the
	 * threshold and again for the labels.
	 */
	public Silence(MFCC mfcc)
	{
		this.mfcc = mfcc;
		sig = new SentenceBuffer(this.mfcc);
	}

	public Segmentation segmentBasedOnEnergy()
	{
		allnrjs = new Vector<Float>();

		for(int t=0; t<sig.getT(); t++)
		{
			// Coefficient 0 of each frame is used as its energy.
			float nrj = sig.getObs(t)[0];
			allnrjs.add(nrj);
		}
		Collections.sort(allnrjs);

		// The threshold is the energy at the silthr quantile: 200 frames with silthr 0.1 give
		// index 20. silthr 1 is clamped to the last index.
		int i = (int)(allnrjs.size() * silthr);
		if(i >= allnrjs.size())
			i = allnrjs.size()-1;
		float NRJTHR = allnrjs.get(i);

		// ---- Silences et choix nrjthr
		seg = new Segmentation();
		boolean silseg = true;
		int deb = 0;
		for(int t=0; t<sig.getT(); t++)
		{
			float nrj = sig.getObs(t)[0];

			// Both tests are strict, so a frame equal to the threshold keeps the current label.
			// Label 0 is silence and 1 is speech. If frame 0 is above the threshold, an empty
			// segment from 0 to 0 is added first.
			if(nrj>NRJTHR && silseg)
			{
				silseg = false; // --> debut parole
				// creer segement silence
				seg.addSeg(deb, t, 0);
				deb = t;
			}
			else if(nrj<NRJTHR && !silseg)
			{
				silseg = true; // --> debut silence
				// creer segment parole
				seg.addSeg(deb, t, 1);
				deb = t;
			}

		}
		// Closes the last open segment at the end of the sequence.
		if(silseg)
			seg.addSeg(deb, sig.getT(), 0);
		else
			seg.addSeg(deb, sig.getT(), 1);

		return(seg);
	}

}
