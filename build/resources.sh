#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AndroidX AARs that the build copied to target/aar,
# makes R and the resource APK from the app's and the AARs' resources with Debian's aapt,
# and tells Robolectric where the manifest and the resource APK are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=(-S src/main/res) packages=()
mkdir -p "$t/aar/unpacked"
for aar in "$t"/aar/main/*.aar; do
  d=$t/aar/unpacked/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$t/classes"
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # aapt (v1) reads <id name="x"/> only as <item type="id" name="x"/>
    [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/' "$d/res/values/values.xml"
    res+=(-S "$d/res")
  fi
done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
for aar in "$t"/aar/test/*.aar; do
  if [ ! -e "$t/aar/main/$(basename "$aar")" ]; then
    unzip -qo "$aar" classes.jar -d "$t/aar/unpacked/test" && unzip -qo "$t/aar/unpacked/test/classes.jar" -d "$t/test-classes"
  fi
done
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.solnelio.voicelypro\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
