package trainer;

import acousticModels.GMMDiag;
import acousticModels.HMMSet;
import acousticModels.HMMState;
import acousticModels.Lab;
import acousticModels.SingleHMM;

import frontEnd.FrontEnd;
import frontEnd.MFCC;
import frontEnd.RawFiles;

/**
 * Pour initialiser un HMM gauche-droite.<br>
 * Cette classe ne s'occupe que d'initalisations simples ou simplistes.
 */
public class Initializer {

	/**
	 * The total includes the non-emitting entry and exit states.
	 */
	public int nbStatesTotal = 5;

	/**
	 * 
	 * @param nbStatesTotal le nombre total d'états
	 */
	public Initializer(int nbStatesTotal)
	{
		this.nbStatesTotal = nbStatesTotal;
	}

	/**
	 * Cette méthode initialise les modèles de Markov de façon à ce que tout soit égal...
	 * @param files les fichiers à utiliser pour l'initialistation
	 * @return le jeu contenant le modèle "proto"
	 */
	public HMMSet createHMMs(String[] files)
    {
        
        RawFiles fe = new RawFiles(files);
        return createHMMs(new MFCC(fe));
    }
        public HMMSet createHMMs(FrontEnd fe)
	{
        int ncoefs = fe.getNcoefs();
        SingleHMM hmm = new SingleHMM(nbStatesTotal);

        float globalMean[];
        float globalVar[];
        float currv[];

        Lab label;

        HMMState state;

        //Premier état : non émetteur
        hmm.setNom("proto");
        // Labels number states from 1: state 0 is labelled 1 and the last is labelled
        // nbStatesTotal.
        label = new Lab("proto", 1);
        state = new HMMState(null, label);
        hmm.setState(0, state);

        //Dernier état : non émetteur
        label = new Lab("proto", nbStatesTotal);
        state = new HMMState(null, label);
        hmm.setState(nbStatesTotal-1, state);

        globalMean = new float[ncoefs];
        globalVar = new float[ncoefs];
        for (int j=0;j<ncoefs;j++)
        {
            globalVar[j] = 0;
            globalMean[j] = 0;

        }
        
    long nbT=0;

        while ((currv = fe.getOneVector())!=null)
        {
            for (int j = 0; j < ncoefs; j++)
            {
                globalMean[j] += currv[j];
                globalVar[j] += (currv[j] * currv[j]);
            }

            nbT++;
        }

        //Moyenne et variance globales de tous les vecteurs
        for (int j=0;j<ncoefs;j++)
        {
            globalMean[j]/=nbT;
            // Variance is E[x²] minus mean²; for example, values 1 and 3 give mean 2 and variance
            // 10/2 - 4 = 1. With no vectors nbT is 0 and both become NaN.
            globalVar[j] = globalVar[j]/nbT-globalMean[j]*globalMean[j];
        }

        // Every emitting state starts from one Gaussian with the global mean and variance.
        for (int currState=2;currState<nbStatesTotal;currState++)
        {
            label = new Lab("proto", currState);
            state = new HMMState(null, label);

            GMMDiag gmm = new GMMDiag(1, ncoefs);

            for (int j = 0; j < ncoefs; j++)
            {
                gmm.setMean(0, j, globalMean[j]);
                gmm.setVar(0, j, globalVar[j]);
            }

            gmm.precomputeDistance();
            gmm.setWeight(0, 1.0f);

            state.gmm = gmm;
            
            // Label currState goes at index currState-1, matching the numbering from 1.
            hmm.setState(currState - 1, state);
        }
        
       
        float trans[][] = new float[nbStatesTotal][nbStatesTotal];

        for (int i=0;i<nbStatesTotal;i++)
            for (int j=0;j<nbStatesTotal;j++) trans[i][j] = 0.0f;

            //Ceci est une matrice de transition linéaire
        trans[0][1] = 1.0f;
        // Entry goes to state 1 with probability 1. Each emitting state stays or advances with
        // 0.5, and the exit row stays all zero.
        for (int i=1;i<nbStatesTotal-1;i++)
        {
            trans[i][i] = 0.5f;
            trans[i][i+1] = 0.5f;
        }
        
        hmm.setTrans(trans);

        HMMSet hmmset = new HMMSet();
        hmmset.addNewHMM(hmm);
        return hmmset;
    }

    /**
     * Ajoute au jeu une copie du modèle "proto" sous un nouveau nom.
     */
    public static void duplicateProto(HMMSet hmmset, String newname)
    {
        // Without a "proto" model only a warning is printed and the set is unchanged.
        SingleHMM currhmm = hmmset.getHMM("proto");
        if (currhmm!=null)
        {
            currhmm = currhmm.clone();
            currhmm.setNom(newname);
            hmmset.addNewHMM(currhmm);
        }
        else
            System.err.println("WARNING: impossible de dupliquer !");
    }
}
