#!/usr/bin/env python3
"""Finds which sources compile: starts from the left-out list less the paths given (all of it with
--all), builds, adds each file that fails to the list, and repeats until the build compiles.
Writes tools/left-out.txt. Usage: python3 tools/converge.py [--all | PATH-PREFIX ...]"""
import re, subprocess, sys

LIST = "tools/left-out.txt"

def read():
    return {l.strip() for l in open(LIST) if l.strip() and not l.startswith("#")}

def write(paths):
    with open(LIST, "w") as f:
        f.write("# Sources that do not compile yet (paths under src/main/java); tools/stage.sh leaves them out.\n")
        f.writelines(p + "\n" for p in sorted(paths))

def failing(log):
    bad = set()
    for m in re.finditer(r"staged-src/(\S+?\.(?:kt|java))[:\]]", log):
        bad.add(m.group(1))
    return bad

def main():
    args = sys.argv[1:]
    left = read()
    if "--all" in args:
        left = set()
    else:
        left = {p for p in left if not any(p.startswith(a) for a in args)}
    for rnd in range(60):
        write(left)
        r = subprocess.run(["mvn", "-B", "-q", "-o", "compile"], capture_output=True, text=True)
        log = r.stdout + r.stderr
        if r.returncode == 0:
            print("compiles with %d left out" % len(left))
            return
        bad = failing(log) - left
        print("round %d: %d more fail" % (rnd, len(bad)), flush=True)
        if not bad:
            print(log[-3000:])
            sys.exit(1)
        left |= bad

if __name__ == "__main__":
    main()
