#!/bin/sh
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin), puts their classes
# into target/classes, and runs Debian's aapt over the app's and the AARs' resources: it writes R
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/resources.ap_).
set -eu
target="$1"
basedir="$2"
rm -rf "$target/aar" "$target/aar-test" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=""
packages=":com.tellalin.bmap.rx:com.tellalin.bmap.ui"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
  for jar in "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # androidx core repeats the support library's attributes in other formats: its R takes the support ones.
    [ "$name" = androidx.core.core ] || res_args="$res_args -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
  fi
done
# AARs that only the tests use (e.g. androidx.test's, which Robolectric loads): classes into target/test-classes.
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aars/$(basename "$aar")" ] && continue
  dir="$target/aar-test/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'; fi
done
extra=""
assets=""
[ -d "$basedir/src/main/assets" ] && assets="-A $basedir/src/main/assets"
[ -n "$packages" ] && extra="--extra-packages ${packages#:}"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" -S "$basedir/src/main/res" $res_args \
  $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" $extra
printf 'android_resource_apk=%s\nandroid_custom_package=com.tellalin.bosehear\n' "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
