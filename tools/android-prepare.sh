#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that Maven copied into target/,
# puts their classes into target/classes (test AARs into target/test-classes), and builds
# R.java and resources.apk with aapt from the app's res and every AAR's res.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/android"
res=()
pkgs=()
unpack() {
    local d="$t/aar-unpacked/$(basename "$1" .aar)"
    mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = "$t/classes" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    fi
    return 0
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/test-classes"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/android/resources.apk"
