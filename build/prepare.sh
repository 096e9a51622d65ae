#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class path (target/classes), runs Debian's aapt over the
# app's and the libraries' resources (R classes and the resource apk Robolectric reads), and
# makes the stub server's certificate.
set -e
base="$1"
target="$2"
aars="$target/aars"
unpacked="$target/aars-unpacked"
mkdir -p "$unpacked" "$target/aar-classes" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$target/aar-classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages+=("$package")
    fi
done

cp -r "$target/aar-classes/." "$target/classes/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garmeria.vender.user
PROPS

# Certificate for the stub server's https names, trusted by the tests and the start command.
if [ ! -f "$target/stub-server.jks" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.server.example" \
        -ext "SAN=dns:api.server.example,dns:rewards.points.example,dns:app.vending.example,dns:shop.vending.example,dns:app.service.example,dns:api.mall.example,dns:app.backend.example,dns:app.shop.example,dns:api.ad-platform.example" \
        -keystore "$target/stub-server.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
fi
