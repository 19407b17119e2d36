import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Brings up MicroEmulator's headless device (176x220, RMS in memory) once per JVM, so that Image,
 * Graphics and Canvas work in tests without a window. Surefire gives each test class its own JVM.
 */
final class Emu {
  private static String running;

  private Emu() {}

  /** Starts the emulator on a MIDlet that does nothing. */
  static void start() {
    startMidlet("BlankMIDlet");
  }

  /**
   * Starts the emulator on the named MIDlet class. Headless.main returns once startApp has run; the
   * emulator only logs a failure, so it is turned into an exception here.
   */
  static synchronized void startMidlet(String className) {
    if (running == null) {
      Headless.main(new String[] {"--appclassloader", "system", className});
      MIDlet m = MIDletBridge.getCurrentMIDlet();
      if (DeviceFactory.getDevice() == null || m == null
          || !m.getClass().getName().equals(className)) {
        throw new IllegalStateException("the emulator did not start " + className);
      }
      running = className;
      flush();
    } else if (!running.equals(className)) {
      throw new IllegalStateException("the emulator already runs " + running);
    }
  }

  /**
   * Waits until the emulator's event thread has handled what was queued before: setCurrent, repaint
   * and key events are handled there, not at once. Two rounds, as handling an event can queue
   * another (setCurrent queues a repaint).
   */
  static void flush() {
    for (int i = 0; i < 2; i++) {
      final Object done = new Object();
      final boolean[] ran = new boolean[1];
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
        public void run() {
          synchronized (done) {
            ran[0] = true;
            done.notifyAll();
          }
        }
      });
      long end = System.currentTimeMillis() + 5000;
      synchronized (done) {
        while (!ran[0]) {
          long left = end - System.currentTimeMillis();
          if (left <= 0) {
            throw new IllegalStateException("the emulator's event thread did not answer");
          }
          try {
            done.wait(left);
          } catch (InterruptedException e) {
            throw new IllegalStateException(e);
          }
        }
      }
    }
  }
}
