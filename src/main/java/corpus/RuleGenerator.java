package corpus;

public class RuleGenerator {
    // Renvoie le nombre de mots à sauter jusqu'au caractère fermant, en tenant compte des imbrications
    private static int skip(String[] mots,int i,char caractereFin) {
        int indd=i;
        i++;
        while (mots[i].charAt(0)!=caractereFin) {
            if(mots[i].charAt(0)=='[')
                i+= skip(mots,i,']');
            if(mots[i].charAt(0)=='(')
                i+= skip(mots,i,')');
            i++;
        }
        return i-indd;
    }

    public static String getFirst(String regle){

        // Runs of spaces give no empty word, which skip could not read.
        String[] mots=regle.split(" +");
        String resultat="";
        for(int i=0;i<mots.length;i++) {
            String mot=mots[i].trim();
            if (mot.length()==0)
                continue;

            if (mot.charAt(0) == '[' ) {
                // Optional [..] groups are dropped.
                i+= skip(mots,i,']');
            }
            else if (mot.charAt(0) == '|' ) {
                // From '|' up to ')' the other alternatives are dropped, so only the first is
                // kept.
                i+= skip(mots,i,')');
            }
            else if (mot.charAt(0) != '(' && mot.charAt(0) != ')')
                resultat+=mots[i]+" ";
        }
        return resultat;
    }
}
