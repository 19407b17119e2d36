import java.io.DataInputStream;
import java.io.IOException;

/**
 * Screen layouts. The file holds a short with the number of forms, then one block per form in
 * Rand.writeShorts' layout (a short count, then the values): five shorts per element, its rect
 * x, y, width, height and its text mode (0 marquee, 1 wrapped vertical scroll, 2 aligned).
 * Elements that a form does not use have an empty rect.
 */
public final class UiForm {
  /** forms[form][element] is the element's rect {x, y, width, height}. */
  public static short[][][] forms;
  private static byte[][] textModes;

  public static void load(String path) {
    try {
      DataInputStream in = new DataInputStream(UiForm.class.getResourceAsStream(path));
      forms = new short[in.readShort()][][];
      textModes = new byte[forms.length][];
      for (int form = 0; form < forms.length; form++) {
        short[] values = Rand.readShorts(in);
        forms[form] = new short[values.length / 5][];
        textModes[form] = new byte[values.length / 5];
        for (int element = 0; element < forms[form].length; element++) {
          int at = element * 5;
          forms[form][element] = new short[] {values[at], values[at + 1], values[at + 2], values[at + 3]};
          textModes[form][element] = (byte) values[at + 4];
        }
      }
      in.close();
    } catch (IOException e) {
      throw new RuntimeException("cannot read " + path);
    }
  }

  public static short[] rect(int form, int element) {
    return forms[form][element];
  }

  public static short width(int form, int element) {
    return forms[form][element][2];
  }

  public static int textMode(int form, int element) {
    return textModes[form][element];
  }
}
