# Compiles every source file, the list of files out of the build ignored, and prints the remaining errors.
cd "$(dirname "$0")/.."
[ -d target/aar-classes ] || mvn -q -B generate-sources >&2
out=$(mktemp -d); mkdir -p target/no-sources
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null | grep -vE '/com/google/firebase/|/com/linecorp/linesdk/message/' > $out/files
javac -nowarn -encoding UTF-8 -proc:none -Xmaxerrs 100000 -d $out -cp "$(bash build/classpath.sh)" -sourcepath target/no-sources @$out/files 2>&1
rm -rf $out
