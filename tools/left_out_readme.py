#!/usr/bin/env python3
"""Rewrites the README's list of left-out sources from tools/left-out.txt, grouped by package."""
import collections, re

files = [l.strip() for l in open("tools/left-out.txt") if l.strip() and not l.startswith("#")]
groups = collections.OrderedDict()
for f in sorted(files):
    d, _, n = f.rpartition("/")
    groups.setdefault(d, []).append(n)
body = "\n".join("- `%s/`: %s" % (d, ", ".join(ns)) for d, ns in groups.items())
readme = open("README.md").read()
readme = re.sub(r"(<!-- left-out -->\n).*?(<!-- /left-out -->)",
                lambda m: m.group(1) + "%d files.\n\n" % len(files) + body + "\n" + m.group(2), readme, flags=re.S)
open("README.md", "w").write(readme)
