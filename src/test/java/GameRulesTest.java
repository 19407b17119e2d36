import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Game driven tick by tick; no loop thread, as this class never shows the screen. */
public class GameRulesTest {
  private static Game game;

  @BeforeClass
  public static void up() {
    Emu.start();
    game = new Game(null);
  }

  /** A fresh run in play. */
  private static void newRun() {
    Game.start();
    Game.tick();
    assertEquals(3, Game.state);
  }

  @Test
  public void keysMapToBitsAndRightSoftKeyPauses() {
    newRun();
    int[][] keys = {{'1', 32}, {-6, 16384}, {-3, 4}};
    for (int[] k : keys) {
      game.keyPressed(k[0]);
      assertFalse(Input.isPressed(k[1]));
      Game.tick();
      assertTrue(Input.isPressed(k[1]) && Input.isHeld(k[1]));
      Game.tick();
      assertFalse(Input.isPressed(k[1]));
      assertTrue(Input.isHeld(k[1]));
      game.keyReleased(k[0]);
      assertFalse(Input.isHeld(k[1]));
    }
    game.keyPressed(-7);
    Game.tick();
    assertEquals(11, Game.state);
    assertEquals(3, Game.previousState);
    // The key that opened the menu must not act inside it.
    assertFalse(Input.isHeld(8192) || Input.isPressed(8192));
  }

  @Test
  public void cameraScrollsAndStopsAtWorldEnd() {
    // The camera starts at the bottom (y 38) and flies up 4 px a tick to the top.
    Game.worldBounds = new short[] {0, 0, 128, 198};
    try {
      newRun();
      for (int i = 1; i <= 12; i++) {
        Game.tick();
        int y = Math.max(38 - 4 * i, 0);
        assertEquals(y, Game.cameraY);
        assertArrayEquals(new int[] {0, y, 128, y + 160}, Game.viewRect);
        assertEquals(y + 160, Game.viewBounds[3]);
      }
      assertEquals(0, Game.scrollSpeed);
    } finally {
      Game.worldBounds = Tables.world;
    }
  }

  @Test
  public void launcherRespawnsDeadHeroAndReturnsToPlay() {
    newRun();
    Hero hero = Game.hero;
    int specials = hero.stats[5];
    hero.changeHealth(-999);
    // The hero dies, then its animation ends in the game-over menu.
    for (int i = 0; i < 200 && Game.state == 3; i++) {
      Game.tick();
      assertFalse(hero.active);
    }
    assertEquals(11, Game.state);
    Launcher.switchTo((byte) 1, false);
    assertEquals(3, Game.state);
    assertSame(hero, Game.hero);
    assertEquals(5, hero.state);
    assertEquals(hero.stats[1], hero.stats[0]);
    assertEquals(specials + 3, hero.stats[5]);
    Game.tick();
    assertTrue(hero.active);
  }
}
