package unnamed;

/** Marks a task that is bound, as listener, to a BaseActivity. */
public interface ActivityTaskBinder {
}
