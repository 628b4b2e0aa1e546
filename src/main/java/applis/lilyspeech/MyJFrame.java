package applis.lilyspeech;

import applis.MFCCTimePanel;

import frontEnd.FrontEnd;

import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JFrame;

/*
 * Wrapper around a JFrame that is created in a separate thread
 */
public class MyJFrame {
	String nom;
	JFrame jf;
	Thread t;
	
	private MyJFrame(String nom){
		this.nom=nom;
	}
	
	public static void waitForInput(){
        try{
        	(new BufferedReader(new InputStreamReader(System.in))).readLine();
        }catch(Exception e){e.printStackTrace();}

	}

	
	/**
	 * Displays xx as MFCC frames over time, one row per frame. xx needs at least one row, because
	 * xx[0] gives the coefficient count.
	 */
	public static void plot(final float[][] xx){
		MyJFrame m = createJFrame("gammas");
		m.add(new MFCCTimePanel(new FrontEnd(){
			int next=0;
			@Override
			public int getNcoefs() {
				return xx[0].length;
			}
			@Override
			public float[] getOneVector() {
				// Returning null ends the stream.
				if(next>=xx.length) return null;
				return xx[next++];
			}
		}));
	}
	

	public void add(JComponent comp){
		jf.getContentPane().add(comp);
		jf.setVisible(true); // permet de rafraichir le contenu
		jf.repaint();
	}
	
	/**
	 * Unlike add, this clears the frame before adding comp.
	 */
	public void put(JComponent comp){
		jf.getContentPane().removeAll();
		jf.getContentPane().add(comp);
		jf.setVisible(true); // permet de rafraichir le contenu
		jf.repaint();
	}
	
	/**
	 * jf is created on another thread. add and put need it, so this waits for that thread to end.
	 */
	public static MyJFrame createJFrame(String nom){
		final MyJFrame m = new MyJFrame(nom);
		m.t=new Thread(new Runnable(){
			public void run(){
				m.jf = new JFrame(m.nom);
				m.jf.getContentPane().setLayout(new FlowLayout());
				m.jf.setSize(1000, 500);
				m.jf.setVisible(true);
			}
		});
		m.t.start();
		try{m.t.join();}catch(Exception e){e.printStackTrace();} // attend que l'interface graphique soit initialisée
		return m;
	}
	

}
