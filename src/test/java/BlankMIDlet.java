import javax.microedition.midlet.MIDlet;

/** A MIDlet that does nothing; Emu starts it to bring the emulator's device up. */
public class BlankMIDlet extends MIDlet {
  protected void startApp() {}

  protected void pauseApp() {}

  protected void destroyApp(boolean unconditional) {}
}
