# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar into
# target/aar-classes and target/classes (so compile and tests see them), their res/ to one aapt run that writes R.java
# for the app, its extra R packages and every AAR package, and the resource apk for Robolectric.
set -e
mkdir -p target/generated-sources/r target/res target/classes target/aar-classes target/test-classes/com/android/tools target/aar-x target/no-sources
S=""; P="com.bratetix.commonbase:lib.shapeview:com.bratetix.alioss:com.bratetix.line:com.bratetix.ksy"
for a in target/aars/*.aar; do
  n=$(basename $a .aar); d=target/aar-x/$n
  if [ ! -d $d ]; then mkdir -p $d; (cd $d && unzip -qo ../../../$a); fi
  [ -f $d/classes.jar ] && (cd target/aar-classes && unzip -qo ../aar-x/$n/classes.jar -x 'META-INF/*' || [ $? = 11 ])
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; pk=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); P="$P:$pk"; fi
done
cp -r target/aar-classes/. target/classes/
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages $P $A -F target/res/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bratetix.commonapp\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/target/res/resources.ap_ > target/test-classes/com/android/tools/test_config.properties
