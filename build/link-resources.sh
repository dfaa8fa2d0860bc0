#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): puts each unpacked AAR's classes.jar in
# target/classes (target/test-classes for the test-only androidx.test monitor), and links the
# app's res/ with the AARs' res/ through Debian's aapt into the R classes and a resources apk,
# then writes the config that tells Robolectric where the manifest and that apk are.
set -euo pipefail
T=${1:-target}
rm -rf "$T/aars" "$T/aars-res" "$T/generated-sources/r"
mkdir -p "$T/aars"
for f in "$T"/aar-files/*.aar; do unzip -qo "$f" -d "$T/aars/$(basename "$f" .aar)"; done
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aars-res" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aars/*/; do
  name=$(basename "$aar")
  if [ -f "$aar/classes.jar" ]; then
    dest="$T/classes"; case "$name" in monitor|espresso-idling-resource) dest="$T/test-classes";; esac
    unzip -qo "$aar/classes.jar" -d "$dest"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$T/aars-res/$name"
    # aapt rejects <id name="x"/> in values: the same declaration as an item.
    find "$T/aars-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$T/aars-res/$name")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/kpp-resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/kpp-resources.apk
android_custom_package=com.evroro.kpp
PROPS
