package acousticModels;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Un jeu de HMMs et la liste des gmms de leurs états émetteurs.
 */
public class HMMSet implements Serializable {
	private static final long serialVersionUID = 1L;

	public Vector<Object> gmms = new Vector<Object>();
	public Vector<Object> hmms = new Vector<Object>();

	public HMMSet()
	{
	}

	/**
	 * Ajoute le HMM, et les gmms de ses états émetteurs à gmms.
	 */
	public void addNewHMM(SingleHMM hmm)
	{
		hmms.add(hmm);
		for (int i=0;i<hmm.getNstates();i++)
			if (hmm.isEmitting(i)) gmms.add(hmm.getState(i).gmm);
	}

	public int getNhmms()
	{
		return hmms.size();
	}

	public SingleHMM getHMM(int i)
	{
		return (SingleHMM)hmms.elementAt(i);
	}

	/**
	 * @return le HMM de ce nom, null s'il n'y en a pas
	 */
	public SingleHMM getHMM(String nom)
	{
		for (int i=0;i<hmms.size();i++)
			if (nom.equals(getHMM(i).getNom())) return getHMM(i);
		return null;
	}

	/**
	 * Sauve le jeu (sérialisation Java), relu par load.
	 */
	public void save(String file)
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(this);
		} catch (IOException e) {
			throw new Error(e);
		}
	}

	public static HMMSet load(String file)
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return (HMMSet)in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new Error(e);
		}
	}
}
