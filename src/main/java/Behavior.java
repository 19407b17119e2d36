import javax.microedition.lcdui.Graphics;

/**
 * The hero's weapon, chosen by the behaviour id in stats[2]. It fires its SpawnData pattern
 * whenever fireTimer reaches the weapon's interval.
 */
public final class Behavior {
  /** Per weapon id: {bank of its shots, SpawnData pattern, ticks between volleys}. */
  private static final short[][] weapons = {{2, 0, 6}, {2, 1, 6}};

  public short id;
  public byte bankId;
  /** The hero's current direction 0..8, set by Hero.applyState. */
  public byte direction;
  public short fireTimer;
  private short pattern;
  private short interval;
  private Hero hero;

  public static Behavior create(short id, Hero hero) {
    Behavior behavior = new Behavior();
    behavior.id = id;
    behavior.bankId = (byte) weapons[id][0];
    behavior.pattern = weapons[id][1];
    behavior.interval = weapons[id][2];
    behavior.hero = hero;
    return behavior;
  }

  public void update() {
    if (++fireTimer >= interval) {
      fireTimer = 0;
      Sprite.spawn(hero, pattern, true);
    }
  }

  /** The weapon has no picture of its own: its shots draw themselves as sprites. */
  public void render(Graphics g, int x, int y) {
  }

  /** Frees the shots' bank; the next weapon loads its own. */
  public void release() {
    AnimationBank.banks[bankId] = null;
  }
}
