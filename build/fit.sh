# Finds the largest set of files that compiles together and writes the rest, the files still out of
# the build, into pom.xml between OUT:BEGIN and OUT:END.
cd "$(dirname "$0")/.."
[ -d target/aar-classes ] || mvn -q -B generate-sources >&2
python3 ../shared/tools/fit-build.py --cp "$(bash build/classpath.sh)" --roots src/main/java stubs target/generated-sources/r --out target/out.txt
python3 - <<'PY'
import re
out = [l.strip() for l in open('target/out.txt') if l.strip()]
out = [l for l in out if not re.match(r'(com/google/firebase|com/linecorp/linesdk/message|com/melsaria/rphy/pickme/module/room)/', l)]
pom = open('pom.xml').read()
a = pom.index('<!-- OUT:BEGIN'); a = pom.index('\n', a) + 1
b = pom.index('                        <!-- OUT:END')
pom = pom[:a] + ''.join('                        <exclude>%s</exclude>\n' % l for l in out) + pom[b:]
open('pom.xml', 'w').write(pom)
print(len(out), 'files out of the build')
PY
