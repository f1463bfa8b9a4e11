#!/usr/bin/env bash
# Prints build/out-of-build.txt as the README's list of files out of the build.
cd "$(dirname "$0")/.."
sed -e '/^#/d' -e '/^$/d' -e 's/^\([^ #]*\)[[:space:]]*#[[:space:]]*\(.*\)$/- `\1`: \2/' build/out-of-build.txt
