import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

/** The hero's jobs (move, fire, special) through real ticks and keys, then the rules under them. */
public class HeroTest {
  private static Game game;

  @BeforeClass
  public static void setUp() {
    Emu.start();
    game = new Game(null);
    // No enemies come in, so nothing hits the hero but what a test does.
    for (short[] row : Tables.stage) {
      row[3] = Short.MIN_VALUE;
    }
  }

  /** A new run, ticked until the hero has flown in and is in play (state 3). */
  private static Hero play() {
    return play(0);
  }

  /** The same with key held from the start (0: none). */
  private static Hero play(int key) {
    Input.clear();
    Game.start();
    if (key != 0) {
      game.keyPressed(key);
    }
    Game.tick();
    for (int i = 0; i < 200 && Game.hero.state != 3; i++) {
      Game.tick();
    }
    assertEquals(3, Game.hero.state);
    return Game.hero;
  }

  private static void ticks(int n) {
    for (int i = 0; i < n; i++) {
      Game.tick();
    }
  }

  /** Taken sprite slots from..to of Game's pools. */
  private static int shots(int from, int to) throws Exception {
    Field f = Game.class.getDeclaredField("sprites");
    f.setAccessible(true);
    Object[] s = (Object[]) f.get(null);
    int n = 0;
    for (int i = from; i <= to; i++) {
      if (s[i] != null) {
        n++;
      }
    }
    return n;
  }

  /** Holds key for 90 ticks: the hero keeps inside the margins and ends in the given corner. */
  private static void drive(Hero h, int key, int anim, int side, int end) {
    game.keyPressed(key);
    for (int i = 0; i < 90; i++) {
      Game.tick();
      short[] v = Game.viewBounds;
      assertTrue(h.posX >= v[0] + 15 && h.posX <= v[2] - 15);
      assertTrue(h.posY >= v[1] + 25 && h.posY <= v[3] - 25);
    }
    game.keyReleased(key);
    assertEquals(anim, h.animation);
    assertEquals(Game.viewBounds[side] + (side == 0 ? 15 : -15), h.posX);
    assertEquals(Game.viewBounds[end] + (end == 1 ? 25 : -25), h.posY);
  }

  @Test
  public void heldDiagonalMovesHeroWithItsAnimationInsideMargins() {
    Hero h = play();
    drive(h, 57, Config.stateAnimations[3][8], 2, 3);
    drive(h, 49, Config.stateAnimations[3][5], 0, 1);
    // Once the hero has stopped (a tick to take the release), the companion is beside it.
    ticks(2);
    assertEquals(h.posX - 14, h.companion.posX);
    assertEquals(h.posY + 6, h.companion.posY);
  }

  @Test
  public void afterItsEntryHeroRestsOrMovesAsKeysSay() {
    Hero h = play();
    int y = h.posY - Game.cameraY;
    assertTrue(y > 60 && y < 100);
    ticks(20);
    assertEquals(y, h.posY - Game.cameraY);
    // Down held through a whole entry: once in play the hero moves down the view.
    h = play(56);
    y = h.posY - Game.cameraY;
    ticks(5);
    game.keyReleased(56);
    assertEquals(y + 15, h.posY - Game.cameraY);
  }

  @Test
  public void weaponFiresIntoHeroSlotsByItself() throws Exception {
    play();
    ticks(5);
    assertEquals(0, shots(70, 119));
    // Weapon 0 fires pattern 0, one shot, every 6th tick.
    Game.tick();
    assertEquals(1, shots(70, 119));
    assertEquals(0, shots(0, 69));
  }

  @Test
  public void key5SpendsASpecialClearingEnemyShots() throws Exception {
    Hero h = play();
    int specials = h.stats[5];
    // Pattern 4: two enemy shots from the view's top corners, clear of the hero.
    Sprite.spawn(h, (short) 4, false);
    assertEquals(2, shots(0, 69));
    game.keyPressed(53);
    Game.tick();
    game.keyReleased(53);
    assertEquals(0, shots(0, 69));
    assertEquals(4, h.state);
    for (int i = 0; i < 200 && h.state == 4; i++) {
      Game.tick();
    }
    assertEquals(3, h.state);
    assertEquals(specials - 1, h.stats[5]);
    // The grace that follows lasts the shimmer's 22 frames.
    ticks(20);
    int health = h.stats[0];
    h.changeHealth(-10);
    assertEquals(health, h.stats[0]);
    // With none left the key does nothing.
    h.stats[5] = 0;
    Sprite.spawn(h, (short) 4, false);
    game.keyPressed(53);
    Game.tick();
    game.keyReleased(53);
    assertEquals(3, h.state);
    assertEquals(2, shots(0, 69));
  }

  @Test
  public void recalcStatsSumsPartBonusesAndKeepsHealth() {
    Hero h = play();
    h.stats[0] = 7;
    h.stats[5] = 1;
    // Twice, as the sums start again from the base row each time.
    h.recalcStats();
    h.recalcStats();
    // Base {40, 40, 0, 0, 0, 3} plus parts 0, 2 and 3.
    assertArrayEquals(new short[] {7, 60, 0, 0, 2, 1}, h.stats);
    assertEquals(0, h.behavior.id);
  }

  @Test
  public void negativePartIdLeavesItsSlotEmpty() {
    short[] row = Tables.heroParts[0];
    try {
      // No part in slot 1: parts 0 and 3 alone add to the base row.
      row[5] = -1;
      Hero h = play();
      assertNull(h.parts[1]);
      assertEquals(50, h.stats[1]);
      assertEquals(50, h.stats[0]);
      // No lead part: nothing can evolve, so charge is not taken.
      row[3] = -1;
      h = play();
      assertNull(h.parts[0]);
      assertEquals(40, h.stats[1]);
      h.addCharge(30);
      assertEquals(0, h.charge);
    } finally {
      row[3] = 0;
      row[5] = 2;
    }
  }

  @Test
  public void chargePast100EvolvesLeadPartAndWeapon() throws Exception {
    Hero h = play();
    // Bonus flag 3 doubles the charge given.
    Flags.enabled[3] = true;
    h.addCharge(30);
    Flags.enabled[3] = false;
    assertEquals(60, h.charge);
    h.addCharge(40);
    assertEquals(100, h.charge);
    assertEquals(0, h.parts[0].id);
    h.addCharge(1);
    assertEquals(1, h.charge);
    assertEquals(1, h.parts[0].id);
    // Part 1 adds 1 to stats[2]: weapon 1, whose volley is pattern 1's three shots.
    assertEquals(1, h.stats[2]);
    assertEquals(1, h.behavior.id);
    ticks(6);
    assertEquals(3, shots(70, 119));
    // Part 1 has no next form: no charge is added.
    h.addCharge(30);
    assertEquals(1, h.charge);
  }

  @Test
  public void invulnerabilityAndDamage() {
    Hero h = play();
    int health = h.stats[0];
    // A shorter grace period does not cut a longer one.
    h.setInvulnerable((short) 5);
    h.setInvulnerable((short) 2);
    ticks(3);
    h.changeHealth(-1);
    assertEquals(health, h.stats[0]);
    ticks(2);
    h.changeHealth(-1);
    assertEquals(health - 1, h.stats[0]);
    // The hit made it invulnerable: a lethal blow is dropped.
    h.changeHealth(-1000);
    assertEquals(health - 1, h.stats[0]);
    assertEquals(3, h.state);
    ticks(AnimationBank.banks[AnimationBank.effectBank].frameCount(0));
    h.changeHealth(-1000);
    assertEquals(0, h.stats[0]);
    assertEquals(1, h.state);
    assertFalse(h.isActive());
  }
}
