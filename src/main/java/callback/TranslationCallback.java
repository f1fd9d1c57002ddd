package callback;

/**
 * The offline translation service's app-side callback (translation.TranslationCallback) as the
 * offline translation implementation builds it.
 */
public interface TranslationCallback extends translation.TranslationCallback {
}
