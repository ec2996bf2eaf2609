#!/bin/sh -e
# Builds the app into target/ and runs its test under Robolectric.
command -v aapt || { apt-get update; apt-get install -y aapt; }
rm -rf target; mkdir -p target/c/com/android/tools; cd target; mkdir a g
M=../src/main C=package/capacitor/src/main
npm pack -q @capacitor/android@6.2.1; tar xzf *.tgz
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>a</groupId><artifactId>a</artifactId><version>1</version><dependencies>'
printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' \
 androidx.appcompat appcompat 1.4.2 aar androidx.coordinatorlayout coordinatorlayout 1.2.0 aar androidx.webkit webkit 1.12.1 aar \
 org.apache.cordova framework 10.1.1 aar org.robolectric robolectric 4.18.1 jar org.robolectric android-all 14-robolectric-10818077 jar junit junit 4.13.2 jar
echo '</dependencies></project>'; } >pom.xml
mvn -q dependency:copy-dependencies -DoutputDirectory=j
S= P=
for f in j/*.aar; do
 d=${f%.aar}; unzip -qo $f -d $d; mv $d/classes.jar $d.jar
 [ -d $d/res ] && S="$S -S $d/res"
 P=$P:$(sed -n 's/.*package="\([^"]*\).*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' j/*/res/values/values.xml
cp -r $C/assets/* $M/assets/* a
aapt package -m --auto-add-overlay -M $M/AndroidManifest.xml -S $C/res $S -I j/android-all-*.jar -A a \
 -F app.ap_ -J g --custom-package com.getcapacitor.android --extra-packages ${P#:}
printf 'android_resource_apk=app.ap_\nandroid_merged_manifest=%s/AndroidManifest.xml\n' $M >c/com/android/tools/test_config.properties
javac -d c -cp 'j/*' $(find $C/java g ../src -name '*.java')
java -cp 'c:j/*' org.junit.runner.JUnitCore com.alvador.kwikbite.kitchen.MainActivityTest
