package app.download;

/** A {@link ag.DataSource} as the parser config download implements it. */
public interface DataSource extends ag.DataSource {
}
