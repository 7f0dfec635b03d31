#!/bin/sh
# Builds libmp3lame.so (into the given build directory's native/, by default target/native): the JNI glue of ChurchLame (mp3lame_jni.c) linked
# against the system LAME library (Debian libmp3lame-dev).
# usage: stubs/native/build.sh [build dir]   (defaults to target/ two levels above this script)
set -e
here=$(cd "$(dirname "$0")" && pwd)
build=${1:-$(cd "$here/../.." && pwd)/target}
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
out="$build/native"
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libmp3lame.so" "$here/mp3lame_jni.c" \
    -Wl,--no-as-needed -l:libmp3lame.so.0
echo "built $out/libmp3lame.so"
