#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the class path, res for aapt), then runs Debian's
# aapt 1 over the app's res and every library's res, writing R for each package and the .ap_
# that Robolectric reads. Called by the pom in generate-sources: aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
aars="$target/aars"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

packages=()
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 cannot read <id name="x"/> in library values.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    # Robolectric's androidx.test monitor belongs to the tests only.
    classes_dir="$target/classes"
    case "$name" in monitor|core-test|runner|ext-junit) classes_dir="$target/test-classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$classes_dir" -x 'META-INF/*'
    fi
  fi
  case "$name" in monitor|core-test|runner|ext-junit) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

# pom.xml excludes androidx/cardview/R.java (the numeric copy in src/main/java) from every source
# root, so the generated one is compiled here.
javac -nowarn -d "$target/classes" "$target/generated-sources/r/androidx/cardview/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.miverio.plantcarereminder
PROPS
