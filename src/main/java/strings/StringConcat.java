package strings;

/** The string joining of {@link text.StringConcat}, under the name the worker log uses. */
public class StringConcat extends text.StringConcat {
}
