#!/usr/bin/env python3
"""Writes the pom's exclude list: the first-commit sources under src/main/java that don't compile yet.
Starts from every source included, compiles, drops each file that has an error, and repeats until the build is green.
Run from the project root: python3 .ci/excludes.py"""
import re, subprocess, sys

BEGIN, END = '<!-- EXCLUDES BEGIN -->', '<!-- EXCLUDES END -->'
ERR = re.compile(r'target/included-src/([^:\s\[]+\.(?:java|kt))')


def write(excluded):
    pom = open('pom.xml').read()
    head, rest = pom.split(BEGIN)
    tail = rest.split(END)[1]
    body = ''.join(f'<exclude>{p}</exclude>\n' for p in sorted(excluded))
    open('pom.xml', 'w').write(head + BEGIN + '\n' + body + END + tail)


def main():
    excluded = set()
    while True:
        write(excluded)
        run = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True)
        failing = {m for line in run.stdout.splitlines() if line.startswith('[ERROR]') for m in ERR.findall(line)}
        print(f'{len(excluded)} excluded, {len(failing)} more failing', flush=True)
        if run.returncode == 0:
            return 0
        if not failing - excluded:
            print('\n'.join(l for l in run.stdout.splitlines() if l.startswith('[ERROR]'))[:5000])
            return 1
        excluded |= failing


if __name__ == '__main__':
    sys.exit(main())
