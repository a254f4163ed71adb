#!/usr/bin/env bash
# Build step, run by pom.xml at generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the main or test class path, and makes R (the app's and each library's) and
# the resource package that Robolectric reads, with Debian's aapt.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res=()
packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  # The test folder holds the main AARs too; those are unpacked once, for main.
  [ -d "$dir" ] && continue
  unzip -q -o "$aar" -d "$dir"
  case $aar in
    */aar/main/*) classes=$target/classes ;;
    *) classes=$target/test-classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 refuses <id name="x"/> in values files, and android:lStar (API 31) is not in its framework.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

# androidx.core's bytecode reads R.styleable.ColorStateListItem_android_lStar, dropped above: it reads
# the item's own lStar attribute in its place.
core_r=$target/generated-sources/r/androidx/core/R.java
sed -i 's|^\(\s*\)public static int ColorStateListItem_lStar = \([0-9]*\);|&\n\1public static int ColorStateListItem_android_lStar = \2;|' "$core_r"
grep -q ColorStateListItem_android_lStar "$core_r"
