/*
 * Records the microphone through an MFCC front end and pushes each vector into a ring buffer.
 * After each vector it repaints a frame that draws the first two coefficients as a trail. The loop
 * ends when the front end returns null.
 */
package applis.lilysten;

import frontEnd.FrontEnd;
import frontEnd.MFCC;
import frontEnd.Microphone;

import java.awt.Graphics;

public class Lilysten {
	FrontEnd fe;
	Microphone mike;
	float SAMP=.5f;
	MFCCBuffer buf;
	Commands commands = new Commands();
	
	FrontEnd recordMFCC(){
		mike = new Microphone();
		FrontEnd mfcc = new MFCC(mike);
		// Recording starts before the front end is handed back, so getOneVector has audio to read.
		mike.startRecording();
		return mfcc;
	}
	
	public Lilysten(){
		fe = recordMFCC();
	}

	public void acceptCommand(int command){
		float[][] mfccs = getCurrentBuffer(1);
		commands.associates(command, mfccs);
	}
	
	public float[][] getCurrentBuffer(float timeintervalS){
		return null;
	}
	
	public void mainLoop(){
		buf=new MFCCBuffer(fe.getNcoefs());
		MyJFrame frame = MyJFrame.createJFrame("2D MFCC");
		frame.setInput(buf);
		while(true){
			float mfcc[] = fe.getOneVector();
			if(mfcc==null) break;
			buf.addMFCC(mfcc);
			frame.repaint();
		}
		
	}
	
	public void sample(float[] samples){
		// Truncates each sample toward zero to a multiple of SAMP; 1.3 gives 2.6, then 2, then
		// 1.0.
		for(int i=0; i<samples.length; i++) samples[i] = (float) (((int) (samples[i]/SAMP))*SAMP);	
	}
	
	public void paint(Graphics g){
		g.drawLine(0, 0, 100, 100);
	}
	
	public static void main(String[] args) {
		Lilysten main = new Lilysten();
		main.mainLoop();
		
	}
}
