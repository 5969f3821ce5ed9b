#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies put in
# target/aar, compiles the app's and the AARs' resources with Debian's aapt into target/resources.ap_
# (read by Robolectric), writes the libraries' R classes, and puts each AAR's classes on the class
# path (the app's into target/classes, the tests' own into target/test-classes).
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res=() pkgs=()
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar) dir="$T/aar/x/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$T/aar/main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    [ -f "$T/aar/main/$name.aar" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt 1 knows no bare <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# aapt 1 does not know attributes newer than API 29: they are dropped from its copy of the manifest.
sed -E 's#\s*android:dataExtractionRules="[^"]*"##' src/main/AndroidManifest.xml > "$T/aar/x/AndroidManifest.xml"

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$T/aar/x/AndroidManifest.xml" -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.ap_"
# The checked-in R.java, whose ids public.xml keeps, is the one compiled.
rm "$T/generated-sources/r/com/torsalio/box/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torsalio.box
EOF
