/*
 * Runs the in-game menus and the HUD bars through static state. initMenus builds one MenuItem per
 * table entry, openMenu enters game state 11 with one of them current, and handleInput and paint
 * then act on that current menu only. handleInput moves between menus for navigation commands and
 * leaves the rest to per-menu code, where menu 0 has three items, two of which ask for a second
 * press to confirm. layout turns Hero values into bar lengths that drawBar draws each frame, and
 * drawText scrolls text that overflows its box.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuManager implements Screen {
  private static short[] rect = new short[4];
  /**
   * handleInput and paint read current without a null check, so openMenu must set it first and
   * they must not run after clearCurrent.
   */
  private static MenuItem current;
  private static Image hpImage = null;
  private static byte stripHeight;
  private static byte barWidth;
  private static MenuItem[] menus = null;
  private static int slideDelta;
  private static byte command;
  private static final String[] menuLabels = { "\u7ee7\u7eed\u6e38\u620f", "\u56de\u4e3b\u9009\u5355", "\u9000\u51fa\u6e38\u620f" };
  /**
   * Pending confirmation for item 7 of menu 0 (confirmMenu does the same for item 6); while set,
   * the next 20608 press acts, 8192 cancels, and paint shows a question instead of the labels.
   */
  private static boolean confirmExit = false;
  private static boolean confirmMenu = false;
  private static short barPos;
  private static short barTarget;
  /**
   * Puts menu 0 on item 5 with no confirmation pending and menu 3 on item 3; other ids are left as
   * they are.
   */
  private static void activate(MenuItem menu) {
      switch(menu.id) {
      case 0:
         confirmExit = false;
         confirmMenu = false;
         menu.selected = 5;
         menu.reset();
         break;
      case 3:
         menu.reset();
         menu.selected = 3;
      }

   }

   private static short barWidthPx;
   /**
    * One horizontal or vertical offset per overflowing text in a frame, in draw order; with four
    * slots, at most four overflowing texts can be drawn per frame.
    */
   private static short[] scrollOffsets = new short[4];
   private static byte scrollIndex = 0;
   public static final byte[][][] menuTable;

   /**
    * Must run before layout and drawBar, which size the HP strip from barWidth and stripHeight.
    */
   public static void load() {
       UiForm.load("/bin/uiform.bin");
       hpImage = Rand.loadImage("hp");
       // hpImage holds two stacked strips of height stripHeight. A 16 px tall image gives rows 0-7
       // and 8-15. The width is stored in a byte, so it must be at most 127.
       stripHeight = (byte)(hpImage.getHeight() >> 1);
       barWidth = (byte)hpImage.getWidth();
   }

   public static final void initMenus(short[][][] data) {
       menus = new MenuItem[data.length];
       short i = 0;

       while(true) {
           if (i >= data.length) {
               return;
           }

           menus[i] = new MenuItem(i);
           ++i;
       }
   }

   /**
    * Clears pending input before the menu starts reading keys.
    */
   public static final void openMenu(byte menuIndex) {
       Game.setState((byte)11);
       current = menus[menuIndex];
       activate(current);
       current.depth = 0;
       Input.clear();
       slideDelta = 0;
   }

   public static final void clearCurrent() {
       current = null;
   }

   public static final void resetSlide() {
       slideDelta = 0;
   }

   /**
    * -103 restores Game.previousState, -102 goes back to menus[parentId], -100 opens the menu
    * linked at slot 6, other codes go to execute, and -104 and -101 fall through to the per-menu
    * code below.
    */
   public static void handleInput() {
      MenuItem menu = current;
      if ((command = menu.processInput()) != -1) {
         // 0 means the command was not handled by the menu itself
         int consumed;
         switch(command) {
         case -104:
            consumed = 0;
            break;
         case -103:
            Game.setState(Game.previousState);
            consumed = 1;
            break;
         case -102:
            byte targetMenu = menu.parentId;
            current = menus[targetMenu];
            Input.clear();
            consumed = 1;
            break;
         case -101:
            consumed = 0;
            break;
         case -100: {
            byte newMenuIndex = menu.getLink((byte)6);
            // The child records this menu and one more level of depth, so a later -102 returns
            // here.
            menus[newMenuIndex].parentId = current.id;
            menus[newMenuIndex].depth = (byte)(current.depth + 1);
            activate(current = menus[newMenuIndex]);
            Input.clear();
            consumed = 1;
            break;
         }
         case -1:
            consumed = 1;
            break;
         default:
            menu.execute(command);
            consumed = 1;
         }

         if (consumed == 0) {
            menuSwitch:
            switch(menu.id) {
            case 0:
               if (menu.active) {
                  switch(menu.selected) {
                  case 5:
                     if (Input.isPressed(20608)) {
                        Game.setState((byte)3);
                     }
                     break;
                  case 6:
                     if (confirmMenu) {
                        if (Input.isPressed(20608)) {
                           Game.setState((byte)1);
                           return;
                        }

                        if (Input.isPressed(8192)) {
                           confirmMenu = false;
                        }
                        // Leaving the outer switch here skips the shared 8192 check below, so back
                        // only clears the question and does not also resume state 3.
                        break menuSwitch;
                     }
                     if (Input.isPressed(20608)) {
                        confirmMenu = true;
                     }
                     break;
                  case 7:
                     if (confirmExit) {
                        if (Input.isPressed(20608)) {
                           Game.setState((byte)-1);
                           Launcher.switchTo(Launcher.exitScreen, true);
                           return;
                        }

                        if (Input.isPressed(8192)) {
                           confirmExit = false;
                        }
                        break menuSwitch;
                     }
                     if (Input.isPressed(20608)) {
                        confirmExit = true;
                     }
                  }

                  if (Input.isPressed(8192)) {
                     Game.setState((byte)3);
                  }
               }
               return;
            case 3:
               if (menu.active) {
                  switch(menu.selected) {
                  case 3:
                     Launcher.switchTo((byte)1, false);
                     return;
                  case 4:
                     Game.setState((byte)1);
                  }
               }
            }

         }
      }
   }

   public static void layout(Hero hero, byte bar) {
       switch (bar) {
           case 0: {
               // Scales HP to the strip width, e.g. barWidth 60 and stats 30/120 give 15.
               // stats[1] must not be zero.
               barTarget = (short) (barWidth * hero.stats[0] / hero.stats[1]);
               return;
           }
           case 1: {
               // Charge is a percentage of the width of element (2, 4); width 80 and charge 25
               // give 20 px.
               barWidthPx = (short) (UiForm.width(2, 4) * hero.charge / 100);
               break;
           }
       }
   }

   public static void drawBar(Graphics g) {
       rect = UiForm.rect(2, 4);
       g.setColor(0xFFFF00);
       g.fillRect(rect[0], rect[1], barWidthPx, rect[3]);
       menus[2].render(g);

       rect = UiForm.rect(2, 2);
       // the lower bar slides one pixel per frame towards the current value
       if ((slideDelta = barTarget - barPos) != 0) {
           barPos += slideDelta > 0 ? 1 : -1;
       }

       // The lower strip, cut at barPos, is drawn first and the upper strip, cut at barTarget,
       // over it, so during a drop the lost part shows past the current value; from 40 to 30 this
       // lasts ten frames.
       g.drawRegion(hpImage, 0, stripHeight, barPos, stripHeight, 0, rect[0], rect[1], 0);
       g.drawRegion(hpImage, 0, 0, barTarget, stripHeight, 0, rect[0], rect[1], 0);
       Rand.drawNumber(g, String.valueOf(Game.hero.coins), UiForm.rect(2, 3), 3, (byte) 0);
   }

   // text that does not fit its box is scrolled, one slot of scrollOffsets per call
   public static final void drawText(Graphics g, String text, int form, int element, int anchor, int color) {
       short[] box = UiForm.rect(form, element);
       switch (UiForm.textMode(form, element)) {
           case 0: {
               short textWidth = Font.stringWidth(text);
               if (box[2] < textWidth) {
                   // The text starts half a box right of its offset, which falls by one per call
                   // to -textWidth and then restarts at the box width; box 50 and text 80 run the
                   // offset from 0 to -80, then from 50.
                   Rand.drawAnchoredClipped(g, text, (short) (scrollOffsets[scrollIndex] + (box[2] >> 1)), box, anchor, color);
                   if (scrollOffsets[scrollIndex] > -textWidth) {
                       scrollOffsets[scrollIndex]--;
                   } else {
                       scrollOffsets[scrollIndex] = box[2];
                   }

                   ++scrollIndex;
                   break;
               }
               // Fitting text does not advance scrollIndex, so the next overflowing text uses this
               // slot.
               scrollOffsets[scrollIndex] = 0;
               Rand.drawAnchoredClipped(g, text, scrollOffsets[scrollIndex], box, anchor, color);
               return;
           }

           case 1: {
               // Wrapped text is drawn first to learn its height, then scrolled vertically by the
               // same rule against the box height.
               int textHeight = Rand.drawWrapped(g, text, scrollOffsets[scrollIndex], box, anchor, color);
               if (box[3] < textHeight) {
                   if (scrollOffsets[scrollIndex] > -textHeight) {
                       scrollOffsets[scrollIndex]--;
                   } else {
                       scrollOffsets[scrollIndex] = box[3];
                   }

                   ++scrollIndex;
                   break;
               }
               scrollOffsets[scrollIndex] = 0;
               return;
           }

           default: {
               Rand.drawAnchored(g, text, box, anchor, color);
           }
       }

   }

   public static void paint(Graphics g) {
      scrollIndex = 0;
      MenuItem menu = current;
      switch(menu.id) {
      case 0:
         Game.background.paint(g);
         Game.drawLayers(g);
         Game.drawEntities(g);
         menu.draw(g);
         if (menu.active) {
            if (confirmExit) {
               drawText(g, "确定退出游戏吗？", 0, 1, Graphics.HCENTER | Graphics.VCENTER, 0x00BBFF);
            } else if (confirmMenu) {
               drawText(g, "确定返回主菜单吗？", 0, 1, Graphics.HCENTER | Graphics.VCENTER, 0x00BBFF);
            } else {
               for(byte menuItem = 0; menuItem < menuLabels.length; ++menuItem) {
                  // Label k is element k + 5 and matches item k + 5, the selection numbers
                  // handleInput uses; the selected one is yellow.
                  int color = menu.selected == menuItem + 5 ? 0xFFFF00 : 0x00BBFF;
                  drawText(g, menuLabels[menuItem], 0, menuItem + 5, Graphics.HCENTER | Graphics.VCENTER, color);
               }
            }
         }
         break;
      case 3:
         Game.drawScene(g);
         menu.draw(g);
         break;
      default:
         return;
      }

   }

   static {
      // Rows are by menu id and then item; ids 1 and 2 have none, menu 0 fills items 5 to 7 and
      // menu 3 items 3 and 4, matching the selections activate sets.
      menuTable = new byte[][][]{{null, null, null, null, null, {-1, 6, -1, -1, -101, -101, 0}, {5, 7, -101, -101, -101, -101, 0}, {6, -1, -1, -1, -101, -101, 0}}, null, null, {null, null, null, {-1, 4, -1, -1, -101, -1, -1}, {3, -1, -1, -1, -101, -1, -1}}};
   }
}
