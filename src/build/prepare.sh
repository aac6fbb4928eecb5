#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path, their
# resources for aapt), then runs Debian's aapt to make R for the app and every library package,
# and the resource apk that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/../.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
for set in main test; do
    out="$target/classes"
    [ "$set" = test ] && out="$target/test-classes"
    for aar in "$target/aar/$set"/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$out" >/dev/null
        if [ "$set" = main ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenvovan.movetosdcard
EOF
