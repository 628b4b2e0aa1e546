package trainer;

import acousticModels.GMMDiag;
import acousticModels.HMMSet;
import acousticModels.LogMath;
import acousticModels.SingleHMM;

import frontEnd.FrontEnd;
import frontEnd.MFCC;
import frontEnd.RawFile;
import frontEnd.SpeechCorpus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

/**
 * Classe réalisant l'algo de BW
 */
public class BaumWelch {
	/**
	 * Nombre de coefficients acoustiques manipulés
	 */
	int ncoefs;

	/**
	 * Methods used for log stuff
	 */
	LogMath logMath = new LogMath();

	/**
	 * Pour préciser que l'on lit un fichier au format little-endian
	 */
	public boolean littleEndian = false;
	
	/**
	 * Cette méthode génère une séquence de modèles de Markov cachés en regardant les étiquettes
	 * Cette séquence sera donc utilisée par la méthode forward/backward
	 * Cette méthode est SPECIFIQUE !
	 * @param h le jeu de modèles initaux
	 * @param labels les étiquettes dans l'ordre temporel
	 * @return la nouvelle séquence
	 */
	public static SingleHMM[] generateLabels(HMMSet h, String labels[])
	{
		// Models already placed in the sequence; a later occurrence of the same label gets a clone
		// instead of the shared model.
		HashSet allreadyin = new HashSet();
		Vector out = new Vector();
		SingleHMM currHMM;
		
		for (int i=0;i<labels.length;i++)
		{
            currHMM = h.getHMM(labels[i]);
            
            if (allreadyin.contains(currHMM))
            {
                // Un modèle déjà présent dans la séquence est cloné pour avoir ses propres accumulateurs
                String currNom = currHMM.getNom();
                currHMM = currHMM.clone();
                // The clone keeps the original name so mergeAccs can find the model in h and add
                // the clone's accumulators to it.
                currHMM.setNom(currNom);

            }
            else allreadyin.add(currHMM);

            out.add(currHMM);
		}
		
        SingleHMM[] out2 = new  SingleHMM[out.size()];
        out.toArray(out2);

        return out2;
	}

	/**
	 * Cette méthode réalise Baum-Welch.
	 *
	 * @param h le jeu de modèles initial
	 * @param labels les fichiers d'étiquettes des fichiers audio.
	 * @param rawfilenoms les noms de fichiers audio.
	 */
	public void bw(HMMSet h, String[] labels, String[] rawfilenoms)
	{
        // ncoefs comes from the first GMM of h, so h.gmms must hold at least one GMMDiag.
        FrontEnd f;
        RawFile raw;
        SingleHMM s[];
        float[][] currvects;
        float[] currv;

        //Initialisation de la taille vectorielle
        ncoefs = ((GMMDiag)h.gmms.elementAt(0)).getNcoefs();

        //Initialisation à 0 des accumulateurs de BW.
        for (int i=0;i<h.getNhmms();i++)
            h.getHMM(i).initAccumulateurs(ncoefs);

        // labels[i] and rawfilenoms[i] are paired by index, so rawfilenoms must have at least as
        // many entries as labels.
        for (int i=0;i<labels.length;i++)
        {
            //Chargement des vecteurs acoustiques
            raw = new RawFile(rawfilenoms[i], littleEndian);
            f = new MFCC(raw);

            Vector v = new Vector();
            while ((currv = f.getOneVector())!=null)
            {
                // Each frame is copied into its own array of exactly ncoefs values, so stored
                // frames never share the array handed back by getOneVector.
                float[] copy = new float[ncoefs];
                System.arraycopy(currv,0,copy,0,ncoefs);
                v.add(copy);
            }
            // The target array already has the right size, so toArray fills it in place.
            currvects = new float[v.size()][ncoefs];
            v.toArray(currvects);
            raw.close();
            
            HashSet allreadyin = new HashSet();
            Vector out = new Vector();
            SingleHMM currHMM;

            try{
                // The label file holds one model name per line, blank lines are skipped, and
                // repeats are cloned as in generateLabels. Read errors are rethrown as Error.
                BufferedReader in = new  BufferedReader(new FileReader(labels[i]));
                String aux;
                while ((aux = in.readLine())!=null)
                {
                    aux = aux.trim();
                    if (aux.length()<=0) continue;

                    currHMM = h.getHMM(aux);

                    if (allreadyin.contains(currHMM))
                    {
                        String currNom = currHMM.getNom();
                        currHMM = currHMM.clone();
                        currHMM.setNom(currNom);
                    }
                    else allreadyin.add(currHMM);

                    out.add(currHMM);
                }
                in.close();
            }catch(IOException e){throw new Error(e);}

            s = new SingleHMM[out.size()];
            out.toArray(s);
            
            //Forward et Backward
            new ForwardBackward(currvects, s);

            //Accumulation dans h
            for (int j=0;j<s.length;j++)
                s[j].accumulate(currvects);

            // Merging happens after every file because the clones are rebuilt for each file and
            // would otherwise lose their accumulators.
            mergeAccs(h,s);
        }

        // Only models whose accumulators exist are re-estimated; the others are left unchanged.
        for (int i=0;i<h.getNhmms();i++)
            if (h.getHMM(i).accn!=null) h.getHMM(i).updateParameters();
	}

    /**
     * Cette méthode réalise Baum-Welch sur une corpus
     *
     * @param h le jeu de modèles initial
     * @param corpus le corpus
     */
    public void bw(HMMSet h, SpeechCorpus corpus)
    {
        // This is the same as the file-based version, but frames and labels come from the corpus
        // and the sequence is built by generateLabels.
        SingleHMM s[];

        //Initialisation de la taille vectorielle
        ncoefs = corpus.getNcoefs();

        //Initialisation à 0 des accumulateurs de BW.
        for (int i=0;i<h.getNhmms();i++)
            h.getHMM(i).initAccumulateurs(ncoefs);

        for (int i=0;i<corpus.getNSentences();i++)
        {
            s = generateLabels(h, corpus.getLabels(i));
            //Forward et Backward
            ForwardBackward fb = new ForwardBackward(corpus.getFrames(i), s);

            //Accumulation dans h
            for (int j=0;j<s.length;j++)
                s[j].accumulate(fb.obs);

            // Models that appear once are h's own objects and have already accumulated in place;
            // only their clones need merging.
            mergeAccs(h,s);
        }

        for (int i=0;i<h.getNhmms();i++)
            if (h.getHMM(i).loggammas!=null) h.getHMM(i).updateParameters();
    }

    /**
	 * Cette méthode réalise Baum-Welch  Séquence de FrontEnd
	 *
	 * @param h le jeu de modèles initial
	 * @param s la séquence de HMM. NE CHANGE PAS.
     * @param f la séquence de FrontEnd
	 */
	public void bw(HMMSet h, SingleHMM[] s, FrontEnd[] f)
	{
        // The same HMM sequence s is used for every front end, so accumulators build up in s over
        // all of f and are merged only once. f must not be empty.
        float[][] currvects;
        float[] currv;

        //Initialisation de la taille vectorielle
        ncoefs = f[0].getNcoefs();


        for (int i=0;i<f.length;i++)
        {
            Vector v = new Vector();
            while ((currv = f[i].getOneVector())!=null)
            {
                float[] copy = new float[ncoefs];
                System.arraycopy(currv,0,copy,0,ncoefs);
                v.add(copy);
            }
            currvects = new float[v.size()][ncoefs];
            v.toArray(currvects);

            //Forward et Backward
            new ForwardBackward(currvects, s);

            //Accumulation dans h
            for (int j=0;j<s.length;j++)
                s[j].accumulate(currvects);
        }

        //Accumulation dans h
        mergeAccs(h,s);

        // The update uses h's own models, so clones in s still hold the old parameters until
        // recopyHMMs runs.
        for (int i=0;i<h.getNhmms();i++)
            if (h.getHMM(i).loggammas!=null) h.getHMM(i).updateParameters();

        // This replaces every clone in s with a fresh clone of the updated model of the same name.
        recopyHMMs(h,s);
    }

	/**
	 * Cete méthode ajoute les accumulateurs de newhmms à h.<br>
	 * Elle part du principe que les newhmm <b>représentent</b> h!
	 * @param h le modèle accumulateur
	 * @param newhmms les modèles dont les accumulateurs sont ajoutés
     * Ne fait qu'ajouter les accumulateurs.
	 */
	void mergeAccs(HMMSet h, SingleHMM newhmms[])
	{
		SingleHMM hmmm;
		int i,x,y,z;

		//On a ajouté les nouveaux accs à hmm
		for (i=0;i<newhmms.length;i++)
		{
			// The model is looked up by name, so each clone must carry the name of a model in h;
			// otherwise an Error is thrown.
			hmmm = h.getHMM(newhmms[i].getNom());
			if (hmmm==null)
			    throw new Error("mergeAccs: hmm "+newhmms[i].getNom()+" not found !");

            // The model in h is skipped when it is the same object, because its accumulators are
            // already the ones in h and adding them again would double them.
            if (newhmms[i]!=hmmm)
            {
			// The target's accumulators are created on demand, sized from the first GMM of h.
			if (hmmm.accn==null)
				hmmm.initAccumulateurs(((GMMDiag)h.gmms.elementAt(0)).getNcoefs());

                // This assumes the clone's accumulator arrays have the same shape as the target's.
                for (x=0;x<hmmm.accn.length;x++)
                {
                    for (y=0;y<hmmm.accn[x].length;y++)
                    {
                        hmmm.accn[x][y] += newhmms[i].accn[x][y];
                        for (z=0;z<hmmm.accx[x][y].length;z++)
                        {
                            hmmm.accx[x][y][z] += newhmms[i].accx[x][y][z];
                            hmmm.accxx[x][y][z] += newhmms[i].accxx[x][y][z];
                        }
                    }
                    for (y=0;y<hmmm.acctr[x].length;y++)
                    {
                        hmmm.acctr[x][y]+= newhmms[i].acctr[x][y];
                    }
                }
            }
		}
	 }

    /**
     * Pour une séquence de HMM, s, alignée avec h, on remplace dans s les clones par une copie des modèles mis à jour de h.<br>
     * On peut utiliser cette méthode que si s est bien un jeu de modèles alignés avec h.
     * @param h le jeu de modèles de référence
     * @param s la séquence de HMM à mettre à jour
     */
    void recopyHMMs(HMMSet h, SingleHMM s[]) {
        for (int i=0;i<s.length;i++)
        {
            SingleHMM hmm = h.getHMM(s[i].getNom());
            // Entries that are already h's own models were updated in place and are kept.
            if (hmm!=s[i])
            {
                s[i] = hmm.clone();
                s[i].setNom(hmm.getNom());
            }
        }
    }

}
