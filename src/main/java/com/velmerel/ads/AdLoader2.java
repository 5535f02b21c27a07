package com.velmerel.ads;

import ads.RewardTarget;

import android.content.Context;

/**
 * This interface is package-private, so only classes in com.velmerel.ads can implement it.
 */
interface AdLoader2 {
    AdOutcome getAdConfig();

    boolean load(Context context, RewardTarget target);
}
