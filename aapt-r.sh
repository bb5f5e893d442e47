#!/bin/sh
# Generates R for the app and for each AAR (library code reads its own R). Usage, from the folder of the AARs:
#   sh aapt-r.sh R_DIR MANIFEST RES_DIR FRAMEWORK_APK OUT_AP_
# aapt 1 reads neither <id name=…/> nor a format on a redeclared android: attr, and Debian's framework lacks android:lStar.
S=""; P=""
for a in *.aar; do d=${a%.aar}
  unzip -o -q $a 'res/*' AndroidManifest.xml -d $d 2>/dev/null || (cd $d && jar xf ../$a AndroidManifest.xml res)
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  if [ -d $d/res ]; then
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z]+" name="(android:[A-Za-z]+)"\s*/>#<attr name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d' {} +
    S="$S -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -J "$1" -M "$2" -S "$3" $S -I "$4" -F "$5"
