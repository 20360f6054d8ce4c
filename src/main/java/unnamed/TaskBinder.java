package unnamed;

/** Marks a task that is bound, as listener, to a BaseService. */
public interface TaskBinder {
}
