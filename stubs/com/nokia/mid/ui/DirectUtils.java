// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project.
// It has only the member the game uses.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
  public static DirectGraphics getDirectGraphics(Graphics g) {
    return new DirectGraphics(g);
  }
}
