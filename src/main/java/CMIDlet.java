/*
 * Creates one Game canvas on first start and shows it on every start; pausing sets Game.paused
 * unless Game.state is 15.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {
  private static Game game;

  public void startApp() {
    // A start after a pause reuses the existing game; only destroyApp clears it.
    if (game == null) {
      game = new Game(this);
    }
    Display.getDisplay(this).setCurrent(game);
  }

  public void pauseApp() {
    if (Game.state != 15) {
      Game.paused = true;
    }
  }

  public void destroyApp(boolean unconditional) {
    game = null;
  }
}
