package callback;

/** A {@link scheduler.Task} as the job scheduler writes it. */
public interface Task extends scheduler.Task {
}
