#!/usr/bin/env bash
# Compiles src/main/res with the unpacked AARs' resources into target/resources.ap_ and R.java.
set -euo pipefail
t=target; rm -rf $t/libres; mkdir -p $t/libres $t/aar $t/generated-sources/r
S=(); P=()
for a in $t/aars/*.aar; do n=$(basename "$a" .aar); [ -d $t/aar/$n ] || unzip -qo "$a" -d $t/aar/$n; done
for d in $t/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  n=$(basename "$d"); cp -r "$d/res" "$t/libres/$n"; S+=(-S "$t/libres/$n")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
find $t/libres -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<macro /d; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
find $t/libres -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  ${P[0]+--extra-packages "$(IFS=:; echo "${P[*]}")"} -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=app.pivo.android.meet\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
for j in $t/aar/*/classes.jar; do unzip -qo "$j" -d $t/classes -x 'META-INF/*'; unzip -qo "$j" 'META-INF/*.kotlin_module' -d $t/classes 2>/dev/null || true; done
