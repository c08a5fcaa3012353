#!/bin/sh
# Puts the classes of the AAR dependencies on the class path (target/classes) and
# makes R for ai.viz.notifier.demo and ai.viz.notifier.common with Debian's aapt.
set -e
cd "$(dirname "$0")"
out=target/aars
mkdir -p "$out" target/classes target/generated-sources/r
res_args=""
packages=""
for aar in $(tr ':' ' ' < target/aars.txt); do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res_args="$res_args -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_args \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}:ai.viz.notifier.common" \
    -J target/generated-sources/r -F target/resources.ap_
