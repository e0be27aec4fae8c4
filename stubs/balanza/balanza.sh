#!/bin/sh
# Stand-in for the scale (balanza) that PesadaDialog reads through util.BalanzaReader.
# It makes a pseudo-terminal with socat and links it at the port the program opens:
# COM1..COM5 are looked up as /dev/COM1../dev/COM5 (a path with a slash is taken as is).
# Every 0.5 s it sends one line "ST,GS,+   12.345kg" CR LF, like a scale in continuous mode.
# The weight sent is the first line of the file PESO_FILE if it exists (write a new
# weight there while it runs), else PESO.
#
#   sh stubs/balanza/balanza.sh [PORT] [PESO]      e.g.  sh stubs/balanza/balanza.sh COM1 12.345
#   PESO_FILE (default /tmp/balanza-COMx.peso)     e.g.  echo 8.750 > /tmp/balanza-COM1.peso
#
# Needs socat (apt-get install socat); linking under /dev needs root. Stop it with Ctrl-C.

if [ "$1" = "--emitir" ]; then
	# child of socat: its stdout is the pseudo-terminal
	while :; do
		p="$PESO"
		if [ -r "$PESO_FILE" ]; then
			f=$(head -n 1 "$PESO_FILE" | tr -d ' \r\n')
			[ -n "$f" ] && p="$f"
		fi
		printf 'ST,GS,+%10.3fkg\r\n' "$p"
		sleep 0.5
	done
fi

PORT=${1:-COM1}
PESO=${2:-12.345}
case "$PORT" in
	*/*) LINK="$PORT" ;;
	*) LINK="/dev/$PORT" ;;
esac
PESO_FILE=${PESO_FILE:-/tmp/balanza-$(basename "$PORT").peso}
export PESO PESO_FILE
command -v socat >/dev/null 2>&1 || { echo "balanza.sh: socat no esta instalado" >&2; exit 1; }
echo "Balanza en $LINK (peso $PESO; cambiarlo: echo 8.750 > $PESO_FILE)" >&2
exec socat pty,raw,echo=0,link="$LINK" EXEC:"sh $0 --emitir"
