import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The real MIDlet with its own loop thread, as the emulator runs it. */
public class GameTest {
  private static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  @Test
  public void midletPlaysPausesAndResumes() throws Exception {
    Emu.startMidlet("CMIDlet");
    // The loop starts a run by itself: the hero enters and the camera scrolls.
    await(() -> Game.state == 3 && Game.hero != null && Game.hero.state == 3
        && Game.cameraY < Game.worldBounds[3] - 160);
    assertTrue(Game.hero.active);
    // Paused and shown again as the emulator does: menu 0 opens over the run.
    CMIDlet midlet = (CMIDlet) MIDletBridge.getCurrentMIDlet();
    midlet.pauseApp();
    midlet.startApp();
    await(() -> Game.state == 11);
    assertEquals(3, Game.previousState);
    // Menu 0 takes keys only once its painting has opened it, so the back key returning to play
    // shows that state 11 both paints and handles the menu.
    Game game = (Game) Display.getDisplay(midlet).getCurrent();
    await(() -> {
      if (Game.state == 3) {
        return true;
      }
      synchronized (Game.class) {
        game.keyPressed(-7);
        game.keyReleased(-7);
      }
      return false;
    });
  }
}
