package app.reactive;

/**
 * ValueSource.subscribe accepts only this type, not a plain ValueListener.
 */
public interface ValueConsumer extends ValueListener {
    // Note: This is just a marker interface.
}
