package applis.lilysten;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JFrame;

/*
 * A JFrame displaying a trail of 2D points
 */
public class MyJFrame extends JFrame {
	Thread t;
	MFCCBuffer pts;
	int xmargin = 100, ymargin=100;
	/**
	 * Pixels per coefficient unit; '+' and '-' change it by a factor of 1.2.
	 */
	float scale = 10;
	
	private MyJFrame(String nom){
		super(nom);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.addKeyListener(new KeyAdapter(){
			public void	keyTyped(KeyEvent e){ 
				System.err.println("key "+e);
				if(e.getKeyChar()=='+') MyJFrame.this.scale*=1.2f;
				else if(e.getKeyChar()=='-') MyJFrame.this.scale/=1.2f;
				else if(e.isAltDown()) {
					System.err.println("NEW OBSERVATION FOR "+e.getKeyChar());
				}
	   		}
		});
	}
	
	public void setInput(MFCCBuffer pts){
		this.pts=pts;
	}
	
	// draws the last points of the buffer as a polyline
	public void paint(Graphics g){
	    super.paint(g); 
	    if(pts==null) return;
	    // Each step draws one segment from frame tt-1 to frame tt, up to the newest frame (-1), and
	    // a missing endpoint skips only that segment. The buffer is held so that no frame is added
	    // while it is read.
	    synchronized(pts){
		    for(int tt=-50; tt<0; tt++){
		    	float pt1[] = pts.getPoint(tt-1);
		    	if(pt1==null) continue;
		    	// Copied out before the next getPoint call, which overwrites the same array.
		    	float x=pt1[0], y=pt1[1]; 
		    	float pt2[] = pts.getPoint(tt);
		    	if(pt2==null) continue;
		    	g.drawLine(xmargin + (int) (scale*x), ymargin + (int) (scale*y), xmargin + (int) (scale*pt2[0]), ymargin + (int) (scale*pt2[1]));
		    }
	    }
	}
	
	public static void waitForInput(){
        try{
        	(new BufferedReader(new InputStreamReader(System.in))).readLine();
        }catch(Exception e){e.printStackTrace();}

	}

	
	public void add(JComponent comp){
		this.getContentPane().add(comp);
		this.setVisible(true); // permet de rafraichir le contenu
		this.repaint();
	}

	
	/**
	 * The window is laid out and shown on another thread; the 500 ms sleep gives it time to
	 * appear.
	 */
	public static MyJFrame createJFrame(String nom){
		final MyJFrame m = new MyJFrame(nom);
		m.t=new Thread(new Runnable(){
			public void run(){
				m.getContentPane().setLayout(new FlowLayout());
				m.setSize(1000, 500);
				m.setVisible(true);
			}
		});
		m.t.start();
		try{Thread.sleep(500);}catch(Exception e){e.printStackTrace();} // laisse le temps à l'interface graphique de s'initialiser
		return m;
	}
	

}
