#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

1. Copies src/main/java to target/src-filtered without the paths listed in excluded-sources.txt
   (kotlin-maven-plugin has no excludes), and clears kapt's earlier output.
2. Unzips every AAR that maven-dependency-plugin copied into target/aars: its classes.jar into
   target/classes, its res/ and manifest into target/aar/<name>/.
3. Links the app's resources with each AAR's by Debian's aapt into target/resources.ap_ and writes
   R into every package that the sources import R from and into every AAR's package.
4. Points Robolectric at those resources (test_config.properties).
"""
import glob, io, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
FILTERED = os.path.join(TARGET, 'src-filtered')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def copy_sources():
    shutil.rmtree(FILTERED, ignore_errors=True)
    # kapt keeps stale stubs and drops generated classes when sources change: start it afresh
    for stale in ('generated-sources/kapt', 'generated-sources/kaptKotlin', 'kaptStubs'):
        shutil.rmtree(os.path.join(TARGET, stale), ignore_errors=True)
    shutil.copytree(SRC, FILTERED)
    with open(os.path.join(ROOT, 'excluded-sources.txt')) as f:
        patterns = [l.strip() for l in f if l.strip() and not l.startswith('#')]
    for pattern in patterns:
        for path in glob.glob(os.path.join(FILTERED, pattern), recursive=True):
            if os.path.isdir(path):
                shutil.rmtree(path)
            elif os.path.exists(path):
                os.remove(path)


def unzip_aars(folder, classes):
    packages = []
    res_dirs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, folder, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(TARGET, 'aar', name)
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jar = os.path.join(dest, 'classes.jar')
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        with open(os.path.join(dest, 'AndroidManifest.xml')) as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        res = os.path.join(dest, 'res')
        if os.path.isdir(res):
            # aapt 1 refuses a format on an android: attribute inside a library's declare-styleable,
            for values in glob.glob(os.path.join(res, 'values*', '*.xml')):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                # nor does it read the short <id name="x"/> form
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
                if fixed != text:
                    with open(values, 'w', encoding='utf-8') as f:
                        f.write(fixed)
            res_dirs.append(res)
    return packages, res_dirs


def source_r_packages():
    found = set()
    for path in glob.glob(os.path.join(FILTERED, '**', '*.*'), recursive=True):
        if path.endswith(('.java', '.kt')):
            with open(path, encoding='utf-8', errors='replace') as f:
                found.update(re.findall(r'^import ([a-z0-9_.]+)\.R\b', f.read(), re.M))
    return found


def link_resources(packages, res_dirs):
    generated = os.path.join(TARGET, 'generated-sources', 'aapt')
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    with open(MANIFEST) as f:
        app_package = re.search(r'package="([^"]+)"', f.read()).group(1)
    extra = sorted((set(packages) | source_r_packages()) - {app_package})
    command = ['aapt', 'package', '-f', '-m', '-J', generated, '-M', MANIFEST,
               '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    if os.path.isdir(os.path.join(ROOT, 'src', 'main', 'assets')):
        command += ['-A', os.path.join(ROOT, 'src', 'main', 'assets')]
    command += ['--auto-add-overlay', '--extra-packages', ':'.join(extra), '-I', FRAMEWORK,
                '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(command, check=True)
    return app_package


def robolectric_config(app_package):
    folder = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_custom_package=%s\n' % app_package)


def main():
    copy_sources()
    classes = os.path.join(TARGET, 'classes')
    # Dagger generates no factory that an earlier build left in target/classes: start it afresh too
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = unzip_aars('aars', classes)
    unzip_aars('test-aars', os.path.join(TARGET, 'test-aar-classes'))
    robolectric_config(link_resources(packages, res_dirs))


if __name__ == '__main__':
    main()
