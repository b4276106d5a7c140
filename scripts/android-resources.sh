#!/usr/bin/env bash
# Maven's generate-sources step: unpacks each AAR that Maven resolved (target/aars.txt) into
# target/classes and links the app's and the libraries' resources with aapt2, giving R.java and
# target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aars $t/classes $t/flat $t/generated-sources/aapt
libs=()
pkgs=()
for aar in $(tr ':' ' ' < $t/aars.txt); do
    name=$(basename "$aar" .aar)
    d=$t/aars/$name
    if [ ! -d "$d" ]; then
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*'
        done
        # API 29's framework resources are all aapt2 links against: drop newer qualifiers.
        for r in "$d"/res/*-v[0-9]*; do
            [ -d "$r" ] && [ "${r##*-v}" -gt 29 ] && rm -rf "$r"
        done
        if [ -d "$d/res" ]; then
            aapt2 compile --dir "$d/res" -o $t/flat/$name.zip
        fi
    fi
    [ -f $t/flat/$name.zip ] && libs=(-R $t/flat/$name.zip "${libs[@]}")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -o $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" -R $t/flat/app.zip \
    --java $t/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -A src/main/assets --min-sdk-version 21 --target-sdk-version 34
