# Writes the solid-colour PNG placeholders that the sheet files name (run from stubs/sheets).
import struct, zlib

def png(path, w, h, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

COLOURS = {'blue': (30, 90, 200), 'green': (40, 160, 70), 'orange': (240, 140, 20),
           'purple': (120, 50, 170), 'red': (200, 40, 40)}
for name, rgb in COLOURS.items():
    png('images/%s.png' % name, 90, 160, rgb)
    png('images/%s_blurr.png' % name, 90, 160, tuple((c + 255) // 2 for c in rgb))
    png('images/%s_thumb.png' % name, 45, 80, rgb)
