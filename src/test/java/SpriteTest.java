import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest {
  @BeforeClass
  public static void up() {
    Emu.start();
    Game.start();
    // No stage enemies: each test brings its own.
    for (short[] row : Tables.stage) {
      row[3] = Short.MIN_VALUE;
    }
  }

  /** A new run; the hero enters (state 5, weapon silent) for 40 ticks. */
  private static void run() {
    Game.state = 1;
    Game.tick();
  }

  /** A new run with the view held still. */
  private static void still() {
    run();
    Game.scrollSpeed = 0;
  }

  /** An enemy at view (x, y) with 100 health, no shot damage of its own, no weapon. */
  private static Enemy enemy(int x, int y, int flags) {
    Enemy e = new Enemy();
    e.loadState(new short[] {100, 3, 0, 0, (short) x, (short) y, 1, 1, 0, 0, -1, 1, 0, 0,
        (short) flags, 0});
    e.stats[0] = 100;
    e.stats[4] = 0;
    Game.addActor(e);
    return e;
  }

  /** A hero shot of owner from one pattern row: mode, angle, speed, offset y, flags. */
  private static void shoot(Actor owner, int mode, int angle, int speed, int dy, int flags) {
    SpawnData.patterns[4] = new short[][] {{(short) mode, 2, 0, 1, (short) angle,
        (short) speed, 1, 0, 0, 0, (short) dy, (short) flags, 0}};
    Sprite.spawn(owner, (short) 4, true);
  }

  /** First free hero slot; adding null leaves it free. */
  private static int free() {
    return Game.addSprite(null, (byte) 119);
  }

  private static void ticks(int n) {
    for (int i = 0; i < n; i++) {
      Game.tick();
    }
  }

  @Test
  public void heroWeaponShotHitsAnEnemyAbove() {
    run();
    // Above the hero's clamp line (25 px), so it stays in the shots' path.
    Enemy e = enemy(64, 10, 1);
    int t = 0;
    while (free() == 70 && t++ < 100) {
      Game.tick();
    }
    assertTrue("the weapon fired into slot 70", free() > 70);
    assertEquals(3, Game.hero.state);
    while (e.stats[0] == 100 && t++ < 100) {
      Game.tick();
    }
    assertEquals(100 - SpawnData.patterns[0][0][3] - Game.hero.stats[4], e.stats[0]);
  }

  @Test
  public void aimedShotFliesAtTheSpot60AboveTheHero() {
    still();
    // Hero at (64, 168): the spot (64, 108) lies at 45 degrees from (14, 58), the hero at ~65.
    Enemy o = enemy(14, 58, 0);
    Enemy t = enemy(64, 108, 1);
    shoot(o, 1, 0, 8, 0, 16);
    ticks(20);
    assertEquals(99, t.stats[0]);
  }

  @Test
  public void aimedShotsComeDownOntoAStillHeroNearTheBottom() {
    run();
    Hero h = Game.hero;
    while (h.state != 3) {
      Game.tick();
    }
    h.posY = (short) (Game.viewBounds[3] - 25);
    // Enemies across the top of the view each fire pattern 2 once; 60 ticks outlast the shot and
    // the hit's invulnerability. Whole-pixel velocities leave a few shots a couple of px wide.
    int hp = h.stats[0];
    for (int y = 0; y <= 40; y += 20) {
      for (int x = 8; x <= 120; x += 28) {
        Enemy e = enemy(x, y, 0);
        e.stats[4] = 1;
        Sprite.spawn(e, (short) 2, false);
        e.remove();
        ticks(60);
      }
    }
    assertTrue(hp - h.stats[0] >= 13);
  }

  @Test
  public void hitRules() {
    still();
    // Each shot sits still on its own target; owners with flag 1 are targets too.
    Enemy multi = enemy(20, 80, 1);
    Enemy dying = enemy(64, 80, 1);
    Enemy once = enemy(108, 80, 1);
    dying.state = 1;
    shoot(multi, 0, 0, 0, 0, 16 | 2); // slot 70
    shoot(dying, 0, 0, 0, 0, 16); // slot 71
    shoot(once, 0, 0, 0, 0, 16); // slot 72
    ticks(3);
    assertEquals(97, multi.stats[0]);
    assertEquals(100, dying.stats[0]);
    // The hit animation (2 frames of 2 ticks) still plays.
    assertEquals(99, once.stats[0]);
    assertEquals(73, free());
    ticks(2);
    assertEquals(95, multi.stats[0]);
    assertEquals(100, dying.stats[0]);
    assertEquals(99, once.stats[0]);
    // Only the single-hit shot is released: the others loop (flag 16).
    assertEquals(72, free());
  }

  @Test
  public void attachedShotFollowsItsOwnerAndLeavingShotIsReleased() {
    still();
    // Owner moves right under a target; its shot, 20 px above it, would fly up if loose.
    Enemy o = enemy(20, 100, 0);
    o.velX = 3;
    Enemy t = enemy(50, 80, 1);
    shoot(o, 0, 270, 6, -20, 16 | 4 | 2); // slot 70
    Enemy top = enemy(100, 20, 0);
    shoot(top, 0, 270, 6, 0, 16); // slot 71: out of the view's top after 5 moves
    ticks(3);
    assertEquals(72, free());
    ticks(9);
    // It overlaps the target on ticks 7..12 (owner x 41..56).
    assertEquals(94, t.stats[0]);
    assertEquals(71, free());
  }

  @Test
  public void animationDoneCatchesAWrapUnderDoubleAdvance() {
    Enemy e = new Enemy();
    e.bank = AnimationBank.effectBank;
    // Effect 1: 3 frames of 3 ticks, an odd 9 ticks, so two advances a tick step over (0, 0).
    e.setAnimation((short) 1);
    for (int i = 0; i < 4; i++) {
      e.step();
      e.animate();
    }
    assertFalse(e.animationDone());
    e.step();
    e.animate();
    assertEquals(1, e.frameState[1]);
    assertTrue(e.animationDone());
    e.setAnimation((short) 1);
    assertFalse(e.animationDone());
  }
}
