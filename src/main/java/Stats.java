/** The hero's companion: it keeps beside the hero and is drawn by Hero.render. */
public final class Stats extends Actor {
  Stats() {
    bank = 1;
    AnimationBank.load(bank);
  }

  /** Keeps 14 px to the hero's left and 6 px below it, animating as it goes. */
  public void advance() {
    posX = (short) (Game.hero.posX - 14);
    posY = (short) (Game.hero.posY + 6);
    step();
  }

  public boolean update() {
    advance();
    return true;
  }
}
