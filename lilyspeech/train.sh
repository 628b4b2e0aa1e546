#!/usr/bin/env bash
# Fabrique lilyspeech/models.bin : les mots de LiveTest dits par espeak-ng (voix françaises), coupés
# comme la VAD coupe la parole, en raw 16 kHz big-endian étiquetés du mot, et du bruit de fond
# étiqueté SIL ; puis lilyspeech/train.jsh.
# Depuis la racine, après la compilation : bash lilyspeech/train.sh   (CP=classes si ailleurs)
set -e
export REC=$(mktemp -d)
trap 'rm -rf "$REC"' EXIT
for mot in DO:do RE:ré MI:mi FA:fa SOL:sol LA:la SI:si BEMOL:bémol DIESE:dièse BECARD:bécarre PAUSE:pause; do
	for voix in fr fr+m3 fr+m7 fr+f2 fr+f4 fr-be; do
		for vitesse in 130 175; do
			f=$REC/${mot%%:*}_${voix}_$vitesse
			espeak-ng -v $voix -s $vitesse -w $f.wav "${mot#*:}"
			sox $f.wav -t raw -r 16000 -e signed -b 16 -B $f.raw silence 1 0.01 -51d reverse silence 1 0.01 -59d reverse
			echo ${mot%%:*} > $f.lab
		done
	done
done
for vol in 0.0005 0.002; do
	sox -n -t raw -r 16000 -e signed -b 16 -B $REC/SIL_$vol.raw synth 1 whitenoise vol $vol
	echo SIL > $REC/SIL_$vol.lab
done
jshell --class-path "${CP:-target/classes}" lilyspeech/train.jsh
