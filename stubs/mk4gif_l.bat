#!/bin/sh
# Stand-in for mk4gif_l.bat, the outside utility that converts the EXFOR file <datadir><name>.x4
# into ZVD data <datadir><name>.zvd and plots it as <datadir><name>.gif, then writes the marker
# <datadir><name>.ok that X4MakeX4 waits for.
# Called by X4MakeX4 as: <utilsdir>mk4gif_l.bat <utilsdir> <datadir> <name>, e.g. x4r1x4.
# This stand-in writes a blank 1x1 GIF, then runs the mk4zvd_l.bat stand-in beside it, which
# writes the text .zvd and, last, the marker.
d="$2"; n="$3"
printf 'GIF89a\001\000\001\000\200\000\000\377\377\377\000\000\000,\000\000\000\000\001\000\001\000\000\002\002D\001\000;' > "$d$n.gif"
echo "mk4gif_l.bat (stand-in): wrote $d$n.gif"
exec "$(dirname "$0")/mk4zvd_l.bat" "$@"
