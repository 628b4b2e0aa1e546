package dortator;

import java.util.ArrayList;
import java.util.LinkedList;

public class Utils {

    /** 
     * fonction statique qui convertie un mot donné en paramètre en un tableau de string contenant les lettres de ce mot.
     * 
     * @param s Mot mis en entrée.
     * 
     * @return Un tableau contenant les lettres composant le mot passé en paramètre.
     */
    public static String[] stringToArrayString(String s){
	String[] tabS = s.split("");

	// selon la version de Java, split("") produit ou non une chaîne vide en tête
	int debut = (tabS.length > 0 && tabS[0].isEmpty()) ? 1 : 0;

	// An empty word splits into a single empty string, so this gives an empty array.
	String[] res = new String[tabS.length-debut];

	for(int i = debut;i<tabS.length;i++)

	    res[i-debut] = tabS[i];

	return res;
    }

    /** 
     * fonction statique qui convertie un ArrayStrings contenant un item par lettre en un tableau de string contenant les lettres.
     * 
     * @param al ArrayList de String contenant un item par lettre.
     * 
     * @return Un tableau contenant les lettres composant le mot passé en paramètre.
     */
    public static String[] arrayListStringToArrayString(ArrayList<String> al){

	String[] res = new String[al.size()];

	for(int i = 0;i<al.size();i++)
	    res[i] = al.get(i);
	return res;

    }

    /**
     * fonction statique qui converti la matrice d'occurences de transitions contenant des occurences en matrice des
     * probabilités de transitions. On ajoute en même temps les cumuls de probabilités en outsource à
     * l'aide du vecteur contenant les occurences de transition entre labels et outsource.
     *
     * @param matriceOcVarPhone La matrice contenant les occurrences de transitions
     * entre les variables d'erreur de prononciation.
     *
     * @param vecOcVarPhoneOutsource Le vecteur d'occurrences contenant des occurrences
     * des transitions de variances de prononciations vers outsource (peut être null).
     *
     * @param alpha Le paramètre alpha.
     *
     * @return Un tableau contenant dans l'ordre: La matrice des transitions des phonèmes vers les phonèmes avec erreur de prononciation,
     * le vecteur de probabilité de transition entre les phonèmes et l'outsource (null si le vecteur d'occurrences est null).
     *
     *
     */
    public static LinkedList<double[][]> convertirMatricesCumulsEnMatricesProbas(int[][] matriceOcVarPhone, int[][] vecOcVarPhoneOutsource,  double alpha ){
	// Every row is taken to have the width of row 0, and an empty matrix throws here.
	double [][] matriceProbasVarPhone = new double[matriceOcVarPhone.length][matriceOcVarPhone[0].length];

	double[][] vecProbasVarPhoneOutsource = null;


	if(vecOcVarPhoneOutsource != null){
	    vecProbasVarPhoneOutsource = new double[vecOcVarPhoneOutsource.length][vecOcVarPhoneOutsource[0].length];

	}

	for(int i = 0; i<matriceOcVarPhone.length;i++){

	    // The row sum includes the outsource counts so that both outputs share one normalisation.
	    double somme = 0.0;
	    for(int j = 0; j < matriceOcVarPhone[0].length;j++){
		somme+=matriceOcVarPhone[i][j];
	    }

	    if(vecOcVarPhoneOutsource != null){ 
		for(int j = 0; j < vecOcVarPhoneOutsource[0].length;j++){
		    // The outsource counts are read at row i, so that array needs at least as many rows as
		    // the matrix.
		    somme+=vecOcVarPhoneOutsource[i][j];
		}
	    }

	    for(int j = 0; j < matriceOcVarPhone[0].length;j++){

		// Each row is scaled so that the matrix row plus its outsource row sum to 1-alpha. For
		// example, counts 3 and 1 with no outsource and alpha 0.2 give 0.6 and 0.2. A row whose
		// counts are all zero divides by 0.0 and yields NaN.
		matriceProbasVarPhone[i][j] = ((matriceOcVarPhone[i][j]  / somme)) * (1-alpha);
	    }

	    if(vecOcVarPhoneOutsource != null){
		for(int j = 0; j < vecOcVarPhoneOutsource[0].length;j++){
		    vecProbasVarPhoneOutsource[i][j] = ((vecOcVarPhoneOutsource[i][j] / somme )) * (1-alpha);
		}
	    }

	}

	LinkedList<double[][]> res = new LinkedList<double[][]>();

	// Callers rely on this order: the matrix comes first and the outsource probabilities second,
	// which may be null.
	res.addFirst(matriceProbasVarPhone);
	res.addLast(vecProbasVarPhoneOutsource);

	return res;
    }

    /**
     * fonction statique qui permet de convertir une matrice d'occurence sous la forme d'un tableau d'arraylist
     * en un tableau de tableau d'occurences.
     *
     * @param tab Le tableau d'arraylist.
     *
     * @return La matrice d'occurrence sous forme d'un tableau de tableau.
     *
     */
    public static int[][] convertirTableauArrayList_En_TableauTableau(ArrayList<Integer>[] tab){
	// The width comes from tab[0], so every list needs at least that many elements, and none of
	// them may be null.
	int[][] tabTab = new int[tab.length][tab[0].size()];

	for(int i = 0; i<tab.length;i++){
	    for(int j = 0; j<tab[0].size();j++){
		tabTab[i][j]=tab[i].get(j);
	    }
	}

	return tabTab;
    }

    /**
     * fonction statique qui permet de retourner une matrice de réels sous la forme d'un string.
     *
     * @param m La matrice de réels.
     *
     * @return La matrice de réels sous la forme d'un string.
     *
     *
     */
    public static String convertirMatriceDouble_String(double[][] m) {
	StringBuffer res = new StringBuffer();
	// Rows are written from last to first, with tabs between cells and a newline after the last
	// cell. Each row needs at least one column.
	for(int i = m.length-1; i>=0;i--){
	    for(int j = 0; j<m[0].length-1;j++){
		res.append(m[i][j]+"\t");
	    }
	    res.append(m[i][m[0].length-1]+"\n");
	}
        
	return res.toString();
    }

    /**
     * fonction statique qui permet de retourner une matrice d'entiers sous la forme d'un string.
     *
     * @param m La matrice d'entier.
     *
     * @return La matrice d'entier sous la forme d'un string.
     *
     *
     */
    public static String convertirMatriceInt_String(int[][] m){
	StringBuffer res = new StringBuffer();
	for(int i = m.length-1; i>=0;i--){
	    for(int j = 0; j<m[0].length-1;j++){
		res.append(m[i][j]+"\t");
	    }
	    res.append(m[i][m[0].length-1]+"\n");
	}
        
	return res.toString();
    }

    /**
     * fonction statique qui permet de retourner un tableau de Strings sous la forme d'un string.
     *
     * @param s Le tableau de String.
     *
     * @return Les chaînes du tableau concaténées en un seul string.
     *
     */
    public static String convertirTableauString_String(String[]s){

	StringBuffer res = new StringBuffer();
	for(int i = 0; i<s.length;i++){
	    res.append(s[i]);
	}
	return res.toString();
    }

	
}
