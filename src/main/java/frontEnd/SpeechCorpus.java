package frontEnd;

import java.util.Vector;

/**
 * Un corpus de phrases : pour chacune, ses vecteurs acoustiques et ses étiquettes (noms des modèles dans l'ordre).
 */
public class SpeechCorpus {
	int ncoefs;
	Vector<float[][]> frames = new Vector<float[][]>();
	Vector<String[]> labels = new Vector<String[]>();

	public SpeechCorpus(int ncoefs)
	{
		this.ncoefs = ncoefs;
	}

	public void addSentence(float[][] frames, String[] labels)
	{
		this.frames.add(frames);
		this.labels.add(labels);
	}

	public int getNcoefs()
	{
		return ncoefs;
	}

	public int getNSentences()
	{
		return frames.size();
	}

	public String[] getLabels(int i)
	{
		return labels.get(i);
	}

	public float[][] getFrames(int i)
	{
		return frames.get(i);
	}
}
