/*
 * Packs five captured values into a no-argument Function0 so that a theme load can be passed
 * around and run later. The constructor stores the values, and invoke forwards them unchanged, in
 * the same order, to ReframeThoughtsThemeScreenKt.loadTheme.
 */
package reframe;

import Ig.P_2;

import android.content.Context;

import com.velmerel.managers.SnackbarController;

import kotlin.jvm.functions.Function0;

import app.base.BaseActivity;

public final class ThemeLoadAction implements Function0
{
    public ThemeLoadAction(P_2 coroutineScope, BaseActivity purchaseRepository, SnackbarController snackbarController, Context activity, Function0 paywallLauncher)
    {
        this.scope = coroutineScope;
        this.repository = purchaseRepository;
        this.manager = snackbarController;
        this.context = activity;
        this.callback = paywallLauncher;
    }

    @Override
    public final Object invoke()
    {
        return ReframeThoughtsThemeScreenKt.loadTheme(scope, repository, manager, context, callback);
    }

    public final P_2 scope;
    public final BaseActivity repository;
    public final SnackbarController manager;
    public final Context context;
    public final Function0 callback;
}
