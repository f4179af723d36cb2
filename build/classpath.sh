# Prints the class path that the sources need besides themselves: the jars and the unpacked AAR classes.
# Run `mvn -q generate-sources` once first.
cd "$(dirname "$0")/.."
[ -s target/classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/classpath.txt >&2
echo "$(cat target/classpath.txt):$PWD/target/aar-classes"
