package callback;

/**
 * A listener that the remote config client keeps in its shared list (RemoteConfigManager's
 * companion); nothing is registered or called through it yet, so it declares no members.
 */
public interface Listener {
}
