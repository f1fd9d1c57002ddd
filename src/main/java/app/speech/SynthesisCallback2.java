package app.speech;

/**
 * Success carries no payload, and failure carries a code and a message.
 */
public interface SynthesisCallback2 {
    void onSuccess();

    void onError(int errorCode, String message);
}
