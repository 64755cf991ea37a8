#!/bin/sh
# Builds schedule1_ja.sqlite / schedule1_en.sqlite from src/main/sql (schema + sample) with the sqlite3 CLI and
# writes them as asset parts OUTDIR/schedule1_<lang>.sqlite.0 .. .N (N >= 1), the byte chunks that
# MyResources.combineDevidedFiles concatenates in suffix order on first launch (a single .0 part is never copied).
# Usage: scripts/make-db.sh OUTDIR
set -eu
[ $# -eq 1 ] || { echo "usage: $0 OUTDIR" >&2; exit 2; }
OUT=$1
SQL=$(cd "$(dirname "$0")/../src/main/sql" && pwd)
CHUNK=65536
mkdir -p "$OUT"
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
for lang in ja en; do
    db="$TMP/schedule1_$lang.sqlite"
    cat "$SQL/schema.sql" "$SQL/sample_$lang.sql" "$SQL/dates.sql" | sqlite3 -bail "$db"
    size=$(wc -c < "$db")
    chunk=$CHUNK
    # at least two parts
    [ "$size" -gt "$chunk" ] || chunk=$(( (size + 1) / 2 ))
    rm -f "$OUT/schedule1_$lang.sqlite".*
    i=0
    while [ $((i * chunk)) -lt "$size" ]; do
        dd if="$db" of="$OUT/schedule1_$lang.sqlite.$i" bs="$chunk" skip="$i" count=1 status=none
        i=$((i + 1))
    done
done
