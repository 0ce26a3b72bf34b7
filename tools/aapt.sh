# Makes com.jd.toplife.R and the AAR packages' R from src/main/res with Debian's aapt, puts the AARs'
# classes into target/classes, and tells Robolectric where the resources and the manifest are.
set -e
t=target; mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
python3 tools/public_xml.py $t/public-res
res=(-S $t/public-res -S src/main/res); pk=()
for f in $t/aar/*.aar; do n=${f%.aar}; mkdir -p $n; (cd $n && unzip -qo ../$(basename $f)); done
for d in $t/aar/*/; do [ -f $d/AndroidManifest.xml ] || continue;
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2); pk+=($p)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages $(IFS=:; echo "${pk[*]}") -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.jd.toplife\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
