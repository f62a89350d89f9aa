#!/bin/bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources after
# maven-dependency-plugin has copied every AAR dependency (test ones too) to target/aars:
# - puts the classes of each AAR into target/classes (javac and the tests see them there);
# - compiles app + AAR resources with Debian's aapt into R.java for the app and each library
#   package, and a resource apk holding the assets;
# - writes com/android/tools/test_config.properties, which tells Robolectric to load that apk.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] ||
  { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res; } >/dev/null
res=() assets=() pkgs=(com.romainpiel.shimmer)  # ShimmerStyleable reads R.attr of its own package
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
