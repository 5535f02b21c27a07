/*
 * Declares one method, onValue, which receives a value typed only as Object.
 */
package app.reactive;

public interface ValueListener {
    void onValue(Object value);
}
