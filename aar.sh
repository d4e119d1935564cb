#!/usr/bin/env bash
# Run by Maven before it compiles: unpacks the AARs that it copied to target/aar, puts their classes
# into target/classes, and links their resources with the app's in one aapt call, which writes R for
# every package and the resources apk that Robolectric finds through test_config.properties.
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
