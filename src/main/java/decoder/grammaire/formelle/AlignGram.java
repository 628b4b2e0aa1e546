package decoder.grammaire.formelle;

import acousticModels.HMMSet;
import acousticModels.SingleHMM;

import decoder.Network;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Grammaire formelle : des mots, des alternatives "( a | b )" et des parties optionnelles "[ c ]".<br>
 * Elle est compilée en un graphe d'Elt ; une partie optionnelle y ajoute un Elt d'étiquette null
 * (le saut), et la fin de la grammaire est un Elt null sans suivant.
 */
public class AlignGram {
	/** suivants de chaque Elt du graphe */
	HashMap<Elt, Vector<Elt>> suivants = new HashMap<Elt, Vector<Elt>>();
	Elt debut = new Elt(null);
	Elt fin = new Elt(null);
	/** dernier résultat de nextUnits */
	Vector<Elt> derniers;

	String[] tokens;
	int tok = 0;

	public AlignGram(String gram) {
		Vector<String> v = new Vector<String>();
		StringTokenizer st = new StringTokenizer(gram, " \t\n()[]|", true);
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			if (s.length() > 0)
				v.add(s);
		}
		tokens = v.toArray(new String[v.size()]);
		suivants.put(debut, new Vector<Elt>());
		suivants.put(fin, new Vector<Elt>());
		Vector<Elt>[] fr = alternative();
		suivants.get(debut).addAll(fr[0]);
		for (Elt e : fr[1])
			suivants.get(e).add(fin);
	}

	/**
	 * Unités qui suivent l'unité d'indice choix du résultat précédent (-1 : les premières unités).
	 * Un saut d'une partie optionnelle et la fin de la grammaire donnent null.
	 */
	public String[] nextUnits(int choix) {
		Elt cur = choix < 0 ? debut : derniers.get(choix);
		derniers = suivants.get(cur);
		String[] res = new String[derniers.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = derniers.get(i).lab;
		return res;
	}

	/**
	 * Réseau de triphones : chaque chemin de la grammaire y a sa propre suite de noeuds à partir de
	 * son premier embranchement, et toutes les fins mènent au noeud "sil".<br>
	 * Les noms sont "g-x+d", la première unité sans contexte ("x") et la dernière sans contexte
	 * droit ("g-x").
	 */
	public Network getTriphoneNetwork(HMMSet hmms) {
		Network net = new Network();
		Vector<Integer> feuilles = new Vector<Integer>();
		for (Elt e : unitesSuivantes(debut))
			if (e != fin)
				developpe(net, hmms, -1, null, e, feuilles);
		int sil = net.addNode(modele(hmms, "sil"));
		for (int f : feuilles)
			net.addLink(f, sil);
		return net;
	}

	void developpe(Network net, HMMSet hmms, int pere, String gauche, Elt e, Vector<Integer> feuilles) {
		for (Elt d : unitesSuivantes(e)) {
			String nom = e.lab;
			if (gauche != null)
				nom = gauche + "-" + nom + (d == fin ? "" : "+" + d.lab);
			int n = net.addNode(modele(hmms, nom));
			if (pere >= 0)
				net.addLink(pere, n);
			if (d == fin)
				feuilles.add(n);
			else
				developpe(net, hmms, n, e.lab, d, feuilles);
		}
	}

	SingleHMM modele(HMMSet hmms, String nom) {
		SingleHMM h = hmms.getHMM(nom);
		if (h == null)
			throw new Error("getTriphoneNetwork: hmm " + nom + " not found !");
		return h;
	}

	/** suivants de e en passant les sauts ; fin compris */
	Vector<Elt> unitesSuivantes(Elt e) {
		Vector<Elt> res = new Vector<Elt>();
		for (Elt d : suivants.get(e))
			if (d.lab == null && d != fin)
				res.addAll(unitesSuivantes(d));
			else
				res.add(d);
		return res;
	}

	// Analyse : chaque partie rend ses premiers Elt [0] et ses derniers Elt [1].

	Vector<Elt>[] alternative() {
		Vector<Elt>[] res = sequence();
		while (tok < tokens.length && tokens[tok].equals("|")) {
			tok++;
			Vector<Elt>[] s = sequence();
			res[0].addAll(s[0]);
			res[1].addAll(s[1]);
		}
		return res;
	}

	Vector<Elt>[] sequence() {
		Vector<Elt>[] res = null;
		while (tok < tokens.length && !"|)]".contains(tokens[tok])) {
			Vector<Elt>[] s = element();
			if (res == null)
				res = s;
			else {
				for (Elt e : res[1])
					suivants.get(e).addAll(s[0]);
				res[1] = s[1];
			}
		}
		return res;
	}

	Vector<Elt>[] element() {
		String t = tokens[tok++];
		Vector<Elt>[] res;
		if (t.equals("(") || t.equals("[")) {
			res = alternative();
			tok++; // ) ou ]
			if (t.equals("[")) {
				Elt saut = new Elt(null);
				suivants.put(saut, new Vector<Elt>());
				res[0].add(0, saut);
				res[1].add(saut);
			}
		} else {
			Elt e = new Elt(t);
			suivants.put(e, new Vector<Elt>());
			res = new Vector[] { new Vector<Elt>(), new Vector<Elt>() };
			res[0].add(e);
			res[1].add(e);
		}
		return res;
	}
}
