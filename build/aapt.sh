#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the compile path and runs Debian's aapt over the
# module's res with each AAR's res, making R.java (module and AAR packages) and the resource apk for Robolectric.
# The test-scope AARs (Robolectric's) only get their classes unpacked onto the test class path.
# Usage: build/aapt.sh <build dir> <framework-res.apk>
set -e
B="$1"; FW="$2"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar-x"
RES=(-S "$ROOT/src/main/res"); PKGS=()
for aar in "$B"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="$B/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$B"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  unzip -qo "$aar" classes.jar -d "$B/aar-x/test" && unzip -qo "$B/aar-x/test/classes.jar" -d "$B/test-classes"
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay ${EXTRA:+--extra-packages "$EXTRA"} \
  -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" -A "$ROOT/src/main/assets" \
  -I "$FW" -J "$B/generated-sources/r" -F "$B/tour-resources.apk"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$B/tour-resources.apk
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.fenrorex.tour
P
