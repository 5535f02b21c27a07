/*
 * Captures a list, the streak activity, a scope, a theme value and a state holder in a
 * one-argument function, so each invocation fills a share row by forwarding them, with its
 * argument, to ShareStreakActivity's populateRow.
 */
package com.velmerel.view.quotes;

import F.y_2;

import Ig.P_2;

import Z.r0_2;

import java.util.List;

import app.functions.k_2;

import theme.ThemeDetail;

public final class QuotesShareInvoker implements k_2 {

    public final P_2 scope;
    public final ShareStreakActivity activity;
    public final List items;
    public final ThemeDetail callback;
    public final r0_2 state;

    public QuotesShareInvoker(List items, ShareStreakActivity activity, P_2 scope, ThemeDetail callback, r0_2 state) {
        this.scope = scope;
        this.activity = activity;
        // The list reference is stored as given, so changes the caller makes to it later are seen
        // by populateRow.
        this.items = items;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument must be a y_2 (or null); any other type makes the cast throw
        // ClassCastException.
        return ShareStreakActivity.StreakScreen.StreakContent.ShareRowContent.populateRow(items, activity, scope, callback, state, (y_2) p0);
    }
}
