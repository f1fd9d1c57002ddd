package app.callback;

/** A {@link scheduler.UpdateListener} as the update checker implements it. */
public interface UpdateListener extends scheduler.UpdateListener {
}
