package decoder;

import acousticModels.SingleHMM;

import java.util.Vector;

/**
 * Réseau de modèles : chaque noeud porte un HMM et la liste de ses noeuds suivants.
 */
public class Network {
	Vector<SingleHMM> noeuds = new Vector<SingleHMM>();
	Vector<Vector<Integer>> suivants = new Vector<Vector<Integer>>();

	/** ajoute un noeud et rend son indice */
	public int addNode(SingleHMM h) {
		noeuds.add(h);
		suivants.add(new Vector<Integer>());
		return noeuds.size() - 1;
	}

	public void addLink(int de, int vers) {
		suivants.get(de).add(vers);
	}

	public int nbNextNodes(int noeud) {
		return suivants.get(noeud).size();
	}

	public String getNodeName(int noeud) {
		return noeuds.get(noeud).getNom();
	}
}
