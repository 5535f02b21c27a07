/*
 * Compose helper that builds one SnackbarController around a new z0_2 on first composition and
 * returns that same remembered object on later recompositions.
 */
package com.velmerel.managers;

import W.z0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class SnackbarStateKt {
    public static final SnackbarController rememberMutableSnackbarHostState(Composer composer, int changed) {
        composer.U(1384107440);
        if (ComposerKt.H()) {
            ComposerKt.Q(1384107440, changed, -1, "com.velmerel.managers.rememberMutableSnackbarHostState (SnackbarManager.kt:35)");
        }
        composer.U(1849434622);
        Object remembered = composer.B();
        // A new controller is built and passed to p only when the read value equals
        // Composer.a.a(); any other value is cast and reused.
        if (remembered == Composer.a.a()) {
            remembered = new SnackbarController(new z0_2());
            composer.p(remembered);
        }
        SnackbarController snackbarController = (SnackbarController) remembered;
        composer.O();
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return snackbarController;
    }
}
