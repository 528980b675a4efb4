#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aars/
# 1) unpacks each AAR, puts each AAR's classes.jar (+ libs/*.jar) into target/classes  (compile + test class path)
# 2) links app res + every AAR res with aapt v1 -> R.java for app and every library package, and resources.ap_
# 3) writes test_config.properties for Robolectric (binary resources)
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S src/main/res); PKGS=()
for a in "$T"/aars/*.aar; do
  d=${a%.aar}/; unzip -qo "$a" -d "$d"
  # aapt2-isms that aapt v1 rejects: <id name=x/>, format= on android: attrs inside declare-styleable,
  # and forward references @id/x to ids declared later (made @+id/x)
  if [ -d "$d"res ]; then
    find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d"res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    RES+=(-S "${d}res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.bramerel.video.editor
P
