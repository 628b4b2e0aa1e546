package frontEnd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Voyant de la VAD : sa couleur montre l'etat (0 silence, 1 debut possible, 2 parole, 3 fin
 * possible).
 */
public class Loupiotte extends JComponent {
	static final Color[] couleurs = { Color.DARK_GRAY, Color.ORANGE, Color.GREEN, Color.YELLOW };
	int etat = 0;

	public Loupiotte() {
		setPreferredSize(new Dimension(20, 20));
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(couleurs[etat]);
		g.fillOval(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
