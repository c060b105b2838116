#!/bin/bash
# Unpacks the AARs from target/aar and compiles all resources with aapt into R sources and target/resources.ap_.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk
[ -f $T/resources.ap_ ] && [ -d $T/classes/androidx ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar build pom.xml -newer $T/resources.ap_ 2>/dev/null)" ] && exit 0
rm -rf $T/aar-x $T/generated-sources/r && mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S=() P=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name=.../> in values files
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id #<item type="id" #g; s#</id>#</item>#g' {} +
    S+=(-S "$d/res")
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)"
