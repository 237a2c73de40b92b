#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and runs Debian's aapt
# over the app's res and theirs: R sources for the app, com.zenvono.pay and each androidx package,
# the packaged resources, and the test_config.properties that Robolectric reads.
# Args: aar-dir classes-dir r-dir framework-res.apk target-dir test-classes-dir
set -euo pipefail
aar=$1 classes=$2 rdir=$3 framework=$4 target=$5 testclasses=$6
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=() packages=(com.zenvono.pay)
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$aar/unpacked/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    # Debian's aapt rejects <id name="x"/>: write it as <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$rdir" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" --auto-add-overlay --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.melvovio.zombie
PROPS
