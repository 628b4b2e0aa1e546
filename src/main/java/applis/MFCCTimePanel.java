package applis;

import frontEnd.FrontEnd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Trames d'un FrontEnd dans le temps : une colonne par trame, une ligne par coefficient, en
 * niveaux de gris du minimum (noir) au maximum (blanc).
 */
public class MFCCTimePanel extends JComponent {
	Vector<float[]> trames = new Vector<float[]>();
	float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;

	/**
	 * Lit toutes les trames du FrontEnd.
	 */
	public MFCCTimePanel(FrontEnd fe) {
		float[] x;
		while ((x = fe.getOneVector()) != null) {
			trames.add(x);
			for (float v : x) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		setPreferredSize(new Dimension(900, 300));
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight(), T = trames.size();
		for (int t = 0; t < T; t++) {
			float[] x = trames.get(t);
			for (int i = 0; i < x.length; i++) {
				int gris = max > min ? (int) (255 * (x[i] - min) / (max - min)) : 0;
				g.setColor(new Color(gris, gris, gris));
				// coefficient 0 en bas
				g.fillRect(t * w / T, h - (i + 1) * h / x.length, (t + 1) * w / T - t * w / T + 1, h / x.length + 1);
			}
		}
	}
}
