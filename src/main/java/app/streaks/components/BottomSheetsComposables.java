/*
 * Builds the two wrapped close-icon composables of the streaks components once, when the class
 * initialises. Each uses composableLambdaInstance with its singleton's trace key. Both are
 * returned through getters on the shared instance.
 */
package app.streaks.components;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class BottomSheetsComposables {

    public static final BottomSheetsComposables instance = new BottomSheetsComposables();

    /**
     * The false argument is composableLambdaInstance's tracked flag.
     */
    private static Function2 closeIconLambda = ComposableLambdaKt.composableLambdaInstance(2072544437, false, CloseIconLambda.INSTANCE);
    private static Function2 closeIconOutlinedLambda = ComposableLambdaKt.composableLambdaInstance(-1417532560, false, CloseIconOutlinedLambda.INSTANCE);

    public final Function2 getCloseIconOutlinedLambda() {
        return closeIconOutlinedLambda;
    }

    public final Function2 getCloseIconLambda() {
        return closeIconLambda;
    }
}
