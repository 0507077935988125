#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, and runs aapt once for R and target/resources.ap_.
# Argument: the framework-res.apk that aapt links against.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res) packages=()
for scope in compile test; do
    dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
    for aar in "$T/aars/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        # the test folder holds the compile AARs too: their classes are on the class path already
        [ "$scope" = test ] && [ -f "$T/aars/compile/$(basename "$aar")" ] && continue
        dir="$T/aar/$scope/$(basename "$aar" .aar)"
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        if [ "$scope" = compile ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
    -A src/main/assets --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
