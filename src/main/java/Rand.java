/*
 * Static helpers for a 128x160 game screen: 16-bit array and big-endian integer I/O, random
 * numbers, table-based fixed-point trigonometry and angle lookup, point and box tests, a cached
 * radial shadow mask, a digit-strip number renderer, framed panels, and several text layouts that
 * clip to a box. Text drawing goes through Font and icons through Game.drawIcon. Each text routine
 * sets a clip, then resets it to the full 128x160 screen. Shared static state (shadow cache, digit
 * images, animStep, selectedIndex) means loadDigits must run before drawNumber, and buildShadow
 * before drawShadow.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Rand {
   /**
    * One generator shared by randomByte and between.
    */
   private static Random random = new Random();
   // tan(0..45 degrees) scaled by 4096
   private static final short[] tanTable = new short[]{0, 71, 143, 215, 286, 358, 431, 503, 576, 649, 722, 796, 871, 946, 1021, 1098, 1175, 1252, 1331, 1410, 1491, 1572, 1655, 1739, 1824, 1910, 1998, 2087, 2178, 2270, 2365, 2461, 2559, 2660, 2763, 2868, 2976, 3087, 3200, 3317, 3437, 3561, 3688, 3820, 3955, 4096};
   // sin(0..90 degrees) scaled by 4096
   private static final short[] sinTable = new short[]{0, 71, 143, 214, 286, 357, 428, 499, 570, 641, 711, 782, 852, 921, 991, 1060, 1129, 1198, 1266, 1334, 1401, 1468, 1534, 1600, 1666, 1731, 1796, 1860, 1923, 1986, 2048, 2110, 2171, 2231, 2290, 2349, 2408, 2465, 2522, 2578, 2633, 2687, 2741, 2793, 2845, 2896, 2946, 2996, 3044, 3091, 3138, 3183, 3228, 3271, 3314, 3355, 3396, 3435, 3474, 3511, 3547, 3582, 3617, 3650, 3681, 3712, 3742, 3770, 3798, 3824, 3849, 3873, 3896, 3917, 3937, 3956, 3974, 3991, 4006, 4021, 4034, 4046, 4056, 4065, 4074, 4080, 4086, 4090, 4094, 4095, 4096};
   /**
    * Cache of the shadow mask: buildShadow rebuilds it only when shadowState is not 2 or the
    * requested size differs from shadowSize.
    */
   private static Image shadowImage = null;
   private static byte shadowState = -1;
   private static int shadowSize = -1;
   private static Image[] digitImages;
   private static byte[][] digitSizes = null;
   /**
    * Step counter for drawBorderPulse; it only increases there, so callers set it back to 1 to
    * replay the opening effect.
    */
   public static int animStep = 1;
   /**
    * Indexed by the argument of a [C=n] tag in drawRichText.
    */
   public static final int[] palette = new int[]{0x000000, 0xFFFFFF, 0xFF0000, 0x0012FF, 0x00AEFF, 0x00FFC0, 0x00FF1E, 0x9000FF, 0xF600FF, 0xFFE400, 0xFFA200};
   private static short[] bounds = null;
   private static byte selectedIndex = 0;

   /**
    * Writes a 16-bit length prefix followed by each value; readShorts reads the same layout back.
    */
   public static final void writeShorts(DataOutputStream out, short[] values) throws IOException {
      out.writeShort(values.length);

      for(short index = 0; index < values.length; ++index) {
         out.writeShort(values[index]);
      }

   }

   public static final short[] readShorts(DataInputStream in) throws IOException {
      // The count is signed 16-bit, so a negative prefix makes the array allocation throw.
      short[] values = new short[in.readShort()];

      for(short index = 0; index < values.length; ++index) {
         values[index] = in.readShort();
      }

      return values;
   }

   // Reads a big-endian value of the given byte length; 1 and 2 byte values are sign-extended.
   public static final int readInt(byte[] data, int offset, int length) {
      int result = 0;

      for(int index = length - 1; index >= 0; --index) {
         int shift = length - index - 1;
         shift <<= 3;
         // The mask keeps only the 8 bits of this byte at its position, discarding the sign bits
         // that the byte-to-int widening spreads upward.
         int part = data[offset + index] << shift & 255 << shift;
         result |= part;
      }

      switch(length) {
      case 1:
         result = (byte)result;
         break;
      case 2:
         result = (short)result;
      }

      return result;
   }

   public static final byte randomByte(int bound) {
      // Reduces a non-negated random int modulo bound.
      return (byte)(Math.abs(random.nextInt()) % bound);
   }

   public static short between(int min, int max) {
      // Maps a random int onto min..max by modulo over the span size max - min + 1.
      return (short)(Math.abs(random.nextInt()) % (max - min + 1) + min);
   }

   public static final Image loadImage(String name) {
      Image image = null;

      try {
         // Looks up /bin/<name>.png on the classpath; any failure leaves the result null, so
         // callers must check it.
         image = Image.createImage("/bin/" + name + ".png");
      } catch (Exception e) {
      }

      return image;
   }

   public static final void fillRectPolygon(Graphics g, int x, int y, int width, int height, int argbColor) {
      int[] xPoints = new int[]{x, x + width, x + width, x};
      int[] yPoints = new int[]{y, y, y + height, y + height};
      // Filling through the Nokia DirectGraphics polygon call lets the colour carry an alpha byte,
      // which Graphics.fillRect does not take.
      DirectUtils.getDirectGraphics(g).fillPolygon(xPoints, 0, yPoints, 0, 4, argbColor);
   }

   /**
    * The rect array is laid out as x, y, width, height.
    */
   public static final void fillRectPolygon(Graphics g, short[] rect, int argbColor) {
      fillRectPolygon(g, rect[0], rect[1], rect[2], rect[3], argbColor);
   }

   /**
    * The box holds two corner points (x1, y1, x2, y2) in either order; each axis is tested
    * inclusively between them, so {10,10,0,0} and {0,0,10,10} both contain (5,5).
    */
   public static final boolean containsPoint(short x, short y, short[] box) {
      if (box[0] > box[2]) {
         if (x > box[0] || x < box[2]) {
            return false;
         }
      } else if (x < box[0] || x > box[2]) {
         return false;
      }

      if (box[1] > box[3]) {
         if (y > box[1] || y < box[3]) {
            return false;
         }
      } else if (y < box[1] || y > box[3]) {
         return false;
      }

      return true;
   }

   public static final boolean intersects(short[] first, int[] second) {
      // Both boxes are corner pairs with the smaller coordinate first; touching edges count as
      // overlap, and a null box gives false.
      return first != null && second != null ? first[0] <= second[2] && second[0] <= first[2] && first[1] <= second[3] && second[1] <= first[3] : false;
   }

   /**
    * Returns a whole-degree direction 0..359 by reducing to the first octant: the smaller/larger
    * ratio scaled by 4096 is looked up in tanTable, then mirrored into the right quadrant. Example
    * dx=4, dy=1: ratio 1024 gives 14; dx=-4, dy=1 gives 180-14=166. dx=0 with dy=0 returns 270.
    */
   public static final int angleOf(int dx, int dy) {
      if (dx == 0) {
         return dy > 0 ? 90 : 270;
      } else {
         int absX = dx < 0 ? -dx : dx;
         if (dy == 0) {
            return dx > 0 ? 0 : 180;
         } else {
            int absY = dy < 0 ? -dy : dy;
            // Dividing the smaller component by the larger keeps the ratio within 0..4096, the
            // table's range; the steeper case is measured from the other axis and subtracted from
            // 90.
            int angle = absX >= absY ? findAtanIndex((absY << 12) / absX) : 90 - findAtanIndex((absX << 12) / absY);
            if (dx >= 0) {
               return dy >= 0 ? angle : 360 - angle;
            } else {
               return dy >= 0 ? 180 - angle : 180 + angle;
            }
         }
      }
   }

   // Binary search in the tangent table for the angle closest to the given scaled ratio.
   private static final int findAtanIndex(int ratio) {
      int low = 0;
      int high = 45;

      // Each probe halves the bracket until low and high are neighbours. For ratio 1024 the probes
      // are 22, 11, 16, 13, 14, 15, ending with low=14 (1021) and high=15 (1098).
      while(high - low > 1) {
         int mid = (low + high) >> 1;
         if (tanTable[mid] > ratio) {
            high = mid;
         } else {
            low = mid;
         }
      }

      // Picks whichever bracketing entry is nearer the ratio; in the 1024 example, 1098-1024=74 is
      // not below 1024-1021=3, so 14 is returned.
      return tanTable[high] - ratio < ratio - tanTable[low] ? high : low;
   }

   /**
    * Computes value*sin(angle) with the 4096-scaled table, folding 91..360 degrees back onto 0..90
    * and negating the lower half. Example: value 100, angle 30 gives 100*2048>>12 = 50; angle 210
    * gives -50.
    */
   public static final int sinScaled(int value, int angle) {
      if (angle <= 90) {
         return value * sinTable[angle] >> 12;
      } else if (angle <= 180) {
         return value * sinTable[180 - angle] >> 12;
      } else if (angle <= 270) {
         return -(value * sinTable[angle - 180] >> 12);
      } else {
         return -(value * sinTable[360 - angle] >> 12);
      }
   }

   public static final int cosScaled(int value, int angle) {
      // cos(a) equals sin(a+90); angles above 270 wrap by subtracting 270 so the index stays
      // within 0..360. Example: angle 300 becomes 30, so value 100 gives 50.
      return sinScaled(value, angle > 270 ? angle - 270 : angle + 90);
   }

   public static final void buildShadow(byte type, int size) {
      if (2 != shadowState || size != shadowSize) {
         shadowImage = null;
         int[] pixels = new int[4096];
         // Alpha rises by size/64 per pixel of distance from the mask's corner (0,0), so a size of
         // 192 gives alpha 30 at distance 10.
         int alphaStep = size / 64;

         for(short px = 63; px >= 0; --px) {
            for(short py = 63; py >= 0; --py) {
               // Starting at the larger coordinate, the loop below raises distance until its
               // square reaches px*px+py*py, giving the ceiling of the Euclidean distance without
               // a square root.
               int distance = px > py ? px : py;

               int squared;
               for(squared = px * px + py * py; distance * distance < squared; ++distance) {
               }

               if (distance > 64) {
                  pixels[(py << 6) + px] = 0xFF000000;
               } else {
                  pixels[(py << 6) + px] = distance * alphaStep << 24;
               }
            }
         }

         // The final argument keeps the computed alpha channel in the image.
         shadowImage = Image.createRGBImage(pixels, 64, 64, true);
         shadowState = 2;
         shadowSize = size;
      }

   }

   public static final void drawShadow(Graphics g) {
      // The 64x64 quarter mask is drawn four times, rotated with the Sprite transform codes, so
      // that the transparent corner of each copy meets at (64,80) and the four copies form a
      // 128x128 vignette.
      g.drawImage(shadowImage, 64, 80, 0);
      g.drawRegion(shadowImage, 0, 0, 64, 64, Sprite.TRANS_ROT90, 0, 80, 0);
      g.drawRegion(shadowImage, 0, 0, 64, 64, Sprite.TRANS_ROT180, 0, 16, 0);
      g.drawRegion(shadowImage, 0, 0, 64, 64, Sprite.TRANS_ROT270, 64, 16, 0);
      g.setColor(0);
      // The two 16-pixel bands above and below the 128-pixel vignette are filled solid so the
      // whole 160-pixel height is covered.
      g.fillRect(0, 0, 128, 16);
      g.fillRect(0, 144, 128, 16);
   }

   public static final void loadDigits() {
      digitImages = new Image[3];
      digitSizes = new byte[3][2];
      digitImages[0] = loadImage("num_1");
      // The strip is treated as ten equal-width glyphs side by side, so one glyph's width is a
      // tenth of the image width.
      digitSizes[0][0] = (byte)(digitImages[0].getWidth() / 10);
      digitSizes[0][1] = (byte)digitImages[0].getHeight();
   }

   /**
    * Requires loadDigits first. With anchor 3 (horizontal and vertical centre) the offset centres
    * the run: for glyph width 6 and three characters, offsetX is -6, placing glyphs at centerX-6,
    * centerX and centerX+6.
    */
   public static final void drawNumber(Graphics g, String text, short[] rect, int color, byte style) {
      short left = rect[0];
      short top = rect[1];
      short centerX = (short)(left + (rect[2] >> 1));
      short centerY = (short)(top + (rect[3] >> 1));
      int fontIndex = 0;
      int anchor = 3;
      int length = text.length();
      int offsetX = 0;
      if ((anchor & 8) != 0) {
         offsetX = 0 - digitSizes[fontIndex][0] * (length - 1);
      } else if ((anchor & 1) != 0) {
         offsetX = 0 - (digitSizes[fontIndex][0] * (length - 1) >> 1);
      }

      for(int index = 0; index != length; ++index) {
         int digit;
         switch(text.charAt(index)) {
         case ' ':
         case '-':
            // Spaces and '-' draw nothing, but index still advances, so they leave a one-glyph
            // gap.
            continue;
         case '/':
            digit = 10;
            break;
         default:
            // Other characters are taken as ASCII digits and used as the glyph slot number.
            digit = text.charAt(index) - 48;
         }

         g.drawRegion(digitImages[fontIndex], digitSizes[fontIndex][0] * digit, 0, digitSizes[fontIndex][0], digitSizes[fontIndex][1], 0, centerX + digitSizes[fontIndex][0] * index + offsetX, centerY, anchor);
      }

   }

   /**
    * Fills the interior inset by 3 pixels, then draws three nested one-pixel outlines in three
    * colours. Each line stops 12 pixels short of the corners, leaving room for the optional corner
    * images, which are drawn top-left, top-right, bottom-right, bottom-left.
    */
   private static void drawFrame(Graphics g, short[] rect, Image[] corners, int fillColor) {
      fillRectPolygon(g, rect[0] + 3, rect[1] + 3, rect[2] - 6, rect[3] - 6, fillColor);
      g.setColor(0x62272F);
      g.drawLine(rect[0] + 12, rect[1], rect[0] + rect[2] - 12, rect[1]);
      g.drawLine(rect[0], rect[1] + 12, rect[0], rect[1] + rect[3] - 12);
      g.drawLine(rect[0] + 12, rect[1] + rect[3] - 1, rect[0] + rect[2] - 12, rect[1] + rect[3] - 1);
      g.drawLine(rect[0] + rect[2] - 1, rect[1] + 12, rect[0] + rect[2] - 1, rect[1] + rect[3] - 12);
      g.setColor(0xFFC790);
      g.drawLine(rect[0] + 12, rect[1] + 1, rect[0] + rect[2] - 12, rect[1] + 1);
      g.drawLine(rect[0] + 1, rect[1] + 12, rect[0] + 1, rect[1] + rect[3] - 12);
      g.drawLine(rect[0] + 12, rect[1] + rect[3] - 2, rect[0] + rect[2] - 12, rect[1] + rect[3] - 2);
      g.drawLine(rect[0] + rect[2] - 2, rect[1] + 12, rect[0] + rect[2] - 2, rect[1] + rect[3] - 12);
      g.setColor(0xE78268);
      g.drawLine(rect[0] + 12, rect[1] + 2, rect[0] + rect[2] - 12, rect[1] + 2);
      g.drawLine(rect[0] + 2, rect[1] + 12, rect[0] + 2, rect[1] + rect[3] - 12);
      g.drawLine(rect[0] + 12, rect[1] + rect[3] - 3, rect[0] + rect[2] - 12, rect[1] + rect[3] - 3);
      g.drawLine(rect[0] + rect[2] - 3, rect[1] + 12, rect[0] + rect[2] - 3, rect[1] + rect[3] - 12);
      if (corners != null) {
         g.drawImage(corners[0], rect[0], rect[1], Graphics.TOP | Graphics.LEFT);
         g.drawImage(corners[1], rect[0] + rect[2] - 16, rect[1] - 8, Graphics.TOP | Graphics.LEFT);
         g.drawImage(corners[2], rect[0] + rect[2] - 12, rect[1] + rect[3] - 12, Graphics.TOP | Graphics.LEFT);
         g.drawImage(corners[3], rect[0], rect[1] + rect[3] - 12, Graphics.TOP | Graphics.LEFT);
      }
   }

   // Draws a frame that grows over a few calls; returns true once it is fully open.
   public static boolean drawBorderPulse(Graphics g, short[] rect, int color) {
      // The frame is grown by 6 pixels on every side of the content rect.
      short[] outer = new short[4];
      outer[0] = (short)(rect[0] - 6);
      outer[1] = (short)(rect[1] - 6);
      outer[2] = (short)(rect[2] + 12);
      outer[3] = (short)(rect[3] + 12);
      if (animStep < 4) {
         // Each call opens the frame one more eighth per side around the centre. For an outer
         // width of 112, halfWidth is 14, 28, then 42 on the first three calls, then the full
         // frame is drawn; the 12-pixel minimum keeps room for the corner gaps in drawFrame.
         int halfWidth = (outer[2] >> 3) * animStep;
         int halfHeight = (outer[3] >> 3) * animStep;
         if (halfWidth < 12) {
            halfWidth = 12;
         }

         if (halfHeight < 12) {
            halfHeight = 12;
         }

         short[] growing = new short[]{(short)(outer[0] + (outer[2] >> 1) - halfWidth), (short)(outer[1] + (outer[3] >> 1) - halfHeight), (short)(halfWidth << 1), (short)(halfHeight << 1)};
         drawFrame(g, growing, null, 0xC0FFEFBD);
         // The step advances once per call, so the effect lasts three calls when drawn once per
         // frame.
         ++animStep;
         return false;
      } else {
         drawFrame(g, outer, null, 0xC0FFEFBD);
         return true;
      }
   }

   // Draws text with inline tags in brackets: C (color), I (icon), N (new lines), T (tab).
   public static final int drawRichText(Graphics g, String text, short scrollY, short[] rect, int color) {
      g.setColor(color);
      short x = rect[0];
      short y = rect[1];
      short slashPos = 0;
      short equalsPos = 0;
      g.setClip(rect[0], rect[1], rect[2], rect[3]);

      // Walks the text character by character, keeping a pen position (x, y); y is the unscrolled
      // layout position, and scrollY is added only when drawing, so the returned height does not
      // depend on scrolling.
      for(short index = 0; index < text.length(); ++index) {
         char ch;
         switch(ch = text.charAt(index)) {
         case '[':
            char command = 0;
            short argument = -1;
            short tagStart = index;

            char tagChar;
            // Scans to the closing bracket, recording the last '/' and '='; a tag without ']' runs
            // past the end of the string and throws.
            while((tagChar = text.charAt(++index)) != ']') {
               if (tagChar == '/') {
                  slashPos = index;
               } else if (tagChar == '=') {
                  equalsPos = index;
               }
            }

            // slashPos and equalsPos survive from earlier tags, so they count only when they lie
            // after this tag's '['. "[/C]" takes the letter after the slash with no argument;
            // "[C=3]" takes the letter before '=' and parses 3.
            if (slashPos > tagStart) {
               command = text.charAt(slashPos + 1);
            }

            if (equalsPos > tagStart) {
               command = text.charAt(equalsPos - 1);
               argument = Short.parseShort(text.substring(equalsPos + 1, index));
            }

            // Every branch ends in continue, which moves the outer loop on, so tag characters are
            // never drawn as text.
            switch(command) {
            case 'C':
               if (argument != -1) {
                  g.setColor(palette[argument]);
               } else {
                  g.setColor(color);
               }
               continue;
            case 'I':
               if (argument != -1) {
                  if (x + 16 > rect[0] + rect[2]) {
                     x = rect[0];
                     y += Font.lineHeight + 3;
                  }

                  // Icons take a 16-pixel cell and wrap to a new line first if the cell would pass
                  // the right edge.
                  Game.drawIcon(g, argument, (short)(x + 8), (short)(y + scrollY + Font.iconOffset));
                  x += 16;
               }
               continue;
            case 'N':
               if (argument != -1) {
                  for(short line = argument; line > 0; --line) {
                     y += Font.lineHeight + 3;
                  }
               } else {
                  y += Font.lineHeight + 3;
               }

               x = rect[0];
               continue;
            case 'T':
               if (argument != -1) {
                  x += Font.wideCharWidth * argument;
               } else {
                  x += Font.wideCharWidth;
               }
               continue;
            default:
               continue;
            }
         default:
            // A character is drawn only if some part of its line falls inside the box after
            // scrolling; its width is still added so layout stays consistent.
            if (y + scrollY > rect[1] - Font.lineHeight && y + scrollY < rect[1] + rect[3]) {
               Font.drawString(g, String.valueOf(ch), x, y + scrollY, Graphics.TOP | Graphics.LEFT, g.getColor());
            }

            // Characters at code 127 and above advance by the wide width, all others by the narrow
            // width.
            x = (short)(x + (ch >= 127 ? Font.wideCharWidth : Font.narrowCharWidth));
            if (x > rect[0] + rect[2] - Font.wideCharWidth) {
               x = rect[0];
               y = (short)(y + Font.lineHeight + 3);
            }
         }
      }

      g.setClip(0, 0, 128, 160);
      // Returns the laid-out height, including the last line, measured from the box top, for use
      // as a scroll range.
      return y + Font.lineHeight + 3 - rect[1];
   }

   /**
    * Turns the Graphics anchor bits into a reference point in the box (right edge or centre
    * horizontally, bottom or centre vertically) and passes the same anchor on. Example: rect
    * {10,20,100,30} with anchor 3 draws centred on (60,35).
    */
   public static final void drawAnchored(Graphics g, String text, short[] rect, int anchor, int color) {
      short x = rect[0];
      short y = rect[1];
      if ((anchor & 8) != 0) {
         x = (short)(x + rect[2]);
      } else if ((anchor & 1) != 0) {
         x = (short)(x + (rect[2] >> 1));
      }

      if ((anchor & 32) != 0) {
         y = (short)(y + rect[3]);
      } else if ((anchor & 2) != 0) {
         y = (short)(y + (rect[3] >> 1));
      }

      Font.drawString(g, text, x, y, anchor, color);
   }

   /**
    * Same placement as drawAnchored, plus a horizontal offset for sliding text within a box whose
    * clip hides the overflow.
    */
   public static final void drawAnchoredClipped(Graphics g, String text, short offsetX, short[] rect, int anchor, int color) {
      g.setClip(rect[0], rect[1], rect[2], rect[3]);
      short x = rect[0];
      short y = rect[1];
      if ((anchor & 8) != 0) {
         x = (short)(x + rect[2]);
      } else if ((anchor & 1) != 0) {
         x = (short)(x + (rect[2] >> 1));
      }

      if ((anchor & 32) != 0) {
         y = (short)(y + rect[3]);
      } else if ((anchor & 2) != 0) {
         y = (short)(y + (rect[3] >> 1));
      }

      Font.drawString(g, text, x + offsetX, y, anchor, color);
      g.setClip(0, 0, 128, 160);
   }

   // Draws centered lines wrapped at the box width; '&' and '|' force a line break.
   public static final int drawWrapped(Graphics g, String text, short scrollY, short[] rect, int anchor, int color) {
      short y = rect[1];
      short maxWidth = rect[2];
      String line = null;
      int lineWidth = 0;
      short lastY = rect[1];
      int lineStart = 0;
      g.setClip(rect[0], rect[1], rect[2], rect[3]);

      // Widths are summed per character; once a line exceeds the box width it is emitted without
      // the overflowing character.
      for(int index = 0; index < text.length(); ++index) {
         if (text.charAt(index) >= 127) {
            lineWidth += Font.wideCharWidth;
         } else {
            lineWidth += Font.narrowCharWidth;
         }

         if (text.charAt(index) != '&' && text.charAt(index) != '|') {
            if (lineWidth > maxWidth) {
               // Stepping back one means the loop's increment revisits the overflowing character,
               // which then opens the next line. Example: box width 20 and narrow width 6: the
               // fourth character reaches 24, so the first three form a line.
               --index;
               line = text.substring(lineStart, index + 1);
               lineWidth = 0;
               lineStart = index + 1;
            } else if (index == text.length() - 1) {
               line = text.substring(lineStart, index + 1);
               lineWidth = 0;
            }
         } else {
            // A '&' or '|' ends the line before the marker and is itself dropped.
            line = text.substring(lineStart, index);
            lineStart = index + 1;
            lineWidth = 0;
         }

         if (line != null) {
            // Fixed at top and horizontal centre, so every line is centred on the box's
            // middle.
            int align = Graphics.TOP | Graphics.HCENTER;
            short[] anchorPoint = new short[2];
            anchorPoint[0] = rect[0];
            anchorPoint[1] = rect[1];
            if ((align & 32) != 0) {
               anchorPoint[1] += rect[3];
            }

            if ((align & 1) != 0) {
               anchorPoint[0] += rect[2] >> 1;
            } else if ((align & 8) != 0) {
               anchorPoint[0] += rect[2];
            }

            short lineX = anchorPoint[0];
            if (y + scrollY > rect[1] - Font.lineHeight && y + scrollY < rect[1] + rect[3]) {
               Font.drawString(g, line, lineX, y + scrollY, align, color);
            }

            // Wrapped lines use a 1-pixel gap, not the 3-pixel gap that drawRichText uses.
            y = (short)(y + (Font.lineHeight + 1));
            lastY = y;
            line = null;
         }
      }

      g.setClip(0, 0, 128, 160);
      // Height covered by the emitted lines; it is 0 when no line was produced.
      return lastY - rect[1];
   }

   public static final void selectPrevious() {
      // Stops at 0 instead of wrapping to the end.
      selectedIndex = selectedIndex > 0 ? (byte)(selectedIndex - 1) : 0;
   }

   public static final void selectNext() {
      selectedIndex = selectedIndex < ((Object[])null).length - 1 ? (byte)(selectedIndex + 1) : (byte)(((Object[])null).length - 1);
   }
}
