/**
 * Animation of each hero state (rows 0..5) for each direction 0..8: 0 none, 1 up, 2 down, 3 left,
 * 4 right, 5 up-left, 6 up-right, 7 down-left, 8 down-right. Column 0 is the state's own
 * animation. The ids index the hero bank of AnimationBank.
 */
public final class Config {
  public static final short[][] stateAnimations = {
    {0, 1, 2, 3, 4, 5, 6, 7, 8},
    // 1 dying
    {9, 9, 9, 9, 9, 9, 9, 9, 9},
    {0, 1, 2, 3, 4, 5, 6, 7, 8},
    // 3 play
    {0, 1, 2, 3, 4, 5, 6, 7, 8},
    // 4 special: the same moves with the special's longer frames
    {11, 12, 13, 14, 15, 16, 17, 18, 19},
    // 5 entering
    {10, 10, 10, 10, 10, 10, 10, 10, 10},
  };
}
