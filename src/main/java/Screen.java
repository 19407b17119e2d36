/** Marks a static screen controller such as MenuManager; it has no instance members. */
public interface Screen {
}
