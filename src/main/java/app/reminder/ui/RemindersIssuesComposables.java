/*
 * Builds three composable lambda wrappers once, during static initialization, around the header,
 * screen and preview bodies, each under the same key its body uses for tracing.
 */
package app.reminder.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class RemindersIssuesComposables {
    public static final RemindersIssuesComposables INSTANCE = new RemindersIssuesComposables();
    private static Function2 headerComposable;
    private static Function2 previewComposable;
    private static Function2 screenComposable;

    static {
        // Each wrapper is created with tracked set to false, and the fields are assigned only
        // here.
        headerComposable = ComposableLambdaKt.composableLambdaInstance(2015685058, false, HeaderComposableLambda.INSTANCE);
        screenComposable = ComposableLambdaKt.composableLambdaInstance(1135632026, false, ScreenComposableLambda.INSTANCE);
        previewComposable = ComposableLambdaKt.composableLambdaInstance(927079918, false, PreviewComposableLambda.INSTANCE);
    }

    public Function2 getScreenComposable() {
        return screenComposable;
    }

    public Function2 getHeaderComposable() {
        return headerComposable;
    }
}
