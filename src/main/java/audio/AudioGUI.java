package audio;

import applis.filePlayer.ConfigFile;
import applis.filePlayer.WavFileFilter;

import audio.internal.AudioData;
import audio.internal.AudioPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.Timer;

/** GUI wrapper to AudioPanel : 
 * 	  handles load/play/stop ...
 * 
 */
public class AudioGUI extends JFrame {

	/** object to read an audio file */ 
	FileAudioAccessor audio;
	/** audio panel */
	AudioPanel p;
	/**
	 * Settings file; key "rawdir" remembers the last folder opened in the file chooser.
	 */
	final ConfigFile config = new ConfigFile("audioGUI.cfg");
	/** object to play audio signal */
	AudioPlayer player;
	/** moves the bar while player plays */
	Timer timer;
	JFrame frame = this;

	public AudioGUI() {
		super("AudioGUI");
		setSize(700, 400);

		// Menus are added before the panel; the panel gets its real size only once the frame is
		// visible.
		initGUI(); // add menus etc
		config.load();

		p = new AudioPanel(); // add draw area
		getContentPane().add(p);

		setVisible(true);

		initkeys(); // add keyboard
	}

	/**
	 * add menu and their callbacks
	 */
	void initGUI() {
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		JMenu m = new JMenu("File");
		menuBar.add(m);
		JMenuItem openFile = new JMenuItem("Load wav");
		JMenuItem exit = new JMenuItem("quit");
		m.add(openFile);
		m.add(exit);

		JMenu playMenu = new JMenu("Play");
		menuBar.add(playMenu);
		JMenuItem pl = new JMenuItem("play");
		JMenuItem st = new JMenuItem("stop");
		playMenu.add(pl);
		playMenu.add(st);

		exit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Settings are written only here, so the last folder chosen is kept only when
				// leaving through this menu item.
				config.save();
				System.exit(0);
			}
		});

		pl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				play();
			}
		});
		st.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stop();
			}
		});

		openFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String val = config.getVal("rawdir");
				JFileChooser fc;
				if (val != null)
					fc = new JFileChooser(val);
				else
					fc = new JFileChooser();

				fc.setFileFilter(new WavFileFilter());
				int retval = fc.showOpenDialog(frame);
				if (retval == JFileChooser.APPROVE_OPTION) {
					File f = fc.getSelectedFile();
					// The folder the user browsed to is stored, and only written when it differs
					// from the saved one.
					String newval = fc.getCurrentDirectory().getAbsolutePath();
					if (!newval.equals(val))
						config.setVal("rawdir", newval);
					loadFile(f.getAbsolutePath());
				}
			}
		});
	}

	void initkeys() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				System.err.println("key " + e.getKeyChar());
				if (e.getKeyChar() == ' ')
					play();
				else if (e.getKeyChar() == 'a')
					p.decreaseZoomX();
				else if (e.getKeyChar() == 'z')
					p.increaseZoomX();
			}
		});
		// Without focus the frame never receives the keyPressed events set up above.
		setFocusable(true);
	}


	void play() {
		// Nothing to play before a file is loaded. Each play stops the previous player and its
		// timer, then builds a new player over the samples read from the file.
		if (audio == null)
			return;
		stop();
		AudioData ad = new AudioData(audio.buf, audio.getFormat().getSampleRate());
		player = new AudioPlayer(ad);
		player.start();
		try {
			// Gives the player thread time to start before playback is requested.
			Thread.sleep(50);
		} catch (Exception e) {

		}
		player.play(0, audio.nbuf);

		// Every 40 ms, 25 times a second, moves the bar to the player's current frame.
		timer = new Timer(40, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int x = player.getFramePosition();
				p.setBarAtFrame(x);
				p.repaint();
			}
		});

		timer.start();
	}

	void stop() {
		if (player != null)
			player.close();
		if (timer != null)
			timer.stop();
	}

	/** load wav file and display it in panel
	 * 
	 * @param fpath
	 */
	public void loadFile(String fpath) {
		// A file that cannot be read leaves the previous one in place.
		try {
			audio = new FileAudioAccessor(fpath);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		p.setAudio(audio);
		repaint();
	}

	public static void main(String[] args) {
		new AudioGUI();
	}
}
