import static org.junit.Assert.*;

import java.io.*;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class HelpersTest {
  static Image img;
  static Graphics g;

  @BeforeClass
  public static void up() {
    Emu.start();
    Game.start();
  }

  static void fresh(int rgb) {
    img = Image.createImage(128, 160);
    g = img.getGraphics();
    g.setColor(rgb);
    g.fillRect(0, 0, 128, 160);
  }

  static int px(int x, int y) {
    int[] p = new int[1];
    img.getRGB(p, 0, 1, x, y, 1, 1);
    return p[0] & 0xFFFFFF;
  }

  /** Pixels in [x0,x1)x[y0,y1) not bg (color -1) or equal to color. */
  static int count(int x0, int y0, int x1, int y1, int bg, int color) {
    int n = 0;
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) {
        int p = px(x, y);
        n += (color < 0 ? p != bg : p == color) ? 1 : 0;
      }
    }
    return n;
  }

  @Test
  public void newRunPaintsCloudsOrFireflies() {
    int hit = 0;
    for (int i = 0; i < 1000; i++) {
      int r = Rand.between(-2, 2);
      assertTrue(r >= -2 && r <= 2);
      hit |= 1 << r + 2;
    }
    assertEquals("both ends come up", 31, hit);
    int[] seen = new int[2];
    for (int run = 0; run < 2; run++) {
      if (run == 1) {
        Game.tick();
      }
      // Fireflies start on the bottom or right edge, off the image: the second paint shows them.
      for (int i = 0; i < 2; i++) {
        fresh(0);
        Game.drawLayers(g);
      }
      seen[run] = count(0, 0, 128, 160, 0, 0xEBF0FA) + count(0, 0, 128, 160, 0, 0xC8FF64);
    }
    assertEquals("no layer before a run", 0, seen[0]);
    assertTrue(seen[1] > 0);
  }

  @Test
  public void md5KnownDigests() throws Exception {
    // Digests from md5sum.
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5.md5(""));
    assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.md5("abc"));
    assertEquals("8215ef0796a20bcaaae116d3876c664a",
        Md5.md5("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
    String s = "1234567890";
    s = s + s + s + s;
    assertEquals("57edf4a22be3c955ac49da2e2107b67a", Md5.md5(s + s));
    // All of a string's bytes are hashed, not one per character (UTF-8 gives four here).
    String wide = "\u00e9\u00e9";
    byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(wide.getBytes());
    assertEquals(String.format("%032x", new java.math.BigInteger(1, digest)), Md5.md5(wide));
  }

  @Test
  public void shortsRoundTripAndReadIntSign() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    short[] in = {0, -1, 32767, -32768, 5};
    Rand.writeShorts(new DataOutputStream(bytes), in);
    assertArrayEquals(in,
        Rand.readShorts(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    // Big-endian; 1 and 2 byte values are signed, longer ones are not.
    byte[] d = {9, (byte) 0xFF, (byte) 0xFE, 0x01};
    assertEquals(-1, Rand.readInt(d, 1, 1));
    assertEquals(-2, Rand.readInt(d, 1, 2));
    assertEquals(0xFFFE01, Rand.readInt(d, 1, 3));
    assertEquals(0x09FFFE01, Rand.readInt(d, 0, 4));
  }

  @Test
  public void anglesAndTrigInEachQuadrant() {
    // y grows downwards: 90 is down, 270 up.
    int[][] cases = {{4, 1, 14}, {-4, 1, 166}, {-4, -1, 194}, {4, -1, 346}, {1, 4, 76},
        {5, 0, 0}, {0, 5, 90}, {-5, 0, 180}, {0, -5, 270}};
    for (int[] c : cases) {
      assertEquals(c[2], Rand.angleOf(c[0], c[1]));
    }
    int[] angles = {30, 150, 210, 330, 60, 120, 240, 300};
    int[] sin = {50, 50, -50, -50};
    int[] cos = {50, -50, -50, 50};
    for (int i = 0; i < 4; i++) {
      assertEquals(sin[i], Rand.sinScaled(100, angles[i]));
      assertEquals(cos[i], Rand.cosScaled(100, angles[i + 4]));
    }
    assertEquals(100, Rand.cosScaled(100, 360));
    assertEquals(-100, Rand.sinScaled(100, 270));
  }

  @Test
  public void boxesTakeEitherCornerOrderAndTouchingEdges() {
    short[][] boxes = {{0, 0, 10, 10}, {10, 10, 0, 0}, {0, 10, 10, 0}};
    for (short[] b : boxes) {
      assertTrue(Rand.containsPoint((short) 5, (short) 5, b));
      assertTrue(Rand.containsPoint((short) 0, (short) 10, b));
      assertFalse(Rand.containsPoint((short) 11, (short) 5, b));
      assertFalse(Rand.containsPoint((short) 5, (short) -1, b));
    }
    short[] a = {0, 0, 10, 10};
    assertTrue(Rand.intersects(a, new int[] {10, 10, 20, 20}));
    assertTrue(Rand.intersects(a, new int[] {-5, 10, 0, 30}));
    assertFalse(Rand.intersects(a, new int[] {11, 0, 20, 10}));
    assertFalse(Rand.intersects(a, new int[] {0, 11, 10, 20}));
    assertFalse(Rand.intersects(null, new int[4]));
  }

  @Test
  public void drawWrappedBreaksLinesAndReturnsHeight() {
    int step = Font.lineHeight + 1;
    short[] box = {4, 8, 120, 150};
    fresh(0xFFFFFF);
    // '&' and '|' break the line and are not drawn.
    assertEquals(3 * step, Rand.drawWrapped(g, "ab&cd|e", (short) 0, box, 0, 0));
    for (int line = 0; line < 3; line++) {
      int y = 8 + line * step;
      assertTrue(count(4, y, 124, y + Font.lineHeight, 0xFFFFFF, -1) > 0);
    }
    assertEquals(0, count(4, 8 + 3 * step, 124, 158, 0xFFFFFF, -1));
    // Lines are centred on the box: no ink far left or right.
    int n = 2 * Font.narrowCharWidth;
    assertEquals(0, count(4, 8, 64 - n, 158, 0xFFFFFF, -1));
    assertEquals(0, count(64 + n, 8, 124, 158, 0xFFFFFF, -1));
    // Three narrow characters fit: six wrap into two lines.
    box[2] = (short) (3 * Font.narrowCharWidth + 2);
    assertEquals(2 * step, Rand.drawWrapped(g, "abcdef", (short) 0, box, 0, 0));
  }

  @Test
  public void drawRichTextTags() {
    int lh = Font.lineHeight + 3;
    int n = Font.narrowCharWidth;
    fresh(0xFFFFFF);
    int h = Rand.drawRichText(g, "[C=2]a[/C]b[/N][I=0][T=2]c[N=2]", (short) 0,
        new short[] {0, 0, 128, 160}, 0x0000FF);
    assertEquals(4 * lh, h);
    // [C=2] paints in palette[2], [/C] goes back to the given colour.
    assertTrue(count(0, 0, n, lh, 0, 0xFF0000) > 0);
    assertTrue(count(n, 0, 2 * n, lh, 0, 0x0000FF) > 0);
    assertEquals(0, count(n, 0, 2 * n, lh, 0, 0xFF0000));
    // [/N] starts a new line, [I=0] puts icon 0 in a 16-pixel cell, [T=2] skips two wide widths.
    assertEquals(0xC8C8C8, px(8, lh + Font.iconOffset));
    int cx = 16 + 2 * Font.wideCharWidth;
    assertTrue(count(cx, lh, cx + n, 2 * lh, 0, 0x0000FF) > 0);
    assertEquals(0, count(0, 2 * lh, 128, 160, 0xFFFFFF, -1));
  }

  @Test
  public void borderPulseOpensOverThreeCalls() {
    // Content {20,30,88,60} grows to {14,24,100,72}; the top line shows at column 64.
    short[] rect = {20, 30, 88, 60};
    int[] tops = {48, 42, 33, 24};
    Rand.animStep = 1;
    for (int i = 0; i < 4; i++) {
      fresh(0xFFFFFF);
      assertEquals(i == 3, Rand.drawBorderPulse(g, rect, 0));
      assertEquals(0x62272F, px(64, tops[i]));
      assertEquals(0xFFFFFF, px(64, tops[i] - 1));
    }
  }

  @Test
  public void shadowMaskDarkensWithDistance() {
    Rand.buildShadow((byte) 0, 192);
    fresh(0xFFFFFF);
    Rand.drawShadow(g);
    // Alpha 3 per pixel from the centre (64,80), opaque past 64, solid bands above and below.
    int[][] at = {{64, 80, 255}, {74, 80, 225}, {53, 80, 225}, {53, 79, 225}, {74, 79, 225},
        {127, 143, 0}, {64, 10, 0}, {64, 150, 0}};
    for (int[] a : at) {
      assertEquals(a[2], px(a[0], a[1]) & 0xFF, 1);
    }
    // Another size rebuilds the cached mask.
    Rand.buildShadow((byte) 0, 128);
    fresh(0xFFFFFF);
    Rand.drawShadow(g);
    assertEquals(235, px(74, 80) & 0xFF, 1);
  }

  @Test
  public void drawNumberPlacesGlyphsAroundTheCentre() {
    int w = Rand.loadImage("num_1").getWidth() / 11;
    fresh(0);
    // A space leaves a one-glyph gap; the run is centred on the rect's middle (64, 80).
    Rand.drawNumber(g, "1 /", new short[] {0, 0, 128, 160}, 0, (byte) 0);
    int left = -1;
    for (int x = 0; x < 128 && left < 0; x++) {
      left = px(x, 80) != 0 ? x : -1;
    }
    // The emulator's centred drawRegion lands one pixel right.
    assertEquals(64 - w - w / 2, left, 1);
    assertEquals(w, count(left, 80, left + w, 81, 0, -1));
    assertEquals(0, count(left + w, 80, left + 2 * w, 81, 0, -1));
    assertEquals(w, count(left + 2 * w, 80, 128, 81, 0, -1));
  }
}
