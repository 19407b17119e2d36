import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the animations of one bank. The bank's image is a strip of equal cells; each animation is
 * a row {velX, velY, ticks per frame, cell of frame 0, cell of frame 1, ...}, and a cell of -1
 * draws nothing. A frame state is two bytes: the frame, then the tick within that frame.
 */
public final class AnimationPlayer {
  private final Image image;
  private final short cellWidth;
  private final short cellHeight;
  private final short[][] animations;
  /** Frame-relative boxes [left, top, right, bottom]: row 0 the body, row 1 a shot. */
  private final short[][] boxes;

  AnimationPlayer(Image image, short[] cellSize, short[][] animations, short[][] boxes) {
    this.image = image;
    this.cellWidth = cellSize[0];
    this.cellHeight = cellSize[1];
    this.animations = animations;
    this.boxes = boxes;
  }

  /**
   * Advances one tick; past the last frame both bytes wrap to 0 and true is returned, so callers
   * can tell the animation has finished a cycle.
   */
  public boolean advance(int animation, byte[] state) {
    short[] row = animations[animation];
    if (++state[1] < row[2]) {
      return false;
    }
    state[1] = 0;
    if (++state[0] < row.length - 3) {
      return false;
    }
    state[0] = 0;
    return true;
  }

  /** Draws the frame centred on (x, y), mirrored when flip is set. */
  public void draw(Graphics g, int animation, int frame, int x, int y, boolean flip) {
    int cell = animations[animation][3 + frame];
    if (cell < 0 || image == null) {
      return;
    }
    g.drawRegion(image, cell * cellWidth, 0, cellWidth, cellHeight,
        flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y,
        Graphics.HCENTER | Graphics.VCENTER);
  }

  public void drawCycle(Graphics g, int animation, byte[] state, int x, int y, boolean flip) {
    advance(animation, state);
    draw(g, animation, state[0], x, y, flip);
  }

  public int frameCount(int animation) {
    return animations[animation].length - 3;
  }

  public short velocityX(int animation) {
    return animations[animation][0];
  }

  public short velocityY(int animation) {
    return animations[animation][1];
  }

  /** Every frame of a bank shares its boxes; type 0 is the body, 1 a shot. */
  public void getBounds(byte type, int animation, int frame, short[] out) {
    System.arraycopy(boxes[type], 0, out, 0, 4);
  }
}
