package app.common.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function0;

public final class SnackbarActionListener implements View.OnClickListener
{
    public SnackbarActionListener(Function0 action, Snackbar snackbar)
    {
        this.action = action;
        this.snackbar = snackbar;
    }

    /**
     * Runs the action first and then dismisses the snackbar. If the action throws, dismiss() is never
     * reached.
     */
    @Override
    public final void onClick(View it)
    {
        action.invoke();
        snackbar.dismiss();
    }

    final Function0 action;
    final Snackbar snackbar;
}
