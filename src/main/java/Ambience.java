import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Background ambience layers.
 * 
 * Driven by a layer bitfield set through {@link #enableLayer} and {@link #disableLayer}.
 * Each layer is set up lazily the first time it is painted, and its render block only runs
 * while its flag is non-zero.
 * 
 * Layer slots:
 * - 0  Drifting clouds
 * - 1  Fireflies
 */
public final class Ambience {

  /** Activation flag of each layer slot. */
  private static byte[] layerFlags = new byte[2];

  // --- Layer slot 0: Drifting clouds ---
  private static Image cloudImage = null;
  private static int[][] cloudPos = new int[2][2];
  private static int[] cloudSpeed = new int[2];
  private static boolean cloudsReady = false;
  private static int cloudX = 0;
  private static int cloudY = 0;

  // --- Layer slot 1: Fireflies ---
  private static Image fireflyImage = null;
  private static int frame = 0;
  private static int[][] fireflyPos = new int[10][2];
  private static int[][] fireflyVel = new int[10][2];
  private static int[][] fireflyExtra = new int[10][2];
  private static boolean fireflyReady = false;

  /** Activates a layer by setting its flag. */
  public static void enableLayer(byte layer) {
    // Negative ids are ignored; the only slots are 0 and 1.
    if (layer < 0) return;
    layerFlags[layer] = 1;
  }

  /** Deactivates a layer by clearing its flag. */
  public static void disableLayer(byte layer) {
    if (layer < 0) return;
    layerFlags[layer] = 0;
  }

  /**
   * Paints all active layers onto the given graphics context.
   * Slot 1 is painted before slot 0.
   *
   * @param graphics graphics context
   */
  public static void paint(Graphics graphics) {
    if (layerFlags[1] > 0) // Fireflies
  {
      // Setup runs once; the flag is set before loading so a missing image does not trigger a
      // reload every paint.
      if (!fireflyReady) {
        fireflyReady = true;
        if (fireflyImage == null) {
          fireflyImage = Rand.loadImage("firefly");
        }
        int idx;
        for (idx = 0 ; idx < 10; idx++) {
          fireflyPos[idx][0] = 0;
          fireflyPos[idx][1] = 0;
          fireflyVel[idx][0] = 0;
          fireflyVel[idx][1] = 0;
          fireflyExtra[idx][0] = 0;
          fireflyExtra[idx][1] = 0;
        }

        idx = 0;
        while (idx < 10) {
          // Positions and velocities are 8-bit fixed point; start at the bottom or right edge
          if (Rand.between(1, 2) % 2 == 0) {
            fireflyPos[idx][0] = Rand.between(0, 128) << 8;
            // y 160 in 8-bit fixed point, the bottom edge.
            fireflyPos[idx][1] = 160 << 8;
            // Velocities of 512..2048 move each firefly 2 to 8 pixels per paint, always up and to
            // the left.
            fireflyVel[idx][0] = -Rand.between(512, 2048);
            fireflyVel[idx][1] = -Rand.between(512, 2048);
          } else {
            // 128 << 8 is x 128, the right edge.
            fireflyPos[idx][0] = 128 << 8;
            fireflyPos[idx][1] = Rand.between(0, 160) << 8;
            fireflyVel[idx][0] = -Rand.between(512, 2048);
            fireflyVel[idx][1] = -Rand.between(512, 2048);
          }
          idx++;
        }
      }

      for (int idx2 = 0 ; idx2 < 10; idx2++) {
        // frame % 2 alternates between two 12x13 frames at source x 0 and 12.
        graphics.drawRegion(fireflyImage, (frame % 2) * 12, 0, 12, 13, Sprite.TRANS_NONE, fireflyPos[idx2][0] >> 8, fireflyPos[idx2][1] >> 8, 0);
        fireflyPos[idx2][0] += fireflyVel[idx2][0];
        fireflyPos[idx2][1] += fireflyVel[idx2][1];
        // Once a firefly leaves past the left or top edge it respawns with the same rules as
        // setup.
        if (fireflyPos[idx2][0] < 0 || fireflyPos[idx2][1] < 0) {
          if (Rand.between(1, 2) % 2 == 0) {
            fireflyPos[idx2][0] = Rand.between(0, 128) << 8;
            fireflyPos[idx2][1] = 160 << 8;
            fireflyVel[idx2][0] = -Rand.between(512, 2048);
            fireflyVel[idx2][1] = -Rand.between(512, 2048);
          } else {
            fireflyPos[idx2][0] = 128 << 8;
            fireflyPos[idx2][1] = Rand.between(0, 160) << 8;
            fireflyVel[idx2][0] = -Rand.between(512, 2048);
            fireflyVel[idx2][1] = -Rand.between(512, 2048);
          }
        }
      }

      frame++;
    }
    if (layerFlags[0] > 0) // Drifting clouds
  {
      if (!cloudsReady) {
        cloudsReady = true;
        // The image is loaded on each setup. If it is missing, the layer turns itself off and
        // setup is reset so a later enable tries again.
        cloudImage = Rand.loadImage("cloud");
        int idx;
        for (idx = 0 ; idx < 2; idx++) {
          cloudSpeed[idx] = Rand.between(1, 3);
        }
        for (idx = 0 ; idx < 2; idx++) {
          // Only y is randomized; x keeps its previous value, which starts at 0.
          cloudPos[idx][1] = Rand.between(Game.worldBounds[1], Game.worldBounds[3]);
        }
        if (cloudImage == null) {
          disableLayer((byte) 0);
          cloudsReady = false;
          // Returning here is harmless to fireflies, which are painted first.
          return;
        }
      }

      for (int idx = 0 ; idx < 2; idx++) {
        cloudX = cloudPos[idx][0] - Game.cameraX;
        cloudY = cloudPos[idx][1] - Game.cameraY;
        // Only clouds whose center lies within 24 px horizontally and 36 px vertically of a
        // 128x160 view are drawn.
        if (cloudX >= -24 && cloudX <= 152 && cloudY >= -36 && cloudY <= 196) {
          graphics.drawImage(cloudImage, cloudX, cloudY, Graphics.HCENTER | Graphics.VCENTER);
        }
        cloudPos[idx][0] += cloudSpeed[idx];
        // Once a cloud is 50 units past the right world bound, it wraps to x 0 with a new height
        // and speed.
        if (cloudPos[idx][0] > Game.worldBounds[2] + 50) {
          cloudPos[idx][1] = Rand.between(Game.worldBounds[1], Game.worldBounds[3]);
          cloudPos[idx][0] = 0;
          cloudSpeed[idx] = Rand.between(1, 3);
        }
      }
    }
  }
}
