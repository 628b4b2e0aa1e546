#!/usr/bin/env bash
# Stand-in for a sound card (not a part of the toolkit): a PulseAudio server whose speaker is a null
# sink named "speaker" and whose microphone is a pipe source named "mic" reading 16 kHz 16-bit mono
# little-endian samples from the FIFO stubs/mic.fifo. Java Sound reaches it through ALSA's "default"
# device (libasound2-plugins). Usage: bash stubs/sound.sh   (again to restart, "stop" to end it)
set -e
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v pulseaudio >/dev/null || ! command -v parec >/dev/null || [ ! -e /usr/share/alsa/alsa.conf.d/pulse.conf ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq pulseaudio pulseaudio-utils libasound2-plugins >/dev/null
fi
pulseaudio --kill 2>/dev/null || true
while pulseaudio --check 2>/dev/null; do sleep 0.2; done
[ "$1" = "stop" ] && exit 0
rm -f "$here/mic.fifo"
pulseaudio --daemonize=yes --exit-idle-time=-1 -n -F "$here/sound.pa" --log-target=file:/tmp/sound-stub.log
pactl load-module module-pipe-source source_name=mic file="$here/mic.fifo" format=s16le rate=16000 channels=1 >/dev/null
pactl set-default-source mic
echo "sound stand-in ready: speaker = speaker (record: parec --device=speaker.monitor), microphone = $here/mic.fifo"
