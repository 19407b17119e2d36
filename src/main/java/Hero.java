import javax.microedition.lcdui.Graphics;

/**
 * The player-controlled hero. Manages movement, combat state transitions, health, charge level,
 * parts loadout, and screen-edge clamping.
 */
public final class Hero extends Actor {

  /** Whether the hero is currently active; pickups only home in on an active hero. */
  public boolean active = false;

  public int coins;

  /** Charge meter; evolves the lead part when it passes 100. */
  public short charge;

  /** Requested behavior state read from input during {@link #update()}. */
  private short newState;

  /** Behavior state applied on the previous tick (used for edge detection). */
  private short lastState;

  /** Active behavior component controlling the current move. */
  public Behavior behavior = null;

  /** Companion actor updated and drawn together with the hero. */
  public Stats companion = null;

  /** Parts equipped on this hero. */
  public Part[] parts = null;

  /** Default invulnerability length, read from the common effect bank. */
  private static short invulnLength;

  /** Remaining invulnerability ticks; while > 0 all incoming damage is ignored. */
  private short invulnTimer;

  /** Frame state of the invulnerability effect. */
  private byte[] effectState = new byte[2];

  /**
   * Loads the starting parts of the hero's loadout, its base stats, and fills its health.
   */
  public final void loadParts() {
    // templateId selects the row of Tables.heroParts.
    byte partIdx = (byte) this.templateId;
    Part[] partList = new Part[3];
    for (byte slot = 0 ; slot < 3; slot++) {
      // Part ids come from columns 3, 5 and 7; a negative id leaves its slot empty.
      if (Tables.heroParts[partIdx][3 + (slot << 1)] >= 0) {
        partList[slot] = PartFactory.create(Tables.heroParts[partIdx][3 + (slot << 1)]);
      }
    }
    this.parts = partList;
    this.stats = Actor.templateStats(this.templateGroup, this.templateId);
    recalcStats();
    // Healing by the maximum health stats[1] is capped, which fills health.
    changeHealth(this.stats[1]);
  }

  /**
   * Slot 0 switches the behavior component to the given id; slot 1 stores the value in stat 3.
   */
  public final void configure(short value, byte slot) {
    switch (slot) {
      case 0:
        // Asking for the current id does nothing, so its bank is not reloaded; otherwise the old
        // behavior is released first.
        if (behavior != null) {
          if (behavior.id == value) {
            return;
          }
          behavior.release();
          behavior = null;
        }
        behavior = Behavior.create(value, this);
        AnimationBank.load(behavior.bankId);
        return;
      case 1:
        this.stats[3] = value;
        break;
    }
  }

  /**
   * Puts the hero into state 5 and refreshes its velocities, buffers and invulnerability length.
   */
  public final void enter() {
    Game.frozen = false;
    setState((byte) 5);
    updateBox();
    if (AnimationBank.banks[this.bank] != null) {
      this.velX = AnimationBank.banks[this.bank].velocityX(this.animation);
      this.velY = AnimationBank.banks[this.bank].velocityY(this.animation);
    }
    if (frameState == null) frameState = new byte[2];
    if (hitBox == null) hitBox = new short[4];
    updateBox();
    // The default invulnerability lasts as many ticks as effect animation 0 has frames.
    invulnLength = (short) AnimationBank.banks[AnimationBank.effectBank].frameCount(0);
  }

  public final void changeHealth(int delta) {
    if (delta < 0) {
      // While invulnerable, damage is dropped entirely, with no feedback and no layout refresh.
      if (invulnTimer > 0) {
        return;
      }
      Game.playFeedback(new int[]{6, 6, 6});
      this.stats[0] += delta;
      // Health floors at 0 and enters state 1; surviving a hit grants invulnerability.
      if (this.stats[0] <= 0) {
        this.stats[0] = 0;
        setState((byte) 1);
      } else {
        setInvulnerable(invulnLength);
      }
    } else {
      this.stats[0] += delta;
      // Healing never exceeds the maximum in stats[1].
      if (this.stats[0] > this.stats[1]) {
        this.stats[0] = this.stats[1];
      }
    }
    MenuManager.layout(this, (byte) 0);
  }

  /**
   * Applies the animation of the state input was most recently translated into.
   */
  public final void applyState() {
    // Values 0..8 are directions that pick an animation and velocity; higher values use column 0
    // and keep the velocity.
    if (this.newState < 9) {
      this.behavior.direction = (byte) this.newState;
      setAnimation(Config.stateAnimations[this.state][this.newState]);
      this.velX = AnimationBank.banks[this.bank].velocityX(this.animation);
      this.velY = AnimationBank.banks[this.bank].velocityY(this.animation);
      return;
    }
    setAnimation(Config.stateAnimations[this.state][0]);
  }

  public final boolean update() {
    // Diagonals take precedence over single directions; 10 and 11 are the extra buttons
    this.newState = (short) (!Input.isHeld(32) && !Input.isPressed(32) && (!Input.isHeld(1) || !Input.isHeld(4)) && (!Input.isPressed(1) || !Input.isPressed(4)) ? (!Input.isHeld(64) && !Input.isPressed(64) && (!Input.isHeld(1) || !Input.isHeld(8)) && (!Input.isPressed(1) || !Input.isPressed(8)) ? (!Input.isHeld(256) && !Input.isPressed(256) && (!Input.isHeld(2) || !Input.isHeld(4)) && (!Input.isPressed(2) || !Input.isPressed(4)) ? (!Input.isHeld(512) && !Input.isPressed(512) && (!Input.isHeld(2) || !Input.isHeld(8)) && (!Input.isPressed(2) || !Input.isPressed(8)) ? (!Input.isHeld(1) && !Input.isPressed(1) ? (!Input.isHeld(2) && !Input.isPressed(2) ? (!Input.isHeld(4) && !Input.isPressed(4) ? (!Input.isHeld(8) && !Input.isPressed(8) ? (Input.isHeld(128) ? 9 : (Input.isHeld(2048) ? 10 : (Input.isHeld(1024) ? 11 : 0))) : 4) : 3) : 2) : 1) : 8) : 7) : 6) : 5);
    if (this.newState == 9 && Game.state == 9) {
      this.newState = 0;
    }
    this.posX += this.velX;
    // Adding Game.scrollSpeed moves the hero along with the scrolling view.
    this.posY += this.velY + Game.scrollSpeed;
    this.updateBox();
    // The timer stops at Short.MAX_VALUE instead of wrapping negative.
    if (this.timer < Short.MAX_VALUE) {
      this.timer++;
    }
    if (this.invulnTimer > 0) {
      this.invulnTimer--;
    }
    step();
    switch (state) {
      case 1:
        clampToBounds();
        updateDying();
        break;
      case 2:
        {
          clampToBounds();
          // The animation is reapplied only when the direction changes, so it does not restart
          // every tick.
          if (this.newState != this.lastState) {
            this.applyState();
          }
          break;
        }
      case 3:
        {
          this.companion.advance();
          clampToBounds();
          this.behavior.update();
          // Every branch returns, so each must record lastState itself.
          switch (this.newState) {
            case 9:
              // stats[5] counts specials left; the special only starts if one remains.
              if (this.stats[5] > 0) {
                Game.triggerSpecial();
                this.setInvulnerable(invulnLength);
                this.setState((byte) 4);
              }
              this.lastState = this.newState;
              return true;
            case 10:
            case 11:
              this.lastState = this.newState;
              return true;
            default:
              if (this.newState != this.lastState) {
                this.applyState();
              }
              this.lastState = this.newState;
              return true;
          }
        }
      case 4:
        clampToBounds();
        updateSpecial();
        break;
      case 5:
        if (animationDone()) {
          setState((byte) 3);
          // Play starts at rest, then takes the direction held now; the entry's velocity goes.
          this.velX = this.velY = 0;
          applyState();
        }
        break;
    }
    this.lastState = this.newState;
    return true;
  }

  public final void render(Graphics graphics, int offsetX, int offsetY) {
    super.render(graphics, offsetX, offsetY);
    // A dying hero draws only its own sprite.
    if (this.state == 1) {
      return;
    }
    AnimationBank.banks[companion.bank].draw(graphics, companion.animation, companion.frameState[0], companion.posX - Game.cameraX, companion.posY - Game.cameraY, false);
    this.behavior.render(graphics, offsetX, offsetY);
    if (this.invulnTimer > 0) {
      AnimationBank.banks[AnimationBank.effectBank].drawCycle(graphics, (short) 0, this.effectState, offsetX, offsetY, false);
    }
  }

  /**
   * Runs the dying state: sets flag 64 on its first tick; once the animation has finished it
   * clears flags 16, 64 and 8 and opens menu 3.
   */
  public final void updateDying() {
    animate();
    // The tick with timer 0 only sets flag 64; the finish check begins on later ticks.
    if (this.timer == 0) {
      setFlag(64);
      return;
    }
    if (this.timer > 0 && animationDone()) {
      clearFlag(16);
      clearFlag(64);
      clearFlag(8);
      MenuManager.openMenu((byte) 3);
    }
  }

  /**
   * Clamps the hero within the current view boundaries, keeping a margin from each edge.
   */
  private final void clampToBounds() {
    // This keeps a 15-unit horizontal and 25-unit vertical margin, e.g. bounds 0..128 allow x
    // 15..113.
    short minX = (short) (Game.viewBounds[0] + 15);
    short maxX = (short) (Game.viewBounds[2] - 15);
    short minY = (short) (Game.viewBounds[1] + 25);
    short maxY = (short) (Game.viewBounds[3] - 25);
    if (this.posX < minX) {
      this.posX = minX;
    } else if (this.posX > maxX) {
      this.posX = maxX;
    }
    if (this.posY < minY) {
      this.posY = minY;
    } else if (this.posY > maxY) {
      this.posY = maxY;
    }
  }

  /**
   * Runs the special move state. When its animation ends one special is used up, the hero
   * returns to state 3 and becomes invulnerable. Meanwhile the invulnerability timer is held
   * and direction changes are applied without resetting the animation frame.
   */
  public final void updateSpecial() {
    this.behavior.fireTimer = 0;
    if (animationDone()) {
      // Execution continues after returning to state 3, so this tick still animates and adds one
      // to the timer.
      this.stats[5]--;
      setState((byte) 3);
      setInvulnerable(invulnLength);
    }
    this.animate();
    if (Game.frozen) {
      return;
    }
    // Adding one cancels the decrement in update, so invulnerability holds during the special,
    // except while Game.frozen.
    this.invulnTimer++;
    switch (this.newState) {
      case 9:
      case 10:
      case 11:
        break;
      default:
        if (this.newState != this.lastState) {
          // The frame position is saved and restored so a direction change keeps the animation's
          // progress.
          byte savedTick = this.frameState[1];
          byte savedFrame = this.frameState[0];
          this.applyState();
          this.frameState[1] = savedTick;
          this.frameState[0] = savedFrame;
        }
        break;
    }
  }

  public final boolean isActive() {
    return this.state != 1;
  }

  /**
   * Recalculates the hero's stats by summing the base entry with each equipped part's bonus
   * block, then applies stats 2 and 3 through {@link #configure}.
   */
  public final void recalcStats() {
    short[] baseStats = Actor.templateStats(this.templateGroup, this.templateId);
    // Only stats 1..4 are rebuilt; current health stats[0] and specials stats[5] are kept.
    System.arraycopy(baseStats, 1, this.stats, 1, 4);
    byte idx = 0;
    for (; idx < this.parts.length ; idx++) {
      Part part = this.parts[idx];
      if (part == null) continue;
      short[] bonusArr = Tables.partStats[part.id];
      this.stats[1] += bonusArr[1];
      this.stats[2] += bonusArr[2];
      this.stats[3] += bonusArr[3];
      this.stats[4] += bonusArr[4];
    }
    configure(this.stats[2], (byte) 0);
    configure(this.stats[3], (byte) 1);
  }

  /**
   * Extends invulnerability by applying a new grace period if the current one is shorter.
   */
  public final void setInvulnerable(short duration) {
    // Only a longer duration replaces the timer, and it restarts the effect animation.
    if (this.invulnTimer < duration) {
      this.invulnTimer = duration;
      this.effectState[0] = 0;
      this.effectState[1] = 0;
    }
  }

  /**
   * Adds charge (doubled while bonus flag 3 is set) unless the lead part has no next form;
   * past 100 the lead part evolves into its next form.
   */
  public final void addCharge(int chargeDelta) {
    Part part = this.parts[0];
    // True when there is no lead part or its column 2 is negative, meaning no next form; charge
    // is then not added at all.
    boolean noNextForm = part == null || Tables.partEvolutions[part.id][2] < 0;
    if (noNextForm) return;
    if (Flags.enabled[3]) {
      chargeDelta <<= 1;
    }
    this.charge += chargeDelta;
    // The threshold is strictly over 100, e.g. 95 + 10 leaves 5 and evolves; with flag 3 the 10
    // becomes 20.
    if (this.charge > 100) {
      this.charge -= 100;
      boolean transformed = false;
      if (Tables.partEvolutions[part.id][2] >= 0) {
        part.id = Tables.partEvolutions[part.id][2];
        transformed = true;
      }
      if (transformed) {
        recalcStats();
        setInvulnerable(invulnLength);
        Game.effects.spawn(AnimationBank.effectBank, (short) 13, this.posX, this.posY, (short) 4);
      }
    }
    // The charge display is refreshed even without an evolution.
    MenuManager.layout(this, (byte) 1);
  }

  /**
   * Grants three more specials, restores full health and 200 ticks of invulnerability, sets
   * flags 16, 8 and 4, and places the hero below the bottom center of the view in state 5.
   */
  public final void respawn(boolean force) {
    this.stats[5] += 3;
    // Healing by the maximum restores full health.
    changeHealth(this.stats[1]);
    setInvulnerable((short) 200);
    setFlag(16);
    setFlag(8);
    setFlag(4);
    this.posX = (short) ((Game.viewBounds[0] + Game.viewBounds[2]) >> 1);
    // The hero starts 50 units below the view and stays in state 5 until its animation ends.
    this.posY = (short) (Game.viewBounds[3] + 50);
    setState((byte) 5);
  }
}
