/**
 * Each call to create returns a new Part holding the given id.
 */
public final class PartFactory {
  public static Part create(short id) {
    return new Part(id);
  }
}
