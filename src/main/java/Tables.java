/** The game's data tables. */
public final class Tables {
  /**
   * Base stats rows by template group and id: {health, max health, behaviour id, weapon value,
   * shot damage, specials}. Group 0 the hero, 1 the enemies, 2 the pickup.
   */
  static final short[][][] baseStats = {
    {{40, 40, 0, 0, 0, 3}},
    {{3, 3, 0, 0, 4, 0}, {8, 8, 0, 0, 6, 0}},
    {{1, 1, 0, 0, 0, 0}},
  };

  /** Parts of each hero template: columns 3, 5 and 7 are the part ids of slots 0, 1 and 2. */
  public static final short[][] heroParts = {{0, 0, 0, 0, 0, 2, 0, 3}};

  /** Per part: {slot, form, next form}; a next form of -1 means none. */
  public static final short[][] partEvolutions = {{0, 0, 1}, {0, 1, -1}, {1, 0, -1}, {2, 0, -1}};

  /** Per part: columns 1..4 are its bonuses to stats 1..4; column 0 is unused. */
  public static final short[][] partStats = {{0, 10, 0, 0, 1}, {0, 20, 1, 0, 2}, {0, 10, 0, 0, 0}, {0, 0, 0, 0, 1}};

  /** The stage: actor rows in the order the camera reaches them (columns in Actor's comment). */
  static final short[][] stage = {
    {100, 3, 0, 5600, 32, -12, 1, 0, 0, 1, 2, 40, 5, 20, 1, 0},
    {100, 3, 0, 5520, 96, -12, 1, 0, 0, 1, 2, 40, 5, 20, 1, 0},
    {100, 3, 0, 5120, 20, -12, 1, 0, 1, 1, 3, 50, 5, 20, 1, 0},
    {100, 3, 0, 5080, 108, -12, 1, 0, -1, 1, 3, 50, 5, 20, 1, 0},
    {100, 3, 0, 4560, 64, -12, 1, 1, 0, 1, 4, 45, 20, 40, 1, 0},
    {100, 3, 0, 4080, 24, -12, 1, 0, 0, 2, 2, 30, 5, 20, 1, 0},
    {100, 3, 0, 4040, 64, -12, 1, 0, 0, 2, 2, 30, 5, 20, 1, 0},
    {100, 3, 0, 4000, 104, -12, 1, 0, 0, 2, 2, 30, 5, 20, 1, 0},
    {100, 3, 0, 3360, -12, 30, 1, 0, 2, 0, 2, 35, 5, 20, 1, 0},
    {100, 3, 0, 3200, 140, 50, 1, 0, -2, 0, 2, 35, 5, 20, 1, 0},
    {100, 3, 0, 2560, 64, -12, 1, 1, 0, 1, 3, 40, 20, 40, 1, 0},
    {100, 3, 0, 1760, 32, -12, 1, 0, 0, 1, 4, 60, 5, 20, 1, 0},
    {100, 3, 0, 1760, 96, -12, 1, 0, 0, 1, 4, 60, 5, 20, 1, 0},
    {100, 3, 0, 960, 64, -12, 1, 1, 0, 1, 2, 25, 30, 60, 1, 0},
  };

  /** The stage's extent {left, top, right, bottom}. */
  static final short[] world = {0, 0, 128, 5920};
}
