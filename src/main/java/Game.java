import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen and its loop. State 1 starts a new run and goes on to play (3); 11 shows the
 * current menu of MenuManager; -1 ends the loop. The loop thread starts when the screen is first
 * shown and runs a tick and a repaint every 50 ms. Everything is static; tick and paint share
 * one lock so that a frame never sees a tick half done.
 */
public final class Game extends Canvas implements Runnable {
  public static byte state = 1;
  public static byte previousState;
  /** Set by CMIDlet.pauseApp; the next tick opens menu 0, which is up when the game shows again. */
  public static boolean paused;
  /** Stops the special's hold on invulnerability; nothing in this version sets it. */
  public static boolean frozen;
  public static short scrollSpeed;
  public static short cameraX;
  public static short cameraY;
  /** The view's corners {left, top, right, bottom} in world pixels, as ints and as shorts. */
  public static int[] viewRect = new int[4];
  public static short[] viewBounds = new short[4];
  public static short[] worldBounds = Tables.world;
  public static Hero hero;
  /** Actor slots; activeIndices[0..activeCount) are the live ones. */
  public static Actor[] actors = new Actor[32];
  public static byte[] activeIndices = new byte[32];
  public static int activeCount;
  public static Effects effects = new Effects();
  public static Background background = new Background();

  /** Enemy shots take slots 0..69, the hero's 70..119. */
  private static Sprite[] sprites = new Sprite[120];
  private static Image icons;
  private static int[] shake;
  private static byte shakeStep;
  /** Next row of Tables.stage to bring in. */
  private static short nextRow;
  private static Thread loop;

  public Game(MIDlet midlet) {
    Launcher.midlet = midlet;
    setFullScreenMode(true);
  }

  protected void showNotify() {
    if (loop == null) {
      loop = new Thread(this);
      loop.start();
    }
  }

  public void run() {
    synchronized (Game.class) {
      start();
    }
    while (state != -1) {
      long begin = System.currentTimeMillis();
      synchronized (Game.class) {
        tick();
      }
      repaint();
      serviceRepaints();
      long rest = 50 - (System.currentTimeMillis() - begin);
      try {
        Thread.sleep(rest > 0 ? rest : 1);
      } catch (InterruptedException e) {
      }
    }
  }

  /** Loads what every run shares: menus and HUD, the digits, the icons, the animation banks. */
  static void start() {
    MenuManager.load();
    MenuManager.initMenus(UiForm.forms);
    Rand.loadDigits();
    icons = Rand.loadImage("icon");
    for (int bank = 0; bank < AnimationBank.banks.length; bank++) {
      AnimationBank.load(bank);
    }
    state = 1;
  }

  static void tick() {
    Input.nextTick();
    if (paused) {
      paused = false;
      if (state == 3) {
        MenuManager.openMenu((byte) 0);
      }
    }
    switch (state) {
      case 1:
        newRun();
        setState((byte) 3);
        break;
      case 3:
        play();
        break;
      case 11:
        MenuManager.handleInput();
        break;
    }
  }

  private static void newRun() {
    // The view flies up the stage, from the world's bottom towards smaller y. At 4 px a tick the
    // aimed pattern's shots (speed 6, aimed 60 px above the hero) come down onto a still hero.
    cameraX = worldBounds[0];
    cameraY = (short) (worldBounds[3] - 160);
    scrollSpeed = -4;
    updateView();
    nextRow = 0;
    for (int i = 0; i < sprites.length; i++) {
      sprites[i] = null;
    }
    for (int i = 0; i < actors.length; i++) {
      actors[i] = null;
    }
    activeCount = 0;
    effects.clear();
    shake = null;
    // Template group 0, id 0 and bank 0 are the hero's, which the new Hero has by default.
    hero = new Hero();
    hero.loadParts();
    hero.companion = new Stats();
    hero.posX = (short) (cameraX + 64);
    hero.posY = (short) (viewBounds[3] + 8);
    hero.enter();
    hero.active = true;
    MenuManager.layout(hero, (byte) 1);
    Ambience.enableLayer((byte) 0);
    Ambience.enableLayer((byte) 1);
  }

  private static void play() {
    if (Input.isPressed(8192)) {
      MenuManager.openMenu((byte) 0);
      return;
    }
    cameraY += scrollSpeed;
    // At the top of the stage the camera stops, and with it the scroll everything rides on.
    if (cameraY <= worldBounds[1]) {
      cameraY = worldBounds[1];
      scrollSpeed = 0;
    }
    updateView();
    while (nextRow < Tables.stage.length && Tables.stage[nextRow][3] >= cameraY) {
      short[] row = Tables.stage[nextRow++];
      Actor actor = row[0] == 109 ? new ChaserEntity() : new Enemy();
      actor.loadState(row);
      addActor(actor);
    }
    hero.update();
    hero.active = hero.isActive();
    // Downwards, so an actor that removes itself only moves an already updated one into its place.
    // The stage's actors are animated here; the hero animates itself.
    for (int i = activeCount - 1; i >= 0; i--) {
      Actor actor = actors[activeIndices[i]];
      actor.step();
      actor.update();
    }
    for (int i = 0; i < sprites.length; i++) {
      if (sprites[i] != null) {
        sprites[i].update();
      }
    }
    effects.update();
  }

  private static void updateView() {
    viewRect[0] = viewBounds[0] = cameraX;
    viewRect[1] = viewBounds[1] = cameraY;
    viewRect[2] = viewBounds[2] = (short) (cameraX + 128);
    viewRect[3] = viewBounds[3] = (short) (cameraY + 160);
  }

  public static void setState(byte newState) {
    previousState = state;
    state = newState;
  }

  public static void addActor(Actor actor) {
    for (byte i = 0; i < actors.length; i++) {
      if (actors[i] == null) {
        actors[i] = actor;
        actor.slot = i;
        activeIndices[activeCount++] = i;
        return;
      }
    }
  }

  static void removeActor(Actor actor) {
    if (actor.slot < 0) {
      return;
    }
    actors[actor.slot] = null;
    for (int i = 0; i < activeCount; i++) {
      if (activeIndices[i] == actor.slot) {
        activeIndices[i] = activeIndices[--activeCount];
        break;
      }
    }
    actor.slot = -1;
  }

  /** Puts the sprite in the first free slot of the pool ending at last; -1 when it is full. */
  public static short addSprite(Sprite sprite, byte last) {
    for (int i = last > 69 ? 70 : 0; i <= last; i++) {
      if (sprites[i] == null) {
        sprites[i] = sprite;
        return (short) i;
      }
    }
    return -1;
  }

  public static void removeSprite(short slot) {
    sprites[slot] = null;
  }

  /** The special releases every enemy shot. */
  public static void triggerSpecial() {
    for (int i = 0; i < 70; i++) {
      sprites[i] = null;
    }
  }

  /** Shakes the screen: the next frames are drawn lowered by p's values in turn. */
  public static void playFeedback(int[] p) {
    shake = p;
    shakeStep = 0;
  }

  public static void drawLayers(Graphics g) {
    Ambience.paint(g);
  }

  public static void drawEntities(Graphics g) {
    for (int i = 0; i < activeCount; i++) {
      Actor actor = actors[activeIndices[i]];
      actor.render(g, actor.posX - cameraX, actor.posY - cameraY);
    }
    hero.render(g, hero.posX - cameraX, hero.posY - cameraY);
    for (int i = 0; i < sprites.length; i++) {
      if (sprites[i] != null) {
        sprites[i].draw(g);
      }
    }
    effects.paint(g);
  }

  public static void drawScene(Graphics g) {
    background.paint(g);
    drawLayers(g);
    drawEntities(g);
    MenuManager.drawBar(g);
  }

  /** Draws icon `icon` of the 16x16 icon strip centred on (x, y). */
  public static void drawIcon(Graphics g, int icon, int x, int y) {
    if (icons != null) {
      g.drawRegion(icons, icon << 4, 0, 16, 16, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  protected void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    // The game is laid out for a 128x160 screen; a larger one shows it in its top-left corner.
    g.setClip(0, 0, 128, 160);
    synchronized (Game.class) {
      int dy = 0;
      if (shake != null) {
        dy = shake[shakeStep];
        if (++shakeStep >= shake.length) {
          shake = null;
        }
      }
      g.translate(0, dy);
      switch (state) {
        case 3:
          drawScene(g);
          break;
        case 11:
          MenuManager.paint(g);
          break;
      }
      g.translate(0, -dy);
    }
  }

  protected void keyPressed(int keyCode) {
    Input.press(Input.bitOf(this, keyCode));
  }

  protected void keyReleased(int keyCode) {
    Input.release(Input.bitOf(this, keyCode));
  }
}
