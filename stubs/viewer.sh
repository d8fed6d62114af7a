#!/bin/sh
# Stand-in for the outside viewers named by dbConProp: viewerZvd (the ZVView plotter, e.g.
# ./zvviewl.exe, which plots a .zvd file) and viewerTxt (a text editor, e.g. emacs, which opens
# the file). Both are run with a file name as argument.
# This stand-in only appends its arguments to stubs-viewer.log in the current folder.
echo "$*" >> stubs-viewer.log
