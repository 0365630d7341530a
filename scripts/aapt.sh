#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (classes into target/classes) and makes R
# for the app, the SDK and each aar's package with Debian's aapt.
set -euo pipefail
out=target
mkdir -p "$out/classes" "$out/gen" "$out/aar-x"
res=()
packages=com.belnovex.android
for aar in "$out"/aars/*.aar; do
  dir="$out/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know the aapt2-only <id name=...> tag
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m -J "$out/gen" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  "${res[@]}" --auto-add-overlay --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
