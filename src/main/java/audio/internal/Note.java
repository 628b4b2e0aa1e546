package audio.internal;

/**
	une note de NotesSequence
*/
class Note{
	/** A-G */
	char note;
	/** 0 pour aucune, 1 pour diese, 2 pour bemol */
	byte alteration;
	byte octave;
	/** 1 pour ronde, 2 pour blanche, 4 pour croche... */
	byte duree;
	/** 1 si pointee */
	byte pointee;
}
