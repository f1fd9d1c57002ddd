#!/usr/bin/env bash
# Source step of the build: links every file under src/main/java into target/src-main, but for
# the files named in build/excluded.txt (those that do not compile yet), so that javac and kotlinc
# compile the rest.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target/src-main
rm -rf "$out"; mkdir -p "$out"
cd "$root/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort > "$root/target/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$root/build/excluded.txt" | sort -u | comm -23 "$root/target/all-sources.txt" - |
while read -r f; do
  mkdir -p "$out/$(dirname "$f")"
  ln -s "$root/src/main/java/$f" "$out/$f"
done
