#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to TARGET/aars (classes.jar into TARGET/classes,
# res/ for aapt), then links all resources once with Debian's aapt into R.java (constant ids) and
# TARGET/resources.ap_ for Robolectric.
set -euo pipefail
target=${1:-target}
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
project_packages="com.miletix.filesgo:com.kot.applock:com.albeno.wifi:com.dranetix.av:com.nox:com.lib.notification:org.adoto.xrg:com.scanengine.clean.files:com.taldario.locker.sdk:com.talleren.lib.permission.internal:com.talleren.lib.permission.ui:org.lorvaria.mediation:org.lorvaria.ssplib:org.zalronor.crash"

mkdir -p "$target/classes" "$target/aar-unpacked" "$target/generated-sources/r"
res_args=()
packages=""
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

assets_arg=""; [ -d src/main/assets ] && assets_arg="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" ${assets_arg} \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "${packages#:}:$project_packages" \
  -F "$target/resources.ap_"
