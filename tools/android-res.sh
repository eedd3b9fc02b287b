#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every AAR dependency to target/aars/{main,test}/<artifactId>.aar.
#  0. unpacks each AAR into target/aars/{main,test}/<artifactId>/;
#  1. puts the classes of each AAR (classes.jar, libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs), so compile and test class paths see them;
#  2. runs Debian's aapt once over the app's res + every AAR's res: R.java for the app
#     package and for each library package (--extra-packages), same ids, plus a binary
#     resources apk for Robolectric;
#  3. writes com/android/tools/test_config.properties (Robolectric's build-system API).
# usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$(cd "$1" && pwd); build=$(mkdir -p "$2" && cd "$2" && pwd)
aars=$build/aars
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

extract() { # jar dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
for aar in "$aars"/*/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; extract "$aar" "$dir"; fi
done
for pair in main:classes test:test-classes; do
  kind=${pair%%:*}; dest=$build/${pair#*:}
  [ -d "$aars/$kind" ] || continue
  for jar in "$aars/$kind"/*/classes.jar "$aars/$kind"/*/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$dest"
  done
done

appPackage=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
resArgs=()
[ -d "$base/src/main/res" ] && resArgs+=(-S "$base/src/main/res")
libPackages=()
for dir in "$aars/main"/*/; do
  [ -d "$dir/res" ] && resArgs+=(-S "$dir/res")
  # a library with resources needs its own R class (its code uses <libpackage>.R)
  if [ -s "$dir/R.txt" ]; then
    libPackages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${libPackages[*]}")
gen=$build/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${resArgs[@]}" \
  -J "$gen" -F "$build/resources.ap_" ${extra:+--extra-packages "$extra"}

cfg=$build/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$build/resources.ap_
android_custom_package=$appPackage
PROPS
echo "android-res: R for $appPackage + ${#libPackages[@]} library packages, apk $build/resources.ap_"
