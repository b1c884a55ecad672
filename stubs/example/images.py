"""The example program that the start runs, as if paused at its end: AdornedImage objects."""
import zlib


class AdornedImage:
    def __init__(self, width=None, height=None, bit_depth=None, encoding=None, data=None):
        self.width, self.height, self.bit_depth, self._raw_encoding = width, height, bit_depth, encoding
        self.thumbnail = self
        self.set_data(data)

    def set_data(self, data):
        """Changes the pixels, and with them the checksum."""
        self._raw_data = data
        self.checksum = None if data is None else zlib.crc32(data)


def picture(order):
    """A 64x48 24-bit picture: red grows to the right, green downwards, blue stays half."""
    return bytes(c for y in range(48) for x in range(64) for c in order(x * 4, y * 5, 128))


img8 = AdornedImage(256, 32, 8, 1, bytes(x for y in range(32) for x in range(256)))
img16 = AdornedImage(128, 32, 16, 1, bytes(b for y in range(32) for x in range(128) for b in (y, 2 * x)))
img24rgb = AdornedImage(64, 48, 24, 3, picture(lambda r, g, b: (r, g, b)))
img24bgr = AdornedImage(64, 48, 24, 5, picture(lambda r, g, b: (b, g, r)))
imgs = [AdornedImage(8, 8, 8, 1, bytes(i * 20 + x * 4 for y in range(8) for x in range(8))) for i in range(11)]
empty = AdornedImage()
count = 7
