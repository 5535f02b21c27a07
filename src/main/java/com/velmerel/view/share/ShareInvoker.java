/*
 * Adapts a toggle callback into a one-argument function that passes a captured scope, activity,
 * context and two state holders, plus the new value, to ShareActivity's onToggled.
 */
package com.velmerel.view.share;

import Ig.P_2;

import Z.r0_2;

import android.content.Context;

import app.functions.k_2;

public final class ShareInvoker implements k_2 {

    public final P_2 scope;
    public final ShareActivity activity;
    public final Context context;
    public final r0_2 callback;
    public final r0_2 state;

    /**
     * callback and state share the type r0_2, so swapping them at a call site still compiles.
     */
    public ShareInvoker(P_2 scope, ShareActivity activity, Context context, r0_2 callback, r0_2 state) {
        this.scope = scope;
        this.activity = activity;
        this.context = context;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        // A null argument passes the Boolean cast, while a non-Boolean value throws
        // ClassCastException.
        return ShareActivity.ShareScreen.ShareContent.onToggled(scope, activity, context, callback, state, (Boolean) p0);
    }

}
