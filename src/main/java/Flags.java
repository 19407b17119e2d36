/** Bonus switches; slot 3 doubles the charge a pickup gives. */
public final class Flags {
  public static boolean[] enabled = new boolean[4];
}
