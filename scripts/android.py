#!/usr/bin/env python3
"""Android part of the Maven build (the generate-sources phase).

Unpacks the AARs that maven-dependency-plugin copied to target/aar (target/aar-test for the
test scope): their classes.jar and libs/*.jar go into target/classes (target/test-classes).
Makes the resources with Debian's aapt 1 from src/main/res, the AARs' res (made readable for
aapt 1) and src/main/assets: R.java, the libraries' R classes (from each AAR's R.txt, with the
final values) and target/resources.ap_. Writes the test_config.properties that Robolectric reads.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
GEN = os.path.join(TARGET, "generated-sources/r")
RES_OUT = os.path.join(TARGET, "aar-res")
IDS_RES = os.path.join(TARGET, "ids-res")


def unpack(folder, classes):
    """Each AAR once: its jars into the class folder, its res and R.txt kept for aapt."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(folder, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, "aar-unpacked", name)
        if not os.path.exists(out + ".done"):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs/*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if not re.match(r"META-INF/(MANIFEST.MF|.*\.(SF|RSA|DSA))$", entry):
                                z.extract(entry, classes)
            open(out + ".done", "w").close()
        libs.append(out)
    return libs


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", out))


NEWER_ATTRS = set()


def clean_values(text, known):
    """aapt 1 reads what aapt 2 writes, once these are changed."""
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)

    def styleable(m):
        seen, lines = set(), []
        for attr in re.findall(r"<attr\b[^>]*?(?:/>|>.*?</attr>)", m.group(2), re.S):
            name = re.search(r'name="([^"]+)"', attr).group(1)
            if name.startswith("android:"):
                attr = re.sub(r'\s+format="[^"]*"', "", attr)
                if name[8:] not in known:
                    # Newer than API 29 (android:lStar): an attr of the app's own stands in, so the
                    # styleable keeps its entry and the library's R keeps its field.
                    NEWER_ATTRS.add(name[8:])
                    name = name[8:]
                    attr = '<attr name="%s"/>' % name
            if name in seen:
                continue
            seen.add(name)
            lines.append(attr)
        return m.group(1) + "\n".join(lines) + "</declare-styleable>"

    text = re.sub(r"(<declare-styleable\b[^>]*?(?<!/)>)(.*?)</declare-styleable>", styleable, text, flags=re.S)
    return drop_new_framework(text, known)


def drop_new_framework(text, known):
    """Framework attributes newer than API 29 are unknown to the framework-res that aapt reads."""
    def attr(m):
        return "" if m.group(1) not in known else m.group(0)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', attr, text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: "" if m.group(1) not in known else m.group(0), text, flags=re.S)
    return text


def copy_res(lib, known):
    src = os.path.join(lib, "res")
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    out = os.path.join(RES_OUT, os.path.basename(lib))
    if os.path.exists(out + ".done"):
        NEWER_ATTRS.update(open(out + ".done").read().split())
        return out
    shutil.rmtree(out, ignore_errors=True)
    for folder, _, files in os.walk(src):
        rel = os.path.relpath(folder, src)
        qualifier = rel.split(os.sep)[0]
        version = re.search(r"-v(\d+)$", qualifier)
        if version and int(version.group(1)) > 29:
            continue
        os.makedirs(os.path.join(out, rel), exist_ok=True)
        for f in files:
            path = os.path.join(folder, f)
            if f.endswith(".xml"):
                with open(path, encoding="utf-8") as fh:
                    text = fh.read()
                text = clean_values(text, known) if qualifier.startswith("values") else drop_new_framework(text, known)
                with open(os.path.join(out, rel, f), "w", encoding="utf-8") as fh:
                    fh.write(text)
            else:
                shutil.copy(path, os.path.join(out, rel, f))
    with open(out + ".done", "w") as fh:
        fh.write(" ".join(sorted(NEWER_ATTRS)))
    return out


def declare_ids(res_dirs):
    """Every id a layout names, declared in values, so `@id/x` may come before `@+id/x`."""
    ids = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*/*.xml")):
            if "/values" in path:
                continue
            with open(path, encoding="utf-8", errors="replace") as fh:
                ids.update(re.findall(r'"@\+?id/([\w.]+)"', fh.read()))
    os.makedirs(os.path.join(IDS_RES, "values"), exist_ok=True)
    with open(os.path.join(IDS_RES, "values/ids.xml"), "w") as fh:
        fh.write("<resources>\n")
        for name in sorted(ids):
            fh.write('    <item type="id" name="%s"/>\n' % name)
        for name in sorted(NEWER_ATTRS):
            fh.write('    <attr name="%s" format="float" />\n' % name)
        fh.write("</resources>\n")


def library_r(libs, symbols):
    """An R class for each library package, with the ids aapt gave its names."""
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.getsize(rtxt):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        if package == "com.valvotra.conferencephone":
            continue
        types = {}
        for line in open(rtxt):
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, rtype, name = parts[0], parts[1], parts[2]
            value = symbols.get((rtype, name)) or symbols.get((rtype, name.replace("_android_", "_")))
            if value is None:
                continue
            types.setdefault(rtype, []).append((kind, name, value))
        out = os.path.join(GEN, package.replace(".", "/"))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, "R.java"), "w") as fh:
            fh.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, entries in sorted(types.items()):
                fh.write("  public static final class %s {\n" % rtype)
                for kind, name, value in entries:
                    fh.write("    public static %s %s = %s;\n" % (kind, name, value))
                fh.write("  }\n")
            fh.write("}\n")


VIEW_PACKAGES = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
                 "TextureView": "android.view", "WebView": "android.webkit", "include": None}


def synthetic_accessors(res_dir):
    """What kotlin-android-extensions made (it no longer runs on Kotlin 1.9): for each layout,
    package kotlinx.android.synthetic.main.<layout> with a property per view id, on Activity and
    Fragment, found with findViewById."""
    for path in sorted(glob.glob(os.path.join(res_dir, "layout*/*.xml"))):
        layout = os.path.basename(path)[:-4]
        views = {}
        for tag, attrs in re.findall(r"<([\w.]+)(\s[^>]*?)/?>", open(path, encoding="utf-8").read()):
            m = re.search(r'android:id="@\+?id/(\w+)"', attrs)
            if not m or tag in ("merge", "fragment", "requestFocus"):
                continue
            if "." in tag:
                cls = tag
            elif tag in VIEW_PACKAGES:
                cls = "%s.%s" % (VIEW_PACKAGES[tag], tag) if VIEW_PACKAGES[tag] else "android.view.View"
            else:
                cls = "android.widget." + tag
            views.setdefault(m.group(1), cls)
        out = os.path.join(GEN, "kotlinx/android/synthetic/main", layout)
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, "Views.kt"), "w") as fh:
            fh.write("@file:JvmName(\"%sViews\")\npackage kotlinx.android.synthetic.main.%s\n\n" % (layout, layout))
            fh.write("import com.valvotra.conferencephone.R\n\n")
            for name, cls in sorted(views.items()):
                fh.write("val android.app.Activity.%s: %s get() = findViewById(R.id.%s)\n" % (name, cls, name))
                fh.write("val androidx.fragment.app.Fragment.%s: %s get() = requireView().findViewById(R.id.%s)\n"
                         % (name, cls, name))


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libs = unpack(os.path.join(TARGET, "aar"), classes)
    names = {os.path.basename(l) for l in libs}
    test_aars = [a for a in glob.glob(os.path.join(TARGET, "aar-test", "*.aar"))
                 if os.path.basename(a)[:-4] not in names]
    if test_aars:
        staging = os.path.join(TARGET, "aar-test-only")
        os.makedirs(staging, exist_ok=True)
        for a in test_aars:
            shutil.copy(a, staging)
        unpack(staging, test_classes)

    known = framework_attrs()
    res_dirs = [os.path.join(ROOT, "src/main/res")] if os.path.isdir(os.path.join(ROOT, "src/main/res")) else []
    lib_res = [r for r in (copy_res(l, known) for l in libs) if r]
    declare_ids(res_dirs + lib_res)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK]
    for res in res_dirs + [IDS_RES] + lib_res:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    late_assets = []
    if os.path.isdir(assets):
        # aapt 1 refuses file names that are not ASCII: those are added to the package after it.
        staged = os.path.join(TARGET, "assets-ascii")
        shutil.rmtree(staged, ignore_errors=True)
        shutil.copytree(assets, staged, ignore=lambda d, names: [n for n in names if not n.isascii()])
        late_assets = [p for p in glob.glob(os.path.join(assets, "**"), recursive=True)
                       if os.path.isfile(p) and not os.path.relpath(p, assets).isascii()]
        cmd += ["-A", staged]
    cmd += ["--extra-packages", "com.valvotra.common:com.peldazo.eshowmedia"]
    cmd += ["-J", GEN, "-F", os.path.join(TARGET, "resources.ap_"), "--output-text-symbols", TARGET]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    with zipfile.ZipFile(os.path.join(TARGET, "resources.ap_"), "a") as z:
        for p in late_assets:
            z.write(p, "assets/" + os.path.relpath(p, assets).replace(os.sep, "/"))

    symbols = {}
    for line in open(os.path.join(TARGET, "R.txt")):
        kind, rtype, name, value = line.rstrip("\n").split(None, 3)
        symbols[(rtype, name)] = value
    library_r(libs, symbols)
    synthetic_accessors(os.path.join(ROOT, "src/main/res"))

    config = os.path.join(test_classes, "com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\n" % MANIFEST)
        fh.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))


if __name__ == "__main__":
    main()
