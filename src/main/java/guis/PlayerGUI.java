/*
 * Runs a Swing window for listening to raw audio files through a Player. The File menu loads a
 * file from a chooser or from the recent-files list, and the Play menu starts and stops playback.
 * The Edit menu's cut asks for start and end times in seconds and saves that part of the loaded
 * file as a new file. The recent-files list is read from recentFiles.txt while the menus are built
 * and written back by quit, which both the menu and window closing call.
 */
package guis;

import audio.Player;

import decoder.grammaire.Alignement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

public class PlayerGUI extends JFrame {
	// fichiers et modèle son
	Player player = new Player();
	/**
	 * Absolute path of the loaded file, null until one is loaded; cut relies on that null to do
	 * nothing.
	 */
	String nomraw;
	/**
	 * Oldest first; loadGUI trims it to ten entries by dropping from the front.
	 */
	Vector<String> recentFiles = new Vector<String>();
	
	// alignement courant
	Alignement align;

	public PlayerGUI() {
		super("PlayerGUI");
		
		setSize(800,600);
		
		initGUI();
		
		// Closing the window quits as the menu does, saving the recent files.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}});
		
		setVisible(true);
		
		player.littleEndian();
	}

	/**
	 * A missing or unreadable recentFiles.txt is ignored, so the list starts empty.
	 */
	void loadconfig() {
		try {
			BufferedReader br = new BufferedReader(new FileReader("recentFiles.txt"));
			String ligne;
			
			for(;;) {
				ligne=br.readLine();
				
				if( ligne==null )
					break;
				
				recentFiles.add(ligne);
			}
			
			br.close();
		}
		catch (IOException err) {
		}
	}
	
	void saveconfig() {
		try {
			PrintWriter pw=new PrintWriter(new FileWriter("recentFiles.txt"));
			for(String nom : recentFiles)
				pw.println(nom);
			
			pw.close();
		}
		catch (IOException err) {
			err.printStackTrace();
		}
	}
	
	void loadGUI() {
		System.err.println("load");
		JFileChooser loadraw=new JFileChooser();
		
		if( loadraw.showOpenDialog(this)==JFileChooser.APPROVE_OPTION ) {
			File file=loadraw.getSelectedFile();
			nomraw=file.getAbsolutePath();
					
			// sauve dans recentFiles
			if( ! recentFiles.contains(nomraw) )
				recentFiles.add(nomraw);
			// Only one entry is added per load, so removing one entry keeps the list at ten or
			// fewer.
			if( recentFiles.size()>10 )
				recentFiles.remove(0);
			
			// charge le raw
			player.load16kLE(nomraw);
		}
	}
	
	/** lit le segment correspondant à ctx */
	public void playSegment(int startctx,int endctx) {	
		// timestamp de l'appui sur la touche
		int startframe=align.tramesDeb[startctx];
		// The segment ends where the context after endctx starts, so tramesDeb needs an entry at
		// endctx+1, and align must be set before this call.
		int endframe=align.tramesDeb[endctx+1];
			
		// jusqu'à temps de fin de la note
		int startt=Alignement.convertToSample(startframe);
		int endt=Alignement.convertToSample(endframe);
		
		player.play(startt, endt);
	}
	
	/**
	 * Saves the list before exit, since System.exit ends the program at once.
	 */
	void quit() {
		saveconfig();
		
		System.exit(0);
	}
	
	void initGUI() {
		// charge la liste des fichiers recents
		loadconfig();
		
		JMenuBar menubar=new JMenuBar();
		setJMenuBar(menubar);
		
		JMenu jmfile=new JMenu("File");
		menubar.add(jmfile);
		JMenuItem loadraw=new JMenuItem("load raw file");
		jmfile.add(loadraw);
		JMenuItem quit=new JMenuItem("quit");
		jmfile.add(quit);
		
		// ajoute les fichiers recents
		for(String nom : recentFiles) {
			// Menu entries are built only here, from the list as read at startup, so files loaded
			// later appear only on the next launch.
			JMenuItem load=new JMenuItem(nom);
			jmfile.add(load);
			load.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					player.load16kLE(nom);
					nomraw=nom;
				}
				});
		}
		
		JMenu jmplay=new JMenu("Play");
		menubar.add(jmplay);
		JMenuItem play=new JMenuItem("play");
		jmplay.add(play);
		JMenuItem stop=new JMenuItem("stop");
		jmplay.add(stop);
		
		JMenu jmedit=new JMenu("Edit");
		menubar.add(jmedit);
		JMenuItem cut=new JMenuItem("cut");
		jmedit.add(cut);
		
		loadraw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				loadGUI();
			}});
		
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				quit();
			}});
		
		play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				player.play();
			}});
		
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				player.stop();
			}});
		
		cut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				cut();
			}});
		
	}
	
	/** selection du segment */
	void cut() {
		// Nothing to cut before a file is loaded.
		if( nomraw==null )
			return;
		JFrame jf=new JFrame("Enter start/end times in seconds");
		final JTextField jt=new JTextField("");
		jf.getContentPane().add(jt);
		jt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Expects two numbers in seconds separated by spaces, such as "1.5 3".
				String tab[]=jt.getText().trim().split(" +");
				float tdeb=Float.parseFloat(tab[0]);
				float tfin=Float.parseFloat(tab[1]);
				
				// met en sample pour le driver son
				int sampledeb=Alignement.convertSecondsToSample(tdeb);
				int samplefin=Alignement.convertSecondsToSample(tfin);
				
				// Writes the chosen samples next to the source file, under its path plus
				// "_seg.raw", e.g. song.raw gives song.raw_seg.raw.
				player.saveSegment(nomraw+"_seg.raw", sampledeb, samplefin);
				
				jf.dispose();
			}});
		jf.setSize(200,100);
		jf.setVisible(true);
	}
	
	public static void main(String args[]) {
		new PlayerGUI();
	}
}
