#!/usr/bin/env python3
"""Writes the replacement asset server's data: catalogue.json and files/ (placeholder packages,
PNG covers, WAV tones, the resource and model packs). Run from anywhere; it rewrites its folder.
The font is a copy of AndroidClock.ttf (Apache-2.0) from Robolectric's android-all jar."""
import json, os, shutil, struct, uuid, zipfile, zlib, math, glob

ROOT = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(ROOT, 'files')
NS = uuid.UUID('6f1c2a52-3d0e-4c8a-9b57-1d2e3f405060')


def uid(name):
    return str(uuid.uuid5(NS, name)).upper()


def png(path, rgb):
    w = h = 24
    rows = b''
    for y in range(h):
        row = b'\x00'
        for x in range(w):
            edge = x in (0, w - 1) or y in (0, h - 1) or x == y
            row += bytes((255, 255, 255) if edge else rgb)
        rows += row
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
    write(path, data)


def wav(path, freq, seconds=0.5, rate=8000):
    n = int(rate * seconds)
    samples = bytes(int(128 + 60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    header = b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8) \
        + b'data' + struct.pack('<I', n)
    write(path, header + samples)


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode())


def placeholder(kind, item):
    return json.dumps({'placeholder': True, 'kind': kind, 'id': item['id'], 'name': item['displayName'],
                       'version': item['version']}) + '\n'


def pack(path, entries):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in entries:
            # A fixed date keeps the archives byte-identical between runs.
            info = zipfile.ZipInfo(name, date_time=(2020, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_STORED if name.endswith('/') else zipfile.ZIP_DEFLATED
            z.writestr(info, data)


# (name, zh name, type, category, kind, suffix, folder, cover colour, tags)
MATERIALS = [
    ('Warm', '暖阳', 2, 1, 1, 'videofx', 'filter', (230, 140, 60), ['portrait', 'warm']),
    ('Cool', '冷调', 2, 1, 1, 'videofx', 'filter', (60, 140, 230), ['portrait', 'cool']),
    ('Forest', '森林', 2, 1, 2, 'videofx', 'filter', (40, 150, 70), ['scenery', 'green']),
    ('Flash', '闪光', 2, 2, 1, 'videofx', 'effect', (240, 230, 90), ['dream']),
    ('Shake', '抖动', 2, 2, 2, 'videofx', 'effect', (200, 70, 200), ['lively']),
    ('Heart', '爱心', 4, 1, 1, 'animatedsticker', 'sticker', (230, 60, 90), ['love', 'hot']),
    ('Star', '星星', 4, 1, 2, 'animatedsticker', 'sticker', (250, 200, 40), ['cute']),
    ('Outline', '描边', 3, 1, -1, 'captionstyle', 'captionstyle', (90, 90, 90), ['outline']),
    ('Shadow', '阴影', 3, 1, -1, 'captionstyle', 'captionstyle', (30, 30, 60), ['shadow']),
    ('Clock', '时钟体', 1000, -1, -1, 'ttf', 'font', (120, 120, 200), ['digits']),
    ('Fade', '淡入淡出', 5, 1, -1, 'videotransition', 'transition', (150, 150, 150), ['fade']),
    ('Cube', '立方体', 5, 2, -1, 'videotransition', 'transition', (90, 160, 160), ['3d']),
    ('Trip', '旅行', 19, 1, -1, 'template', 'template', (70, 120, 200), ['travel', 'outdoor', 'scenery']),
    ('Daily', '日常', 19, 2, -1, 'template', 'template', (200, 120, 70), ['life', 'person', 'indoor']),
]

CATEGORIES = [
    {'type': 2, 'categories': [
        {'id': 1, 'displayName': 'Filter', 'displayNameZhCn': '滤镜', 'kinds': [
            {'id': 1, 'displayName': 'Portrait', 'displayNameZhCn': '人像'},
            {'id': 2, 'displayName': 'Scenery', 'displayNameZhCn': '风景'}]},
        {'id': 2, 'displayName': 'Effect', 'displayNameZhCn': '特效', 'kinds': [
            {'id': 1, 'displayName': 'Dream', 'displayNameZhCn': '梦幻'},
            {'id': 2, 'displayName': 'Lively', 'displayNameZhCn': '动感'}]}]},
    {'type': 3, 'categories': [
        {'id': 1, 'displayName': 'Caption style', 'displayNameZhCn': '字幕样式', 'kinds': []}]},
    {'type': 4, 'categories': [
        {'id': 1, 'displayName': 'Sticker', 'displayNameZhCn': '贴纸', 'kinds': [
            {'id': 1, 'displayName': 'Hot', 'displayNameZhCn': '热门'},
            {'id': 2, 'displayName': 'Cute', 'displayNameZhCn': '可爱'}]}]},
    {'type': 5, 'categories': [
        {'id': 1, 'displayName': 'Effect', 'displayNameZhCn': '特效', 'kinds': []},
        {'id': 2, 'displayName': '3D', 'displayNameZhCn': '3D', 'kinds': []}]},
    {'type': 19, 'categories': [
        {'id': 1, 'displayName': 'Travel', 'displayNameZhCn': '旅行', 'kinds': []},
        {'id': 2, 'displayName': 'Life', 'displayNameZhCn': '生活', 'kinds': []}]},
]


# Issue 18 (editor): the time effects. The effect panel's last tab ("Time", a kind of the effect
# category) lists them; EffectFragment applies a time effect by its effect id, which is the
# asset id here.
TIME_KIND = {'id': 3, 'displayName': 'Time', 'displayNameZhCn': '时间'}
TIME_EFFECTS = [('repeat', 'Repeat', '重复', (60, 200, 200)), ('slow_motion', 'Slow motion', '慢动作', (140, 100, 230))]


def time_effects():
    effect = next(c for t in CATEGORIES if t['type'] == 2 for c in t['categories'] if c['id'] == 2)
    effect['kinds'].append(TIME_KIND)
    items = []
    for eid, name, zh, colour in TIME_EFFECTS:
        item = {'id': eid, 'type': 2, 'category': 2, 'kind': TIME_KIND['id'], 'displayName': name,
                'displayNameZhCn': zh, 'version': 1, 'tags': ['time'],
                'file': 'effect/%s.1.videofx' % eid, 'cover': 'covers/%s.png' % eid}
        png(os.path.join(FILES, item['cover']), colour)
        write(os.path.join(FILES, item['file']), placeholder('videofx', item))
        items.append(item)
    return items


def main():
    shutil.rmtree(FILES, ignore_errors=True)
    materials = []
    for name, zh, typ, cat, kind, suffix, folder, colour, tags in MATERIALS:
        item = {'id': uid(folder + '/' + name), 'type': typ, 'category': cat, 'kind': kind,
                'displayName': name, 'displayNameZhCn': zh, 'version': 1, 'tags': tags}
        item['file'] = '%s/%s.%d.%s' % (folder, item['id'], item['version'], suffix)
        item['cover'] = 'covers/%s.png' % item['id']
        png(os.path.join(FILES, item['cover']), colour)
        if suffix == 'ttf':
            font = glob.glob('/tmp/robolectric-nativeruntime-assets/fonts-*/fonts/AndroidClock.ttf')
            if not font:
                raise SystemExit('AndroidClock.ttf not found: run a Robolectric test once first')
            write(os.path.join(FILES, item['file']), open(font[0], 'rb').read())
        else:
            write(os.path.join(FILES, item['file']), placeholder(suffix, item))
        if typ == 19:
            item['duration'] = 15000
            item['recommend'] = {'clips': 3, 'tags': tags}
        materials.append(item)
    materials += time_effects()
    music = []
    for name, freq, singer in (('Morning Tone', 440, 'Tone Band'), ('Evening Tone', 330, 'Tone Band')):
        mid = uid('music/' + name)
        entry = {'uuid': mid, 'name': name, 'length': 0.5, 'status': 'hot', 'producer': {'name': singer},
                 'file': 'music/%s.wav' % mid, 'cover': 'covers/%s.png' % mid}
        wav(os.path.join(FILES, entry['file']), freq)
        png(os.path.join(FILES, entry['cover']), (freq % 255, 80, 160))
        music.append(entry)
    version = '1.0.0'
    sticker = {'id': 'caption', 'displayName': 'Caption sticker', 'version': 1}
    pack(os.path.join(FILES, 'packs/NvBundleAssets.zip'), [
        ('NvBundleAssets/', b''),
        ('NvBundleAssets/settings.json', json.dumps({'version': version})),
        ('NvBundleAssets/caption/', b''),
        ('NvBundleAssets/caption/caption/', b''),
        ('NvBundleAssets/caption/caption/caption.animatedsticker', placeholder('animatedsticker', sticker)),
        ('NvBundleAssets/beauty/', b''),
        ('NvBundleAssets/beauty/matting/', b''),
        ('NvBundleAssets/beauty/matting/segment.capturescene',
         placeholder('capturescene', {'id': 'segment', 'displayName': 'Segment', 'version': 1})),
    ])
    models = {'autoCutActivity': 'activity_v1_20210116_210237.model', 'autoCutFaceAttri': 'FaceAttri.model',
              'autoCutPf': 'pf.model', 'autoCutPhoto': 'photo_category_20210115_191659.model'}
    pack(os.path.join(FILES, 'packs/NvModelFiles.zip'), [
        ('NvModelFiles/', b''),
        ('NvModelFiles/settings.json', json.dumps({'version': version})),
        ('NvModelFiles/autoCut/', b''),
        ('NvModelFiles/autoCut/info.json', json.dumps(models)),
    ] + [('NvModelFiles/autoCut/' + m, placeholder('model', {'id': m, 'displayName': m, 'version': 1}))
         for m in models.values()])
    catalogue = {'materials': materials, 'categories': CATEGORIES, 'music': music,
                 'resources': {'material': {'version': version, 'file': 'packs/NvBundleAssets.zip'},
                               'model': {'version': version, 'file': 'packs/NvModelFiles.zip'}}}
    with open(os.path.join(ROOT, 'catalogue.json'), 'w', encoding='utf-8') as f:
        json.dump(catalogue, f, ensure_ascii=False, indent=1)
        f.write('\n')


if __name__ == '__main__':
    main()
