/*
 * Wraps a call to FeedScreenVisibilityContent.practiceClick as a no-argument function that holds
 * its five arguments until it is invoked. Each invocation repeats the same call with the same
 * stored references, so practiceClick sees the current contents of the state objects at that
 * moment.
 */
package app.home.feed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import android.content.Context;

import launcher.ActivityLauncher;

import kotlin.jvm.functions.Function0;

public final class DeferredInvoker implements Function0 {
    public final Function0 block;
    public final MutableState<Boolean> state;
    public final State<Boolean> scope;
    public final Context context;
    public final ActivityLauncher cache;

    public DeferredInvoker(Function0 block, MutableState<Boolean> state, State<Boolean> scope,
                    Context context, ActivityLauncher cache) {
        this.block = block;
        this.state = state;
        this.scope = scope;
        this.context = context;
        this.cache = cache;
    }

    @Override
    public final Object invoke() {
        return FeedScreenVisibilityContent.practiceClick(block, state, scope, context, cache);
    }
}
