/*
 * Normalises a transcribed sentence: lowercases it, replaces the first {…} annotation with
 * ANNOTUNK, maps bracketed tags to the tokens HH, BB or XX, strips punctuation and collapses
 * spaces.
 */
package corpus;

public class TextCleaner {
    public static String clean(String phrase){
        String resultat=phrase.toLowerCase();
        int ann=resultat.indexOf('{');
        if(ann>=0){
            int ann2=resultat.indexOf('}',ann+1);
            // With no closing }, the annotation runs to the end of the sentence.
            if(ann2<0) {
                System.err.println(" PAS DE } ?? ! "+ phrase+ " "+ ann);
                ann2=resultat.length();
            }
            // Only the first annotation is handled, and ann2+2 also drops the character after the
            // closing brace; for "a {x}", ann=2, ann2=4, 6>=5, so nothing is kept after it.
            if(ann2+2>=resultat.length())
                resultat=resultat.substring(0,ann)+" ANNOTUNK ";
            else
                resultat=resultat.substring(0,ann)+" ANNOTUNK "+resultat.substring(ann2+2);
        }

        // Tags are matched in lowercase because the whole sentence was lowercased first.
        resultat=resultat.replace("[top]","");

        resultat=resultat.replace("[i]","HH");
        resultat=resultat.replace("[r]","HH");
        resultat=resultat.replace("[e]","HH");
        resultat=resultat.replace("[n]","HH");
        resultat=resultat.replace("[pf]","HH");

        resultat=resultat.replace("[bb]","BB");
        resultat=resultat.replace("[tx]","BB");
        resultat=resultat.replace("[bg]","BB");
        resultat=resultat.replace("[rire]","BB");
        resultat=resultat.replace("[sif]","BB");
        resultat=resultat.replace("[ch]","BB");



        resultat=resultat.replace("[b]","XX");
        resultat=resultat.replace("[mic]","XX");
        resultat=resultat.replace("[pap]","XX");
        resultat=resultat.replace("[conv]","XX");

        resultat=enlevePonctuation(resultat);

        // A space after each apostrophe splits elided words; the next line collapses the doubled
        // spaces this and the removed tags leave.
        resultat=resultat.replace("'","' ");
        resultat=resultat.replaceAll("  +"," ").trim();

        return resultat;
    }

    public static String enlevePonctuation(String resultat){
        // Hyphens and apostrophes are not in this set, so they survive.
        resultat=resultat.replaceAll("[,;:!?./\"()=\\*]","");
        return resultat;
    }
}
