package ag;

/** A {@link scheduler.DataSource} as UpdateModule.addListener takes it. */
public interface DataSource extends scheduler.DataSource {
}
