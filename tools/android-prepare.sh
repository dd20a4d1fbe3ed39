#!/usr/bin/env bash
# Runs in generate-sources (maven-antrun-plugin), after maven-dependency-plugin copied the AARs to
#   $BUILD_DIR/aars/main/<groupId>.<artifactId>-<version>.aar   (compile+runtime scope)
#   $BUILD_DIR/aars/test/<groupId>.<artifactId>-<version>.aar   (test scope only)
# It (0) explodes each AAR next to it and fixes aapt2-only res syntax, (1) jetifies pre-AndroidX AARs,
# (2) unzips AAR classes.jar + libs/*.jar into target/classes (main) or target/test-classes (test), (3) runs aapt: R.java for the app + every AAR package, and the resource apk
# Robolectric loads, (4) writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
B=${BUILD_DIR:-$PWD/target}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$PWD/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

aar_dirs() { [ -d "$B/aars/$1" ] && find "$B/aars/$1" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml -printf '%h\n' | sort; }
manifest_pkg() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

# (0) explode AARs: target/aars/<scope>/<name>.aar -> target/aars/<scope>/<name>/ ------------------------------
refs() { unzip -p "$1" '*.class' 2>/dev/null | grep -ac "$2" || true; }   # no grep -q: pipefail + SIGPIPE
explode() { rm -rf "$2"; unzip -qo "$1" -d "$2"; }
JETIFY=()
for a in "$B"/aars/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  explode "$a" "$d"
  # (1) pre-AndroidX library (references android/support/*, none to androidx/*): jetify the whole AAR,
  #     like Gradle's android.enableJetifier=true (io.github.scwang90:*, view-pager-transforms here)
  if [ -f "$d/classes.jar" ] && [ "$(refs "$d/classes.jar" android/support/)" != 0 ] && [ "$(refs "$d/classes.jar" androidx/)" = 0 ]; then
    JETIFY+=("$a" "$a.jetified")
  fi
done
if [ ${#JETIFY[@]} -gt 0 ]; then
  echo "jetifying: $(printf '%s\n' "${JETIFY[@]}" | grep -v '\.jetified$' | xargs -n1 basename | paste -sd' ')"
  java -cp "$JETIFIER_CP" "$(dirname "$0")/Jetify.java" "${JETIFY[@]}"
  for ((i = 0; i < ${#JETIFY[@]}; i += 2)); do
    a=${JETIFY[i]}; mv "$a.jetified" "$a"; explode "$a" "${a%.aar}"
  done
fi
for a in "$B"/aars/*/*.aar; do
  d=${a%.aar}; [ -d "$d/res" ] && [ ! -f "$d/.res-fixed" ] || continue
  # aapt2-only syntax in AAR res -> aapt 1:
  #  <id name="x"/> -> <item type="id" name="x"/>  (lifecycle, savedstate)
  #  format on an android: attr inside <declare-styleable> is a redefinition error (constraintlayout 2.0.x)
  #  forward references "@id/x" to an id declared later with @+id fail in aapt 1 (material) -> "@+id/x"
  find "$d/res" -path '*/values*/*.xml' -type f -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -type f -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  touch "$d/.res-fixed"
done

# (2) AAR classes onto the class path: main -> target/classes, test -> target/test-classes -------------------
for scope in main test; do
  dest=$B/classes; [ $scope = test ] && dest=$B/test-classes
  mkdir -p "$dest"
  for d in $(aar_dirs $scope); do
    [ -f "$d/.classes-done" ] && continue
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    touch "$d/.classes-done"
  done
  rm -f "$dest"/META-INF/MANIFEST.MF "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA
done

# (3) aapt: one pass over app res (first -S = highest priority) + every AAR res as auto-added overlays ------
RES=(-S "$PWD/src/main/res"); ASSETS=()
[ -d "$PWD/src/main/assets" ] && ASSETS+=(-A "$PWD/src/main/assets")
for d in $(aar_dirs main); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
done
APP_PKG=$(manifest_pkg "$MANIFEST")
R_PKG=${R_PACKAGE:-$APP_PKG}
GEN=$B/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" "$B/android"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" --custom-package "$R_PKG" "${RES[@]}" "${ASSETS[@]}" \
  -J "$GEN" --output-text-symbols "$B/android" -F "$B/android/resources.ap_"
{ set +x; } 2>/dev/null
# Library R classes: one per AAR package, holding only that AAR's R.txt symbols with the app's final ids.
# (Simpler but slower alternative: aapt ... --extra-packages pkg1:pkg2:... writes a full copy of the app R
#  into every package: 62 x 5k fields here, +20 s of javac.)
declare -A LIB_RTXT=()
for d in $(aar_dirs main); do
  p=$(manifest_pkg "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$R_PKG" ] && [ -s "$d/R.txt" ] && LIB_RTXT[$p]+=" $d/R.txt"
done
for p in "${!LIB_RTXT[@]}"; do
  mkdir -p "$GEN/${p//.//}"
  # shellcheck disable=SC2086
  cat ${LIB_RTXT[$p]} | awk -v pkg="$p" -f "$(dirname "$0")/rtxt2java.awk" "$B/android/R.txt" - > "$GEN/${p//.//}/R.java"
done
echo "R classes: $R_PKG (aapt) + ${#LIB_RTXT[@]} library packages (from R.txt)"

# (4) Robolectric build-system API file -------------------------------------------------------------------
cfg=$B/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$B/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
