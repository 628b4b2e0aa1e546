/*
 * Runs forward-backward over a chain of HMMs joined end to end, then computes each model's state
 * occupation probabilities (gammas) per frame. Each constructor stores the frames and the chain,
 * then calls fb(), which resets every model, fills their logalpha and logbeta tables, and
 * normalizes the gammas. All results stay inside the SingleHMM objects, which callers then
 * accumulate from. At least one model and one frame are needed, since obs[0] and the last model
 * are used directly.
 */
package trainer;

import acousticModels.LogMath;
import acousticModels.SingleHMM;

import frontEnd.FrontEnd;

import java.util.Vector;

/**
 * Cette classe réalise le forward et le backward.
 */
public class ForwardBackward {
	
	/**
	 * Frames indexed by time; BaumWelch reads it back through fb.obs.
	 */
	public float[][] obs;
	/**
	 * Séquence de HMM.
	 */
	private SingleHMM hmmseq[];

    /**
     *
     * @param fe le front end
     * @param hmmseq la séquence de HMM
     */
    public ForwardBackward(FrontEnd fe, SingleHMM[] hmmseq)
	{
		this.hmmseq = hmmseq;

        Vector v = new Vector();
        float[] currv;
        while ((currv = fe.getOneVector())!=null)
        {
            v.add(currv);
        }
        obs = new float[v.size()][fe.getNcoefs()];
        // toArray puts the collected vector references into obs, replacing the preallocated rows.
        v.toArray(obs);
        fb();
	}

    public ForwardBackward(float[][] obs, SingleHMM[] hmmseq)
	{
		this.obs = obs;
		this.hmmseq = hmmseq;
        fb();
    }

    void fb()
    {
        LogMath math = new LogMath();
        float sum, in;
        //Initialisation de forward et de backward.
        init();

        //Forward et Backward. Remplit les logalphas et les logbetas.
        forward();
        backward();

        //Gamma.
        for ( int t=0;t<obs.length;t++)
        {
            // -Float.MAX_VALUE stands for log zero; sum stays there when no emitting state is
            // reachable from both ends.
            sum = -Float.MAX_VALUE;

            for (int i=0;i<hmmseq.length;i++)
            {
                for (int x=0;x<hmmseq[i].getNstates();x++)
                {
                    if (hmmseq[i].isEmitting(x))
                    {
                        if ( hmmseq[i].logalpha[t][x]!=-Float.MAX_VALUE && hmmseq[i].logbeta[t][x]!=-Float.MAX_VALUE)
                        {
                            in = hmmseq[i].logalpha[t][x] + hmmseq[i].logbeta[t][x];
                            // The first term is taken as is, so addAsLinear never receives log
                            // zero.
                            if (sum == -Float.MAX_VALUE) sum = in;
                            else
                                sum = math.addAsLinear(sum, in);
                        }
                    }
                }
            } 
                        
            for (int i=0;i<hmmseq.length;i++)
            {
                // Every model divides by the same total, so gammas at t share one denominator
                // across the whole chain.
                hmmseq[i].calcGammas(t, sum);
            }
        }
    }

	/**
	 * Nettoyage
	 */
	void init() {
        for (int i=0;i<hmmseq.length;i++)
			hmmseq[i].initFW(obs.length);
	}

	void backward() {
		float firstbetas[] = new float[hmmseq.length];
		int i;

		// Only the last model may end the utterance (log 1 = 0).
		hmmseq[hmmseq.length-1].backward(0, obs.length-1);
		for (i=0;i<hmmseq.length-1;i++)
			hmmseq[i].backward(-Float.MAX_VALUE, obs.length-1);
		for (int t=obs.length-2;t>=0;t--)
        {
			// Entry betas at t+1 are read before any update at t; model i is fed its successor's
			// entry.
			for (i=0;i<firstbetas.length;i++)
				firstbetas[i] = hmmseq[i].getFirstBeta(t+1);
			hmmseq[hmmseq.length-1].backward(-Float.MAX_VALUE, t);
			for (i=0;i<hmmseq.length-1;i++)
				hmmseq[i].backward(firstbetas[i+1], t);
        }
    }

	void forward() {
        float lastalphas[] = new float[hmmseq.length-1];
        int i, t;

        // Only the first model may start at frame 0.
        hmmseq[0].forward(obs[0], 0, 0);
        for (i=1;i<hmmseq.length;i++)
            hmmseq[i].forward(obs[0], -Float.MAX_VALUE, 0);
        for (t=1;t<obs.length;t++)
        {
            // Exit alphas at t-1 are saved first; model i is fed model i-1's exit.
            for (i=0;i<lastalphas.length;i++)
                lastalphas[i] = hmmseq[i].getLastAlpha(t-1);
            hmmseq[0].forward(obs[t], -Float.MAX_VALUE, t);
            for (i=1;i<hmmseq.length;i++)
                hmmseq[i].forward(obs[t], lastalphas[i-1], t);
        }
    }

}
