#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied into target/aar, puts their classes
# on the class paths, links the app's resources with each AAR's through Debian's aapt (R.java for
# the app and every AAR package, and target/resources.ap_ with the assets of src/main/assets), and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
unjar() {
  find "$1" -name '*.aar' | while read -r a; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
  find "$1" \( -name classes.jar -o -path '*/libs/*.jar' \) | while read -r j; do unzip -qo "$j" -d "$2"; done
}
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
unjar target/aar/main target/classes
unjar target/aar/test target/test-classes

res=() pkgs=()
for m in $(find target/aar/main -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)")
done
pkgs+=(com.bigkoo.convenientbanner)  # not served: its code in src/main/java reads its R.id.cb_item_tag
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.fenvovio.keyikeyi
PROPS

# The native stand-ins (stubs/native: the anti-theft library, and android-gif-drawable's decoder, which is built for
# Android only), each lib<its name>.so, for the tests' java.library.path; JNI headers from the javac on the PATH.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
for c in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "target/native/lib$(basename "$c" .c).so" "$c"
done
