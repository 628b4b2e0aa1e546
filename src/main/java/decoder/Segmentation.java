/*
 * Stores labelled segments, each with a start and end, and moves a cursor over them: firstSeg and
 * nextSeg go to the next segment with a given label, setCurSeg jumps by index, and the getters
 * read the segment under the cursor.
 */
package decoder;

import java.util.Vector;

public class Segmentation {
	Vector<UnSegment> segs = new Vector<UnSegment>();
	int seg = 0;
	public int limitType = 0;
	public final int FRAME = 0;
	public final int SAMPLE = 1;

	public boolean firstSeg(int label) {
		// Starting at -1 makes the increment in nextSeg land on index 0, so the first segment is
		// checked too.
		seg = -1;
		return nextSeg(label);
	}

	public boolean nextSeg(int label) {
		seg++;
		while (seg < segs.size()) {
			if (segs.get(seg).label == label)
				return true;
			seg++;
		}
		// The cursor is left at getNsegments() here, so it must be reset before any getter is
		// called.
		return false;
	}

	public boolean setCurSeg(int seg1) {
		if (seg1 >= segs.size())
			return false;
		seg = seg1;
		return true;
	}

	public int getDeb() {
		return (segs.get(seg).deb);
	}

	public int getFin() {
		return (segs.get(seg).fin);
	}

	public int getDeb(int type) {
		// The stored value is returned as is when the requested unit matches limitType; otherwise
		// it is converted from frames to samples, so a start of 50 becomes 8000.
		if (this.limitType == type)
			return (segs.get(seg).deb);
		return (convertFrame2Sample((segs.get(seg).deb)));
	}

	public int getFin(int type) {
		if (this.limitType == type)
			return (segs.get(seg).fin);
		return (convertFrame2Sample((segs.get(seg).fin)));
	}

	// 100 frames per second, 16000 samples per second
	private int convertFrame2Sample(int f) {
		return (f * 16000 / 100);
	}

	public Segmentation() {
	}

	public int getNsegments() {
		return segs.size();
	}

	public void addSeg(int deb1, int fin1, int label1) {
		segs.add(new UnSegment(deb1, fin1, label1));
	}

	public int getLabel() {
		return segs.get(seg).label;
	}
}
