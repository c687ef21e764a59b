#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native into target/nat (surefire's java.library.path).
# $1: the JDK's home, for the JNI headers.
set -euo pipefail
cd "$(dirname "$0")"
out=../../target/nat; mkdir -p $out
for c in *.c; do
  gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" "$c" -o "$out/lib${c%.c}.so"
done
