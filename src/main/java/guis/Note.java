package guis;

/**
 * octave is in diatonic steps, changed by 7 at a time by the panel, and is added to note to give
 * the staff position.
 */
class Note {
	/**
	 * Order matters: a note lasts 1/2^(type - 2) quarters, so each constant halves the previous
	 * one.
	 */
	public final static int RONDE=0;
	public final static int BLANCHE=1;
	public final static int NOIRE=2;
	public final static int CROCHE=3;
	public final static int DOUBLE=4;
	public final static int TRIPLE=5;
	public final static int QUADRUPLE=6;
	public final static int QUINTUPLE=7;
	
	/** octave */
	public int octave;
	
	/** hauteur de note dans l'octave, de 0 à 6: C D E F G A B */
	public int note;
	
	/** indicatrice de #/b, 0=none 1=b 2=# 3=bécarre */
	public int alteration;
	
	/** temps debut et fin de la note */
	public long tdeb,tfin;
	
	/** nombre d'interwalle dont la note tenue represente un temps */
	public int temps=0;
	
	/** type de note avec Note RONDE BLANCHE NOIRE... */
	public int type=NOIRE;
	
	/** 0=no point, 1=un point, 2=deux points */
	public int doted=0;
	
	// ctor
	public Note(int note,int octave) { alteration=0; this.note=note; this.octave=octave; }
}
