import javax.microedition.lcdui.Graphics;

/** One-shot animations at world positions, such as explosions and the evolution flash. */
public final class Effects {
  /** Each live effect: {bank, animation, x, y, cycles left}; null slots are free. */
  private final short[][] slots = new short[16][];
  private final byte[][] frameStates = new byte[16][2];

  /** Plays the animation at world (x, y) `times` times, then ends it; dropped when all slots are busy. */
  public void spawn(int bank, short animation, int x, int y, short times) {
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] == null) {
        AnimationBank.load(bank);
        slots[i] = new short[] {(short) bank, animation, (short) x, (short) y, times};
        frameStates[i][0] = 0;
        frameStates[i][1] = 0;
        return;
      }
    }
  }

  void update() {
    for (int i = 0; i < slots.length; i++) {
      short[] e = slots[i];
      if (e != null && AnimationBank.banks[e[0]].advance(e[1], frameStates[i]) && --e[4] <= 0) {
        slots[i] = null;
      }
    }
  }

  void paint(Graphics g) {
    for (int i = 0; i < slots.length; i++) {
      short[] e = slots[i];
      if (e != null) {
        AnimationBank.banks[e[0]].draw(g, e[1], frameStates[i][0], e[2] - Game.cameraX, e[3] - Game.cameraY, false);
      }
    }
  }

  void clear() {
    for (int i = 0; i < slots.length; i++) {
      slots[i] = null;
    }
  }
}
