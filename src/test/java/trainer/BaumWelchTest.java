/*
 * Trains small HMM sets with Initializer and BaumWelch and checks that the log-likelihood of the
 * training data rises after each pass. The data come from an in-memory SpeechCorpus, from mixtures
 * grown by GMMSplitter, and from a raw file with its label file. Models that never appear in the
 * labels must keep their parameters.
 */
package trainer;

import acousticModels.GMMDiag;
import acousticModels.HMMSet;
import acousticModels.SingleHMM;

import frontEnd.FrontEnd;
import frontEnd.MFCC;
import frontEnd.RawFile;
import frontEnd.SpeechCorpus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import junit.framework.TestCase;

public class BaumWelchTest extends TestCase {
	/**
	 * Only testFiles draws from this seeded generator, for the noise it writes.
	 */
	static Random rand = new Random(1);

	/** n trames (2 coefs) autour de chaque moyenne, dans l'ordre */
	static float[][] frames(int n, float... means)
	{
		// n frames per mean, frame t centred on means[t / n], e.g. frames(30, 0, 6) puts frames 0
		// to 29 near 0 and 30 to 59 near 6.
		float[][] x = new float[n*means.length][2];
		// Seeding with the frame count makes calls of equal length return identical noise.
		Random r = new Random(x.length);
		for (int t=0;t<x.length;t++)
			for (int j=0;j<2;j++) x[t][j] = means[t/n] + (float)r.nextGaussian();
		return x;
	}

	static FrontEnd fe(final float[][] x)
	{
		return new FrontEnd() {
			int t = 0;
			public int getNcoefs() { return 2; }
			// Cloning keeps the stored frames unchanged by whatever the caller does to a returned
			// vector, since each array is read on several passes.
			public float[] getOneVector() { return t<x.length ? x[t++].clone() : null; }
		};
	}

	/** log-vraisemblance de la phrase, lue sur l'alpha de sortie du dernier modèle */
	static float logLike(SingleHMM[] s, FrontEnd f)
	{
		ForwardBackward fb = new ForwardBackward(f, s);
		// obs.length - 1 is the last frame, and the value is the last model's exit alpha there.
		return s[s.length-1].getLastAlpha(fb.obs.length-1);
	}

	public void testCorpus()
	{
		// x1 follows labels a b (means 0, 6) and x2 follows a b a (0, 6, 0), 30 frames per label.
		float[][] x1 = frames(30, 0, 6), x2 = frames(30, 0, 6, 0);
		float[][] all = new float[150][];
		System.arraycopy(x1, 0, all, 0, 60);
		System.arraycopy(x2, 0, all, 60, 90);
		// The prototype starts from the global mean and variance of all 150 frames, checked on
		// coefficient 0 below as m and E[x²] - m².
		HMMSet h = new Initializer(3).createHMMs(fe(all));
		GMMDiag proto = h.getHMM("proto").getState(1).gmm;
		double m = 0, v = 0;
		for (float[] f : all) { m += f[0]; v += f[0]*f[0]; }
		m /= all.length;
		assertEquals(m, proto.getMean(0, 0), 1e-4);
		assertEquals(v/all.length-m*m, proto.getVar(0, 0), 1e-3);
		Initializer.duplicateProto(h, "a");
		Initializer.duplicateProto(h, "b");
		SpeechCorpus c = new SpeechCorpus(2);
		c.addSentence(x1, new String[] {"a", "b"});
		c.addSentence(x2, new String[] {"a", "b", "a"});
		// The lowest float lets the first measurement pass; after that, each ll is measured after
		// the previous bw pass, so it must rise.
		float last = -Float.MAX_VALUE;
		for (int it=0;it<4;it++)
		{
			float ll = 0;
			for (int i=0;i<2;i++)
				ll += logLike(BaumWelch.generateLabels(h, c.getLabels(i)), fe(c.getFrames(i)));
			assertTrue(ll>last);
			last = ll;
			new BaumWelch().bw(h, c);
		}
		// a et b vont vers leurs données ; proto, absent du corpus, ne bouge pas
		assertEquals(0, h.getHMM("a").getState(1).gmm.getMean(0, 1), 0.3);
		assertEquals(6, h.getHMM("b").getState(1).gmm.getMean(0, 1), 0.3);
		// proto is in no label list, so training leaves it at the global mean.
		assertEquals(m, proto.getMean(0, 0), 1e-4);
	}

	public void testSplitFrontEnds()
	{
		// 200 frames, half near -3 and half near 3.
		float[][] x = frames(100, -3, 3);
		HMMSet h = new Initializer(3).createHMMs(fe(x));
		SingleHMM[] s = { h.getHMM(0) };
		// Baseline with the single-Gaussian state.
		float last = logLike(s, fe(x));
		// ng is 1 then 2, so the mixture grows from 1 to 2 to 4 Gaussians.
		for (int ng=1;ng<4;ng*=2)
		{
			// comme SpeechGUI.clusterSpeech
			GMMDiag g = GMMSplitter.split((GMMDiag)h.gmms.get(0));
			// Both the set's list and the state now refer to the new mixture.
			h.gmms.set(0, g);
			s[0].getState(1).gmm = g;
			assertEquals(2*ng, g.getNgauss());
			new BaumWelch().bw(h, s, new FrontEnd[] {fe(x)});
			float ll = logLike(s, fe(x));
			assertTrue(ll>last);
			last = ll;
		}
		GMMDiag g = s[0].getState(1).gmm;
		float lo = 9, hi = -9;
		for (int i=0;i<4;i++)
		{
			lo = Math.min(lo, g.getMean(i, 0));
			hi = Math.max(hi, g.getMean(i, 0));
		}
		// The four means on coefficient 0 reach both clusters.
		assertTrue(lo<-2 && hi>2);
		// l'éclatement décale les moyennes de 0.2 écart-type et partage les poids
		g = GMMSplitter.split(g);
		assertEquals(8, g.getNgauss());
		// Components 0 and 4 come from the same parent, shifted by +0.2σ and -0.2σ, so removing
		// each shift gives the same mean.
		assertEquals(g.getMean(0, 1)-0.2f*Math.sqrt(g.getVar(0, 1)), g.getMean(4, 1)+0.2f*Math.sqrt(g.getVar(4, 1)), 1e-5);
		assertEquals(g.getWeight(0), g.getWeight(4));
		float w = 0;
		for (int i=0;i<8;i++) w += g.getWeight(i);
		assertEquals(1, w, 1e-4);
	}

	/** Les fichiers : bruit, sinus à 1 kHz, bruit (big-endian), étiquetés sil son sil */
	public void testFiles() throws IOException
	{
		File raw = File.createTempFile("bwt", ".raw"), lab = File.createTempFile("bwt", ".lab");
		raw.deleteOnExit();
		lab.deleteOnExit();
		// writeShort is big-endian, matching the RawFile(..., false) reads below.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(raw));
		// 24000 samples at 16 kHz: noise of deviation 100 throughout, plus a sine of amplitude
		// 8000 and period 16 samples (1 kHz) on samples 8000 to 15999.
		for (int i=0;i<24000;i++)
			out.writeShort((int)(100*rand.nextGaussian() + (i>=8000 && i<16000 ? 8000*Math.sin(i*2*Math.PI/16) : 0)));
		out.close();
		FileWriter w = new FileWriter(lab);
		w.write("sil\nson\n\nsil\n");
		w.close();
		String[] raws = { raw.getPath() }, labs = { lab.getPath() };
		HMMSet h = new Initializer(4).createHMMs(raws);
		// x is copied from proto but appears in no label file.
		for (String n : new String[] {"sil", "son", "x"}) Initializer.duplicateProto(h, n);
		String[] seq = {"sil", "son", "sil"};
		// A fresh MFCC on a fresh RawFile for each measurement, since a file stream is read only
		// once.
		float last = logLike(BaumWelch.generateLabels(h, seq), new MFCC(new RawFile(raws[0], false)));
		for (int it=0;it<3;it++)
		{
			new BaumWelch().bw(h, labs, raws);
			float ll = logLike(BaumWelch.generateLabels(h, seq), new MFCC(new RawFile(raws[0], false)));
			assertTrue(ll>last);
			last = ll;
		}
		// le modèle sans étiquette garde ses paramètres
		GMMDiag p = h.getHMM("proto").getState(1).gmm, g = h.getHMM("x").getState(1).gmm;
		// x still matches proto on a mean and a variance.
		assertEquals(p.getMean(0, 0), g.getMean(0, 0));
		assertEquals(p.getVar(0, 1), g.getVar(0, 1));
		// son trained on the loud tone, so its coefficient 0 (log energy) exceeds x's by more than
		// 1.
		assertTrue(h.getHMM("son").getState(1).gmm.getMean(0, 0)>g.getMean(0, 0)+1);
	}
}
