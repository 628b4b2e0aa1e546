package frontEnd;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * VAD (Voice activity detection)
 *
 * Cette classe permet de tenir compte de la differenciation silence et
 * non-silence.
 */

public class VAD implements FrontEnd {

    /**
     * The speech state is confirmed only after this many consecutive frames stay at or above
     * seuil2. It also sets the size of buf.
     */
    public static final int NTR1 = 10;
    /**
     * After speech, this many consecutive frames at or below seuil4 end it. It must not exceed
     * NTR1 or state 3 would overrun buf.
     */
    public static final int NTR2 = 7;

    float seuil1 = 9;
    /**
     * The lower threshold gives hysteresis: entry needs a frame above seuil1, but staying only
     * needs frames at or above seuil2. With seuil1 = 9, seuil2 = 7.2.
     */
    float seuil2 = seuil1 * 0.8f;
    float seuil3 = seuil1;
    float seuil4 = seuil2;
    int etat = 0;

    float[][] buf;
    int nbFrames = 0;
    /** prochaine trame du tampon a rendre, dans l'ordre d'arrivee */
    int lu = 0;

    ActionListener listener;
    JPanel gui = null;
    MFCC mfcc;
    Loupiotte led = null;

    public boolean isSpeech = false;
    public long startSpeechTime;

    public VAD(ActionListener listener, JPanel gui, MFCC mfcc) {
        this.listener = listener;
        this.gui = gui;
        this.mfcc = mfcc;

        buf = new float[NTR1][mfcc.getNcoefs()];
    }

    /**
     * Change le niveau de seuil, qui permet de determiner si on est en presence
     * de parole ou non.
     */
    public void setSeuil(float seuil) {
        // All four thresholds are recomputed together so the 0.8 ratio between the entry and exit
        // levels is kept.
        seuil1 = seuil;
        seuil2 = seuil1 * 0.8f;
        seuil3 = seuil1;
        seuil4 = seuil2;
    }

    /**
     * Renvoie le nombre de composantes de chaque vecteur
     */
    @Override
    public int getNcoefs() {
        return mfcc.getNcoefs();
    }

    /**
     * Renvoie le vecteur caracteristique suivant, produit par les MFCC et
     * filtre selon l'etat de la VAD.
     */
    // on peut voir la VAD comme une MF dynamique : l'etat (regie par le seuil :
    // hors de la parole et dans la parole)
    // conditionne la maniere de produire les MFCC
    @Override
    public float[] getOneVector() {

        // The loop runs until a frame or null can be returned. States 1 and 3 only buffer frames
        // and break back here.
        while (true) {
            // led exists only once getGUI has built its own panel. If a panel was passed to the
            // constructor, no indicator is updated.
            if (led != null) {
                led.etat = etat;
                led.repaint();
            }

            switch (etat) {

            case 0:
                // si on est en etat 0, on regarde dans le tampon de trames et
                // on produit les trames du tampon
                if (nbFrames > 0) {
                    isSpeech = false;
                    nbFrames--;
                    return buf[lu++];
                }
                lu = 0;
                buf[0] = mfcc.getOneVector();
                // si on arrive a la fin du fichier, on retourne null a la place
                // (ie on arrete a la fin du fichier)
                if (buf[0] == null)
                    return null;
                // si la premiere trame recue depasse le premier seuil, on
                // passe en etat 1,
                // et on regarde les NTR1 trames suivantes
                if (buf[0][0] > seuil1) {
                    startSpeechTime = System.currentTimeMillis();
                    nbFrames = 1;
                    etat = 1;
                } else {
                    // si on reste dans l'etat 0, (mais que la trame est
                    // valide),
                    // on retourne la trame
                    isSpeech = false;
                    return buf[0];
                }
                // on enchaine directement sur l'etat 1

            case 1:
                // une trame a depasse le seuil, mais il se peut que ce soit une
                // fausse alarme.
                // si une trame passe sous seuil2 (ou si le fichier se termine)
                // alors qu'on est en etat 1, on retourne a l'etat 0.
                buf[nbFrames] = mfcc.getOneVector();
                // On end of input or a false alarm, the buffered frames, with the one that ended the
                // alarm, are still returned from state 0 and flagged as non-speech.
                if (buf[nbFrames] == null)
                    etat = 0;
                else if (buf[nbFrames][0] < seuil2) {
                    etat = 0;
                    nbFrames++;
                } else {
                    // sinon on continue a explorer les trames du fichier
                    // jusqu'a trouver une suite de NTR1 trames superieures a
                    // seuil2
                    // dans l'etat 2 ... on parle :)
                    if (++nbFrames >= NTR1)
                        etat = 2;
                }
                break;

            case 2:
                // dans l'etat 2, on parle ; on retourne donc les trames du
                // tampon si possible, et on determine si a un moment donne, le
                // niveau est repasse sous seuil3.
                // si c'est le cas, on passe en etat 3, sinon on retourne la
                // trame presente.
                if (nbFrames > 0) {
                    isSpeech = true;
                    nbFrames--;
                    return buf[lu++];
                }
                lu = 0;
                buf[0] = mfcc.getOneVector();
                if (buf[0] == null)
                    return null;
                if (buf[0][0] < seuil3) {
                    etat = 3;
                    nbFrames++;
                } else {
                    isSpeech = true;
                    return buf[0];
                }
                // on enchaine directement sur l'etat 3

            case 3:
                // on remplit le tampon avec les trames suivantes.
                // si une trame depasse seuil4, on revient dans l'etat 2
                // (etat dans lequel on parle) puisqu'on a la sensation d'avoir
                // une trame de parole
                // si NTR2 trames sont restees en dessous, on retourne dans
                // l'etat 0 (etat hors-parole)
                buf[nbFrames] = mfcc.getOneVector();
                // On end of input, the frames buffered since the level dropped are flushed from
                // state 0 as non-speech.
                if (buf[nbFrames] == null)
                    etat = 0;
                else if (buf[nbFrames][0] > seuil4) {
                    etat = 2;
                    nbFrames++;
                } else if (++nbFrames >= NTR2)
                    etat = 0;
                break;

            }

        }
    }

    public JPanel getGUI() {
        if (gui == null) {
            gui = new JPanel();

            gui.setLayout(new FlowLayout());

            led = new Loupiotte();
            gui.add(led);

            final JSlider control = new JSlider();
            control.setValue(50);
            control.setFocusable(false);
            control.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent event) {
                    // The slider keeps its default 0..100 range. 50 gives 9, 0 gives -1 and 100
                    // gives 19, in steps of 0.2 per tick.
                    float seuil = 9 + (control.getValue() - 50) / 5.0f;
                    setSeuil(seuil);
                }
            });
            gui.add(control);
        }
        return gui;
    }

}
