package app.engine;

/**
 * The class whose monitor guards the creation of the shared ExchangeUtils.
 */
public final class EngineLock {
}
