package converter;

/** The statistics table's Room converters ({@link StatConverter}), under the name the database declares. */
public class StatConverters extends StatConverter {
}
