#!/usr/bin/env python3
"""Copies src/main/java, less the paths of build/excluded-sources.txt (one path or fnmatch pattern a line,
relative to src/main/java; # starts a comment), and the stand-ins of stubs/ (less stubs/server) into
target/src-copy, which both compilers read. Unpacks the AARs that Maven copied, makes their resources readable by Debian's aapt v1,
runs aapt over the app's and the AARs' resources (R under every package the code imports R from)
and puts each AAR's classes on the class path (target/classes, or target/test-classes for test-only AARs).
Usage: resources.py TARGET_DIR FRAMEWORK_RES_APK APP_PACKAGE"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

target, framework, app_package = sys.argv[1:4]
base = os.path.dirname(target)
EXTRA_PACKAGES = ['com.prirator', 'com.velbevan.workplus.skin.theme', 'com.velbevan.workplus.ui.component',
                  'com.velbevan.workplus.ui.iconfont', 'com.velbevan.workplus.ymtc.xmc',
                  'com.rockerhieu.emojicon', 'com.selvania.yoyolib',
                  'com.selnotro.eim.android.k9master']
EXTRA_PACKAGES += ['com.velbevan.webview', 'de.blinkt.openvpn']  # R packages that the favorite files name


def unpack(aar, dest):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)


def rewrite_res(res):
    for root, _, files in os.walk(res):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(root, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = text
            if os.path.basename(root).startswith('values'):
                new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
            if os.path.basename(root).startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)


def extract_classes(unpacked, dest):
    os.makedirs(dest, exist_ok=True)
    jars = [os.path.join(unpacked, 'classes.jar')]
    libs = os.path.join(unpacked, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if member.startswith('META-INF/') and not member.startswith('META-INF/services') and not member.endswith('.kotlin_module'):
                        continue
                    z.extract(member, dest)


def copy_sources():
    src = os.path.join(base, 'src', 'main', 'java')
    dest = os.path.join(target, 'src-copy')
    shutil.rmtree(dest, ignore_errors=True)
    with open(os.path.join(base, 'build', 'excluded-sources.txt'), encoding='utf-8') as f:
        patterns = [l.split('  #')[0].strip() for l in f if l.strip() and not l.startswith('#')]
    exact = set(p for p in patterns if not any(c in p for c in '*?['))
    globs = [p for p in patterns if p not in exact]
    roots = [(src, True)]
    stubs = os.path.join(base, 'stubs')
    if os.path.isdir(stubs):
        roots += [(os.path.join(stubs, d), False) for d in sorted(os.listdir(stubs))
                  if d != 'server' and os.path.isdir(os.path.join(stubs, d))]
    for root, filtered in roots:
        for dirpath, _, files in os.walk(root):
            for name in files:
                if not name.endswith(('.java', '.kt')):
                    continue
                rel = os.path.relpath(os.path.join(dirpath, name), root).replace(os.sep, '/')
                if filtered and (rel in exact or any(fnmatch.fnmatch(rel, g) for g in globs)):
                    continue
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copyfile(os.path.join(dirpath, name), os.path.join(dest, rel))


def main():
    # classes of an earlier build are not kept: a file taken off the build must not resolve against them
    for out in ('classes', 'test-classes'):
        shutil.rmtree(os.path.join(target, out), ignore_errors=True)
    work = os.path.join(target, 'aars', 'unpacked')
    shutil.rmtree(work, ignore_errors=True)
    main_dir = os.path.join(target, 'aars', 'main')
    test_dir = os.path.join(target, 'aars', 'test')
    main_aars = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    test_aars = [a for a in sorted(os.listdir(test_dir)) if a not in main_aars] if os.path.isdir(test_dir) else []
    res_dirs = [os.path.join(base, 'src', 'main', 'res')]
    packages = list(EXTRA_PACKAGES)
    for aar in main_aars:
        dest = os.path.join(work, aar[:-4])
        unpack(os.path.join(main_dir, aar), dest)
        extract_classes(dest, os.path.join(target, 'classes'))
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            rewrite_res(res)
            res_dirs.append(res)
        with open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8') as f:
            m = re.search(r'package="([^"]+)"', f.read())
        if m and m.group(1) not in packages and m.group(1) != app_package:
            packages.append(m.group(1))
    for aar in test_aars:
        dest = os.path.join(work, aar[:-4])
        unpack(os.path.join(test_dir, aar), dest)
        extract_classes(dest, os.path.join(target, 'test-classes'))
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', framework, '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
           '--custom-package', app_package, '--extra-packages', ':'.join(packages)]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for res in res_dirs:
        cmd += ['-S', res]
    subprocess.run(cmd, check=True)
    copy_sources()
    shutil.copytree(gen, os.path.join(target, 'src-copy'), dirs_exist_ok=True)


main()
