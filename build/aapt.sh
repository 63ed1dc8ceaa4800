#!/bin/bash
# Unpacks the support library's AARs (copied to target/aar), puts their classes where an APK
# would carry them and links their resources with the app's through Debian's aapt, which writes R.
set -e
framework_res=$1
target=target
rm -rf $target/aar-x
mkdir -p $target/classes $target/aar-test-classes $target/generated-sources/r
res_args=()
packages=()
for aar in $target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test comes with Robolectric and belongs on the test class path only
    case $name in
        androidx.test.*) classes=$target/aar-test-classes ;;
        *) classes=$target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework_res" -J $target/generated-sources/r \
    -F $target/resources.ap_ --extra-packages "$extra"
