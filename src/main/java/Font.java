import javax.microedition.lcdui.Graphics;

/** The system font behind the text helpers of Rand and MenuManager. */
public final class Font {
  private static final javax.microedition.lcdui.Font system =
      javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
          javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);

  public static final short lineHeight = (short) system.getHeight();
  /** Drops an icon's centre onto the middle of a text line. */
  public static final short iconOffset = (short) (lineHeight >> 1);
  /** Advance of characters from code 127 up, such as CJK ideographs. */
  public static final short wideCharWidth = (short) system.charWidth('\u4e2d');
  public static final short narrowCharWidth = (short) system.charWidth('0');

  public static short stringWidth(String s) {
    return (short) system.stringWidth(s);
  }

  public static void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
    g.setFont(system);
    g.setColor(color);
    // MIDP takes no VCENTER for text: a vertically centred string is lifted by half a line.
    if ((anchor & Graphics.VCENTER) != 0) {
      anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
      y -= lineHeight >> 1;
    }
    g.drawString(s, x, y, anchor);
  }
}
