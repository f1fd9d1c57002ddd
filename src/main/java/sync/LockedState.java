package sync;

/** The shared load state of {@link state.LockedState}, under the name its holder TedTimesInit uses. */
public class LockedState extends app.lock.LockedState {
}
