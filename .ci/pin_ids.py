#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that the
project (or the drag-sort-listview library) defines the id that the first commit's R.java holds.
Run after adding or removing a resource (after one build, so the library is unpacked): python3 .ci/pin_ids.py"""
import glob, os, re, sys

RES = "src/main/res"
R_JAVA = "src/main/java/com/obvivio/AudioNotePlayerTrial/R.java"
FILE_TYPES = ("layout", "drawable", "anim", "xml", "menu")
TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "style": "style",
        "array": "array", "string-array": "array", "integer-array": "array", "attr": "attr"}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*")):
            folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
            kind = folder.split("-")[0]
            if kind in FILE_TYPES:
                found.add((kind, name.split(".")[0]))
            if kind == "values" and name not in ("public.xml", "ids.xml"):
                text = open(path, encoding="utf-8").read()
                for tag, rtype in TAGS.items():
                    found.update((rtype, n) for n in re.findall(r"<%s\s+name=\"([\w.]+)\"" % tag, text))
                found.update((t, n) for t, n in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text))
                found.update((t, n) for n, t in re.findall(r"<item\s+name=\"(\w+)\"\s+type=\"(\w+)\"", text))
                found.update(("id", n) for n in re.findall(r"<enum\s+name=\"(\w+)\"", text))
            if kind in ("layout", "menu", "drawable", "xml") and path.endswith(".xml"):
                found.update(("id", n) for n in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
    return found


def main():
    ids = r_ids()
    found = defined([RES, "target/aar/drag-sort-listview/res"] + sys.argv[1:])
    pinned = sorted(k for k in found if k in ids)
    for k in sorted(found - set(ids)):
        if k[0] != "style" or "." not in k[1]:
            print("not in R.java (not pinned): %s/%s" % k)
    with open(os.path.join(RES, "values", "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in pinned:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name)]))
        f.write("</resources>\n")
    with open(os.path.join(RES, "values", "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in pinned:
            if kind == "id":
                f.write('    <item type="id" name="%s"/>\n' % name)
        f.write("</resources>\n")


if __name__ == "__main__":
    main()
