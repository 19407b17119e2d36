/**
 * Shot patterns, one row per shot; the columns are those Sprite.spawn documents: 0 mode (0 fixed
 * angle from the owner, 1 aimed at the hero, 6 relative to the camera), 1 bank, 2 base animation,
 * 3 damage, 4 angle, 5 speed, 6 hit animation, 7-8 acceleration, 9-10 offset, 11 flags, 12 delay.
 * Types: 0 the hero's single shot, 1 its spread, 2 an aimed shot, 3 a fixed fan, 4 a pair from
 * the top corners of the view.
 */
public final class SpawnData {
  public static final short[][][] patterns = {
    {{0, 2, 0, 1, 270, 6, 1, 0, 0, 0, -10, 16, 0}},
    {
      {0, 2, 0, 1, 255, 6, 1, 0, 0, -4, -8, 16, 0},
      {0, 2, 0, 1, 270, 6, 1, 0, 0, 0, -10, 16, 0},
      {0, 2, 0, 1, 285, 6, 1, 0, 0, 4, -8, 16, 0},
    },
    {{1, 6, 0, 0, 0, 6, 1, 0, 0, 0, 8, 16, 0}},
    {
      {0, 6, 0, 0, 60, 2, 1, 0, 0, 0, 8, 16, 0},
      {0, 6, 0, 0, 90, 2, 1, 0, 0, 0, 8, 16, 0},
      {0, 6, 0, 0, 120, 2, 1, 0, 0, 0, 8, 16, 0},
    },
    {
      {6, 6, 0, 0, 90, 2, 1, 0, 0, -56, -76, 16, 0},
      {6, 6, 0, 0, 90, 2, 1, 0, 0, 56, -76, 16, 10},
    },
  };
}
