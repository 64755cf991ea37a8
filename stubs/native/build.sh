#!/bin/sh
# Builds the libAmiDsrc stand-in (AmiDsrc.c) for this machine: build.sh OUTDIR -> OUTDIR/libAmiDsrc.so
set -e
out=${1:?usage: build.sh OUTDIR}
if [ -z "$JAVA_HOME" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$out/libAmiDsrc.so" "$(dirname "$0")/AmiDsrc.c" -lpthread -lm
