/*
 * Creates and runs the sprites of a spawn pattern: spawn builds one Sprite per entry of
 * SpawnData.patterns[type], takes a Game slot for it, and sets its start position and velocity
 * relative to the owner, aimed at the hero, or relative to the camera. Each frame, update counts
 * down a start delay, then advances the animation, moves the sprite and tests it against the hero
 * or, for player sprites, the active actors. A hit deals damage and switches to the hit frame, and
 * release frees the slot when the sprite leaves the view or its animation ends.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
   /**
    * 1 moves and collides; 2 only waits for the hit animation to end; other values make update do
    * nothing.
    */
   private short state;
   private short slot;
   private short posX;
   private short posY;
   private short offsetX;
   private short offsetY;
   private short velX;
   private short velY;
   private short accelX;
   private short accelY;
   private short damage;
   private short baseFrame;
   private short hitFrame;
   private short frame;
   /**
    * Bit 1 starts on baseFrame - 1 and switches to baseFrame at each cycle end, bit 2 keeps a
    * sprite flying after a hit, bit 4 pins it to its owner, and bit 16 keeps it alive when an
    * animation cycle ends.
    */
   private short flags;
   /**
    * Frames before the sprite acts; meanwhile it only drifts with Game.scrollSpeed.
    */
   private short delay;
   private byte[] animData;
   private short[] bounds;
   /**
    * Counts calls since activation or the last setFrame; isFinished needs it above 0 so a freshly
    * reset animation is not seen as done.
    */
   private short age;
   private boolean isPlayer;
   private Actor owner;
   private AnimationPlayer renderer;

   private boolean hasFlag(int flag) {
      return (this.flags & flag) != 0;
   }

   public static void spawn(Actor owner, short type, boolean isPlayer) {
      short[][] spawnEntries = SpawnData.patterns[type];
      // angle towards the player, computed once for all aimed entries
      int targetAngle = -1;

      byte i = 0;
      while(i < spawnEntries.length) {
         short[] entry = spawnEntries[i];

         Sprite sprite = new Sprite();
         sprite.owner = owner;
         sprite.isPlayer = isPlayer;
         sprite.renderer = AnimationBank.banks[entry[1]];
         // The owner's stats[4] adds to the entry's base damage.
         sprite.damage = (short)(entry[3] + owner.stats[4]);
         sprite.baseFrame = entry[2];
         sprite.hitFrame = entry[6];
         sprite.delay = entry[12];
         sprite.offsetX = entry[9];
         sprite.offsetY = entry[10];
         sprite.accelX = entry[7];
         sprite.accelY = entry[8];
         sprite.flags = entry[11];
         sprite.frame = (sprite.flags & 1) == 0 ? sprite.baseFrame : (short)(sprite.baseFrame - 1);
         sprite.state = 1;
         sprite.animData = new byte[2];
         sprite.slot = Game.addSprite(sprite, isPlayer ? (byte)119 : (byte)69);
         switch(entry[0]) {
         case 0:
            // fixed direction, relative to the owner
            sprite.posX = (short)(sprite.offsetX + owner.posX);
            sprite.posY = (short)(sprite.offsetY + owner.posY);
            sprite.velX = (short)Rand.cosScaled(entry[5], entry[4]);
            sprite.velY = (short)Rand.sinScaled(entry[5], entry[4]);
            sprite.velY += Game.scrollSpeed;
            break;
         case 1:
            // aimed at the player
            sprite.posX = (short)(sprite.offsetX + owner.posX);
            sprite.posY = (short)(sprite.offsetY + owner.posY);
            if (targetAngle < 0) {
               // Aims 60 units above the hero's posY.
               targetAngle = Rand.angleOf(Game.hero.posX - sprite.posX, Game.hero.posY - sprite.posY - 60);
            }

            int finalAngle = targetAngle + entry[4];
            // Wraps once: target 350 and entry[4] 20 give 10.
            if (finalAngle >= 360) {
               finalAngle -= 360;
            }

            sprite.velX = (short)Rand.cosScaled(entry[5], finalAngle);
            sprite.velY = (short)Rand.sinScaled(entry[5], finalAngle);
            break;
         case 6:
            // relative to the camera
            sprite.posX = (short)(sprite.offsetX + Game.cameraX + 64);
            sprite.posY = (short)(sprite.offsetY + Game.cameraY + 80);
            sprite.velX = (short)Rand.cosScaled(entry[5], entry[4]);
            sprite.velY = (short)Rand.sinScaled(entry[5], entry[4]);
            sprite.velY += Game.scrollSpeed;
         }

         sprite.bounds = new short[4];
         sprite.updateBounds();
         ++i;
      }

   }

   public final void update() {
      if (this.delay > 0) {
         --this.delay;
         this.posY += Game.scrollSpeed;
         this.updateBounds();
      } else {
         ++this.age;
         this.renderer.advance(this.frame, this.animData);
         // Leaving the view releases the sprite whatever its state.
         if (!Rand.intersects(this.bounds, Game.viewRect)) {
            this.release();
         } else {
            switch(this.state) {
            case 1:
               if (!this.hasFlag(16) && this.isFinished()) {
                  this.release();
                  return;
               }

               if (this.hasFlag(1) && this.isFinished()) {
                  this.setFrame(this.baseFrame);
               }

               if (this.hasFlag(4)) {
                  // stays attached to its owner
                  this.posX = (short)(this.owner.posX + this.offsetX);
                  this.posY = (short)(this.owner.posY + this.offsetY);
               } else {
                  this.posX += this.velX;
                  this.posY += this.velY;
                  this.velX += this.accelX;
                  this.velY += this.accelY;
               }

               this.updateBounds();
               if (this.isPlayer) {
                  // Only actors with flag 1 can be hit; the loop does not stop after a hit, so one
                  // sprite can damage several overlapping actors in the same frame.
                  for(int i = Game.activeCount - 1; i >= 0; --i) {
                     Actor enemy = Game.actors[Game.activeIndices[i]];
                     if (enemy.hasFlag(1) && this.overlaps(enemy)) {
                        this.hit(enemy);
                     }
                  }
               } else if (this.overlaps(Game.hero)) {
                  this.hit(Game.hero);
               }
               break;
            case 2:
               if (this.isFinished()) {
                  this.release();
               }
               break;
            default:
               return;
            }
         }
      }
   }

   /**
    * Turns the frame's box into world coordinates; run after every move, since the view and hit
    * tests read bounds.
    */
   private final void updateBounds() {
      this.renderer.getBounds((byte)1, this.frame, this.animData[0], this.bounds);
      this.bounds[0] += this.posX;
      this.bounds[1] += this.posY;
      this.bounds[2] += this.posX;
      this.bounds[3] += this.posY;
   }

   /**
    * After this, renderer and bounds are null, so update and draw must not be called again on this
    * sprite.
    */
   private void release() {
      this.animData = null;
      this.renderer = null;
      this.bounds = null;
      Game.removeSprite(this.slot);
   }

   private boolean overlaps(Actor other) {
      return this.bounds[0] <= other.hitBox[2] && other.hitBox[0] <= this.bounds[2] && this.bounds[1] <= other.hitBox[3] && other.hitBox[1] <= this.bounds[3];
   }

   private void hit(Actor target) {
      // Targets in state 1 take no damage. With bit 2 set, the sprite stays in state 1 and keeps
      // hitting while it overlaps.
      if (target.state != 1) {
         target.changeHealth(-this.damage);
         if (this.state != 2 && !this.hasFlag(2)) {
            this.setFrame(this.hitFrame);
            this.state = 2;
         }

      }
   }

   /**
    * Resetting animData and age makes isFinished wait for a full cycle of the new frame.
    */
   private final void setFrame(short frame) {
      this.frame = frame;
      this.animData[1] = 0;
      this.animData[0] = 0;
      this.age = 0;
   }

   private boolean isFinished() {
      return this.age > 0 && this.animData[0] == 0 && this.animData[1] == 0;
   }

   public final void draw(Graphics g) {
      if (this.delay > 0) {
         --this.delay;
      } else {
         // Screen position is world position minus the camera.
         this.renderer.draw(g, this.frame, this.animData[0], this.posX - Game.cameraX, this.posY - Game.cameraY, false);
      }
   }
}
