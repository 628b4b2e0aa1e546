/*
 * Holds a string label, which toString returns unchanged.
 */
package decoder.grammaire.formelle;

class Elt
{
    String lab;
    public Elt(String s)
    {
	lab = s;
    }

    public String toString()
    {
	return lab;
    }
}
