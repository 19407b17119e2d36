/** One equipped part of the hero; id indexes Tables.partStats and Tables.partEvolutions. */
public final class Part {
  public short id;

  Part(short id) {
    this.id = id;
  }
}
