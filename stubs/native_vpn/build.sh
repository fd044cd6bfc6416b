#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): merges the app's assets into target/assets, builds
# the libnative_vpn.so and libcrash_handler.so stand-ins with the machine's gcc into the assets
# folders libs/<abi>/ that the app's own loader (core/util/NativeLibLoader) extracts from, then
# links the resources with aapt, which writes com.drarino.max.R and com.drarino.max.sdk.R.
# Usage: build.sh <basedir> <target dir> <java.home> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; jhome=$3; framework=$4
assets=$target/assets
mkdir -p "$assets" "$target/generated-sources/r"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi
# The loader takes libs/arm64-v8a on a 64-bit Android runtime and libs/armeabi elsewhere (here).
for abi in armeabi arm64-v8a; do
  mkdir -p "$assets/libs/$abi"
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$assets/libs/$abi/libnative_vpn.so" "$base/stubs/native_vpn/native_vpn.c"
  # the crash handler's stand-in (crashhandler/CrashHandler loads it)
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$assets/libs/$abi/libcrash_handler.so" "$base/stubs/crash_handler/crash_handler.c"
done
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages com.drarino.max.sdk
