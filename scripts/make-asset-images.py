#!/usr/bin/env python3
"""Writes the placeholder images the app opens by name from files/res/img (src/main/assets/img) and the ones the
content server stand-in serves (stubs/server/files), plus three one-page PDFs. Plain solid shapes only: a filled
background and filled rectangles. Maps are 600x400 and draw the clickable rectangles of mst_kaijo_zahyo from
src/main/sql/sample_ja.sql (zumen 0 = place_all, 1..3 = floors, 100 = exhibition hall). _ja images carry a white
bar at the top, _en at the bottom. Run from anywhere: python3 scripts/make-asset-images.py"""
import os, re, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
IMG = os.path.join(ROOT, 'src/main/assets/img')
HTML = os.path.join(ROOT, 'src/main/assets/html')
SRV = os.path.join(ROOT, 'stubs/server/files')


def png(w, h, bg, rects=()):
    rows = []
    for y in range(h):
        row = bytearray(bg * w)
        for x1, y1, x2, y2, col in rects:
            if y1 <= y < y2:
                row[3 * x1:3 * x2] = bytes(col) * (x2 - x1)
        rows.append(b'\0' + bytes(row))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def pdf(text):
    objs = ['<</Type/Catalog/Pages 2 0 R>>', '<</Type/Pages/Kids[3 0 R]/Count 1>>',
            '<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>',
            None, '<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>']
    stream = 'BT /F1 14 Tf 20 100 Td (%s) Tj ET' % text
    objs[3] = '<</Length %d>>stream\n%s\nendstream' % (len(stream), stream)
    out, offs = '%PDF-1.4\n', []
    for i, o in enumerate(objs):
        offs.append(len(out))
        out += '%d 0 obj\n%s\nendobj\n' % (i + 1, o)
    xref = len(out)
    out += 'xref\n0 %d\n0000000000 65535 f \n' % (len(objs) + 1) + ''.join('%010d 00000 n \n' % o for o in offs)
    out += 'trailer\n<</Size %d/Root 1 0 R>>\nstartxref\n%d\n%%%%EOF\n' % (len(objs) + 1, xref)
    return out.encode('ascii')


def lang_bar(w, h, lang):
    if lang == 'ja':
        return [(w // 4, 0, w * 3 // 4, max(2, min(12, h // 8)), (255, 255, 255))]
    if lang == 'en':
        return [(w // 4, h - max(2, min(12, h // 8)), w * 3 // 4, h, (255, 255, 255))]
    return []


def zahyo():
    """{zumen_no: [(x1, y1, x2, y2)]} from the mst_kaijo_zahyo rows of the sample data."""
    sql = open(os.path.join(ROOT, 'src/main/sql/sample_ja.sql'), encoding='utf-8').read()
    block = re.search(r'INSERT INTO mst_kaijo_zahyo VALUES(.*?);', sql, re.S).group(1)
    maps = {}
    for fk, z, x1, y1, x2, y2 in re.findall(r'\((\d+), (\d+), (\d+), (\d+), (\d+), (\d+)\)', block):
        maps.setdefault(int(z), []).append((int(x1), int(y1), int(x2), int(y2)))
    return maps


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)


if __name__ == '__main__':
    plain = {  # name: (w, h, colour)
        'arrow01.png': (16, 16, (90, 130, 200)), 'arrow02.png': (16, 16, (200, 120, 60)),
        'arrow03.png': (16, 16, (150, 150, 150)), 'person.png': (32, 32, (80, 160, 120)),
        'session.png': (32, 32, (90, 120, 200)), 'presen.png': (32, 32, (200, 150, 60)),
        'syozoku.png': (32, 32, (160, 100, 180)), 'pin.png': (40, 64, (220, 40, 40)),
        'noimage_exhibitors.png': (80, 80, (210, 210, 210)), 'noimage_sponsors.png': (80, 80, (215, 205, 190)),
        'noimage_facilities_nearby.png': (80, 80, (190, 210, 200)),
        'whats_kidoku.png': (24, 24, (170, 170, 170)), 'whats_midoku.png': (24, 24, (240, 170, 40)),
        'banner_01.png': (640, 100, (60, 110, 180)), 'banner_02.png': (640, 100, (200, 90, 80)),
    }
    for n, (w, h, c) in plain.items():
        write(os.path.join(IMG, n), png(w, h, c))
    for lang in ('ja', 'en'):
        for n, w, h, c in (('unread', 64, 24, (160, 160, 160)), ('readed', 64, 24, (60, 170, 90)),
                           ('readlater', 64, 24, (240, 160, 40)), ('notread', 64, 24, (90, 120, 200)),
                           ('bt_poster_app', 150, 40, (40, 120, 200)), ('chart', 200, 150, (230, 230, 200))):
            write(os.path.join(IMG, '%s_%s.png' % (n, lang)), png(w, h, c, lang_bar(w, h, lang)))
        for z, name in [(0, 'place_all'), (1, 'place_all_01'), (2, 'place_all_02'), (3, 'place_all_03'),
                        (100, 'place_all_100')]:
            rects = [(x1, y1, x2, y2, (150, 180, 210) if z != 100 else (210, 190, 150))
                     for x1, y1, x2, y2 in zahyo().get(z, [])]
            write(os.path.join(IMG, '%s_%s.png' % (name, lang)), png(600, 400, (235, 235, 230), rects + lang_bar(600, 400, lang)))
    write(os.path.join(SRV, 'img/chart_01.png'), png(300, 200, (230, 240, 250), [(40, 120, 80, 180, (90, 120, 200)),
                                                                            (120, 60, 160, 180, (200, 120, 60))]))
    write(os.path.join(SRV, 'img/leaflet_01.png'), png(200, 280, (250, 240, 220), [(20, 20, 180, 80, (200, 90, 80))]))
    write(os.path.join(SRV, 'img/news_01.png'), png(60, 60, (120, 180, 220)))
    write(os.path.join(SRV, 'logo/tenji/logo_01.png'), png(160, 60, (40, 140, 110)))
    write(os.path.join(SRV, 'logo/sponsor/sponsor_01.png'), png(160, 60, (40, 140, 110), [(0, 50, 160, 60, (200, 160, 40))]))
    write(os.path.join(HTML, 'guide.pdf'), pdf('Information for participants'))
    write(os.path.join(SRV, 'news/info.pdf'), pdf('Program changes'))
    write(os.path.join(SRV, 'myabstracts/myabstracts.pdf'), pdf('My abstracts'))
