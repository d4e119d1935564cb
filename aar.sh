#!/usr/bin/env bash
# Run by Maven before it compiles: unpacks the AARs of target/aar into target/classes, and makes R
# and Robolectric's resources apk from their resources and the app's in one aapt call.
set -e
t=$PWD/target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
for a in $t/aar/*.aar; do
    d=${a%.aar}
    rm -rf $d && unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
    [ -d $d/res ] && res+=(-S $d/res) && pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages $(IFS=:; echo "${pkgs[*]}") \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $t/resources.ap_ \
    > $t/test-classes/com/android/tools/test_config.properties
