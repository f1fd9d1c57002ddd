#!/usr/bin/env bash
# Resource step of the build: unpacks the Android libraries (AARs) that Maven fetched into
# target/aars, puts their classes into target/classes, links the app's and the libraries' res
# with Debian's aapt (v1) into R classes for every package the code names, and writes the
# config by which Robolectric finds the linked resources.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar" "$t/aapt" "$t/generated-test-resources/aapt/com/android/tools"

stamp=$t/aar/.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  rm -rf "$t/aar"; mkdir -p "$t/aar"
  for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' -d "$t/classes" 2>&1 | grep -v '^caution' || true; }
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi "$root/build/aapt1-fix.pl" {} +
      grep -rqs '<macro' "$d/res" && python3 "$root/build/macros.py" "$d/res"
      # the framework aapt links against is older than API 30: drop newer qualifiers, and let
      # layouts name an id before the view that defines it
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch "$stamp"
fi

res=(-S "$root/src/main/res")
pkgs=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# R packages that the code names besides the manifest's own (com.hihonor.osoperationsdk has its R in the tree)
pkgs+=(com.android.calendar com.hihonor.calendar.common com.dorbebex.hosex com.hihonor.adsdk.base
  com.hihonor.uikit.tv.hwdatepicker com.hihonor.transitionengine common com.hihonor.uikit.hwrecyclerview
  com.hihonor.uikit.hwbutton com.hihonor.uikit.hwadvancednumberpicker com.hihonor.rcmsdk
  com.hihonor.hm.networkkit.lite com.hihonor.hm.common com.dorbebex.updater.upsdk com.dorbebex.calendar.caldav
  com.android.calendar.mapsdk com.airbnb.lottie com.tencent.cos.xml com.hihonor.uikit.tv.hwadvancednumberpicker
  com.hihonor.uikit.tv.hwbutton com.hihonor.hm.httpdns.honor com.hihonor.hnyoyoeffect com.hihonor.uikit.hnswipelayout.widget)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

gen=$t/aapt/r
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
newest=$(find "$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" "$root/build" -newer "$t/aapt/resources.ap_" 2>/dev/null | head -1 || true)
if [ ! -f "$t/aapt/resources.ap_" ] || [ -n "$newest" ]; then
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
    -I "$fw" "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J "$gen" -F "$t/aapt/resources.ap_"
  find "$gen" -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +
  # R holds only constants: compile it here, once per change of the resources
  find "$gen" -name R.java > "$t/aapt/r-sources.txt"
  javac -nowarn -proc:none -encoding UTF-8 -d "$t/classes" @"$t/aapt/r-sources.txt"
fi

cat > "$t/generated-test-resources/aapt/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.hihonor.calendar
CFG
