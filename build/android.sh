#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/deps: their classes go to target/classes (androidx.test's
# to target/test-classes), their resources are linked with the app's by Debian's aapt, which writes R
# for the app and every library package, and target/resources.ap_ that Robolectric loads.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/deps/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  out="$T/classes"
  case "$name" in androidx.test.*) out="$T/test-classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    # Debian's aapt reads older resource syntax only.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# dagger-android 2.23 is compiled against the support library's names: point it at AndroidX.
python3 build/androidx_names.py "$T/classes/dagger/android"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# aapt rejects res/navigation: the graph lives in res/xml, and R.navigation names it.
R="$T/generated-sources/r/com/brararex/busroutes/R.java"
nav=$(sed -n '/class xml {/,/}/p' "$R" | grep -o 'int nav_graph=0x[0-9a-f]*' | cut -d= -f2)
sed -i "0,/^public final class R {/s//public final class R {\n    public static final class navigation {\n        public static final int nav_graph=$nav;\n    }/" "$R"
