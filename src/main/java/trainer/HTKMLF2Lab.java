package trainer;

import acousticModels.Lab;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * Une classe pour lire des MLFs. On peut accéder aux fichiers soit par rewind/next ou bien par look4File
 * Un MLF peut contenir des listes de phonèmes OU de trames.<br>
 * Par défaut, nous considérons qu'il s'agit de MLF contenant des trames.
 * Exemple :
 * #!MLF!#
 * "donnees/corpus/rec_3.lab"
 * 0 130 e
 * 130 290 tch
 * 290 630 i
 * 630 1070 n
 * 1070 2120 j
 * 2120 2720 e
 * 2720 3270 tch
 *
 * Ou bien :
 * #!MLF!#
 * "donnees/corpus/rec_3.lab"
 * n - e - tch[4]
 * n - tch - i[4]
 * tch - i - n[4]
 * i[5]
 * 
 */
public class HTKMLF2Lab
{
    /**
     * Nom du MLF
     */
    private String MLFnom = null;
    /**
     * Descripteur de fichier correspondant au MLF
     */
    private RandomAccessFile mlfFile = null;
    /**
     * Les labs (étiquettes) du MLF correspondant au fichier courant
     */
    private String labs[] = null;
    /**
     * Pour chaque index de labs ce me dit à quel état ça appartient (dans le cas ou il y a des listes à états multiples)
     */
    private int states[] = null;
    /**
     * Les débuts/fins (en quelque chose de genre trames) de labs
     */
    private int debs[] = null, fins[] = null;
    /**
     * L'objet de retour, ie. un Lab.
     */
    private Lab obs;
    /**
     * Pour savoir si on est en niveau TRAMES ou PHONEMES.
     */
    private boolean frameLevel = true;
    /**
     * Je vais me trouver à la t-ième trame/phonème
     */
    public int curt = -1;
    /**
     * J'ai curNT trames/phonèmes en tout...
     */
    public int curNT = 0;
    /**
     * Le nom du fichier courant dans le fichier curmlf
     */
    public String nomcur = null;
    /**
     * Le path du fichier fe
     */
    public String mfccpath;
    
    /**
     * Si non null, seul le fichier de ce nom est retenu par next()
     */
    public String onlyFile = null;
    
    /**
     * Indice pour accéder directement aux fichiers...
     * Associe le nom de chaque fichier à son offset dans le MLF.
     */
    HashMap<String, Long> mlfentries = null;

    /**
     * Spécifier un front end
     * @param frameLevel dit que les MLF contiennent des timings/listes de FRAMES par opposition à niveau ... PHONEME.
     */
    public HTKMLF2Lab(boolean frameLevel)
    {
        // A single Lab object is reused for every returned label.
        obs = new Lab();

        this.frameLevel = frameLevel;
    }

    /**
     * Integer division truncates; for example, 2550000 gives frame 25.
     */
    private int TtoF(int T)
    {
        // Les temps HTK sont en unités de 100ns : 100000 par trame
        return T/100000;
    }

    public void openMLF(String MLFnom)
    {
        try {
            this.MLFnom = MLFnom;
            // On failure the error is only printed and mlfFile stays null.
            mlfFile = new RandomAccessFile(MLFnom, "r");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void close()
    {
        try {
            if (mlfFile!=null)
            {
               mlfFile.close();
               mlfFile = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Revenir a zero : le mlf à position 0 et on est au 0ieme fichier du mlf...
     */
    public void rewind()
    {
        try {
            // Resetting curt and curNT makes the next call to next() load a new file.
            mlfFile.seek(0);
            curt = -1;
            curNT = 0;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Méthode pour accéder directement à un fichier du MLF et charger ses étiquettes.<br>
     * Au premier appel, le MLF est parcouru pour indexer les fichiers.
     * 
     * @param fileNom le nom du fichier du corpus contenu dans le MLF
     * @return false si le fichier n'est pas trouvé
     */
    public boolean look4File(String fileNom)
    {
        // The index is built only once. The key is the file name without directory or extension:
        // "donnees/corpus/rec_3.lab" gives rec_3.
        if (mlfentries==null)
        {
            System.err.println("MLF parsing...");
            rewind();
            
            mlfentries = new HashMap<String, Long>();

            long offset;

            try {
                String currS;
                while ((currS = mlfFile.readLine())!=null)
                {
                    if (currS.charAt(0)=='"')
                    {
                        String fields[] = currS.split("[/\"]");
                        nomcur = fields[fields.length-1];
                        nomcur = nomcur.substring(0, nomcur.lastIndexOf('.'));

                        // The stored offset is the position just after the name line, where that
                        // file's labels begin.
                        offset = mlfFile.getFilePointer();
                        mlfentries.put(nomcur, offset);
                    }
                }
                System.err.println("MLF parsed !");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        Long currL = mlfentries.get(fileNom);
        if (currL==null)
        {
            System.err.println("WARNING look4file: file not found "+fileNom);
            return false;
        }
        else
        {
            try {
                mlfFile.seek(currL.longValue());
                nomcur = fileNom;
                // The next call to next() starts at this file's first label.
                curt = -1;
                // A null argument keeps nomcur as set above and leaves mfccpath unchanged.
                loadOneFile(null);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return true;
        }

}

    /**
     * Rend false si le fichier n'est pas trouve
     * @param fileNom le nom du fichier du corpus contenu dans le MLF
     * @return true si le fichier a été chargé
     */
    public boolean loadFile(String fileNom)
    {
        if (!look4File(fileNom)) return false;

        next();
        return true;
    }

    public boolean jumpToFileNumber(int fileNumber)
    {
        try
        {
            rewind();

            String currS;
            int currtt = 0;
            // This counts file-name lines and stops after fileNumber-1 of them, so the next call
            // to next() loads file fileNumber (counting from 1). It returns false at end of file
            // or on a read error.
            while (currtt<fileNumber-1)
            {
                if ((currS=mlfFile.readLine())==null) return false;

                if (currS.charAt(0)=='"') currtt++;
            }
        } catch (IOException ex)
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the index of the first field that does not start with a digit: "130 290 tch" gives
     * 2, and "i[5]" gives 0.
     */
    private int getMainField(String fields[])
    {
        int i=0;

        while (i<fields.length && Character.isDigit(fields[i].charAt(0))) i++;
        return i;
    }

    /**
     * Attention... c'est une méthode privée : elle charge un fichier juste après le nom du fichier.  La notion de fichier courant n'-est pas- synchronisée.
     * @param fileNom la ligne du nom de fichier dans le MLF, ou null
     */
    private void loadOneFile(String fileNom) {

        try {
            
            if (fileNom!=null)
            {

                int it1 = fileNom.lastIndexOf('.');
                int it2 = fileNom.lastIndexOf('/');
                int it3;
                if (it2<0) it3=1;
                else it3 = it2+1;
                nomcur = fileNom.substring(it3, it1);

                mfccpath = fileNom;
                System.err.println("loading " + nomcur);
            }


            String currS;
            Vector labsv = new Vector();
            
            // Labels end at the first line that starts with '.'.
            while ((currS = mlfFile.readLine()).charAt(0)!='.')
            {
                labsv.add(currS);
            }

            if (labsv.size()==0)
            {
                curNT = 0;
                return;
            }
            // The last line sets the entry count. At frame level its end time gives the frame
            // count, for example "0 2500000 a" gives 26.
            String fields[] = ((String)labsv.elementAt(labsv.size()-1)).split(" ");

            if (frameLevel)
            {
                if (fields.length>1)
                {
                    curNT = TtoF(Integer.parseInt(fields[1]))+1;
                }
                else
                {
                    // A last line with a single field switches to phoneme level for this file and
                    // for every later one.
                    frameLevel = false;
                }
            }
            if (!frameLevel)
            {
                curNT = labsv.size();
            }

            // At frame level there is one entry per frame, filled from each line's time range;
            // otherwise there is one entry per line.
            labs = new String[curNT];
            states = new int[curNT];
            debs = new int[curNT];
            fins = new int[curNT];

            for (int i=0;i<labsv.size();i++)
            {
                fields = ((String)labsv.elementAt(i)).split(" ");
                int ccl = getMainField(fields);
                int cl1, cl2;
                if (frameLevel)
                {
                    cl1 = TtoF(Integer.parseInt(fields[0]));
                    // The end is exclusive, so the +1 includes the line's end frame.
                    cl2 = TtoF(Integer.parseInt(fields[1]))+1;
                }
                else
                {
                    cl1 = i;
                    cl2 = i+1;
                }


                for (int ccc=cl1;ccc<cl2;ccc++)
                {
                    // Une étiquette de la forme nom[etat] donne aussi l'indice d'état
                    if ((fields[ccl]).indexOf('[')>=0)
                    {
                        // For example, "i[5]" gives label i and state 5.
                        labs[ccc] = (fields[ccl]).substring(0,fields[ccl].indexOf('['));
                        states[ccc] = Integer.parseInt((fields[ccl]).substring(fields[ccl].indexOf('[')+1,fields[ccl].indexOf(']')));
                    }
                    else
                    {
                        labs[ccc] = fields[ccl];
                        states[ccc] = -1;
                    }
                    
                    // Times exist only when the line has two numeric fields; otherwise debs and
                    // fins are -1.
                    if (ccl>=2)
                    {
                        if (frameLevel)
                        {
                            // Each frame gets its own 100000-wide slice from the line's start; for
                            // example, start 1000000 gives the third frame 1200000 to 1300000.
                            debs[ccc] = (ccc-cl1)*100000+Integer.parseInt(fields[0]);
                            fins[ccc] = debs[ccc] + 100000;
                        }
                        else
                        {
                            debs[ccc] = Integer.parseInt(fields[0]);
                            fins[ccc] = Integer.parseInt(fields[1]);
                        }
                    }
                    else
                    {
                        debs[ccc] = -1;
                        fins[ccc] = -1;
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Avancer à la courante et/ou au prochain fichier.
     * @return s'arrete en retournant false lorsqu'il n'y a plus rien a lire.
     */
    public boolean next() {
        boolean ok = false;

        try {
        // After the last entry, file-name lines are scanned for the next file. If onlyFile is set,
        // files with other names are loaded and then passed over.
        if (curt>=curNT-1)
        {
            
            String nomcurs;
            while ((nomcurs=mlfFile.readLine())!=null)
            {
                if (nomcurs.charAt(0)=='"')
                {
                    loadOneFile(nomcurs);
                    if (onlyFile==null || nomcur.equals(onlyFile))
                    {
                        curt = 0;
                        break;
                    }
                }
            }
            // At end of file this returns false.
            if (nomcurs==null) return ok;
        }
        else curt++;  

            createObs();
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return true;
    }

    public Object getObs()
    {
        return obs;
    }

    public Lab getObs(int idx)
    {
        // This moves the current position; past the end it returns null. The returned object is
        // overwritten by later calls.
        if (idx>=curNT) return null;
        curt = idx;
        createObs();

        return obs;
    }

    private void createObs()
    {
        obs.setName(labs[curt]);
        obs.setStateIdx(states[curt]);
        obs.setDeb(debs[curt]);
        obs.setFin(fins[curt]);
    }
}
