/*
 * Wraps DormeroDalroMexLambda.INSTANCE once, at class load, into an untracked composable lambda
 * keyed -1434186222, matching that lambda's trace key; callers read it through the getter.
 */
package dalromex;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class DormeroDalroMexComposables {
    public static final DormeroDalroMexComposables INSTANCE = new DormeroDalroMexComposables();

    private static Function2 dormeroDalroMexLambda = ComposableLambdaKt.composableLambdaInstance(-1434186222, false, DormeroDalroMexLambda.INSTANCE);

    public final Function2 getDormeroDalroMexLambda() {
        return dormeroDalroMexLambda;
    }
}
