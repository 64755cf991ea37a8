#!/usr/bin/env python3
"""Writes the placeholder art: a plain solid-shape PNG (res/drawable-nodpi) for every drawable that the
Java code (and the library R classes) references and that is not an XML drawable in res/drawable, plus
every @drawable/ named by res XML or the manifest; and two short beeps res/raw/pico_start.wav, pico_end.wav.
Colours: hue from the name without state suffixes; _tap darker, _gray/_grey grey, _off pale, _on strong;
_ja images carry a white bar at the top, _en at the bottom. Run from anywhere: python3 scripts/make-placeholders.py"""
import glob, math, os, re, struct, wave, zlib, colorsys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
APP_R = os.path.join('jp', 'ralvinor', 'myschedule', 'jsmo2015', 'R.java')

def names():
    found = set()
    for p in glob.glob(os.path.join(ROOT, 'src', '**', '*.java'), recursive=True) + \
            glob.glob(os.path.join(ROOT, 'stubs', '**', '*.java'), recursive=True):
        if not p.endswith(APP_R):
            src = open(p, encoding='utf-8').read()
            found |= set(re.findall(r'(?<!android\.)R\.drawable\.(\w+)', src))
            m = re.search(r'class drawable \{([^}]*)\}', src)  # library R classes
            if m:
                found |= set(re.findall(r'int (\w+)\s*=', m.group(1)))
    for p in glob.glob(os.path.join(RES, '*', '*.xml')) + [os.path.join(ROOT, 'src/main/AndroidManifest.xml')]:
        if os.path.exists(p):
            found |= set(re.findall(r'@drawable/(\w+)', open(p, encoding='utf-8').read()))
    return sorted(n for n in found if not os.path.exists(os.path.join(RES, 'drawable', n + '.xml')))

FIXED = {'red': (220, 40, 40), 'green': (40, 170, 70), 'yellow': (240, 200, 40), 'gray': (150, 150, 150)}
SIZES = [('topimg', (320, 240)), ('top_icon_messages_button', (192, 96)), ('top_icon', (96, 96)),
         ('top_change_language', (96, 40)), ('day_', (64, 40)), ('pageicon', (48, 12)), ('marker_', (32, 48)),
         ('list_divider', (8, 2)), ('notification', (24, 24))]

def spec(n):
    tok = n.split('_')
    base = '_'.join(t for t in tok if t not in ('tap', 'gray', 'grey', 'on', 'off', 'ja', 'en'))
    r, g, b = colorsys.hsv_to_rgb((zlib.crc32(base.encode()) % 360) / 360.0, 0.5, 0.92)
    if 'tap' in tok: r, g, b = colorsys.hsv_to_rgb(colorsys.rgb_to_hsv(r, g, b)[0], 0.65, 0.62)
    if 'off' in tok: r, g, b = [0.75 + c / 4 for c in (r, g, b)]
    if 'on' in tok: r, g, b = colorsys.hsv_to_rgb(colorsys.rgb_to_hsv(r, g, b)[0], 0.85, 0.85)
    col = FIXED.get(n) or ((185, 185, 185) if 'gray' in tok or 'grey' in tok else tuple(int(c * 255) for c in (r, g, b)))
    w, h = next((s for p, s in SIZES if n.startswith(p)), (48, 48))
    shape = 'rect' if w != h or n in FIXED else ('circle', 'diamond', 'square')[zlib.crc32(base.encode()) % 3]
    return w, h, col, shape, ('ja' if 'ja' in tok else 'en' if 'en' in tok else None)

def pixel(x, y, w, h, col, shape, lang):
    u, v = (x + 0.5) / w * 2 - 1, (y + 0.5) / h * 2 - 1
    d = {'rect': max(abs(u), abs(v)), 'square': max(abs(u), abs(v)) / 0.85,
         'circle': math.hypot(u, v) / 0.9, 'diamond': (abs(u) + abs(v)) / 0.95}[shape]
    if d > 1:
        return (0, 0, 0, 0)
    if lang and ((lang == 'ja' and v < -0.55) or (lang == 'en' and v > 0.55)) and abs(u) < 0.5:
        return (255, 255, 255, 255)
    edge = d > 1 - 3.0 / min(w, h)
    return tuple(int(c * 0.6) for c in col) + (255,) if edge else col + (255,)

def png(w, h, f):
    raw = b''.join(b'\0' + bytes(c for x in range(w) for c in f(x, y)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def beep(path, hz):
    with wave.open(path, 'wb') as wf:
        wf.setnchannels(1); wf.setsampwidth(2); wf.setframerate(8000)
        wf.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * hz * i / 8000))) for i in range(800)))

if __name__ == '__main__':
    out = os.path.join(RES, 'drawable-nodpi')
    os.makedirs(out, exist_ok=True)
    for n in names():
        w, h, col, shape, lang = spec(n)
        open(os.path.join(out, n + '.png'), 'wb').write(png(w, h, lambda x, y: pixel(x, y, w, h, col, shape, lang)))
    os.makedirs(os.path.join(RES, 'raw'), exist_ok=True)
    beep(os.path.join(RES, 'raw', 'pico_start.wav'), 880)
    beep(os.path.join(RES, 'raw', 'pico_end.wav'), 660)
