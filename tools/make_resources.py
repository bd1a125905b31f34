#!/usr/bin/env python3
"""Writes the placeholder data files the game reads (src/main/resources/0..6, j..y).

Layouts and offsets: the readers in AssetLoader, GameMidlet, GameState, MapRenderer, Sprite.
Art is blank (transparent, or one flat colour where a whole screen is drawn), texts say
their role or "Text N", music is silent MIDI, teams and players are made up.
"""
import os, struct, sys, zlib

OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(
    os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(size, w=128, h=192, plte=0, colour=None, opaque=False, fixed=False):
    """A PNG of exactly size bytes: all pixels 0, transparent unless opaque or colour.
    plte > 0 gives colour type 3 with PLTE (plte entries) right after IHDR. The image is w x h
    or, to fit the slot, a little taller (fixed) or lower; a tEXt chunk pads it to size."""
    if colour is not None:
        plte, opaque = 1, True
    depth = 8 if plte > 16 else 4 if plte > 4 else 2 if plte > 2 else 1
    pal = chunk(b'PLTE', bytes(colour or (0, 0, 0)) + bytes(3 * plte - 3)) if plte else b''
    trns = b'' if opaque else chunk(b'tRNS', b'\0' if plte else b'\0\0')
    sign = 1 if fixed else -1
    for ww, hh, level in [(w + sign * dw, h + sign * dh, lv) for dw in range(0, 64, 4) for dh in
                          range(64 if fixed else h) for lv in (9, 1, 0)]:
        ihdr = struct.pack('>IIBBBBB', ww, hh, depth, 3 if plte else 0, 0, 0, 0)
        raw = bytes(1 + (ww * depth + 7) // 8) * hh
        body = chunk(b'IHDR', ihdr) + pal + trns + chunk(b'IDAT', zlib.compress(raw, level))
        slack = size - 8 - len(body) - 12
        if slack == 0 or slack >= 20:
            break
    else:
        raise ValueError('no PNG fits %d bytes' % size)
    if slack:
        body += chunk(b'tEXt', b'Comment\0' + b' ' * (slack - 20))
    data = b'\x89PNG\r\n\x1a\n' + body + chunk(b'IEND', b'')
    assert len(data) == size
    return data


def midi(size):
    """A silent one-track MIDI file of exactly size bytes (padded with a text event)."""
    n = size - 14 - 8 - 3 - 1 - 5
    if n >= 128:
        n -= 1
    vl = bytes([n]) if n < 128 else bytes([0x80 | n >> 7, n & 127])
    track = b'\0\xff\x01' + vl + b' ' * n + b'\x83\x00\xff\x2f\x00'
    data = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
    assert len(data) == size
    return data


def utf(s):
    b = s.encode('ascii')
    return struct.pack('>H', len(b)) + b


class File:
    """Builds one resource; put() checks that parts lie back to back at the readers' offsets."""
    def __init__(self, name):
        self.name, self.data = name, bytearray()

    def put(self, offset, data):
        assert len(self.data) == offset, (self.name, offset, len(self.data))
        self.data += data

    def pngs(self, offset, *sizes, **kw):
        for n in sizes:
            self.put(offset, png(n, **kw))
            offset += n

    def zeros(self, offset, n):
        self.put(offset, bytes(n))

    def save(self):
        with open(os.path.join(OUT, self.name), 'wb') as f:
            f.write(self.data)


def letters(i):
    return chr(65 + i % 26) + ('' if i < 26 else chr(65 + i // 26 - 1))


# ---- texts -------------------------------------------------------------------------------
def main_texts():
    t = ['Text %d' % i for i in range(448)]

    def put(ids, label):
        for i in ids:
            t[i] = label
    for ids, label in [
        ([0], 'About'), ([3], 'Select'), ([6], 'Well done'), ([7, 8], 'Unlocked'),
        ([9], 'Build'), ([10], 'Challenges'), ([12, 30], 'High scores'), ([14, 99], 'Round'),
        ([18, 104], 'Difficulty'), ([19, 105], 'Easy'), ([20, 106], 'Normal'),
        ([21, 107], 'Hard'), ([22, 108], 'Expert'), ([24], 'Quit game?'), ([27, 31], 'Points'),
        ([29], 'Back to menu?'), ([35], 'Goals'), ([40, 302, 303, 304, 305], 'New'),
        ([41], 'Quit match'), ([45], 'Time'), ([47], 'Tactics'),
        ([48, 329], 'Squad'), ([57], 'Competitions'), ([74], 'Final'), ([77], 'First leg'),
        ([78], 'Second leg'), ([79], 'Group stage'), ([82], 'Choose controls'),
        ([83, 443], 'Controls'), ([84, 444], 'Type A'), ([85, 445], 'Type B'), ([88], 'Credits'),
        ([93], 'Groups'), ([109], 'Player'), ([110], 'Draw'), ([115], 'Opponents'),
        ([116], 'Name'), ([117], 'Attributes'), ([123], 'Confirm'), ([124], 'Exit'),
        ([111, 113, 114, 118, 119, 120, 121, 126, 142, 230, 242, 312], 'Option'),
        ([127], 'Match info'), ([140], 'Demo'), ([141], 'Trophies'), ([143], 'Game modes'),
        ([144], 'Quick match'), ([145], 'Friendly'), ([150], 'Team select'), ([154], 'My team'),
        ([155], 'Training'), ([156], 'Done'), ([157], 'Match settings'),
        ([159, 161], 'Web link'), ([164], 'List'), ([165], 'Own goal'), ([166], 'Group'),
        ([168], 'Help'), (range(196, 213), 'Help topic'), (range(239, 242), 'Help topic'),
        (list(range(214, 230)) + [231, 232, 235, 236] + list(range(423, 439)), 'Help|Text'),
        ([243], 'Information'), ([246], 'Language'), ([253], 'Off'), ([254], 'On'),
        ([255], 'No'), ([256], 'Yes'), ([264], 'League table'), (range(265, 272), 'Col'),
        ([272, 352], 'Continue'), ([274], 'Extras'), ([275], 'Main menu'),
        ([276], 'Statistics'), ([277, 307], 'Fixtures'), ([278], 'Match over'), ([283], 'Level'),
        (range(284, 287), 'Hint'), ([287], 'Try again'), ([288], 'Level won'),
        (range(289, 292), 'Difficulty'), (range(292, 297), 'Goal'), ([297, 298], 'Condition'),
        ([300], 'Team list'), ([306], 'Back'), ([308], 'Next season'), ([313], 'Options'),
        ([317], 'Kick off'), ([318], 'Next match'), ([327], 'Match menu'), ([335], 'Replay'),
        ([44, 338, 339, 340], 'Resume'), ([342], 'Top scorers'), ([344], 'Selection'), ([351], 'Play'),
        ([354], 'Sound'), ([355], 'Pitch'), ([370], 'Team draw'), ([371], 'New team'),
        ([372], 'Random'), ([373], 'In order'), ([379], 'Menu'), ([410], 'Play again'),
        ([442], 'Version')]:
        put(ids, label)
    for k, i in enumerate([95, 94, 89, 90, 91, 92, 439, 440, 262, 257, 258, 259, 260, 261,
                           367, 365, 55, 364, 366, 299, 56]):
        t[i] = 'Competition ' + letters(k)
    for k in range(4):
        t[146 + k] = 'Format ' + letters(k)
    for k in range(3):
        t[151 + k] = 'Challenge ' + letters(k)
        t[280 + k] = 'Choice ' + letters(k)
    for k in range(5):
        t[356 + k] = 'Pitch ' + letters(k)
    for k in range(6):
        t[247 + k] = 'Language %d' % (k + 1)
    t[125] = 'Quit game?*Note*Note'
    t[341] = 'Back to menu?*Note*Note'
    return t


def default_texts():
    t = ['Info text'] * 26 + ['Language %d' % (k + 1) for k in range(6)]
    return t + ['Language'] * 6 + ['Select'] * 6 + ['Credit ' + letters(k) for k in range(18)]


def table(strings):
    return b''.join(utf(s) for s in strings)


# ---- fonts -------------------------------------------------------------------------------
def font(f, at, chars, rects, w, h):
    """Char map, frame records (glyph i -> rect min(i, rects-1)), blank sheet, rect table."""
    o, cols = at[0], 128 // w
    f.put(o, bytes(chars)); o += len(chars)
    f.put(o, b''.join(bytes([0, min(i, rects - 1), 0, 0]) for i in range(len(chars)))); o += 4 * len(chars)
    f.put(o, png(at[1], 128, h * ((rects + cols - 1) // cols), fixed=True)); o += at[1]
    f.put(o, b''.join(bytes([i % cols * w, i // cols * h, w, h]) for i in range(rects)))


def res0():
    f = File('0')
    f.pngs(0, 329, 681)
    font(f, (1010, 1328), list(range(32, 127)) + list(range(32)), 111, 8, 14)
    upper = [ord(c) for c in 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789']
    font(f, (3417, 1317), upper + [ord(c) for c in " .,:;!?'-+/()&%#*@_=<>"], 55, 12, 18)
    font(f, (5244, 1500), upper + [ord(c) for c in " .,!?'-:/"], 45, 10, 16)
    o = 7149
    for n in (455, 476, 280, 175, 193, 416, 5173, 4437, 3148, 1427, 916, 3023):
        f.put(o, b'\0' + midi(n - 1))
        o += n
    f.put(27268, png(161175, 640, 360, colour=(16, 64, 32), fixed=True))
    f.pngs(188443, 140, 141, 141, 302, 224, 265, 165, 240, 216, w=32, h=32)
    f.put(190277, png(3491))
    return f


# ---- teams, players, index ----------------------------------------------------------------
TEAMS, START = ['Al', 'Bel', 'Cor', 'Dun', 'Fal', 'Gar', 'Hol', 'Kir', 'Lan', 'Mor', 'Nor',
                'Pen'], ['ford', 'mouth', 'wick', 'dale', 'ton', 'bury', 'field', 'stead']
FIRST = ['Bar', 'Cal', 'Dor', 'Eld', 'Fen', 'Gil', 'Har', 'Jas', 'Kel', 'Lor', 'Mar', 'Nel',
         'Or', 'Per', 'Ros', 'Sal', 'Tor', 'Ul', 'Var', 'Wes']
LAST = ['ano', 'berg', 'dini', 'ez', 'ford', 'ic', 'ini', 'kov', 'lan', 'man', 'ner', 'ors',
        'quist', 'sen', 'ton', 'vic', 'well']
SQUAD_POS = [0, 1, 2, 2, 1, 3, 4, 4, 3, 6, 6, 0, 2, 4, 5, 7]   # GK, 4 DEF, 4 MID, 2 FWD + 5 subs
KITS = [(200, 30, 30), (30, 60, 200), (240, 240, 240), (30, 30, 30), (240, 200, 30),
        (30, 150, 60), (120, 40, 150), (240, 120, 30)]
N_TEAMS, COUNTS = 96, [3, 3, 3, 2, 2, 2, 2, 2, 2, 3]   # formations per family, 24 in all


def players_and_teams():
    p, o, offsets = File('p'), File('o'), []
    for t in range(N_TEAMS):
        team = []
        for k in range(16):
            team.append(len(p.data))
            n = t * 16 + k
            name = FIRST[n % 20] + LAST[(n // 20 + n) % 17]
            p.data += bytes([0x88, 0x88, 0x88, SQUAD_POS[k] << 4, k + 1]) + utf(name)
        offsets.append(len(o.data))
        a, b = KITS[t % 8], KITS[(t + 3) % 8]
        fam = t % 10
        name = TEAMS[t % 12] + START[t // 12]
        o.data += bytes([t]) + bytes(a) * 11 + bytes(b) * 11 + bytes(45)
        o.data += bytes([fam << 2 | (t // 10) % COUNTS[fam], 0x88, 0x88, 0x88])
        o.data += b''.join(struct.pack('>H', x) for x in team)
        o.data += bytes([(t + 3) % 8 << 4 | t % 8]) + utf(name) + utf(name)
    p.zeros(len(p.data), 28099 - len(p.data))
    o.zeros(len(o.data), 23252 - len(o.data))
    return p, o, offsets


def res_m(teams):
    # All 11 sections at block offset 0: 64 teams, then 32 more (read after section 6 and
    # when a list is longer than a competition needs). Team 0, at /o offset 0, is in the 32,
    # so zeros read past the lists never give a team that was picked from a list.
    f = File('m')
    f.put(0, bytes(22))
    f.put(22, png(1490, 36, 440, fixed=True))
    listed = teams[32:] + teams[:32]
    block = bytes([64]) + b''.join(struct.pack('>H', x) for x in listed)
    f.put(1512, block + bytes(919 - len(block)))
    f.zeros(2431, 275)
    # Each level starts in the second half (hintType 1) and is decided at full time (difficulty 1).
    levels = b''.join(struct.pack('>HH', listed[k], listed[k + 20]) + bytes([1, 1, 0, 0]) for k in range(20))
    f.put(2706, levels + bytes(198 - len(levels)))
    return f


def formation(fam, v):
    lines = [(4, 4, 2), (4, 3, 3), (3, 5, 2), (4, 5, 1), (5, 3, 2), (3, 4, 3), (5, 4, 1),
             (4, 2, 4), (3, 6, 1), (3, 3, 4)][fam]
    out = b''
    for x, n, (edge, mid) in zip((-76, -11, 54), lines, ((1, 2), (3, 4), (7, 6))):
        for k in range(n):
            y = round((-20 + 40 * (k + 0.5) / n) * 128 / 27)
            pos = edge if n > 2 and k in (0, n - 1) else mid
            out += struct.pack('bbB', x + 10 * v, y, pos)
    return out + bytes(2)


def res_r():
    f = File('r')
    f.put(0, b''.join(bytes([0, 0, 0, c]) for c in COUNTS))
    f.put(40, b''.join(formation(fam, v) for fam in range(10) for v in range(COUNTS[fam])))
    return f


# ---- the other files ----------------------------------------------------------------------
def res_rest():
    j = File('j')
    j.pngs(0, 109, 174, 3665, 2868, 2934, 119, 154, 128, 156, 101, 131, 189)
    j.pngs(10728, 146706, 25638, 15032, w=640, h=360, colour=(16, 64, 32), fixed=True)
    k = File('k')
    k.pngs(0, 3616, 224, 95, 1660, 1940, 1731, 1775, 2314, 1282, 1814, 1256, 1478, 1835, 2506,
           1959, 1652, 2179, 2315, 254)
    l = File('l')
    l.pngs(0, 116, 156, 204, 223, 206)
    n = File('n')
    n.put(0, png(4361))
    n.put(4361, png(2658, 13, 7 * N_TEAMS, fixed=True))
    q = File('q')
    q.put(0, png(682, plte=16)); q.put(682, png(249, plte=12)); q.put(931, png(12038, plte=13))
    q.zeros(12969, 1464)
    s = File('s')
    s.zeros(0, 366)
    t = File('t')
    t.pngs(0, 178, 91, 91, 144, 593, 3764)
    t.put(4861, b''.join(bytes([16 * i, 0, 16, 16]) for i in range(6)))
    t.put(4885, b''.join(bytes([0, min(2 * fr + ly, 5), 0, 0]) for fr in range(5) for ly in range(2)))
    t.put(4925, struct.pack('>6h', 0, 1, 8, 2, 24, 2))
    t.put(4937, png(214)); t.zeros(5151, 40); t.put(5191, png(935)); t.zeros(6126, 800)
    t.pngs(6926, 110, 132, 114)
    u = File('u')
    u.put(0, png(360)); u.put(360, png(389, plte=14)); u.put(749, bytes([150, 150, 150, 90, 90, 90]))
    v = File('v')
    v.zeros(0, 1622)
    v.put(1622, png(5610, plte=3))
    v.put(7232, bytes([200, 30, 30, 240, 240, 240, 30, 60, 200, 240, 240, 240]))
    v.zeros(7244, 2940)
    v.put(10184, png(123, plte=2)); v.put(10307, bytes([240, 200, 30, 30, 150, 60]))
    v.zeros(10313, 48)
    v.put(10361, png(8264)); v.zeros(18625, 1124)
    v.put(19749, b''.join(bytes(a) + bytes(KITS[(i + 2) % 8]) for i, a in enumerate(KITS)))
    w = File('w')
    w.put(0, png(7501, 20, 400, fixed=True))
    w.put(7501, b'\xff' * 4257); w.zeros(11758, 4257); w.zeros(16015, 24104)
    for o, size in ((40119, 1848), (41967, 1818), (43785, 2125)):
        w.put(o, png(size, 64, 64, plte=256, opaque=True, fixed=True))
    w.put(45910, b''.join(bytes([40 + 2 * i, 120 + 3 * i, 40 + 2 * i]) for i in range(16)))
    w.pngs(45958, 904, 991, 490, 371, 441, 204, 419, 370, 204, 419, 204)
    return [j, k, l, n, q, s, t, u, v, w]


def main():
    os.makedirs(OUT, exist_ok=True)
    p, o, teams = players_and_teams()
    files = [res0(), p, o, res_m(teams), res_r()] + res_rest()
    for lang in '123456':
        files.append(File(lang)); files[-1].data += table(main_texts())
    files.append(File('x')); files[-1].data += table(['Name ' + letters(i) for i in range(18)])
    files.append(File('y')); files[-1].data += table(default_texts())
    for f in files:
        f.save()
        print('%-2s %7d' % (f.name, len(f.data)))


main()
