import javax.microedition.lcdui.Graphics;

/**
 * Each tick turns key input into an action code from 0 to 11 and moves the player. It then runs
 * the state branch, where state 5 waits for ground, state 3 takes stage power-ups and attacks, and
 * state 4 holds until ground. The static invulnerableTime is shared by every instance and set by
 * reset(), so reset() must run before damage or power-ups rely on it.
 */
public final class Player extends Actor {
    public boolean active;
    public int score;
    /**
     * Charge within the current stage; addCharge() drops 400 from it each time it rises past 400.
     */
    public short charge;
    /**
     * Stage from 0 to 6 raised by addCharge(); in state 3, holding key 16 spends it on the
     * power-up of that number and resets it to 0.
     */
    public byte stage;

    /**
     * Action code chosen in tick() from the keys: 0 for none, 1 to 8 for single keys and pairs, 9
     * to 11 for keys 128, 2048 and 1024.
     */
    private short action;
    /**
     * Action of the previous tick, so applyState() runs only when the action changes.
     */
    private short lastAction;
    public Animation animation;
    public Pet pet;
    public Equipment[] equipment;

    // Invulnerability duration read from the player sprite
    private static short invulnerableTime;
    private short invulnerableCountdown; // Invulnerability ticks remaining
    /**
     * Two bytes handed to the player sprite's draw call while invulnerable; setInvulnerable()
     * zeroes them whenever it extends the countdown.
     */
    private byte[] blinkOffset;

    public Player() {
        active = false;
        animation = null;
        pet = null;
        equipment = null;
        blinkOffset = new byte[2];
    }

    /** Load the current character's equipment and base stats. */
    public final void loadState() {
        // Equipment must be loaded before recalcStats(), which walks the array and adds each
        // item's bonuses.
        equipment = EquipmentLoader.load((byte) type);
        stats = loadStats(game, type);
        recalcStats();
        // Passing the maximum as a heal fills health, because adjustHealth() clamps stats[0] to
        // stats[1]; for example 30 plus 100 is clamped to a maximum of 100.
        adjustHealth((int) stats[1]);
    }

    /** Slot 0 replaces the animation with the given id; slot 1 stores the value in stats[3]. */
    public final void setAnimation(short spriteId, byte slot) {
        switch (slot) {
            case 0:
                if (this.animation != null) {
                    // The same sprite id returns early, so the animation is not released and
                    // loaded again.
                    if (this.animation.id == spriteId) return;
                    this.animation.release();
                    this.animation = null;
                }
                this.animation = Animation.create(spriteId, this);
                Resources.loadSprite(this.animation.sprite);
                return;
            case 1:
                this.stats[3] = spriteId;
                return;
            default:
                return;
        }
    }

    /** Reset runtime fields, enter state 5 and read the invulnerability duration. */
    public final void reset() {
        // Enters state 5, where tick() waits for isGrounded() before switching to state 3.
        Actor actor = this;
        GameState.paused = false;
        actor.setState((byte) 5);
        actor.updateHitBox();
        if (Resources.sprites[actor.spriteId] != null) {
            // Starting velocity comes from the sprite's offsets for the current frame, the same
            // way applyState() sets it.
            actor.velX = Resources.sprites[actor.spriteId].getOffsetX(actor.frame);
            actor.velY = Resources.sprites[actor.spriteId].getOffsetY(actor.frame);
        }
        if (actor.flags == null) {
            actor.flags = new byte[2];
        }
        if (actor.hitBox == null) {
            actor.hitBox = new short[4];
        }
        actor.updateHitBox();
        // Duration 0 of the player sprite becomes the shared invulnerability length used by every
        // setInvulnerable(invulnerableTime) call.
        invulnerableTime = (short) Resources.sprites[Resources.playerSprite].getDuration(0);
    }

    /**
     * Apply a damage or heal amount.
     * Negative amount = damage, positive amount = heal.
     */
    public final void adjustHealth(int amount) {
        if (amount < 0) {
            // While the countdown is positive, damage is dropped whole: no shake, no health
            // change, no invulnerability extension.
            if (this.invulnerableCountdown > 0) return;
            GameState.shake(new int[]{6, 6, 6});
            this.stats[0] += amount;
            GameState.damageTaken += amount;
            // Grants invulnerability after each hit that lands, so the next hits are ignored until
            // tick() counts the countdown down.
            setInvulnerable(invulnerableTime);
        } else {
            this.stats[0] += amount;
            // Healing caps at the maximum in stats[1]; damage has no lower clamp here.
            if (this.stats[1] < this.stats[0]) {
                this.stats[0] = this.stats[1];
            }
        }
        Hud.update(this, (byte) 0);
    }

    /** Apply the animation frame for the current input action. */
    public final void applyState() {
        // Actions 9 to 11 are not movement, so they take row 0 of the frame table and leave
        // animation frame and velocity unchanged.
        if (this.action < 9) {
            this.animation.frame = (byte) this.action;
            this.setStatus(AnimTable.frames[this.state][this.action]);
            this.velX = Resources.sprites[this.spriteId].getOffsetX(this.frame);
            this.velY = Resources.sprites[this.spriteId].getOffsetY(this.frame);
            return;
        }
        this.setStatus(AnimTable.frames[this.state][0]);
    }

    /** Main player tick. Reads input, clamps movement, and updates state. */
    public final boolean tick() {
        // Determine current action from held/pressed keys
        this.action = (short) (!Keys.isDown(32) && !Keys.isPressed(32) && (!Keys.isDown(1) || !Keys.isDown(4)) && (!Keys.isPressed(1) || !Keys.isPressed(4)) ? !Keys.isDown(64) && !Keys.isPressed(64) && (!Keys.isDown(1) || !Keys.isDown(8)) && (!Keys.isPressed(1) || !Keys.isPressed(8)) ? !Keys.isDown(256) && !Keys.isPressed(256) && (!Keys.isDown(2) || !Keys.isDown(4)) && (!Keys.isPressed(2) || !Keys.isPressed(4)) ? !Keys.isDown(512) && !Keys.isPressed(512) && (!Keys.isDown(2) || !Keys.isDown(8)) && (!Keys.isPressed(2) || !Keys.isPressed(8)) ? !Keys.isDown(1) && !Keys.isPressed(1) ? !Keys.isDown(2) && !Keys.isPressed(2) ? !Keys.isDown(4) && !Keys.isPressed(4) ? !Keys.isDown(8) && !Keys.isPressed(8) ? Keys.isDown(128) ? 9 : Keys.isDown(2048) ? 10 : Keys.isDown(1024) ? 11 : 0 : 4 : 3 : 2 : 1 : 8 : 7 : 6 : 5);

        // Action 9 is turned into no action while GameState.phase is 9, so handleAttack() cannot
        // start state 4 then.
        if (this.action == 9 && GameState.phase == 9) {
            this.action = 0;
        }

        // Movement runs before the state branch, so clampToBounds() corrects this tick's new
        // position.
        this.move();

        // Age counts up to 32767 and then holds; checkLanding() tests it for 0 and for positive
        // values.
        if (this.age < 32767) {
            this.age++;
        }
        // The countdown falls by one per tick here; in state 4, handleHurt() adds one back when
        // not paused, so it holds steady there.
        if (this.invulnerableCountdown > 0) {
            this.invulnerableCountdown--;
        }

        this.updateAnimation();

        switch (this.state) {
            case 1:
                clampToBounds();
                this.checkLanding();
                break;
            case 2:
                this.clampToBounds();
                if (this.action != this.lastAction) {
                    this.applyState();
                }
                break;
            case 3:
                Player player = this;
                // Holding key 16 spends the stage. Stages 2, 3 and 5 finish only when that
                // equipment's tick() returns true, and stage 4 only when the pet has fewer than 2
                // uses. If it doesn't finish, the stage stays and is tried again on the next tick
                // while the key is held.
                if (Keys.isDown(16)) {
                    switch (this.stage) {
                        case 1:
                            // Stage 1 heals 200, capped at stats[1] by adjustHealth().
                            player.adjustHealth(200);
                            player.stage = 0;
                            player.setInvulnerable(invulnerableTime);
                            GameState.effects.play(Resources.playerSprite, (short) 12, player.x, player.y, (short) 4);
                            break;
                        case 2:
                            // The changed item changes bonuses, so stats are rebuilt from base
                            // values plus equipment.
                            if (player.equipment[0].tick()) {
                                player.recalcStats();
                                player.stage = 0;
                                player.setInvulnerable(invulnerableTime);
                                GameState.effects.play(Resources.playerSprite, (short) 13, player.x, player.y, (short) 4);
                            }
                            break;
                        case 3:
                            if (player.equipment[1].tick()) {
                                player.recalcStats();
                                player.stage = 0;
                                player.setInvulnerable(invulnerableTime);
                                GameState.effects.play(Resources.playerSprite, (short) 14, player.x, player.y, (short) 4);
                            }
                            break;
                        case 4:
                            boolean petUsed;
                            if (player.pet.useCount >= 2) {
                                petUsed = false;
                            } else {
                                player.pet.useCount++;
                                // A timer of -1 is set on each granted pet use; at most 2 uses are
                                // granted in all.
                                player.pet.timer = -1;
                                petUsed = true;
                            }
                              if (petUsed) {
                                  player.stage = 0;
                                  player.setInvulnerable(invulnerableTime);
                                  GameState.effects.play(Resources.playerSprite, (short) 15, player.x, player.y, (short) 4);
                              }
                            break;
                        case 5:
                            if (player.equipment[2].tick()) {
                                player.recalcStats();
                                player.stage = 0;
                                player.setInvulnerable(invulnerableTime);
                                GameState.effects.play(Resources.playerSprite, (short) 16, player.x, player.y, (short) 4);
                            }
                            break;
                        case 6:
                            // Stage 6 adds one to stats[5], the count that action 9 in
                            // handleAttack() needs to be above 0.
                            player.stats[5]++;
                            player.stage = 0;
                            player.setInvulnerable(invulnerableTime);
                            GameState.effects.play(Resources.playerSprite, (short) 17, player.x, player.y, (short) 4);
                            break;
                    }
                }
                this.pet.update();
                clampToBounds();
                this.handleAttack();
                break;
            case 4:
                this.clampToBounds();
                this.handleHurt();
                break;
            case 5:
                Actor actor = this;
                // State 5 only waits for ground; it doesn't clamp, so a spawn outside the clamp
                // limits stays there until landing.
                if (this.isGrounded()) {
                    actor.setState((byte) 3);
                }
                break;
        }

        // Stored after the state branch so that next tick's comparison sees this tick's action.
        this.lastAction = this.action;
        return true;
    }

    /** Render the player, pet, animation and invulnerability sprite. */
    public final void render(Graphics graphics, int screenWidth, int screenHeight) {
        super.render(graphics, screenWidth, screenHeight);
        // State 1 draws only the base actor, with no pet, animation or blink sprite.
        if (this.state == 1) return;

        Actor pet = this.pet;
        Graphics g = graphics;
        Actor petActor = pet;
        // The pet is drawn at world position minus the camera, with flags[0] as its draw flag.
        Resources.sprites[petActor.spriteId].draw(g, petActor.frame, petActor.flags[0], petActor.x - GameState.cameraX, petActor.y - GameState.cameraY, false);
        this.animation.draw(graphics, screenWidth, screenHeight);

        if (this.invulnerableCountdown > 0) {
            Resources.sprites[Resources.playerSprite].draw(graphics, (short) 0, this.blinkOffset, screenWidth, screenHeight, false);
        }
    }

    /** Check if the player has landed and update state accordingly. */
    public final void checkLanding() {
        this.updatePhysics();
        // Age 0 means the first tick after a state change, so status 64 is cleared rather than
        // set.
        if (this.age == 0) {
            this.clearStatus(64);
            return;
        }
        // Landing after at least one tick sets statuses 16, 64 and 8 and tells the HUD with code
        // 3.
        if (this.age > 0 && this.isGrounded()) {
            this.setStatus(16);
            this.setStatus(64);
            this.setStatus(8);
            Hud.update((byte) 3);
        }
    }

    /** Apply velocity and gravity to position. */
    public final void move() {
        this.x += this.velX;
        // Gravity is added to vertical motion every tick, on top of velY.
        this.y += this.velY + GameState.gravity;
        this.updateHitBox();
    }

    private final void clampToBounds() {
        // Margins are 15 horizontally and 25 vertically; with bounds[0] of 0 and bounds[2] of 240,
        // x stays between 15 and 225.
        short left = (short) (GameState.bounds[0] + 15);
        short right = (short) (GameState.bounds[2] - 15);
        short top = (short) (GameState.bounds[1] + 25);
        short bottom = (short) (GameState.bounds[3] - 25);
        if (this.x < left) {
            this.x = left;
        } else if (this.x > right) {
            this.x = right;
        }
        if (this.y < top) {
            this.y = top;
        } else if (this.y > bottom) {
            this.y = bottom;
        }
    }

    /** Handle input in state 3. Action 9 spends one of stats[5] and enters state 4; actions 10 and 11 are ignored. */
    public final void handleAttack() {
        // The animation advances every state 3 tick, before the action is handled.
        this.animation.update();
        switch (this.action) {
            case 9:
                // With no stats[5] left, action 9 does nothing; handleHurt() spends the one used
                // on landing.
                if (this.stats[5] <= 0) return;
                GameState.clearPending();
                this.setInvulnerable(invulnerableTime);
                this.setState((byte) 4);
                return;
            case 10:
            case 11:
                return;
            default:
                if (this.action != this.lastAction) {
                    this.applyState();
                }
                return;
        }
    }

    /** Handle input in state 4; returns to state 3 once grounded. Flags are kept when the action changes. */
    public final void handleHurt() {
        // The animation timer is held at 0 for the whole of state 4.
        this.animation.timer = 0;
        if (this.isGrounded()) {
            // Landing spends one stats[5], returns to state 3 and grants invulnerability again.
            this.stats[5] -= 1;
            this.setState((byte) 3);
            this.setInvulnerable(invulnerableTime);
        }
        this.updatePhysics();
        // While paused, the countdown gets no increment here and action changes are ignored.
        if (GameState.paused) {
            return;
        }
        this.invulnerableCountdown++;
        switch (this.action) {
            case 9:
            case 10:
            case 11:
                return;
            default:
                if (this.action != this.lastAction) {
                    // Flags 0 and 1 are saved so that applyState() changes the frame and velocity
                    // but state 4 keeps its current flags.
                    byte savedFlag1 = this.flags[1];
                    byte savedFlag0 = this.flags[0];
                    this.applyState();
                    this.flags[1] = savedFlag1;
                    this.flags[0] = savedFlag0;
                    return;
                }
                return;
        }
    }

    public final boolean isActive() {
        // Every state except 1 counts as active, matching render(), which skips extras only in
        // state 1.
        if (this.state != 1) {
            return true;
        }
        return false;
    }

    /** Recalculate base stats and apply equipment bonuses. */
    public final void recalcStats() {
        short[] baseStats = loadStats(game, type);
        // Copies indices 1 to 4 from the base stats, so current health in stats[0] and the count
        // in stats[5] survive the rebuild.
        System.arraycopy(baseStats, 1, this.stats, 1, 4);
        byte i = 0;
        while (i < this.equipment.length) {
            Equipment equipment = this.equipment[i];
            short[] equipStats = ItemTable.stats[equipment.id];
            this.stats[1] += equipStats[1];
            this.stats[2] += equipStats[2];
            this.stats[3] += equipStats[3];
            this.stats[4] += equipStats[4];
            i++;
        }
        // stats[2], after equipment bonuses, picks the animation sprite id.
        setAnimation(this.stats[2], (byte) 0);
        setAnimation(this.stats[3], (byte) 1);
    }

    /** Set invulnerability countdown. Only extends, never shortens. */
    public final void setInvulnerable(short ticks) {
        // A shorter request is ignored: with 30 ticks left, a request of 20 changes nothing and a
        // request of 50 sets 50.
        if (this.invulnerableCountdown < ticks) {
            this.invulnerableCountdown = ticks;
            this.blinkOffset[0] = (byte) 0;
            this.blinkOffset[1] = (byte) 0;
        }
    }

    /** Add charge. Every 400 charge raises the stage; a stage past 6 adds to stats[5]. Option flag 3 doubles the gain. */
    public final void addCharge(int amount) {
        if (Options.flags[3]) {
            // Option flag 3 doubles the gain before it is added; 15 becomes 30.
            amount <<= 1;
        }
        this.charge += amount;
        // Only one stage is gained per call. For example 390 plus 20 makes 410, then 10 with stage
        // up by one, and stage 6 going to 7 adds one to stats[5] and wraps to stage 1.
        if (this.charge > 400) {
            this.charge -= 400;
            this.stage++;
            if (this.stage > 6) {
                this.stats[5]++;
                this.stage -= 6;
            }
            Hud.setStage(this.stage);
        }
        Hud.update(this, (byte) 1);
    }

    /**
     * Respawn the player at the bottom centre of the bounds with full HP.
     *
     * @param keepProgress If true, keep equipment and add 3 to stats[5]. If false, reload equipment and clear stats[5].
     */
    public final void restart(boolean keepProgress) {
        if (keepProgress) {
            // Keeping progress grants 3 of stats[5], a full heal and 200 ticks of invulnerability;
            // a fresh start gives 50.
            this.stats[5] += 3;
            adjustHealth((int) this.stats[1]);
            setInvulnerable((short) 200);
        } else {
            this.equipment = null;
            // Fresh equipment is reloaded before recalcStats(), so the heal uses the rebuilt
            // maximum.
            this.equipment = EquipmentLoader.load((byte) type);
            recalcStats();
            adjustHealth((int) this.stats[1]);
            this.stats[5] = 0;
            setInvulnerable((short) 50);
            this.pet.init((short) 0);
        }
        this.clearStatus(16);
        this.clearStatus(8);
        this.clearStatus(4);
        // The shift applies to the sum, so bounds of 0 and 240 place x at 120.
        this.x = (short) (GameState.bounds[0] + GameState.bounds[2] >> 1);
        // y starts 50 past bounds[3], beyond the clamp limit of bounds[3] minus 25; state 5
        // doesn't clamp, so the player moves from there until grounded.
        this.y = (short) (GameState.bounds[3] + 50);
        this.setState((byte) 5);
    }

    /** Auto-aim: simulate the directional key press toward the target screen position using its angle. */
    public final void aimAt(int targetScreenX, int targetScreenY) {
        int dx = GameState.cameraX + targetScreenX - this.x;
        int dy = GameState.cameraY + targetScreenY - this.y;
        // Angles up to 30 or above 330 keep direction 1; each range then maps to one key. For
        // example, an angle of 90 gives direction 3 and key 2, which tick() reads as action 2.
        int angle = Geometry.angle(dx, dy);
        byte direction = 1;
        if (30 < angle && angle <= 60) {
            direction = 7;
        } else if (60 < angle && angle <= 120) {
            direction = 3;
        } else if (120 < angle && angle <= 150) {
            direction = 6;
        } else if (150 < angle && angle <= 210) {
            direction = 0;
        } else if (210 < angle && angle <= 240) {
            direction = 4;
        } else if (240 < angle && angle <= 300) {
            direction = 2;
        } else if (300 < angle && angle <= 330) {
            direction = 5;
        }
        // Key codes match the ones tick() tests: keys 4, 8, 1 and 2 give actions 3, 4, 1 and 2,
        // and keys 32, 64, 256 and 512 give actions 5 to 8.
        switch (direction) {
            case 0:
                Keys.setKey(4);
                break;
            case 1:
                Keys.setKey(8);
                break;
            case 2:
                Keys.setKey(1);
                break;
            case 3:
                Keys.setKey(2);
                break;
            case 4:
                Keys.setKey(32);
                break;
            case 5:
                Keys.setKey(64);
                break;
            case 6:
                Keys.setKey(256);
                break;
            case 7:
                Keys.setKey(512);
                break;
        }
    }
}
