/**
 * Enemy actors. Kind 100 flies at its row's velocity along with the view, fires its SpawnData
 * pattern at the hero every interval, and when shot down explodes, pays its coins and drops a
 * pickup (kind 109) holding its charge.
 */
public final class Enemy extends Actor {

  /** params: 0 pattern, 1 ticks between volleys, 2 coins, 3 charge of the dropped pickup. */
  public final void loadState(short[] stateData) {
    super.loadState(stateData);
    switch ((int) this.kind) {
      case 100:
        this.params = new short[] {stateData[10], stateData[11], stateData[12], stateData[13]};
        this.spawnParam = stateData[15];
        break;
    }
  }

  public final boolean update() {
    switch ((int) kind) {
      case 100:
        posX += velX;
        posY += velY + Game.scrollSpeed;
        timer++;
        if (params[0] >= 0 && timer % params[1] == 0 && Game.hero.active) {
          Sprite.spawn(this, params[0], false);
        }
        updateBox();
        if (isOutOfView(true)) {
          remove();
        }
        break;
    }
    return true;
  }

  /** At health 0 it explodes, pays its coins, drops its pickup and leaves the stage. */
  public final void changeHealth(int delta) {
    super.changeHealth(delta);
    if (stats[0] > 0 || slot < 0) {
      return;
    }
    Game.effects.spawn(AnimationBank.effectBank, (short) 1, posX, posY, (short) 1);
    Game.hero.coins += params[2];
    ChaserEntity pickup = new ChaserEntity();
    pickup.loadState(new short[] {109, 4, 0, 0, (short) (posX - Game.cameraX), (short) (posY - Game.cameraY), 2, 0, 0, 0, -1, 0, 0, 0, 0, 0});
    pickup.params[0] = params[3];
    Game.addActor(pickup);
    remove();
  }
}
