package dalromex;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class DormeroSubscriptionsComposables {

    public static final DormeroSubscriptionsComposables INSTANCE = new DormeroSubscriptionsComposables();

    /**
     * Built once when the class loads. The key -1392272282 is also the one
     * DormeroSubscriptionsLambda traces with, and false creates it untracked.
     */
    private static Function2 dormeroSubscriptionsLambda = ComposableLambdaKt.composableLambdaInstance(
            -1392272282,
            false,
            DormeroSubscriptionsLambda.INSTANCE
    );

    /**
     * Always returns the same instance, so callers can hold it across recompositions.
     */
    public final Function2 getDormeroSubscriptionsLambda() {
        return dormeroSubscriptionsLambda;
    }
}
