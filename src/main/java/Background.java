import javax.microedition.lcdui.Graphics;

/** Placeholder backdrop: a flat fill with bands every 32 world pixels, scrolled by the camera. */
public final class Background {
  public void paint(Graphics g) {
    g.setColor(0x102040);
    g.fillRect(0, 0, 128, 160);
    g.setColor(0x183058);
    for (int y = 31 - (Game.cameraY & 31); y < 160; y += 32) {
      g.fillRect(0, y, 128, 8);
    }
  }
}
