package dialog;

/** The dialog and text styling of {@link style.ButtonStyleHelper}, under the name this package's callers use. */
public class DialogHelper extends style.ButtonStyleHelper {
}
