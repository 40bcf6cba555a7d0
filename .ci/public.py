#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and values/ids.xml after resources are added.

public.xml pins every resource that res/ (and the pull-to-refresh library's res) defines and an R class of the tree
names to that R's id; ids.xml declares each id that a layout names, since aapt pins only declared ids.
Run from the project root: python3 .ci/public.py
"""
import glob, os, re, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
APKLIB = os.path.expanduser('~/.m2/repository/com/github/chrisbanes/pulltorefresh/library/2.1.1/library-2.1.1.apklib')


def tree_ids():
    ids = {}
    for f in glob.glob(os.path.join(ROOT, 'src/main/java/**/R.java'), recursive=True):
        kind = None
        for line in open(f, encoding='utf-8'):
            m = re.search(r'class (\w+)', line)
            if m and m.group(1) != 'R':
                kind = m.group(1)
            m = re.search(r'(?:int\s+|^\s*)(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', line)
            if m and kind != 'styleable':
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined(files):
    """files: (relative path, text or None) pairs of a res folder."""
    out, layout_ids = set(), set()
    for path, text in files:
        parts = path.split('/')
        if len(parts) != 2:
            continue
        folder, name = parts[0].split('-')[0], parts[1]
        if folder == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for tag, n in re.findall(r'<(string|color|dimen|style|integer|bool|attr|item type="id")\s+name="([\w.]+)"', text):
                out.add(('id' if tag.startswith('item') else tag, n))
        else:
            out.add((folder, name.split('.')[0]))
            if text:
                layout_ids.update(re.findall(r'@\+id/(\w+)', text))
    return out, layout_ids


def read_dir():
    for f in glob.glob(os.path.join(RES, '*/*')):
        rel = os.path.relpath(f, RES)
        text = open(f, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else None
        yield rel, text


def read_apklib():
    if not os.path.exists(APKLIB):
        return
    with zipfile.ZipFile(APKLIB) as z:
        for n in z.namelist():
            if n.startswith('res/') and not n.endswith('/'):
                data = z.read(n)
                yield n[4:], data.decode('utf-8', 'replace') if n.endswith('.xml') else None


def main():
    ids = tree_ids()
    own, layout_ids = defined(read_dir())
    lib, lib_ids = defined(read_apklib())
    declared = {n for k, n in own if k == 'id'}
    new_ids = sorted(i for i in layout_ids | lib_ids if i not in declared)
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in new_ids:
            f.write('    <item type="id" name="%s"/>\n' % i)
        f.write('</resources>\n')
    everything = own | lib | {("id", i) for i in new_ids}
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(everything, key=lambda k: ids.get((k[0], k[1].replace('.', '_')), 0)):
            key = (kind, name.replace('.', '_'))
            if key in ids:
                f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[key]))
        f.write('</resources>\n')


if __name__ == '__main__':
    main()
