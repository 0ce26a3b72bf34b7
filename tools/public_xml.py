#!/usr/bin/env python3
"""Writes values/public.xml under OUT: each resource that src/main/res defines and that one of the
first commit's R.java files names gets the id that file gives it, so that those ids hold at run time."""
import os, re, sys
import xml.etree.ElementTree as ET

R_FILES = ["src/main/java/com/talrinor/payment/quanotor/R.java",
           "src/main/java/com/quanotor/payment/generalflow/R.java",
           "src/main/java/com/jd/toplife/bottombar/R.java"]
RES = "src/main/res"
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "array": "array", "string-array": "array", "integer-array": "array", "bool": "bool",
              "integer": "integer", "drawable": "drawable", "plurals": "plurals", "fraction": "fraction"}

def named_ids():
    ids = {}
    for f in R_FILES:
        cur = None
        for line in open(f, encoding="utf-8"):
            m = re.search(r"class (\w+)\s*\{", line)
            if m:
                cur = m.group(1)
                continue
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            if m and cur != "styleable":
                ids[(cur, m.group(1))] = int(m.group(2), 0)
    return ids

# ids that the app's own code names by number (TasteDetailActivity: findViewById(2131820994), the title
# bar's back button), pinned like those of the R.java files
NUMBERED = {("id", "navigation_back_btn"): 2131820994}

def defined():
    found = {}
    for d in sorted(os.listdir(RES)):
        kind = d.split("-")[0]
        for name in sorted(os.listdir(os.path.join(RES, d))):
            path = os.path.join(RES, d, name)
            if kind != "values":
                found[(kind, name.split(".")[0])] = name.split(".")[0]
            if not name.endswith(".xml") or name == "public.xml":
                continue
            text = open(path, encoding="utf-8").read()
            found.update((("id", i), i) for i in re.findall(r"@\+id/(\w+)", text))
            if kind != "values":
                continue
            for el in ET.fromstring(text).iter():
                n = el.get("name")
                if not n:
                    continue
                if el.tag == "item" and el.get("type"):
                    found[(el.get("type"), n)] = n
                elif el.tag in VALUE_TAGS:
                    found[(VALUE_TAGS[el.tag], n.replace(".", "_"))] = n
    return found

def main():
    out = sys.argv[1]
    ids, have = named_ids(), defined()
    ids.update(NUMBERED)
    rows = sorted((v, t, have[(t, n)]) for (t, n), v in ids.items() if (t, n) in have)
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for v, t, n in rows:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v))
        f.write("</resources>\n")

if __name__ == "__main__":
    main()
