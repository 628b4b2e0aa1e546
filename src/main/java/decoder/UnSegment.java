/*
 * Plain holder for one segment's start, end and integer label.
 */
package decoder;

class UnSegment {
	int deb, fin, label;

	public UnSegment(int debut, int fin, int label) {
		deb = debut;
		this.fin = fin;
		this.label = label;
	}
}
