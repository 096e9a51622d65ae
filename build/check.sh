#!/bin/bash
# Compile check for the team: javac over all sources into a private temp dir.
cd /work/main
out=$(mktemp -d)
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$out" \
  -cp "$(cat target/cp.txt):target/aar-classes" \
  $(find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null) 2>&1 | grep -E "^(src|stubs|target)/.*error" | sort | uniq
rm -rf "$out"
