#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (it puts none on a class path), puts their classes into
# target/classes (test-only ones into target/test-classes), and runs aapt over the app's and the
# libraries' resources: R sources into target/generated-sources/r, the resource package into
# target/resources.ap_ (Robolectric reads it through test_config.properties).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/assets
rm -rf $t/generated-sources/r/* $t/assets/*
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/

repo_folder() {  # .../repository/group/path/artifact/version/file -> group_path_artifact
    local rel=${1#*/repository/}
    rel=$(dirname "$(dirname "$rel")")
    echo "${rel//\//_}"
}

compile_cp=$(cat $t/classpath-compile.txt)
test_cp=$(cat $t/classpath-test.txt)
res_args=()
packages=()
IFS=: read -ra compile_files <<< "$compile_cp"
IFS=: read -ra test_files <<< "$test_cp"

unpack() {  # aar, classes destination
    local aar=$1 dest=$2 dir
    dir=$t/aar/$(repo_folder "$aar")
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$dest" > /dev/null || [ $? -eq 11 ]
    fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$dest" > /dev/null || [ $? -eq 11 ]; }
    done
    echo "$dir"
}

for f in "${compile_files[@]}"; do
    [[ $f == *.aar ]] || continue
    dir=$(unpack "$f" $t/classes)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
    if [ -s "$dir/R.txt" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [[ " ${packages[*]} " == *" $pkg "* ]] || packages+=("$pkg")
    fi
done
for f in "${test_files[@]}"; do
    [[ $f == *.aar ]] || continue
    [[ ":$compile_cp:" == *":$f:"* ]] && continue
    unpack "$f" $t/test-classes > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A $t/assets \
    -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" \
    -F $t/resources.ap_
