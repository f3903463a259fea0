#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes for the class path, res/ for aapt) and makes R with Debian's aapt.
set -e
T=${1:-target}
mkdir -p "$T/classes" "$T/test-classes" "$T/x" "$T/generated-sources/r"
unpack() { # $1 aar, $2 class folder
  n=$(basename "$1" .aar); d="$T/x/$n"; mkdir -p "$d"
  unzip -q -o "$1" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
}
for f in "$T"/aars/main/*.aar; do unpack "$f" "$T/classes"; done
for f in "$T"/aars/test/*.aar; do [ -f "$T/aars/main/$(basename "$f")" ] || unpack "$f" "$T/test-classes"; done
S=""; P="com.beldafen.advertisingsdk"
for f in "$T"/aars/main/*.aar; do d="$T/x/$(basename "$f" .aar)"
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$P"
