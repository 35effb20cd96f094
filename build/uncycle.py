#!/usr/bin/env python3
# Maintenance tool for build/kept-out.txt (not part of the build).
"""Local only: takes every waiting line out of build/kept-out.txt and switches kapt off in pom.xml."""
import re
PERMANENT = re.compile(r"^#\s*(kept out|older|stays out|can't|cannot|an older|nothing uses)", re.I)
lines = open('build/kept-out.txt').read().split('\n'); out = []; perm = False
for l in lines:
    s = l.strip()
    if s.startswith('#'):
        prevc = out and out[-1].strip().startswith('#') and not out[-1].strip().startswith('## ')
        perm = (perm and prevc) or (bool(PERMANENT.match(s)) and not s.startswith('## ')); out.append(l)
    elif not s:
        perm = False; out.append(l)
    elif perm:
        out.append(l)
open('build/kept-out.txt', 'w').write('\n'.join(out))
p = open('pom.xml').read()
p = re.sub(r'(<id>kapt</id>\s*<phase>)process-sources(</phase>)', r'\1none\2', p)
open('pom.xml', 'w').write(p)
