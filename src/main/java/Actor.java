import javax.microedition.lcdui.Graphics;

/**
 * Base of everything that lives on the stage: the hero, its companion, the enemies and the
 * pickups. A stage row (Tables.stage) brings one to life through loadState; its columns are
 * 0 kind, 1 bank, 2 animation, 3 the camera y at which the stage brings it in, 4-5 x and y
 * relative to the view's top-left corner, 6 template group, 7 template id, 8-9 velocity,
 * 10 SpawnData pattern fired (-1 none), 11 ticks between volleys, 12 coins, 13 charge of the
 * pickup it drops, 14 flag bits, 15 spawnParam. Columns 10 to 13 and 15 are read by the
 * subclasses.
 */
public abstract class Actor {
  public short kind;
  public byte state;
  public short posX;
  public short posY;
  public short velX;
  public short velY;
  public short timer;
  public byte bank;
  public short animation;
  /** Frame, then tick within the frame. */
  public byte[] frameState = new byte[2];
  /** World corners [left, top, right, bottom]. */
  public short[] hitBox = new short[4];
  /** 0 health, 1 max health, 2 behaviour id, 3 weapon value, 4 shot damage, 5 specials. */
  public short[] stats;
  public byte templateGroup;
  public short templateId;
  public short[] params;
  public short spawnParam;
  /** 1: hero shots can hit it; 64: a pickup that has been collected. */
  private int flags;
  /** Set once the animation wraps to its start after setAnimation. */
  private boolean animationWrapped;
  /** Index in Game.actors, -1 while not on the stage. */
  short slot = -1;

  public void loadState(short[] row) {
    kind = row[0];
    bank = (byte) row[1];
    AnimationBank.load(bank);
    setAnimation(row[2]);
    posX = (short) (Game.cameraX + row[4]);
    posY = (short) (Game.cameraY + row[5]);
    templateGroup = (byte) row[6];
    templateId = row[7];
    stats = templateStats(templateGroup, templateId);
    velX = row[8];
    velY = row[9];
    flags = row[14];
    updateBox();
  }

  public abstract boolean update();

  /** Draws the current frame at screen (x, y). */
  public void render(Graphics g, int x, int y) {
    AnimationBank.banks[bank].draw(g, animation, frameState[0], x, y, false);
  }

  public void setState(byte state) {
    this.state = state;
    this.timer = 0;
    setAnimation(Config.stateAnimations[state][0]);
  }

  public void setAnimation(short animation) {
    this.animation = animation;
    frameState[0] = 0;
    frameState[1] = 0;
    animationWrapped = false;
  }

  /** Advances the animation one tick. */
  public void step() {
    if (AnimationBank.banks[bank].advance(animation, frameState)) {
      animationWrapped = true;
    }
  }

  /** One tick more, for the states that play their animation at double speed. */
  public void animate() {
    step();
  }

  /** True once the animation has wrapped since it was set, so a double advance cannot miss it. */
  public boolean animationDone() {
    return animationWrapped;
  }

  public void updateBox() {
    AnimationBank.banks[bank].getBounds((byte) 0, animation, frameState[0], hitBox);
    hitBox[0] += posX;
    hitBox[1] += posY;
    hitBox[2] += posX;
    hitBox[3] += posY;
  }

  /** Edges are inclusive: touching boxes collide. */
  public boolean collidesWith(Actor other) {
    return hitBox[0] <= other.hitBox[2] && other.hitBox[0] <= hitBox[2]
        && hitBox[1] <= other.hitBox[3] && other.hitBox[1] <= hitBox[3];
  }

  /** With margin the view counts 32 px larger on every side, room for actors coming in. */
  public boolean isOutOfView(boolean margin) {
    int m = margin ? 32 : 0;
    return hitBox[2] < Game.viewBounds[0] - m || hitBox[0] > Game.viewBounds[2] + m
        || hitBox[3] < Game.viewBounds[1] - m || hitBox[1] > Game.viewBounds[3] + m;
  }

  public void remove() {
    Game.removeActor(this);
  }

  public boolean hasFlag(int flag) {
    return (flags & flag) != 0;
  }

  public void setFlag(int flag) {
    flags |= flag;
  }

  public void clearFlag(int flag) {
    flags &= ~flag;
  }

  public void changeHealth(int delta) {
    stats[0] += delta;
  }

  /** State 1 is dying for every actor. */
  public boolean isActive() {
    return state != 1;
  }

  /** A fresh copy of the base stats row, so the caller may change it. */
  public static short[] templateStats(int group, int id) {
    short[] row = Tables.baseStats[group][id];
    short[] copy = new short[row.length];
    System.arraycopy(row, 0, copy, 0, row.length);
    return copy;
  }
}
