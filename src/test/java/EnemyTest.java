import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnemyTest {
  @BeforeClass
  public static void up() {
    Emu.start();
    Game.start();
  }

  private static void newRun() {
    Game.state = 1;
    Game.tick();
  }

  private static boolean onStage(Actor a) {
    for (int i = 0; i < Game.activeCount; i++) {
      if (Game.actors[Game.activeIndices[i]] == a) return true;
    }
    return false;
  }

  /** Ticks until the camera, flying up, reaches y, returning the newest actor on the stage. */
  private static Actor tickTo(int y) {
    while (Game.cameraY > y) Game.tick();
    return Game.activeCount == 0 ? null : Game.actors[Game.activeIndices[Game.activeCount - 1]];
  }

  /** A pickup at the hero's position moved by (dx, dy). */
  private static ChaserEntity pickup(int dx, int dy) {
    ChaserEntity c = new ChaserEntity();
    c.loadState(new short[] {109, 4, 0, 0, (short) (Game.hero.posX + dx - Game.cameraX),
        (short) (Game.hero.posY + dy - Game.cameraY), 2, 0, 0, 0, -1, 0, 0, 0, 0, 0});
    return c;
  }

  @Test
  public void stageBringsEnemiesShotDownOnePaysAndDropsPickup() {
    newRun();
    tickTo(5604);
    assertEquals(0, Game.activeCount);
    // Row 0 (camera y 5600) comes in 32 px from the left, 12 px above the view.
    Enemy e = (Enemy) tickTo(5600);
    assertEquals(1, Game.activeCount);
    assertEquals(32, e.posX);
    e.changeHealth(-1);
    assertTrue(onStage(e));
    int x = e.posX, y = e.posY;
    e.changeHealth(-e.stats[0]);
    assertFalse(onStage(e));
    assertEquals(5, Game.hero.coins);
    ChaserEntity p = (ChaserEntity) Game.actors[Game.activeIndices[0]];
    assertEquals(1, Game.activeCount);
    assertEquals(109, p.kind);
    assertEquals(20, p.params[0]);
    assertEquals(x, p.posX);
    assertEquals(y, p.posY);
    // Row 1 leaves once it is past the view's 32 px margin.
    Enemy e2 = (Enemy) tickTo(5520);
    e2.posY = (short) (Game.viewBounds[3] + 38);
    Game.tick();
    assertTrue(onStage(e2));
    Game.tick();
    assertFalse(onStage(e2));
  }

  @Test
  public void pickupReachesHeroAddsChargeThenGoes() {
    newRun();
    Enemy e = (Enemy) tickTo(5600);
    e.changeHealth(-99);
    ChaserEntity p = (ChaserEntity) Game.actors[Game.activeIndices[0]];
    for (int i = 0; i < 100 && !p.hasFlag(64); i++) Game.tick();
    assertEquals(20, Game.hero.charge);
    // The collected animation plays out, then the pickup leaves, having paid once.
    for (int i = 0; i < 30 && onStage(p); i++) Game.tick();
    assertFalse(onStage(p));
    assertEquals(20, Game.hero.charge);
    // One below the hero closes on it from there.
    p = pickup(0, 60);
    p.params[0] = 5;
    Game.addActor(p);
    for (int i = 0; i < 100 && !p.hasFlag(64); i++) Game.tick();
    assertEquals(25, Game.hero.charge);
  }

  @Test
  public void enemyShotHurtsHero() {
    newRun();
    Enemy e = (Enemy) tickTo(5600);
    Hero h = Game.hero;
    // A shot straight down from 40 px above the hero.
    SpawnData.patterns[3] = new short[][] {{0, 6, 0, 0, 90, 3, 1, 0, 0, 0, 0, 16, 0}};
    e.posX = h.posX;
    e.posY = (short) (h.posY - 40);
    int hp = h.stats[0];
    Sprite.spawn(e, (short) 3, false);
    for (int i = 0; i < 30 && h.stats[0] == hp; i++) Game.tick();
    assertEquals(hp - 4, h.stats[0]);
    // Hit, the hero blinks invulnerable: more damage is dropped.
    h.changeHealth(-99);
    assertEquals(hp - 4, h.stats[0]);
  }

  private static void homes(int dx, int dy, int ex, int ey) {
    ChaserEntity c = pickup(dx, dy);
    c.update();
    assertEquals(Game.hero.posX + ex, c.posX);
    assertEquals(Game.hero.posY + ey, c.posY);
  }

  @Test
  public void chaserRules() {
    newRun();
    Game.tick();
    Hero h = Game.hero;
    // Snaps within 2 px across and 4 px down; else about a sixteenth of the gap plus one, and
    // vertically 4 more, the scroll's speed.
    homes(-2, -32, 0, -25);
    homes(2, 32, 0, 25);
    homes(-3, 48, -2, 40);
    homes(3, -48, 1, -40);
    homes(-48, 4, -44, 0);
    homes(48, -4, 44, 0);
    homes(48, -7, 44, -1);
    homes(-48, 7, -44, 1);
    // On contact: charge past 100 evolves the lead part.
    h.charge = 90;
    ChaserEntity c = pickup(0, 0);
    c.params[0] = 20;
    c.update();
    assertTrue(c.hasFlag(64));
    assertEquals(10, h.charge);
    assertEquals(1, h.parts[0].id);
    // Once the evolution's invulnerability wears off a blow kills the hero; a dead hero is
    // not homed in on, and a pickup leaves once wholly out of view.
    for (int i = 0; i < 40 && h.active; i++) {
      h.changeHealth(-999);
      Game.tick();
    }
    assertFalse(h.active);
    // dy puts the box's top edge on the view's bottom edge.
    int dy = Game.viewBounds[3] - pickup(0, 0).hitBox[1];
    c = pickup(-48, dy);
    Game.addActor(c);
    c.update();
    assertEquals(h.posX - 48, c.posX);
    assertEquals(h.posY + dy, c.posY);
    assertTrue(onStage(c));
    c = pickup(-48, dy + 1);
    Game.addActor(c);
    c.update();
    assertFalse(onStage(c));
  }
}
