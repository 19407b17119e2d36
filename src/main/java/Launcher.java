import javax.microedition.midlet.MIDlet;

/** Switches between the game screen (1) and the exit screen, which ends the MIDlet. */
public final class Launcher {
  public static final byte exitScreen = 0;

  static MIDlet midlet;

  /** Screen 1 goes back to play keeping the run: the hero respawns and enters again. */
  public static void switchTo(byte screen, boolean force) {
    if (screen == exitScreen) {
      midlet.notifyDestroyed();
      return;
    }
    Game.hero.respawn(force);
    Game.hero.enter();
    Game.setState((byte) 3);
  }
}
