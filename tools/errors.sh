# Compiles every source at once, the left-out list ignored, and prints the errors counted per package.
# Kotlin is compiled by the build's own plugin; Java by javac, with the staged build's classes
# (AARs and the Kotlin that compiles now) on the class path. Run `mvn -q compile` once before it.
# Usage: bash tools/errors.sh [report-file]   (the errors themselves go to the report file)
set -u
out=${1:-target/errors.txt}; mkdir -p target
mvn -B -q -o -Pall -Dstaged.src=target/all-src process-sources > target/errors-kotlin.log 2>&1
mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null 2>&1
find src/main/java target/generated-sources/r -name '*.java' > target/all-java.txt
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d target/errors-classes \
  -cp "$(cat target/cp.txt):target/classes" @target/all-java.txt > target/errors-java.log 2>&1
{ grep -E '^\[ERROR\] .*\.kt: \(' target/errors-kotlin.log | sed -E 's|^\[ERROR\] [^ ]*/all-src/||'
  grep -E '^src/main/java/.*\.java:[0-9]+: error' target/errors-java.log | sed -E 's|^src/main/java/||'; } > "$out"
echo "errors per package (file counts in brackets):"
sed -E 's,/[^/]*\.(kt|java)[:].*,,' "$out" | sort | uniq -c | sort -rn |
  while read -r n p; do printf '%6d %s [%d]\n' "$n" "$p" "$(grep -E "^$p/[^/]*\.(kt|java)[:]" "$out" | sed -E 's/[:].*//' | sort -u | wc -l)"; done
echo "total: $(wc -l < "$out") errors in $(sed -E 's/[:].*//' "$out" | sort -u | wc -l) files"
