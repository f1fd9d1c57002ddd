package data;

/** A {@link ag.DataSource} as the parser's file data manager implements it. */
public interface DataSource extends ag.DataSource {
}
