#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs, jetifies Glide and SmartRefreshLayout, and
# links all res with aapt into R and the resources that test_config.properties names.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=
for aar in $t/deps/*.aar; do
  d=${aar%.aar}
  rm -rf $d && unzip -qo $aar -d $d
  case $d in */refresh-*) out=$t/jetify ;; *) out=$t/classes ;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
  if [ -d $d/res ]; then
    # aapt v1 reads no <id name="..."/> in values
    find $d/res -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S $d/res)
    packages+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  fi
done
unzip -qo $t/deps/glide-*.jar -d $t/jetify
java tools/Jetify.java $t/jetify
cp -r $t/jetify/. $t/classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.torvetec.addfriends
END
