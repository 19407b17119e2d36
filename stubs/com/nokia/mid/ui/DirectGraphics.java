// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project.
// It has only the member the game uses, done with MIDP calls alone.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
  private final Graphics g;

  DirectGraphics(Graphics g) {
    this.g = g;
  }

  /**
   * Fills the polygon (even-odd rule, sampled at pixel centres) with an ARGB colour whose top byte
   * is the alpha, blending it over what the Graphics already holds.
   */
  public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
      int argbColor) {
    if (nPoints < 3 || (argbColor >>> 24) == 0) {
      return;
    }
    int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
    for (int i = 0; i < nPoints; i++) {
      int x = xPoints[xOffset + i], y = yPoints[yOffset + i];
      if (x < minX) minX = x;
      if (x > maxX) maxX = x;
      if (y < minY) minY = y;
      if (y > maxY) maxY = y;
    }
    // Bounding box clipped to the clip; both are in translated coordinates.
    int x0 = Math.max(minX, g.getClipX());
    int y0 = Math.max(minY, g.getClipY());
    int x1 = Math.min(maxX, g.getClipX() + g.getClipWidth());
    int y1 = Math.min(maxY, g.getClipY() + g.getClipHeight());
    int w = x1 - x0, h = y1 - y0;
    if (w <= 0 || h <= 0) {
      return;
    }
    int[] buf = new int[w * h];
    int[] xs = new int[nPoints];
    for (int row = 0; row < h; row++) {
      // The scanline runs through the pixel centres, at y + 0.5 (doubled: cy2).
      int cy2 = 2 * (y0 + row) + 1;
      int n = 0;
      for (int i = 0; i < nPoints; i++) {
        int j = i + 1 == nPoints ? 0 : i + 1;
        int ax = xPoints[xOffset + i], ay = yPoints[yOffset + i];
        int bx = xPoints[xOffset + j], by = yPoints[yOffset + j];
        if ((2 * ay < cy2) != (2 * by < cy2)) {
          // The first pixel whose centre is at or right of the crossing xc: ceil(xc - 0.5), where
          // xc - 0.5 = ((2ax - 1)(by - ay) + (bx - ax)(cy2 - 2ay)) / (2(by - ay)).
          long num = (long) (2 * ax - 1) * (by - ay) + (long) (bx - ax) * (cy2 - 2 * ay);
          long den = 2L * (by - ay);
          if (den < 0) {
            num = -num;
            den = -den;
          }
          xs[n++] = (int) (num > 0 ? (num + den - 1) / den : -(-num / den));
        }
      }
      for (int i = 1; i < n; i++) {
        int v = xs[i], k = i - 1;
        while (k >= 0 && xs[k] > v) {
          xs[k + 1] = xs[k];
          k--;
        }
        xs[k + 1] = v;
      }
      int base = row * w - x0;
      for (int i = 0; i + 1 < n; i += 2) {
        int from = Math.max(xs[i], x0);
        int to = Math.min(xs[i + 1], x1);
        for (int px = from; px < to; px++) {
          buf[base + px] = argbColor;
        }
      }
    }
    // Not g.drawRGB: MicroEmulator's drawRGB copies the pixels in, ignoring the alpha, the
    // translation and the clip. Drawing an RGB image blends it.
    g.drawImage(Image.createRGBImage(buf, w, h, true), x0, y0, Graphics.TOP | Graphics.LEFT);
  }
}
