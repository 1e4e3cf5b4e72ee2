#!/usr/bin/env python3
"""Writes the replacement asset server's data: catalogue.json and files/ (placeholder packages,
PNG covers, WAV tones, the resource and model packs). Run from anywhere; it rewrites its folder.
The font is a copy of AndroidClock.ttf (Apache-2.0) from Robolectric's android-all jar."""
import json, os, shutil, struct, uuid, zipfile, zlib, math, glob, base64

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
    write(path, wav_bytes(freq, seconds, rate, 60))


def wav_bytes(freq, seconds, rate, amplitude):
    n = int(rate * seconds)
    samples = bytes(int(128 + amplitude * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    header = b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8) \
        + b'data' + struct.pack('<I', n)
    return header + samples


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


# --- Capture: makeup and props --------------------------------------------------------------------
# Makeup packages are zips in the folder form that MakeupDataManager reads: an info.json naming
# the look (name, cover, and for one part its type and package; for a compose look its parts and
# filter) next to the packages it names. Type 21 lists single parts by kind, type 20 whole looks.
# Props are AR scene packages (type 14), one category per tab of the props panel.
MAKEUP_KINDS = [(1, 'Lip', '口红'), (2, 'Eyeshadow', '眼影'), (3, 'Blusher', '腮红')]
# (name, zh name, kind, cover colour, colour adjustable)
MAKEUP_PARTS = [
    ('Rose', '玫瑰', 1, (200, 40, 80), True),
    ('Coral', '珊瑚', 1, (240, 110, 90), True),
    ('Smoky', '烟熏', 2, (80, 70, 90), False),
    ('Peach', '蜜桃', 3, (250, 170, 150), True),
]
# (name, zh name, part types, cover colour, with a filter)
MAKEUP_LOOKS = [
    ('Natural', '自然', ['Lip', 'Blusher'], (230, 150, 140), True),
    ('Party', '派对', ['Lip', 'Eyeshadow'], (150, 60, 150), False),
]
# (name, zh name, category, cover colour)
PROPS = [
    ('Bunny ears', '兔耳朵', 1, (240, 240, 240)),
    ('Sunglasses', '墨镜', 1, (40, 40, 40)),
    ('Crown', '皇冠', 2, (240, 200, 40)),
]
CAPTURE_CATEGORIES = [
    {'type': 20, 'categories': [
        {'id': 1, 'displayName': 'Look', 'displayNameZhCn': '妆容', 'kinds': []}]},
    {'type': 21, 'categories': [
        {'id': 1, 'displayName': 'Makeup', 'displayNameZhCn': '美妆', 'kinds': [
            {'id': k, 'displayName': n, 'displayNameZhCn': zh} for k, n, zh in MAKEUP_KINDS]}]},
    {'type': 14, 'categories': [
        {'id': 1, 'displayName': '2D', 'displayNameZhCn': '2D', 'kinds': []},
        {'id': 2, 'displayName': '3D', 'displayNameZhCn': '3D', 'kinds': []}]},
]


def makeup_zip(item, info, packages):
    """The look's folder as a zip: info.json, the cover and the named placeholder packages."""
    cover = os.path.join(FILES, item['cover'])
    entries = [('info.json', json.dumps(info, ensure_ascii=False, indent=1)),
               ('cover.png', open(cover, 'rb').read())]
    entries += [(name, placeholder(kind, {'id': name.split('.')[0], 'displayName': item['displayName'],
                                          'version': item['version']})) for name, kind in packages]
    pack(os.path.join(FILES, item['file']), entries)


def capture_materials():
    items = []
    for name, zh, kind, colour, adjust in MAKEUP_PARTS:
        item = {'id': uid('makeup/' + name), 'type': 21, 'category': 1, 'kind': kind,
                'displayName': name, 'displayNameZhCn': zh, 'version': 1, 'tags': ['makeup']}
        item['file'] = 'makeup/%s.%d.zip' % (item['id'], item['version'])
        item['cover'] = 'covers/%s.png' % item['id']
        png(os.path.join(FILES, item['cover']), colour)
        package = '%s.%d.makeup' % (item['id'], item['version'])
        part_type = [n for k, n, z in MAKEUP_KINDS if k == kind][0]
        makeup_zip(item, {'name': name, 'cover': 'cover.png', 'type': part_type, 'package': package,
                          'adjust': adjust}, [(package, 'makeup')])
        items.append(item)
    for name, zh, parts, colour, with_filter in MAKEUP_LOOKS:
        item = {'id': uid('makeup/look/' + name), 'type': 20, 'category': 1, 'kind': -1,
                'displayName': name, 'displayNameZhCn': zh, 'version': 1, 'tags': ['makeup']}
        item['file'] = 'makeup/%s.%d.zip' % (item['id'], item['version'])
        item['cover'] = 'covers/%s.png' % item['id']
        png(os.path.join(FILES, item['cover']), colour)
        packages = [('%s-%s.%d.makeup' % (item['id'], part.lower(), item['version']), 'makeup') for part in parts]
        info = {'name': name, 'cover': 'cover.png',
                'makeups': [{'type': part, 'package': p[0]} for part, p in zip(parts, packages)]}
        if with_filter:
            info['filter'] = '%s-filter.%d.videofx' % (item['id'], item['version'])
            packages.append((info['filter'], 'videofx'))
        makeup_zip(item, info, packages)
        items.append(item)
    for name, zh, cat, colour in PROPS:
        item = {'id': uid('prop/' + name), 'type': 14, 'category': cat, 'kind': -1,
                'displayName': name, 'displayNameZhCn': zh, 'version': 1, 'tags': ['prop']}
        item['file'] = 'prop/%s.%d.arscene' % (item['id'], item['version'])
        item['cover'] = 'covers/%s.png' % item['id']
        png(os.path.join(FILES, item['cover']), colour)
        write(os.path.join(FILES, item['file']), placeholder('arscene', item))
        items.append(item)
    return items
# --- end of capture: makeup and props -------------------------------------------------------------


# ---- Template packages ----
# A .template file is the JSON that the engine stand-in reads (NvsAssetPackageManager): its kind
# (category 1 fixed slots, 2 free length), the sizes it can be made at (NvAsset aspect ratio flags),
# its footages with the clips they fill (times in microseconds), its captions with their replace
# ids and its music as a WAV file. The catalogue item gets the tab (tag) it is listed under, the
# cover ratio of its first size and its length in milliseconds.
S = 1000000


def slot(track, clip, start, length, width, height):
    return {'track': track, 'clip': clip, 'inPoint': start, 'outPoint': start + length, 'trimIn': 0, 'trimOut': length,
            'needReverse': False, 'fillMode': 'AspectFit', 'rawWidth': width, 'rawHeight': height}


TEMPLATES = {
    'Trip': {'tag': 1, 'ratios': [(4, 720, 1280), (2, 720, 720)], 'footages': [
        {'id': 'opening', 'type': 0, 'clips': [slot(0, 0, 0, 3 * S, 720, 1280), slot(0, 3, 9 * S, 3 * S, 720, 1280)]},
        {'id': 'action', 'type': 1, 'clips': [slot(0, 1, 3 * S, 2 * S, 720, 1280)]},
        {'id': 'view', 'type': 2, 'clips': [slot(0, 2, 5 * S, 4 * S, 720, 1280)]}],
        'captions': [('My trip', 0, 3 * S, 'title'), ('The end', 9 * S, 12 * S, 'ending')], 'music': 12 * S},
    'Daily': {'tag': 2, 'ratios': [(2, 720, 720)], 'footages': [
        {'id': 'moment', 'type': 0, 'clips': [slot(0, 0, 0, 4 * S, 720, 720)]}],
        'captions': [('Today', 0, 3 * S, 'title')], 'music': 30 * S},
}

# ---- One-tap film ----
# A second template of fixed slots, so that the one-tap film (which asks for category 1) offers
# another template to rebuild the film with.
MATERIALS.append(('Party', '派对', 19, 1, -1, 'template', 'template', (160, 70, 190), ['party', 'friends', 'night']))
TEMPLATES['Party'] = {'tag': 2, 'ratios': [(1, 1280, 720)], 'footages': [
    {'id': 'cheers', 'type': 0, 'clips': [slot(0, 0, 0, 2 * S, 1280, 720)]},
    {'id': 'dance', 'type': 0, 'clips': [slot(0, 1, 2 * S, 3 * S, 1280, 720)]}],
    'captions': [('Party time', 0, 2 * S, 'title')], 'music': 5 * S}
# --- end of one-tap film ---

# --- Pro editor: what lies over the picture ---
# What the pro editor lays over the picture besides filters, effects, stickers and caption styles:
# clip animations (type 2, category 3: in, out and loop kinds), caption flower text, bubbles and
# caption animations (type 3, category 2: kinds 1 to 5), sticker animations (type 4, category 3:
# in, out and loop kinds) and compound captions (type 15).
MATERIALS.extend([
    ('Slide in', '滑入', 2, 3, 1, 'videofx', 'animation', (70, 170, 230), ['in']),
    ('Slide out', '滑出', 2, 3, 2, 'videofx', 'animation', (230, 120, 70), ['out']),
    ('Swing', '摇摆', 2, 3, 3, 'videofx', 'animation', (170, 90, 220), ['loop']),
    ('Rainbow', '彩虹字', 3, 2, 1, 'captionrenderer', 'captionrichword', (250, 90, 160), ['flower']),
    ('Cloud', '云朵', 3, 2, 2, 'captioncontext', 'captionbubble', (220, 230, 250), ['bubble']),
    ('Fade in', '渐显', 3, 2, 3, 'captioninanimation', 'captionanimation', (90, 200, 120), ['in']),
    ('Fade out', '渐隐', 3, 2, 4, 'captionoutanimation', 'captionanimation', (200, 90, 90), ['out']),
    ('Bounce', '弹跳', 3, 2, 5, 'captionanimation', 'captionanimation', (230, 200, 60), ['loop']),
    ('Pop in', '弹入', 4, 3, 1, 'animatedstickerinanimation', 'stickeranimation', (60, 160, 160), ['in']),
    ('Pop out', '弹出', 4, 3, 2, 'animatedstickeroutanimation', 'stickeranimation', (160, 60, 60), ['out']),
    ('Spin', '旋转', 4, 3, 3, 'animatedstickeranimation', 'stickeranimation', (120, 120, 220), ['loop']),
    ('Hello', '你好', 15, 1, -1, 'compoundcaption', 'compoundcaption', (240, 150, 60), ['greeting']),
])
IN_OUT_LOOP = [{'id': 1, 'displayName': 'In', 'displayNameZhCn': '入场'},
               {'id': 2, 'displayName': 'Out', 'displayNameZhCn': '出场'},
               {'id': 3, 'displayName': 'Loop', 'displayNameZhCn': '循环'}]
CATEGORIES.extend([
    {'type': 2, 'categories': [
        {'id': 3, 'displayName': 'Animation', 'displayNameZhCn': '动画', 'kinds': IN_OUT_LOOP}]},
    {'type': 3, 'categories': [
        {'id': 2, 'displayName': 'Caption decoration', 'displayNameZhCn': '字幕装饰', 'kinds': [
            {'id': 1, 'displayName': 'Flower text', 'displayNameZhCn': '花字'},
            {'id': 2, 'displayName': 'Bubble', 'displayNameZhCn': '气泡'},
            {'id': 3, 'displayName': 'In', 'displayNameZhCn': '入场'},
            {'id': 4, 'displayName': 'Out', 'displayNameZhCn': '出场'},
            {'id': 5, 'displayName': 'Combination', 'displayNameZhCn': '组合'}]}]},
    {'type': 4, 'categories': [
        {'id': 3, 'displayName': 'Animation', 'displayNameZhCn': '动画', 'kinds': IN_OUT_LOOP}]},
    {'type': 15, 'categories': [
        {'id': 1, 'displayName': 'Compound caption', 'displayNameZhCn': '组合字幕', 'kinds': []}]},
])
# --- end of pro editor: what lies over the picture ---


def template_packages(materials):
    for item in materials:
        spec = TEMPLATES.get(item['displayName']) if item['type'] == 19 else None
        if spec is None:
            continue
        length = max(c['outPoint'] for f in spec['footages'] for c in f['clips'])
        item['tag'] = spec['tag']
        item['ratio'] = round(spec['ratios'][0][1] / spec['ratios'][0][2], 4)
        item['duration'] = length // 1000
        package = {'id': item['id'], 'name': item['displayName'], 'version': item['version'], 'category': item['category'],
                   'ratios': [{'flag': f, 'width': w, 'height': h} for f, w, h in spec['ratios']],
                   'footages': [dict(f, canReplace=True) for f in spec['footages']],
                   'captions': [{'text': t, 'inPoint': a, 'outPoint': b, 'replaceId': r} for t, a, b, r in spec['captions']],
                   'music': {'inPoint': 0, 'outPoint': spec['music'], 'duration': spec['music'],
                             'wav': base64.b64encode(wav_bytes(220, spec['music'] / S, 1000, 40)).decode()}}
        write(os.path.join(FILES, item['file']), json.dumps(package) + '\n')
        # AI cutter: a recommendation names its template and the lengths of the
        # template's slots in microseconds (its clips in timeline order), to which the AI cutter
        # stand-in cuts the picked files, and the footage type of each slot (0 either kind, 1 and
        # 4 a video, 2 a picture), by which it picks a file of the kind the slot takes.
        if 'recommend' in item:
            clips = sorted(((c, f['type']) for f in spec['footages'] for c in f['clips']), key=lambda c: c[0]['inPoint'])
            slots = [c['outPoint'] - c['inPoint'] for c, _ in clips]
            item['recommend'].update(id=item['id'], clips=len(slots), slots=slots, types=[t for _, t in clips])


# Editor: the time effects. The effect panel's last tab ("Time", a kind of the effect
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


# Pro editor: the transition panel shows a page per transition category.
# TransitionPresenter fetches categories 1 (effect) and 2 (3D) from here and serves any other
# category itself: the third category is the page of the app's built-in transitions.
next(t for t in CATEGORIES if t['type'] == 5)['categories'].append(
    {'id': 3, 'displayName': 'Basic', 'displayNameZhCn': '基础', 'kinds': []})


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
    template_packages(materials)
    materials += capture_materials()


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
    catalogue = {'materials': materials, 'categories': CATEGORIES + CAPTURE_CATEGORIES, 'music': music,
                 'resources': {'material': {'version': version, 'file': 'packs/NvBundleAssets.zip'},
                               'model': {'version': version, 'file': 'packs/NvModelFiles.zip'}}}
    with open(os.path.join(ROOT, 'catalogue.json'), 'w', encoding='utf-8') as f:
        json.dump(catalogue, f, ensure_ascii=False, indent=1)
        f.write('\n')


if __name__ == '__main__':
    main()
