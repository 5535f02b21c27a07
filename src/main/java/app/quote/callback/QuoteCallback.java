/*
 * Declares one callback that receives a quote id together with the ActionSink to hand it to.
 */
package app.quote.callback;

import app.quote.sink.ActionSink;

public interface QuoteCallback {

    void deliver(String quoteId, ActionSink to);
}
