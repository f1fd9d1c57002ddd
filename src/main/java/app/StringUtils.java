package app;

/** The string joining of {@link text.StringConcat}, under the name the SDK's code utilities use. */
public class StringUtils extends text.StringConcat {
}
