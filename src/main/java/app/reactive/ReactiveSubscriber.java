/*
 * Redeclares the inherited method e with an ih.c_2 parameter and adds nothing else.
 */
package app.reactive;

public interface ReactiveSubscriber extends ih.b_2 {
    @Override
    void e(ih.c_2 subscription);
}
