package audio;

import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AudioPanel extends JPanel {
	/** refer to audio signal */
	AudioAccessor audio;
	/** keep sampled y-coordinates of the audio signal at the sub_sampling decimation rate */
	int pixelsBuffer[];
	int width, height;
	/** y-coordinate on the screen of the middle of the panel */
	int midy;
	/** x-coordinate of the bar indicating play position */
	int barx=0;
	/** factor of zoom in time 
	 * we plot one observation every zoomx observation
	 * see fillPixelsBuffer
	 */
	public int zoomx = 10;
	int framedeb = 0;

	public AudioPanel() {

	}

	/** set audio to draw */
	public void setAudio(AudioAccessor a) {
		audio = a;
		reinit();
		repaint();
	}

	/** recompute width, height and recompute pixel values to display */
	void reinit() {
		width = this.getWidth();
		height = this.getHeight();
		pixelsBuffer = new int[width];
		midy = height / 2;

		// fill with samples from beginning of audio buffer
		fillPixelsBuffer(0);
	}

	/** fill pixelsBuffer with correct sub-sampling (zoomx) 
	 * 
	 */
	void fillPixelsBuffer(int t) {
		if (audio == null)
			return;
		if (pixelsBuffer.length != width)
			pixelsBuffer = new int[width];
		// Maps an amplitude of 30000 to the full panel height, e.g. height 400 gives about 0.0133,
		// so sample 15000 is drawn 200 px above midy.
		float fc = height / 30000.f;

		framedeb = t;
		for (int i = 0; i < width; i++) {
			// Column i shows frame t + i*zoomx; at the first frame out of range the remaining
			// columns keep their old values.
			if (!audio.gotoFrame(t + i * zoomx))
				break;
			pixelsBuffer[i] = midy - (int) (fc * audio.getNextObs());
		}
	}


	/**  update display at new position t
	 *   
	 *	then call repaint
	 */
	public void displaySignal(int t) {
		fillPixelsBuffer(t);
		repaint();
	}

	public void setBarAtFrame(int t) {
		// Column = frames since the page start divided by zoomx, e.g. framedeb 0, zoomx 10, frame
		// 4000 gives column 400.
		barx = (t - framedeb) / zoomx;
	}

	public void decreaseZoomX() {
		// Zoom is kept at 1 or more; the page is redrawn from the same start frame.
		zoomx /= 2;
		if (zoomx < 1)
			zoomx = 1;
		displaySignal(framedeb);
	}

	public void increaseZoomX() {
		zoomx *= 2;
		if (zoomx < 1)
			zoomx = 1;
		displaySignal(framedeb);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// A resize restarts the display at frame 0.
		if (width != getWidth())
			reinit();

		// When the bar passes the right edge, the next page starts width*zoomx frames later, e.g.
		// 700*10 = 7000.
		if (barx >= pixelsBuffer.length) {
			fillPixelsBuffer(framedeb + width * zoomx);
			barx = 0;
		}
		
		
		// draw bar at x = barx
		g.drawLine(barx, 0, barx, height);

		g.drawLine(0, midy, width, midy);
		for (int i = 1; i < width; i++)
			g.drawLine(i - 1, pixelsBuffer[i - 1], i, pixelsBuffer[i]);
	}

	public static void main(String args[]) throws Exception {
		JFrame f = new JFrame("audio gui");
		f.setSize(700, 400);
		FileAudioAccessor audio = new FileAudioAccessor(args[0]);
		AudioPanel p = new AudioPanel();
		p.setAudio(audio);
		f.getContentPane().add(p);
		f.setVisible(true);
	}
}
