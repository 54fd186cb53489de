#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource defined
under src/main/res the id that the first commit's R.java holds for it (R.java stays the R class)."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/pelroria/yelps/R.java'), encoding='utf-8').read()

ids = {}
for m in re.finditer(r'public final static class (\w+)\s*\{(.*?)\n    \}', rjava, re.S):
    if m.group(1) != 'styleable':
        ids[m.group(1)] = dict(re.findall(r'int (\w+)\s*=\s*(\d+);', m.group(2)))

defined = set()
skip = ('public.xml', 'ids.xml')
for f in glob.glob(os.path.join(res, 'values*/*.xml')):
    if os.path.basename(f) in skip:
        continue
    text = open(f, encoding='utf-8').read()
    for tag, name in re.findall(r'<(string|color|dimen|style|attr|integer|bool)\s[^>]*?name="([^"]+)"', text):
        defined.add((tag, name))
    for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
        defined.add((typ, name))
    for name, typ in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
        defined.add((typ, name))
for d in os.listdir(res):
    typ = d.split('-')[0]
    if typ == 'values':
        continue
    for f in os.listdir(os.path.join(res, d)):
        defined.add((typ, f.split('.')[0]))
used_ids = set()
for f in glob.glob(os.path.join(res, '*/*.xml')):
    used_ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
defined.update(('id', n) for n in used_ids)
# aapt makes an id of each enum value itself: it is pinned but not declared again.
enum_ids = set()
for f in glob.glob(os.path.join(res, 'values*/*.xml')):
    enum_ids.update(re.findall(r'<enum\s+name="(\w+)"', open(f, encoding='utf-8').read()))
defined.update(('id', n) for n in enum_ids)

pub, idx, unknown = [], [], []
for typ, name in sorted(defined):
    rname = name.replace('.', '_')
    value = ids.get(typ, {}).get(rname)
    if value is None:
        if typ != 'id' and not name.startswith('android:'):
            unknown.append(typ + '/' + name)
        continue
    pub.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, int(value)))
    if typ == 'id' and name not in enum_ids:
        idx.append('    <item type="id" name="%s"/>' % name)

head = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/pin-resources.py: the ids of R.java. -->\n<resources>\n'
with open(os.path.join(res, 'values/public.xml'), 'w') as out:
    out.write(head + '\n'.join(pub) + '\n</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w') as out:
    out.write(head + '\n'.join(idx) + '\n</resources>\n')
if unknown:
    print('not in R.java:', ' '.join(unknown))
