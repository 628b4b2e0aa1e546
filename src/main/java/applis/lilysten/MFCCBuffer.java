/*
 * Keeps the last 500 vectors in a ring where curt is the next slot to overwrite and nbuf counts
 * filled slots up to 500.
 */
package applis.lilysten;

public class MFCCBuffer {
	float buf[][];
	static final int BUFSIZE=500;
	int curt=0, nbuf=0;
	float pt[] = new float[2];
	
	public MFCCBuffer(int ncoefs){
		buf=new float[BUFSIZE][ncoefs];
	}
	
	public synchronized void addMFCC(float mfcc[]){
		System.arraycopy(mfcc, 0, buf[curt], 0, mfcc.length);
		if(++curt>=BUFSIZE) curt=0;
		if(nbuf<BUFSIZE) nbuf++;
	}
	
	/**
	 * t is a negative offset with -1 for the newest frame: curt 3 and t -5 give -2, which becomes
	 * 498 only once the ring is full. The returned array is reused on the next call.
	 */
	public float[] getPoint(int t){
		int tprov = curt+t;
		if(tprov<0){
			if(nbuf < BUFSIZE) return null;
			tprov += BUFSIZE;
		}
		if(tprov<0 || tprov>= BUFSIZE) return null;
		pt[0]=buf[tprov][0];
		pt[1]=buf[tprov][1];
		return pt;
	}
}
