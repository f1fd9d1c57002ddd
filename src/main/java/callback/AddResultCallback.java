package callback;

/**
 * Progress of a voice-add (enrolment) detection: start, the scores of each result, done, or an
 * error.
 */
public interface AddResultCallback {
    void onStart();

    void onAddResultAvailable(float[] addScores);

    void onDone();

    void onError(int errorCode, String errorMessage);
}
