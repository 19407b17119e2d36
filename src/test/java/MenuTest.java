import static org.junit.Assert.*;
import java.util.Arrays;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.junit.*;
import org.microemu.MIDletBridge;

public class MenuTest {
  static Game game;
  static Image img;
  static Graphics g;

  @BeforeClass public static void up() {
    Emu.start();
    game = new Game(null);
    img = Image.createImage(128, 160);
    g = img.getGraphics();
    Game.start();
  }

  @Before public void newRun() {
    Game.setState((byte) 1);
    Game.tick();
  }

  static void key(int code) {
    game.keyPressed(code);
    game.keyReleased(code);
    Game.tick();
  }

  /** Paints the menu n times, as the loop does between ticks; returns the last frame. */
  static int[] paint(int n) {
    while (n-- > 0) MenuManager.paint(g);
    return pixels();
  }

  static int[] pixels() {
    int[] px = new int[128 * 160];
    img.getRGB(px, 0, 128, 0, 0, 128, 160);
    return px;
  }

  static MenuItem[] menus() throws Exception {
    java.lang.reflect.Field f = MenuManager.class.getDeclaredField("menus");
    f.setAccessible(true);
    return (MenuItem[]) f.get(null);
  }

  @Test public void pauseAndResume() throws Exception {
    key(-7);
    assertEquals(11, Game.state);
    key(-7); // the menu is not open yet: no input
    assertEquals(11, Game.state);
    paint(4);
    assertTrue(menus()[0].active);
    key(-7);
    assertEquals(3, Game.state);
    key(-7); // continue, the first item, resumes too
    paint(4);
    key(53);
    assertEquals(3, Game.state);
  }

  @Test public void backToStartPrompt() {
    // Still clouds and fireflies, so that frames can be compared.
    Ambience.disableLayer((byte) 0);
    Ambience.disableLayer((byte) 1);
    key(-7);
    paint(4);
    key(56);
    int[] labels = paint(1);
    key(53);
    assertFalse(Arrays.equals(labels, paint(1))); // the prompt replaces the labels
    key(-7); // back cancels the prompt only
    assertEquals(11, Game.state);
    assertArrayEquals(labels, paint(1));
    key(53);
    key(-6);
    assertEquals(1, Game.state);
    Hero old = Game.hero;
    Game.tick();
    assertEquals(3, Game.state);
    assertNotSame(old, Game.hero);
  }

  @Test public void gameOverContinue() throws Exception {
    Hero h = Game.hero;
    int specials = h.stats[5];
    h.changeHealth(-h.stats[0]);
    for (int i = 0; i < 500 && Game.state == 3; i++) Game.tick();
    assertEquals(11, Game.state);
    paint(4);
    assertTrue(menus()[3].active);
    key(53);
    assertEquals(3, Game.state);
    assertSame(h, Game.hero);
    assertEquals(5, h.state);
    assertEquals(h.stats[1], h.stats[0]);
    assertEquals(specials + 3, h.stats[5]);
  }

  @Test public void linkParentAndPreviousStateCommands() throws Exception {
    // Menus 1 and 2 have no rows of their own: 1 links to 2 on confirm, 2 goes back on back.
    MenuManager.menuTable[1] = new byte[][] {{-1, -1, -1, -1, -100, -1, 2}};
    MenuManager.menuTable[2] = new byte[][] {{-1, -1, -1, -1, -103, -102, 0}};
    MenuItem[] m = menus();
    MenuManager.openMenu((byte) 1);
    m[1].depth = 4;
    key(53);
    assertEquals(1, m[2].parentId);
    assertEquals(5, m[2].depth);
    key(-7); // back to menu 1, whose confirm links again rather than leaving
    key(53);
    assertEquals(11, Game.state);
    key(53); // menu 2's confirm: back to play
    assertEquals(3, Game.state);
  }

  @Test public void exitPromptAndGameOverBackToStart() {
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    Launcher.midlet = midlet;
    key(-7);
    paint(4);
    key(56);
    key(56);
    key(53);
    key(-7); // cancels the exit prompt
    assertEquals(11, Game.state);
    assertNotNull(MIDletBridge.getMIDletContext(midlet));
    key(53);
    key(-5);
    assertEquals(-1, Game.state);
    assertNull(MIDletBridge.getMIDletContext(midlet)); // the MIDlet has ended
    MenuManager.openMenu((byte) 3);
    paint(4);
    key(56);
    key(53);
    assertEquals(1, Game.state);
  }

  /** Counts the pixels of one colour in row y from column 4, the HUD strips' left edge. */
  static int count(int y, int rgb) {
    g.setColor(0);
    g.fillRect(0, 0, 128, 160);
    MenuManager.drawBar(g);
    int[] px = pixels();
    int n = 0;
    for (int x = 4; x < 64; x++) if ((px[y * 128 + x] & 0xFFFFFF) == rgb) n++;
    return n;
  }

  @Test public void hudStripsAndLaggingHealth() {
    Hero h = Game.hero;
    h.charge = 50;
    MenuManager.layout(h, (byte) 1);
    assertEquals(30, count(15, 0xFFFF00));
    h.changeHealth(0); // lays out full health
    for (int i = 0; i < 60; i++) count(8, 0);
    h.changeHealth(-h.stats[1] / 2);
    // Each count is a frame: the lower strip still shows the lost health, one pixel less a frame.
    assertEquals(30, count(8, 0xE62828));
    assertEquals(28, count(8, 0xFFFFFF));
    assertEquals(27, count(8, 0xFFFFFF));
    newRun();
    assertEquals(60, count(8, 0xE62828)); // a new run shows full health
  }

  @Test public void marqueeRunsLeftAndWraps() {
    String s = "\u786e\u5b9a\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\u786e\u5b9a\u8fd4\u56de";
    short[] box = UiForm.rect(0, 1); // mode 0, narrower than s
    int w = Font.stringWidth(s);
    assertTrue(w > box[2]);
    MenuManager.openMenu((byte) 0);
    Image ref = Image.createImage(128, 160);
    for (int call = 0; call <= w + 2; call++) {
      int offset = call <= w ? -call : box[2] + w + 1 - call;
      paint(1); // starts a frame: the first marquee slot again
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
      MenuManager.drawText(g, s, 0, 1, 3, 0xFFFFFF);
      Graphics r = ref.getGraphics();
      r.setColor(0);
      r.fillRect(0, 0, 128, 160);
      Rand.drawAnchoredClipped(r, s, (short) (offset + (box[2] >> 1)), box, 3, 0xFFFFFF);
      int[] want = new int[128 * 160];
      ref.getRGB(want, 0, 128, 0, 0, 128, 160);
      assertArrayEquals("call " + call, want, pixels());
    }
  }
}
