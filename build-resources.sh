#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts each AAR's classes on the
# class path (target/classes), links the app's and the AARs' resources with Debian's aapt2, keeps
# the committed R ids (src/main/stable-ids.txt) and tells Robolectric where the linked resources are.
set -euo pipefail
target=$1
framework=$2
top=$(cd "$(dirname "$0")" && pwd)
work=$target/aapt
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

zips=()
packages=com.torritor.sy.sdk.core
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
        zips+=(-R "$dir/res.zip")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages=$packages:$package
    fi
done

aapt2 compile --dir "$top/src/main/res" -o "$work/app.zip"
aapt2 link -o "$target/resources.ap_" \
    --manifest "$top/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${zips[@]}" -R "$work/app.zip" --auto-add-overlay \
    --java "$gen" --extra-packages "$packages" \
    --stable-ids "$top/src/main/stable-ids.txt"
# The app package keeps its committed R.
rm -f "$gen/com/torritor/h5/demo/am/quick/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.torritor.h5.demo.am.quick
PROPS
