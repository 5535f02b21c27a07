/*
 * Captures the ten arguments that FeedScreenKt.lifecycleResumeEffectAlt needs and exposes the call
 * as a one-argument function. The single argument arrives at invocation and is passed last, after
 * the activity, coroutine scope, popup state, view model, content lambda, open and close
 * callbacks, context, launcher and boolean state.
 */
package app.home.feed;

import androidx.compose.runtime.State;

import android.content.Context;

import app.base.BaseActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import feed.popup.FeedPopupState;

import launcher.ActivityLauncher;

import j2.e_2;

import kotlin.jvm.functions.Function0;

public final class ScreenInvoker implements Function1 {
    public final BaseActivity client;
    public final CoroutineScope dispatcher;
    public final FeedPopupState repository;
    public final QuoteViewModel settings;
    public final Function2 content;
    public final Function0 onOpen;
    public final Function0 onClose;
    public final Context context;
    public final ActivityLauncher host;
    public final State<Boolean> state;

    public ScreenInvoker(BaseActivity client, CoroutineScope dispatcher, FeedPopupState repository,
                  QuoteViewModel settings, Function2 content, Function0 onOpen,
                  Function0 onClose, Context context, ActivityLauncher host, State<Boolean> state) {
        this.client = client;
        this.dispatcher = dispatcher;
        this.repository = repository;
        this.settings = settings;
        this.content = content;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.context = context;
        this.host = host;
        this.state = state;
    }

    /**
     * The argument is cast to e_2 without a check, so any other type throws ClassCastException;
     * the helper's return value is passed back unchanged.
     */
    @Override
    public Object invoke(Object obj) {
        return FeedScreenKt.lifecycleResumeEffectAlt(client, dispatcher, repository, settings,
                content, onOpen, onClose, context, host, state, (e_2) obj);
    }
}
