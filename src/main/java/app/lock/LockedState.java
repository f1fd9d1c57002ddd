package app.lock;

/** The shared load state of {@link state.LockedState}, under the name the message time parser uses. */
public class LockedState extends state.LockedState {
}
