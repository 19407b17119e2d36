import javax.microedition.lcdui.Canvas;

/**
 * Key state as bit masks. Bits: 1 up, 2 down, 4 left, 8 right, 32 up-left, 64 up-right, 128 key 5
 * (special, also confirm), 256 down-left, 512 down-right, 1024 '#', 2048 '*', 4096 fire/select,
 * 8192 right soft key (back), 16384 left soft key (confirm).
 */
public final class Input {
  private static int held;
  /** Presses seen by keyPressed since the last tick began. */
  private static int latched;
  /** Presses of the running tick, read by isPressed. */
  private static int pressed;

  /** Number keys '0'..'9' in order; '0' has no bit. */
  private static final short[] numberBits = {0, 32, 1, 64, 4, 128, 8, 256, 2, 512};

  /**
   * Maps a key code to its bit: number keys, '*', '#' and the soft keys by code, the rest by game
   * action, so that '2' is not also taken as UP.
   */
  static int bitOf(Canvas canvas, int keyCode) {
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      return numberBits[keyCode - Canvas.KEY_NUM0];
    }
    switch (keyCode) {
      case Canvas.KEY_STAR:
        return 2048;
      case Canvas.KEY_POUND:
        return 1024;
      case -6:
        return 16384;
      case -7:
        return 8192;
    }
    int action;
    try {
      action = canvas.getGameAction(keyCode);
    } catch (IllegalArgumentException e) {
      return 0;
    }
    switch (action) {
      case Canvas.UP:
        return 1;
      case Canvas.DOWN:
        return 2;
      case Canvas.LEFT:
        return 4;
      case Canvas.RIGHT:
        return 8;
      case Canvas.FIRE:
        return 4096;
    }
    return 0;
  }

  // Key events come on the emulator's thread, ticks on the loop's: a press must not fall between
  // the two lines of nextTick.
  static synchronized void press(int bit) {
    held |= bit;
    latched |= bit;
  }

  static void release(int bit) {
    held &= ~bit;
  }

  /** Starts a tick: the presses latched since the last one become this tick's presses. */
  static synchronized void nextTick() {
    pressed = latched;
    latched = 0;
  }

  public static boolean isHeld(int mask) {
    return (held & mask) != 0;
  }

  /** True when any bit of mask was pressed since the last tick. */
  public static boolean isPressed(int mask) {
    return (pressed & mask) != 0;
  }

  public static void clear() {
    held = 0;
    latched = 0;
    pressed = 0;
  }
}
