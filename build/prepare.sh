#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. stages the sources that are in the build (all of src/main/java but build/out-of-build.txt),
#  2. unpacks the AARs that Maven copied to target/aarfiles: classes to target/classes (those of the
#     test-only AARs in target/aarfiles-test to target/test-classes),
#     resources (made readable for Debian's aapt) to target/aar-res,
#  3. runs aapt: R for the app and every AAR package, and the resource APK Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/staged && mkdir -p $T/staged
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build/out-of-build.txt | grep -v '^$' > $T/out-of-build.list || true
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') |
  awk -v list=$T/out-of-build.list 'BEGIN { while ((getline l < list) > 0) out[++n] = l }
    { f = "src/main/java/" $0; for (i = 1; i <= n; i++) if (f == out[i] || index(f, out[i] "/") == 1) next; print }' |
  while read -r f; do mkdir -p "$T/staged/$(dirname "$f")"; ln -f "src/main/java/$f" "$T/staged/$f"; done

rm -rf $T/aars $T/aar-res && mkdir -p $T/aars $T/aar-res $T/classes
packages=()
resdirs=()
for aar in $T/aarfiles/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$T/aars/$name"
  [ -f "$T/aars/$name/classes.jar" ] && unzip -q -o "$T/aars/$name/classes.jar" -d $T/classes
  for lib in "$T/aars/$name"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d $T/classes; done
  packages+=("$(grep -o 'package="[^"]*"' "$T/aars/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$T/aars/$name/res" ]; then
    cp -r "$T/aars/$name/res" "$T/aar-res/$name"
    resdirs+=(-S "$T/aar-res/$name")
  fi
done
mkdir -p $T/test-classes
for aar in $T/aarfiles-test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$T/aarfiles/$(basename "$aar")" ] || continue
  unzip -q -o -d $T/aars-test "$aar" classes.jar && unzip -q -o $T/aars-test/classes.jar -d $T/test-classes
  rm -f $T/aars-test/classes.jar
done
# aapt 1 knows <item type="id"> but not the newer <id> tag, nor attributes newer than the
# framework it builds against (API 29).
find $T/aar-res -path '*values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
# A layout may name an id before anything declares it, which aapt 1 refuses.
find $T/aar-res -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ ${extra:+--extra-packages $extra}

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.smartdriver.antiradar
PROPS

# android:lStar (API 31) is not in the framework aapt builds against, so it was left out of
# ColorStateListItem above; AndroidX reads it at run time, when Robolectric's newer framework has it.
# Put it back into that styleable of every generated R, in attribute order.
python3 - $T/generated-sources/r <<'PY'
import pathlib, re, sys
LSTAR = 0x01010647
for f in pathlib.Path(sys.argv[1]).rglob('R.java'):
    text = f.read_text(encoding='utf-8')
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    pos = sum(1 for i in ids if i < LSTAR)
    ids.insert(pos, LSTAR)
    text = text[:m.start(2)] + ' ' + ', '.join('0x%08x' % i for i in ids) + ' ' + text[m.end(2):]
    def shift(fm):
        index = int(fm.group(2))
        return fm.group(1) + str(index + 1 if index >= pos else index) + ';'
    text = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+);', shift, text)
    text = text.replace(m.group(1), 'public static final int ColorStateListItem_android_lStar = %d;\n        ' % pos + m.group(1), 1)
    f.write_text(text, encoding='utf-8')
PY
