/*
 * Wraps a context, a launcher, a billing activity, the premium screen's activity and a source
 * value in a no-argument Kotlin function, so a caller can start HtwPremiumActivity's
 * showOfferCascade later without holding those values itself.
 */
package com.velmerel.view.premium;

import Z.A1_2;

import android.content.Context;

import app.base.BaseActivity;

import h.h_2;

import kotlin.jvm.functions.Function0;

public final class PremiumInvoker implements Function0 {

    public final h_2 launcher;
    public final HtwPremiumActivity activity;
    public final BaseActivity billing;
    public final Context context;
    public final A1_2 source;

    public PremiumInvoker(Context context, h_2 launcher, BaseActivity billing, HtwPremiumActivity activity, A1_2 source) {
        this.launcher = launcher;
        this.activity = activity;
        this.billing = billing;
        this.context = context;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Each call re-runs showOfferCascade with the same captured values and returns its result
        // unchanged.
        return HtwPremiumActivity.PremiumScreen.PremiumContent.showOfferCascade(context, launcher, billing, activity, source);
    }
}
