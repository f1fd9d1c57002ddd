package scheduler;

/** Told about each downloaded file as a {@link listener.DataSource}; UpdateRegistry.pendingJobs holds these. */
public interface DataSource extends listener.DataSource {
}
