#!/bin/sh
# Stand-in for mk4zvd_l.bat, the outside utility that converts the EXFOR file <datadir><name>.x4
# into a ZVD plot-data file <datadir><name>.zvd for the ZVView plotter, then writes the marker
# <datadir><name>.ok that X4MakeX4 waits for.
# Called by X4MakeX4 as: <utilsdir>mk4zvd_l.bat <utilsdir> <datadir> <name>, e.g. x4r1x4.
# This stand-in writes a plain text .zvd naming the input and its line count, then the marker.
d="$2"; n="$3"
in="$d$n.x4"
{
  echo "# Stand-in ZVD file written by the mk4zvd_l.bat stand-in; no real plot data."
  if [ -f "$in" ]; then
    echo "# input: $in"
    echo "# lines: $(( $(wc -l < "$in") ))"
  else
    echo "# input: $in (not found)"
  fi
} > "$d$n.zvd"
echo "mk4zvd_l.bat (stand-in): wrote $d$n.zvd"
echo ok > "$d$n.ok"
