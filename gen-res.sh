#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources:  gen-res.sh <aars.txt> <local maven repo>
# <aars.txt> is written just before by maven-dependency-plugin:build-classpath (includeTypes=aar):
# the ':'-separated absolute paths of every AAR of the project (compile + test scope), in dependency order.
#  1. unzip each AAR to target/aar/<group.artifact-version>/ and its classes.jar (+ libs/*.jar) into
#     target/classes, so the AAR classes are on the compile and the test classpath;
#  2. patch three aapt2-only constructs in the AAR res that aapt v1 rejects;
#  3. run aapt v1 over the app's res + every AAR's res: the app's R.java (target/generated-sources/r),
#     the app's R.txt and the resource apk target/resources.ap_;
#  4. write an R.java for each library package: the names in the AAR's own R.txt, with the app's ids
#     (what AGP does; aapt's --extra-packages would write a full 2 MB copy per package: +10 s aapt, +12 s javac).
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T="$BASE/target"
LIST=${1:-$T/aars.txt}
REPO=${2:-$HOME/.m2/repository}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.velnedor

rm -rf "$T/aar" "$T/generated-sources/r" "$T/resources.ap_" "$T/merged-assets"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"

RES_ARGS=(-S "$BASE/src/main/res")   # first -S = base (the app); the others are overlays
declare -A LIB_RTXT=()                                    # library package -> its R.txt file(s)
IFS=':' read -r -a AARS < "$LIST" || true   # file has no trailing newline
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  rel=${aar#"$REPO"/}; rel=${rel%/*}                       # group/path/artifact/version
  ver=${rel##*/}; ga=${rel%/*}; art=${ga##*/}; grp=${ga%/*}
  name="${grp//\//.}.$art-$ver"
  d="$T/aar/$name"
  unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # The old support library AARs (pulled in only for OneSignal 3.x) redeclare androidx.core's attrs with
  # other formats, which aapt rejects: keep their classes and their R class, but not their res.
  case "$name" in
    com.android.support.*|android.arch.*) ;;
    *) if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi ;;
  esac
  if [ -s "$d/R.txt" ]; then                               # the library's code uses its own R class
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then LIB_RTXT[$pkg]+="$d/R.txt "; fi
  fi
done

# aapt v1 does not accept three aapt2-isms found in the AARs: rewrite them in the unpacked copies.
#  <id name="x"/>                               -> <item type="id" name="x"/>
#  <attr name="android:alpha" format="float"/>  (format re-declared for a framework attr) -> no format
#  "@id/x" used in a layout before its "@+id/x"  -> "@+id/x"
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
  s{(<attr\b[^>]*>)}{ my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge;'
find "$T/aar" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

# Assets: the app's, then each AAR's (e.g. Audience Network's audience_network.dex), the app's winning, as AGP's
# mergeAssets does; aapt v1 takes one -A directory.
ASSET_ARGS=()
mkdir -p "$T/merged-assets"
if [ -d "$BASE/src/main/assets" ]; then cp -a "$BASE/src/main/assets/." "$T/merged-assets/"; fi
for d in "$T"/aar/*/assets; do
  [ -d "$d" ] && cp -an "$d/." "$T/merged-assets/"
done
if [ -n "$(ls -A "$T/merged-assets")" ]; then ASSET_ARGS=(-A "$T/merged-assets"); fi

AAPT=(aapt package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  -I "$FW"
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  -J "$T/generated-sources/r"
  --output-text-symbols "$T"
  -F "$T/resources.ap_")
printf '%q ' "${AAPT[@]}" > "$T/aapt-command.txt"
# aapt lists every unmatched watch/tv overlay: keep that out of the build output
"${AAPT[@]}" 2>&1 | { grep -v "nothing matches overlay file" >&2 || true; }

# Library R classes. R.txt lines: "int <type> <name> <id>" or "int[] styleable <name> { <ids> }".
for pkg in "${!LIB_RTXT[@]}"; do
  out="$T/generated-sources/r/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    { k = $2 " " $3
      if (!(k in val) || (k in seen)) next              # not in the app table (e.g. res skipped) or repeated
      seen[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "        public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) { print "    public static final class " order[i] " {"; printf "%s", body[order[i]]; print "    }" }
          print "}" }' "$T/R.txt" ${LIB_RTXT[$pkg]} > "$out"
done
