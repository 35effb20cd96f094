#!/usr/bin/env python3
# Maintenance tool for build/kept-out.txt (not part of the build).
"""Brings in every waiting file of build/kept-out.txt that compiles with the rest.

Lines under a comment that says a file stays out for good ("kept out:", "older", "stays out",
"can't", "cannot") are left alone. The other file lines are taken out; then the build runs, and
each file that has an error goes back in, until the build passes. Usage: autoinclude.py [sections...]
(section prefixes like P06 P07; default: all). Run from the worktree root.
"""
import re, subprocess, sys

PERMANENT = re.compile(r"^#\s*(kept out|older|stays out|can't|cannot|an older|nothing uses)", re.I)
sections = sys.argv[1:]

def parse(lines):
    sec = None; perm = False; out = []
    for i, l in enumerate(lines):
        s = l.strip()
        if s.startswith('## '):
            sec = s[3:]; perm = False
        elif s.startswith('#'):
            prevc = i > 0 and lines[i-1].strip().startswith('#') and not lines[i-1].strip().startswith('## ')
            perm = (perm and prevc) or bool(PERMANENT.match(s))
        elif not s:
            perm = False
        else:
            out.append((i, s, sec, perm))
    return out

lines = open('build/kept-out.txt').read().split('\n')
cands = {s: i for i, s, sec, perm in parse(lines) if not perm and (not sections or any(sec and sec.startswith(p) for p in sections))}
out = set(cands)          # still kept out
removed = set()
def write():
    keep = [l for l in lines if l.strip() not in removed]
    open('build/kept-out.txt', 'w').write('\n'.join(keep))

removed = set(cands)
for it in range(30):
    write()
    r = subprocess.run(['mvn', '-B', '-q', '-o', 'compile'], capture_output=True, text=True)
    log = r.stdout + r.stderr
    if r.returncode == 0:
        print(f'iteration {it}: build passes; brought in {len(removed)} files'); break
    bad = set(re.findall(r'target/app-src/([^:\s]+\.(?:kt|java))', log))
    back = bad & removed
    others = bad - removed
    print(f'iteration {it}: {len(bad)} files with errors, {len(back)} go back' + (f', {len(others)} already in the build: {sorted(others)[:10]}' if others else ''))
    if not back:
        print(log[-4000:]); break
    removed -= back
write()
for f in sorted(removed): print('in:', f)
