#!/usr/bin/env python3
"""Finds the largest set of sources that compiles on its own (fixpoint), and optionally writes it
into pom.xml between the 'build list' markers.  Run from a checkout root after one `mvn compile`
(it needs target/aar and target/generated-sources/r).
usage: .ci/buildlist.py [--write] [--errors FILE]
  --errors FILE: writes the first-round javac errors (all files) to FILE, for reading gaps."""
import os, re, subprocess, sys, glob, tempfile, shutil
root = os.getcwd()
write = '--write' in sys.argv
errfile = sys.argv[sys.argv.index('--errors') + 1] if '--errors' in sys.argv else None
cpfile = 'target/buildlist.cp'
if not os.path.exists(cpfile) or os.path.getmtime(cpfile) < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                    '-Dmdep.includeScope=compile'], check=True)
cp = open(cpfile).read().strip().split(':')
cp = [c for c in cp if not c.endswith('.aar')]
cp += glob.glob('target/aar/main-files/*/classes.jar') + glob.glob('target/aar/main-files/*/libs/*.jar')
andall = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))
cp += [j for j in andall if not j.endswith('sources.jar')]
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = []
for r in roots:
    for d, _, fs in os.walk(r):
        files += [os.path.join(d, f) for f in fs if f.endswith('.java') and not re.search(r'\.\d+\.java$', f)]
cur = set(files)
out = tempfile.mkdtemp()
rnd = 0
while True:
    rnd += 1
    with open(out + '/files', 'w') as f:
        f.write('\n'.join(sorted(cur)))
    p = subprocess.run(['javac', '-J-Xmx3g', '--release', '8', '-encoding', 'UTF-8', '-nowarn', '-proc:none', '-implicit:none',
                        '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '1000000', '-d', out + '/cls',
                        '-cp', ':'.join(cp), '@' + out + '/files'], capture_output=True, text=True)
    if rnd == 1 and errfile:
        open(errfile, 'w').write(p.stderr)
    bad = set()
    for line in p.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error', line)
        if m:
            bad.add(os.path.relpath(m.group(1), root) if os.path.isabs(m.group(1)) else m.group(1))
    bad &= cur
    print('round %d: %d files, %d with errors' % (rnd, len(cur), len(bad)), file=sys.stderr)
    if not bad:
        if p.returncode != 0:
            print(p.stderr[-3000:], file=sys.stderr)
        break
    cur -= bad
shutil.rmtree(out)
keep = sorted(f for f in cur if f.startswith('src/main/java/'))
rel = sorted(set([f[len('src/main/java/'):] for f in keep] + [f[len('stubs/'):] for f in cur if f.startswith('stubs/')]))
print('compiles: %d of %d files under src/main/java' % (len(keep), len([f for f in files if f.startswith('src/main/java/')])), file=sys.stderr)
if write:
    pom = open('pom.xml').read()
    a = pom.index('<!-- build list: start -->') + len('<!-- build list: start -->')
    b = pom.index('          <!-- build list: end -->')
    pom = pom[:a] + '\n' + ''.join('          <include>%s</include>\n' % r for r in rel) + pom[b:]
    open('pom.xml', 'w').write(pom)
else:
    print('\n'.join(rel))
