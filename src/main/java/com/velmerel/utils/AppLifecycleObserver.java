/*
 * Keeps the shared static flag Quotes.isInBackground in step with lifecycle events: stop and
 * destroy set it true, and start sets it false. It only reacts once it is registered as an
 * observer on a Lifecycle.
 */
package com.velmerel.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velmerel.Quotes;

public class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Quotes.isInBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Quotes.isInBackground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onCloseApp() {
        Quotes.isInBackground = true;
    }


}
