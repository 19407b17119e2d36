import javax.microedition.lcdui.Graphics;

/**
 * One menu, or the HUD (id 2), laid out by the UiForm of the same id. Its rows in
 * MenuManager.menuTable give, for the selected item, the command of each key.
 */
public final class MenuItem {
  public byte id;
  public byte selected;
  public byte depth;
  public byte parentId;
  /** Set once the opening frame has fully grown; input waits for it. */
  public boolean active;

  /** The keys of menuTable's columns 0..5: up, down, left, right, confirm, back. */
  private static final int[] keys = {1, 2, 4, 8, 20608, 8192};
  /** Menu 3's items 3 and 4: continue, back to the main menu. */
  private static final String[] gameOverLabels = {"\u7ee7\u7eed\u6e38\u620f", "\u56de\u4e3b\u9009\u5355"};

  MenuItem(int id) {
    this.id = (byte) id;
  }

  /** The selected row's command for the first key pressed, or -1 when none is. */
  public byte processInput() {
    byte[] row = MenuManager.menuTable[id][selected];
    for (int column = 0; column < keys.length; column++) {
      if (Input.isPressed(keys[column])) {
        return row[column];
      }
    }
    return -1;
  }

  public void execute(byte item) {
    selected = item;
  }

  public byte getLink(byte column) {
    return MenuManager.menuTable[id][selected][column];
  }

  /** Replays the opening frame; the selection is kept. */
  public void reset() {
    Rand.animStep = 1;
    active = false;
  }

  public void draw(Graphics g) {
    if (Rand.drawBorderPulse(g, UiForm.rect(id, 0), 0)) {
      active = true;
    }
    if (active && id == 3) {
      for (byte item = 3; item <= 4; item++) {
        MenuManager.drawText(g, gameOverLabels[item - 3], 3, item, Graphics.HCENTER | Graphics.VCENTER,
            selected == item ? 0xFFFF00 : 0x00BBFF);
      }
    }
  }

  /** Outlines each element of the form, with no opening effect. */
  public void render(Graphics g) {
    g.setColor(0xFFFFFF);
    short[][] elements = UiForm.forms[id];
    for (int i = 0; i < elements.length; i++) {
      short[] r = elements[i];
      if (r[2] > 0) {
        g.drawRect(r[0] - 1, r[1] - 1, r[2] + 1, r[3] + 1);
      }
    }
  }
}
