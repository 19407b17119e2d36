/**
 * The animation banks, each made once by load(id). Banks: 0 hero, 1 companion, 2 hero shots,
 * 3 enemies, 4 pickup, 5 common effects, 6 enemy shots. The rows are AnimationPlayer's.
 */
public final class AnimationBank {
  public static AnimationPlayer[] banks = new AnimationPlayer[7];

  /** Bank of the common effects: 0 the invulnerability shimmer, 1 an explosion, 13 the evolution flash. */
  public static final byte effectBank = 5;

  private static final String[] images = {"hero", "companion", "shot", "enemy", "pickup", "effect", "bullet"};

  private static final short[][] cellSizes = {{16, 16}, {8, 8}, {4, 8}, {16, 16}, {16, 16}, {20, 20}, {4, 4}};

  private static final short[][][] frames = {
    {
      // 0..8 the directions of Config.stateAnimations
      {0, 0, 3, 0, 1},
      {0, -3, 3, 0, 1},
      {0, 3, 3, 0, 1},
      {-3, 0, 3, 0, 1},
      {3, 0, 3, 0, 1},
      {-2, -2, 3, 0, 1},
      {2, -2, 3, 0, 1},
      {-2, 2, 3, 0, 1},
      {2, 2, 3, 0, 1},
      // 9 dying
      {0, 0, 3, 2, 3, 2, 3, 2, 3},
      // 10 entering: flies up into the view
      {0, -2, 5, 0, 1, 0, 1, 0, 1, 0, 1},
      // 11..19 the special in each direction
      {0, 0, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {0, -3, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {0, 3, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {-3, 0, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {3, 0, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {-2, -2, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {2, -2, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {-2, 2, 4, 2, 3, 2, 3, 2, 3, 2, 3},
      {2, 2, 4, 2, 3, 2, 3, 2, 3, 2, 3},
    },
    {{0, 0, 4, 0, 1}},
    // 0 flying, 1 hit
    {{0, 0, 2, 0, 1}, {0, 0, 2, 2, 3}},
    {{0, 0, 4, 0, 1}},
    // 0 homing, 1 free, 2 collected
    {{0, 0, 3, 0, 1}, null, {0, 0, 2, 2, 3, -1}},
    {
      // 0 the shimmer: its frame count is the hero's invulnerability length
      {0, 0, 1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1},
      {0, 0, 3, 1, 2, 3},
      null, null, null, null, null, null, null, null, null, null, null,
      {0, 0, 2, 0, -1, 0, -1},
    },
    {{0, 0, 2, 0, 1}, {0, 0, 2, 2, 3}},
  };

  private static final short[][][] boxes = {
    {{-8, -8, 8, 8}, {-8, -8, 8, 8}},
    {{-3, -3, 3, 3}, {-3, -3, 3, 3}},
    {{-2, -4, 2, 4}, {-2, -4, 2, 4}},
    {{-7, -7, 7, 7}, {-7, -7, 7, 7}},
    {{-8, -8, 8, 8}, {-8, -8, 8, 8}},
    {{-8, -8, 8, 8}, {-8, -8, 8, 8}},
    {{-2, -2, 2, 2}, {-2, -2, 2, 2}},
  };

  public static void load(int id) {
    if (banks[id] == null) {
      banks[id] = new AnimationPlayer(Rand.loadImage(images[id]), cellSizes[id], frames[id], boxes[id]);
    }
  }
}
