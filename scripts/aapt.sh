#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, or
# target/test-classes for test-scope ones) and makes R.java and target/resources.ap_ with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") d=$T/aar-x/$(basename "$aar" .aar) out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
pkgs=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.github.briletro.breadcrumblayout' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$pkgs"
