import glob, os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET
T = 'target'; RES = T + '/res'; GEN = RES + '/gen'; LIBRES = RES + '/lib'; RSRC = T + '/generated-sources/r'
MAN = 'src/main/AndroidManifest.xml'; APPRES = 'src/main/res'; APPR = 'src/main/java/com/velnotix/ruttasrecoleccion/R.java'
ANDROID, AAPT = 'http://schemas.android.com/apk/res/android', 'http://schemas.android.com/aapt'
ET.register_namespace('android', ANDROID); ET.register_namespace('aapt', AAPT)
EXTRA = {'androidx.transition': [('int', 'layout', 'support_simple_spinner_dropdown_item')]}


def rd(p): return open(p, encoding='utf-8').read()
def wr(p, s): os.makedirs(os.path.dirname(p), exist_ok=True); open(p, 'w', encoding='utf-8').write(s)
def files(d): return [os.path.join(r, f) for r, _, fs in os.walk(d) for f in fs]


# unzip AARs, note each one's dependencies from its POM
aars = sorted(p for p in rd(sys.argv[1]).strip().split(os.pathsep) if p.endswith('.aar'))
key = '\n'.join(aars) + rd(__file__)
libs = {}
for a in aars:
    d = f'{T}/aar/{os.path.basename(a)[:-4]}'
    if not os.path.exists(d + '/AndroidManifest.xml'): zipfile.ZipFile(a).extractall(d)
    pom = re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', rd(a[:-4] + '.pom'), flags=re.S)
    libs[a.split('/')[-3]] = (d, re.findall(r'<artifactId>([^<]+)</artifactId>', pom[pom.find('<dependencies>'):]) if '<dependencies>' in pom else [])

stamp = T + '/classes/.aars'
if not os.path.exists(stamp) or rd(stamp) != key:
    for d, _ in libs.values():
        for j in glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar'):
            z = zipfile.ZipFile(j)
            z.extractall(T + '/classes', [n for n in z.namelist() if n.endswith('.class') and not n.startswith('META-INF')])
    wr(stamp, key)

order, seen = [], set()
def visit(n):
    if n in seen or n not in libs: return
    seen.add(n)
    for m in libs[n][1]: visit(m)
    order.append(n)
for n in libs: visit(n)
order = [n for n in reversed(order) if os.path.isdir(libs[n][0] + '/res')]  # dependents first


def extract(path):  # inline <aapt:attr> drawables/animators -> own files
    tree = ET.parse(path); base = os.path.basename(path)[:-4]; qual = ''.join(os.path.basename(os.path.dirname(path)).partition('-')[1:]); n = [0]
    def walk(el):
        for c in list(el):
            if c.tag != f'{{{AAPT}}}attr': walk(c); continue
            name = c.get('name').split(':')[-1]; kind = {'animation': 'animator'}.get(name, name)
            n[0] += 1; child = f'{base}__{n[0]}'; out = f'{os.path.dirname(os.path.dirname(path))}/{kind}{qual}/{child}.xml'
            os.makedirs(os.path.dirname(out), exist_ok=True)
            ET.ElementTree(list(c)[0]).write(out, encoding='utf-8', xml_declaration=True)
            extract(out)
            el.set(f'{{{ANDROID}}}{name}', f'@{kind}/{child}'); el.remove(c)
    walk(tree.getroot())
    tree.write(path, encoding='utf-8', xml_declaration=True)


lstamp = LIBRES + '/.stamp'
if not os.path.exists(lstamp) or rd(lstamp) != key:
    shutil.rmtree(LIBRES, ignore_errors=True)
    for n in order: shutil.copytree(libs[n][0] + '/res', f'{LIBRES}/{n}')
    xs = [f for f in files(LIBRES) if f.endswith('.xml')]
    macros = {}
    for f in xs: macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', rd(f)))
    def mac(m): return re.sub(r'@macro/([\w.]+)', mac, macros[m.group(1)])
    for f in xs:
        s = s0 = rd(f)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([\w.]+)', mac, s)
        s = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), s)
        s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', s)
        s = re.sub(r'\s*android:lStar="[^"]*"|\s*<attr name="android:lStar"\s*/>|\s*<item name="android:lStar">[^<]*</item>', '', s)
        if s != s0: wr(f, s)
        if 'aapt:attr' in s: extract(f)
    wr(lstamp, key)

resdirs = [APPRES] + [f'{LIBRES}/{n}' for n in order]
ins = [MAN, APPR, sys.argv[1], __file__] + [x for d in (APPRES, 'src/main/assets') for r, _, fs in os.walk(d) for x in [r] + [os.path.join(r, f) for f in fs]]
apk = RES + '/app.ap_'
if os.path.exists(apk) and os.path.exists(RSRC) and os.path.getmtime(apk) > max(os.path.getmtime(f) for f in ins): sys.exit(0)

# public.xml pinning the hand-kept R's ids, plus every R.id and every @id/x used
have, ids = {}, set()
for d in resdirs:
    for f in files(d):
        t = os.path.basename(os.path.dirname(f)).split('-')[0]
        if t != 'values': have.setdefault(t, set()).add(os.path.basename(f).split('.')[0])
        if not f.endswith('.xml'): continue
        s = rd(f)
        ids.update(re.findall(r'[">]@id/([\w.]+)', s))
        if t == 'values':
            for tag, attrs in re.findall(r'<([\w-]+)\b([^>]*\bname="[^"]*"[^>]*)>', s):
                ty = re.search(r'\btype="([^"]+)"', attrs)
                ty = ty.group(1) if tag == 'item' and ty else 'array' if tag.endswith('array') else tag
                have.setdefault(ty, set()).add(re.search(r'\bname="([^"]+)"', attrs).group(1))
pins, skip = [], []
parts = re.split(r'\bclass (\w+)', rd(APPR))
for ty, body in zip(parts[1::2], parts[2::2]):
    if ty in ('attr', 'styleable'): continue
    names = {n.replace('.', '_'): n for n in have.get(ty, ())}
    for f, v in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
        if ty == 'id': ids.add(f)
        if ty == 'id' or f in names: pins.append((ty, names.get(f, f), f, int(v, 0)))
        else: skip.append(f'{ty}/{f}')
if skip: print('res.py: not in any res, not pinned:', ' '.join(skip))
wr(GEN + '/values/public.xml', '<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) +
   ''.join(f'<public type="{t}" name="{n}" id="0x{v:08x}"/>\n' for t, n, _, v in pins) + '</resources>\n')

cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '--max-res-version', '30', '--min-sdk-version', '21',
       '--target-sdk-version', '34', '-M', MAN, '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk,
       '--output-text-symbols', RES, '-J', RES + '/java', '-S', GEN] + [x for d in resdirs for x in ('-S', d)]
if os.path.isdir('src/main/assets'): cmd += ['-A', 'src/main/assets']
os.makedirs(RES + '/java', exist_ok=True)  # aapt writes R.txt only along with -J
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode: sys.exit(r.stdout + r.stderr + '\naapt failed')

sym, arr = {}, {}
for line in rd(RES + '/R.txt').splitlines():
    k, t, n, v = line.split(' ', 3)
    (arr if k == 'int[]' else sym)[(t, n)] = v
bad = [f'{t}/{f}: R.java 0x{v:08x}, linked {sym.get((t, f))}' for t, _, f, v in pins if int(sym.get((t, f), '-1'), 0) != v]
if bad: os.remove(apk); sys.exit('pinned ids moved:\n' + '\n'.join(bad))

# one R per library package: names from its R.txt, values from the final table
own = {os.path.dirname(p)[len('src/main/java/'):].replace('/', '.') for p in glob.glob('src/main/java/**/R.java', recursive=True)}
shutil.rmtree(RSRC, ignore_errors=True)
for d, _ in libs.values():
    pkg = re.search(r'package="([^"]+)"', rd(d + '/AndroidManifest.xml')).group(1)
    if pkg in own or not os.path.exists(d + '/R.txt'): continue
    cls = {}
    for k, t, f in sorted({tuple(l.split(' ')[:3]) for l in rd(d + '/R.txt').splitlines() if l} | set(EXTRA.get(pkg, []))):
        v = arr.get((t, f)) if k == 'int[]' else sym.get((t, f)) or t == 'styleable' and sym.get((t, f.replace('_android_', '_')))
        if v: cls.setdefault(t, []).append(f'public static final {k} {f}={v};')
    wr(f'{RSRC}/{pkg.replace(".", "/")}/R.java', f'package {pkg};\npublic final class R {{\n' +
       ''.join(f'public static final class {t} {{\n' + '\n'.join(fs) + '\n}\n' for t, fs in cls.items()) + '}\n')
