import javax.microedition.lcdui.Graphics;

/**
 * Pickup that homes in on the hero while the hero is active. On contact it grants charge to the
 * hero, switches to its hit animation and removes itself once that animation ends.
 */
public final class ChaserEntity extends Actor {

  /**
   * Kind 109 starts with one charge value of 0 in params[0].
   */
  public final void loadState(short[] stateData) {
    super.loadState(stateData);
    switch (this.kind) {
      case 109:
        this.params = new short[1];
        this.spawnParam = stateData[15];
        this.params[0] = 0;
        break;
    }
  }

  public final boolean update() {
    switch (kind) {
      case 109:
        // Flag 64 marks the pickup as collected: it waits for the hit animation, then removes
        // itself.
        if (hasFlag(64)) {
          if (animationDone()) {
            clearFlag(64);
            remove();
          }
        } else if (collidesWith(Game.hero)) {
          Game.hero.addCharge(params[0]);
          setAnimation((short) 2);
          timer = -1;
          setFlag(64);
        } else {
          if (Game.hero.active) {
            int gapX = Game.hero.posX - posX;
            int gapY = Game.hero.posY - posY;
            // Within 2 px horizontally it snaps to the hero. Otherwise it closes about a sixteenth
            // of the gap plus one, e.g. gap 48 gives a step of 4 and gap -48 a step of -4.
            if (gapX <= 2 && gapX >= -2) {
              posX = Game.hero.posX;
            } else {
              posX += gapX > 0 ? (gapX >> 4) + 1 : (gapX >> 4) - 1;
            }
            if (gapY <= 4 && gapY >= -4) {
              posY = Game.hero.posY;
            } else {
              // Vertical steps are offset by Game.scrollSpeed; e.g. gap 32 with speed -4 gives (47
              // >> 4) + 4 + 1 = 7.
              posY += gapY > 0
                ? (gapY + 15 >> 4) - Game.scrollSpeed + 1
                : (gapY >> 4) + Game.scrollSpeed - 1;
            }
          } else if (isOutOfView(false)) {
            // Break skips updateBox once the pickup is gone.
            remove();
            break;
          }
          updateBox();
        }
        break;
    }
    return true;
  }

  public final void render(Graphics graphics, int offsetX, int offsetY) {
    AnimationBank.banks[bank].draw(graphics, animation, frameState[0], offsetX, offsetY, hasFlag(1));
  }
}
