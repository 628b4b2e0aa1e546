/*
 * A Swing window with File and Play menus that picks a 16 kHz little-endian raw file and plays or
 * stops it through a single Player. The directory last used in the raw file chooser is remembered
 * under the key "rawdir" in fileplayer.cfg. That file is loaded when the window is built and saved
 * when quit is chosen.
 */
package applis.filePlayer;

import audio.Player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class FilePlayer extends JFrame
{
	Player player = null;

	/**
	 * Kept so the anonymous listeners can use the window as the parent of the file dialog, since
	 * this inside them is the listener.
	 */
	final JFrame frame = this;

	final ConfigFile config = new ConfigFile("fileplayer.cfg");

	public FilePlayer()
	{
		super("File Player");

		initGUI();

		setSize(500,400);
		config.load();

		setVisible(true);
	}

	void initGUI()
	{
		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);

		JMenu m = new JMenu("File");
		mb.add(m);

		// Load wav
		// loadwav 16 kHz little endian
		// quit

		JMenuItem loadWav = new JMenuItem("Load wav");
		JMenuItem loadRaw = new JMenuItem("Load 16kHz raw LE");
		JMenuItem quit = new JMenuItem("quit");
		m.add(loadWav);
		m.add(loadRaw);
		m.add(quit);

		m = new JMenu("Play");
		mb.add(m);

		// play, stop
		JMenuItem play = new JMenuItem("play");
		JMenuItem stop = new JMenuItem("stop");
		m.add(play);
		m.add(stop);

		quit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				config.save();
				// Settings are saved before the process exits.
				System.exit(0);
			}
		});

		play.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Play and stop do nothing until a raw file has been loaded.
				if(player!=null)
					player.play();
			}
		});

		stop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if(player!=null)
					player.stop();
			}
		});

		loadRaw.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Null when no directory has been saved yet, and the chooser then opens in its
				// default directory.
				String fichier = config.getVal("rawdir");
				JFileChooser fc;
				if(fichier!=null)
				{
					fc = new JFileChooser(fichier);
				}
				else fc = new JFileChooser();
				// Directories stay visible so the user can browse, and other files are limited to
				// .raw names.
				fc.setFileFilter(new RawFileFilter());
				int returnVal = fc.showOpenDialog(frame);
	            if (returnVal == JFileChooser.APPROVE_OPTION)
	            {
	                File file = fc.getSelectedFile();
	                String rep = fc.getCurrentDirectory().getAbsolutePath();
	                // The new directory reaches the config file only when quit saves it.
	                if(!rep.equals(fichier))
	                	config.setVal("rawdir", rep);
	                // The Player, configured for little-endian samples, is made at the first file and
	                // loads each file in place of the last.
	                if(player==null)
	                	player = new Player();
	                player.littleEndian();
	                player.load16kLE(file.getAbsolutePath());
	            }
			}
		});
	}

	public static void main(String args[])
	{
		new FilePlayer();
	}
}
