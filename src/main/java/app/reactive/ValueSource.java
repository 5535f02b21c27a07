/*
 * Declares a subscribe method that registers a ValueConsumer, which is a ValueListener subtype.
 */
package app.reactive;

public interface ValueSource {
    void subscribe(ValueConsumer consumer);
}
