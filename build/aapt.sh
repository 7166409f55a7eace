#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes go where compile and tests see
# them) and links the app's and the libraries' resources with Debian's aapt into target/app.apk
# and the R classes, then tells Robolectric where the linked resources are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res_args=()
pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        # Debian's aapt rejects <id name=…/> in values files
        find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
        res_args+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --non-constant-id --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
    -A src/main/assets -I "$framework" -J $t/generated-sources/r -F $t/app.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.yuchuang.alsper
PROPS
