#!/usr/bin/env bash
# Writes build/out-of-build.txt into README.md as its list of files out of the build (the part after
# the line "Generated from `build/out-of-build.txt` ...").
set -euo pipefail
cd "$(dirname "$0")/.."
marker='Generated from `build/out-of-build.txt` by `build/readme-list.sh`:'
{
  awk -v m="$marker" '{ print } $0 == m { exit }' README.md
  echo
  sed -e '/^#/d' -e '/^$/d' -e 's/^\([^ #]*\)[[:space:]]*#[[:space:]]*\(.*\)$/- `\1`: \2/' build/out-of-build.txt
} > README.md.new
mv README.md.new README.md
