#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml):
#  1. unpacks each AAR of target/aar: its classes (classes.jar, libs/*.jar) into target/classes, so that
#     they are on the compile and test class path, and its res/ for aapt;
#  2. unpacks the pull-to-refresh apklib: its Java sources are compiled with the app, its res/ goes to aapt;
#  3. copies src/main/java less the files that README.md names under "Files kept out of the build" to target/app-src;
#  4. runs Debian's aapt once over the app's and the libraries' resources: it writes R (final fields) for the
#     app, the com.tt.* modules and each library, and the resource package that Robolectric loads.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "prepare.sh: $framework is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v aapt >/dev/null || { echo "prepare.sh: aapt is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar-res"
packages="com.tt.base:com.tt.player:com.tt.my"
res_args=()
for aar in "$target"/aar/*.aar "$target"/aar/*.apklib; do
  [ -f "$aar" ] || continue
  name="$(basename "$aar")"; name="${name%.*}"
  dir="$target/aar-res/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    res_args+=(-S "$dir/res")
    packages="$packages:$pkg"
  fi
  if [ "${aar##*.}" = apklib ]; then
    rm -rf "$target/generated-sources/pulltorefresh"; mkdir -p "$target/generated-sources/pulltorefresh"
    cp -r "$dir/src/." "$target/generated-sources/pulltorefresh/"
  fi
done

rm -rf "$target/app-src"
cp -r "$base/src/main/java" "$target/app-src"
awk '/^## /{on=($0=="## Files kept out of the build")} on' "$base/README.md" | grep -o '`[^`]*/[^`]*\.\(java\|kt\)`' | tr -d '`' \
  | sed "s|^|$target/app-src/|" | xargs -d '\n' rm -rf

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dalravik.tingting
CONF
