# Lays the sources that the build compiles: every file of src/main/java (as a symlink) but those
# named in the left-out list (paths under src/main/java, one a line, '#' starts a comment), and
# every source of stubs/ (stand-ins for outside code and servers, always compiled).
set -e
list=$1; out=$2
rm -rf "$out"; mkdir -p "$out"
( cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort ) > "$out.all"
grep -v '^\s*#' "$list" | sed '/^\s*$/d' | sort > "$out.left" || true
comm -23 "$out.all" "$out.left" | while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$out/$f"; done
[ -d stubs ] && (cd stubs && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"; ln -s "$PWD/stubs/$f" "$out/$f"; done
echo "staged $(comm -23 "$out.all" "$out.left" | wc -l) of $(wc -l < "$out.all") sources"
