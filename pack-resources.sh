#!/usr/bin/env bash
# Packs src/main/res into target/resources.ap_ with Debian's aapt, each resource under the id that R.java gives it.
set -e
mkdir -p target/ids/values
awk 'BEGIN { print "<resources>" }
  /final class/ { type = $5 }
  / int / { name = $4; if (type == "style") gsub("_", ".", name); printf "  <public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", type, name, $6 }
  END { print "</resources>" }' src/main/java/com/LordaRen/android/R.java > target/ids/values/public.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S target/ids -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
