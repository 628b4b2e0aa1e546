/*
 * Serializable label holding a model name, a state index and start and end positions, each read
 * and written through plain getters and setters with no checks.
 */
package acousticModels;

import java.io.Serializable;

/**
 * Une étiquette : nom du modèle, indice d'état (-1 si aucun), début et fin (-1 si aucun).
 */
public class Lab implements Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	int stateIdx = -1;
	int deb = -1, fin = -1;

	public Lab()
	{
	}

	/**
	 * Leaves deb and fin at -1; the no-argument constructor also leaves name null.
	 */
	public Lab(String name, int stateIdx)
	{
		this.name = name;
		this.stateIdx = stateIdx;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getStateIdx()
	{
		return stateIdx;
	}

	public void setStateIdx(int stateIdx)
	{
		this.stateIdx = stateIdx;
	}

	public int getDeb()
	{
		return deb;
	}

	public void setDeb(int deb)
	{
		this.deb = deb;
	}

	public int getFin()
	{
		return fin;
	}

	public void setFin(int fin)
	{
		this.fin = fin;
	}
}
