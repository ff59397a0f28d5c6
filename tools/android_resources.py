#!/usr/bin/env python3
"""Android packaging steps that Maven has no plugin for here, run at generate-sources.

Usage: android_resources.py TARGET_DIR (the Maven build directory; the project is its parent)

- the AARs copied by maven-dependency-plugin into TARGET/aar-files, unpacked into TARGET/aars: their classes (and libs/) go
  into TARGET/aar-classes, which the pom puts on the class path;
- their res/ is copied to TARGET/lib-res with the aapt2-only syntax rewritten for aapt1, which
  compiles against Debian's API-29 framework-res;
- the app's manifest is merged with the libraries' permissions and <application> entries;
- aapt writes resources.ap_, com.example.nutrisafe.R and R.txt; each library package gets its
  own R class with the app's ids;
- Robolectric finds all of it through com/android/tools/test_config.properties;
- a key store for the web API stand-in (stubs/server) and a trust store holding its certificate.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = 'com.example.nutrisafe'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'

target = os.path.abspath(sys.argv[1])
project = os.path.dirname(target)
aars = os.path.join(target, 'aars')
lib_res = os.path.join(target, 'lib-res')
classes = os.path.join(target, 'aar-classes')
gen = os.path.join(target, 'generated-sources', 'r')


def read(path):
    with open(path, encoding='utf-8') as handle:
        return handle.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as handle:
        handle.write(text)


def libraries():
    if not os.path.isdir(aars):
        files = os.path.join(target, 'aar-files')
        for name in os.listdir(files):
            with zipfile.ZipFile(os.path.join(files, name)) as archive:
                archive.extractall(os.path.join(aars, name[:-len('.aar')]))
    return sorted(os.path.join(aars, name) for name in os.listdir(aars))


def framework_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], check=True,
                          capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', dump))


def unpack_classes():
    if os.path.isdir(classes):
        return
    for lib in libraries():
        jars = [os.path.join(lib, 'classes.jar')]
        libs = os.path.join(lib, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, name) for name in os.listdir(libs) if name.endswith('.jar')]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as archive:
                    archive.extractall(classes, [n for n in archive.namelist()
                                                 if not n.startswith('META-INF/MANIFEST')])


def rewrite_library_res():
    """Copies each library's res/, rewritten where aapt1 reads aapt2-only syntax."""
    if os.path.isdir(lib_res):
        return
    known = framework_attrs()
    sources = [(lib, os.path.join(lib, 'res')) for lib in libraries()
               if os.path.isdir(os.path.join(lib, 'res'))]
    macros = {}
    for _, res in sources:
        for folder in os.listdir(res):
            if folder.startswith('values'):
                for name in os.listdir(os.path.join(res, folder)):
                    text = read(os.path.join(res, folder, name))
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))

    def unknown_android(match):
        return match.group(1) not in known

    for lib, res in sources:
        out = os.path.join(lib_res, os.path.basename(lib))
        for folder in os.listdir(res):
            version = re.search(r'-v(\d+)', folder)
            if version and int(version.group(1)) >= 30:
                continue
            for name in os.listdir(os.path.join(res, folder)):
                source = os.path.join(res, folder, name)
                dest = os.path.join(out, folder, name)
                if not name.endswith('.xml'):
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    shutil.copyfile(source, dest)
                    continue
                text = read(source)
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                text = text.replace('name="android:lStar"', 'name="android_lStar"')
                text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                              lambda m: '' if unknown_android(m) else m.group(0), text)
                text = re.sub(r'<attr (?:format="[^"]*" )?name="(android:\w+)"(?: format="[^"]*")?',
                              r'<attr name="\1"', text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                              lambda m: '' if unknown_android(m) else m.group(0), text)
                text = re.sub(r'\s+android:(\w+)="[^"]*"',
                              lambda m: '' if unknown_android(m) else m.group(0), text)
                if folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
                write(dest, text)
    write(os.path.join(lib_res, '_compat', 'values', 'attrs.xml'),
          '<resources>\n    <attr name="android_lStar" format="float"/>\n</resources>\n')


def merge_manifest():
    """The app's manifest with each library's permissions and <application> entries; entries of
    the same name (ML Kit's discovery service, say) are joined into one, their children kept."""
    app = read(os.path.join(project, 'src', 'main', 'AndroidManifest.xml'))
    permissions, entries = {}, {}
    for lib in libraries():
        path = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.isfile(path):
            continue
        text = read(path).replace('${applicationId}', APP_PACKAGE)
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        for element in re.findall(r'<uses-permission\b[^>]*/>', text):
            name = re.search(r'android:name="([^"]+)"', element).group(1)
            if name not in app:
                permissions.setdefault(name, element)
        body = re.search(r'<application\b[^>]*?(?:/>|>(.*?)</application>)', text, re.S)
        for element in re.finditer(r'<([\w-]+)\b[^>]*?(?:/>|>(.*?)</\1>)', body.group(1) or '' if body else '', re.S):
            key = (element.group(1), re.search(r'android:name="([^"]+)"', element.group(0)).group(1))
            if key not in entries:
                entries[key] = element.group(0)
            elif element.group(2):
                entries[key] = entries[key].replace('</%s>' % key[0], element.group(2) + '</%s>' % key[0])
    merged = app.replace('<application', '\n    '.join(permissions.values()) + '\n\n    <application', 1)
    merged = merged.replace('</application>', '\n'.join(entries.values()) + '\n    </application>', 1)
    merged = re.sub(r'\s+tools:\w+="[^"]*"', '', merged)
    path = os.path.join(target, 'AndroidManifest.xml')
    write(path, merged)
    return path


def package_resources(manifest):
    os.makedirs(gen, exist_ok=True)
    command = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', FRAMEWORK, '-F', os.path.join(target, 'resources.ap_'),
               '-J', gen, '--output-text-symbols', target,
               '-S', os.path.join(project, 'src', 'main', 'res')]
    for folder in sorted(os.listdir(lib_res)):
        command += ['-S', os.path.join(lib_res, folder)]
    assets = os.path.join(project, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    subprocess.run(command, check=True)


def library_r_classes():
    """Each library package's R, holding its own R.txt symbols with the app's values."""
    values = {}
    for line in read(os.path.join(target, 'R.txt')).splitlines():
        kind, rtype, name, value = line.split(' ', 3)
        values[(rtype, name)] = (kind, value)
    for lib in libraries():
        r_txt = os.path.join(lib, 'R.txt')
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.isfile(r_txt) or not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', read(manifest)).group(1)
        if package == APP_PACKAGE:
            continue
        types = {}
        for line in read(r_txt).splitlines():
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in values:
                types.setdefault(parts[1], set()).add(parts[2])
        lines = ['package %s;' % package, '', 'public final class R {']
        for rtype in sorted(types):
            lines.append('  public static final class %s {' % rtype)
            for name in sorted(types[rtype]):
                kind, value = values[(rtype, name)]
                lines.append('    public static %s %s = %s;' % (
                    kind, name, value.replace('{', 'new int[] {') if kind == 'int[]' else value))
            lines.append('  }')
        lines.append('}')
        write(os.path.join(gen, *package.split('.'), 'R.java'), '\n'.join(lines) + '\n')


def robolectric_config(manifest):
    write(os.path.join(classes, 'com', 'android', 'tools', 'test_config.properties'),
          'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
          % (manifest, os.path.join(target, 'resources.ap_'), APP_PACKAGE))


def stub_tls():
    """A certificate for every host the app names, served by the stand-in, trusted by the tests."""
    tls = os.path.join(target, 'stub-tls')
    if os.path.isdir(tls):
        return
    os.makedirs(tls)
    hosts = [line.split()[1] for line in read(os.path.join(project, 'stubs', 'server', 'hosts'))
             .splitlines() if line.strip() and not line.startswith('#')]
    store, trust, cert = (os.path.join(tls, name)
                          for name in ('server.p12', 'truststore.p12', 'server.cer'))
    secret = ['-storepass', 'changeit', '-storetype', 'PKCS12']
    subprocess.run(['keytool', '-genkeypair', '-alias', 'stub', '-keyalg', 'RSA', '-keysize', '2048',
                    '-validity', '3650', '-dname', 'CN=stub', '-keystore', store,
                    '-ext', 'SAN=' + ','.join('dns:' + host for host in hosts)] + secret, check=True)
    subprocess.run(['keytool', '-exportcert', '-alias', 'stub', '-keystore', store, '-file', cert]
                   + secret, check=True)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub', '-file', cert,
                    '-keystore', trust] + secret, check=True)


unpack_classes()
rewrite_library_res()
merged = merge_manifest()
package_resources(merged)
library_r_classes()
robolectric_config(merged)
stub_tls()
