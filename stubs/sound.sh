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
# A stream of silence keeps the speaker running, so that a new line is heard from its first sample;
# it ends with the server. The script returns once that silence reaches the speaker's monitor.
setsid pacat --playback --device=speaker --rate=16000 --channels=1 --format=s16le --latency-msec=10 /dev/zero >/dev/null 2>&1 &
until [ "$(timeout 1 parec --device=speaker.monitor --rate=16000 --channels=1 --format=s16le --latency-msec=10 2>/dev/null | head -c 3200 | wc -c)" = 3200 ]; do sleep 0.1; done
echo "sound stand-in ready: speaker = speaker (record: parec --device=speaker.monitor --latency-msec=10), microphone = $here/mic.fifo"
