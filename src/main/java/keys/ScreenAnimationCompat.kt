/*
 * Holds the transition type a screen was opened with and uses it at both ends of the screen's
 * life. setupEnterTransition reads the type from a bundle, stores it, and applies the matching
 * enter/exit animation pair. finishWithTransition later passes that same stored value to
 * finishWithTransitionType. So setupEnterTransition must run first, or finishing uses the default
 * None.
 */
package keys

import android.app.Activity
import android.os.Build
import android.os.Bundle
import app.res.AnimRes
import app.util.AppInstallChecker
import app.util.IntentExtras
import app.util.Logger2
import app.util.TransitionType
import app.util.finishWithTransitionType

/**
 * Guarda o [TransitionType] de uma tela e aplica as animações de entrada e saída
 * correspondentes.
 */
class ScreenAnimationCompat {

    // Usado em [finishWithTransition] para escolher a animação de saída.
    var transitionType: TransitionType = TransitionType.None

    /**
     * Lê o TransitionType vindo da Intent ou do savedInstanceState e, a partir da
     * API 34, aplica a animação de entrada correspondente. Sem nenhum dos dois,
     * não faz nada.
     */
    fun setupEnterTransition(activity: HostActivity, savedInstanceState: Bundle?) {
        // Intent extras win whenever they are non-null, even if they lack the key, and then the
        // result is None rather than the saved value. With neither bundle the method returns early
        // and leaves transitionType unchanged.
        @Suppress("DEPRECATION")
        transitionType = (activity.intent.extras ?: savedInstanceState ?: return).let {
            // The class-typed getSerializable overload exists from API 33. Older levels use the
            // untyped call with a safe cast, so a value of another type also becomes None.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(IntentExtras.EXTRA_TRANSITION_TYPE, TransitionType::class.java)
            } else {
                it.getSerializable(IntentExtras.EXTRA_TRANSITION_TYPE) as? TransitionType
            }
        } ?: TransitionType.None

        Logger2.debug("ScreenAnimationCompat", "setupEnterTransition() called with: transition = $transitionType")

        // Each pair is (enter, exit) animation resources, passed in that order as first and second
        // to overrideActivityTransition.
        val animations = when (transitionType) {
            TransitionType.Vertical -> AppInstallChecker.verticalTransitionPair(activity)
            TransitionType.Horizontal -> AppInstallChecker.horizontalTransitionPair(activity)
            TransitionType.None -> AnimRes.noneEnter to AnimRes.noneExit
        }

        when {
            // overrideActivityTransition só existe a partir da API 34.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN, animations.first, animations.second,
                )
        }
    }

    /**
     * Fecha a Activity aplicando a animação de saída correspondente ao
     * [transitionType] definido em [setupEnterTransition].
     */
    fun finishWithTransition(activity: HostActivity) {
        // This is whatever setupEnterTransition last stored, or None if it never ran or returned
        // early.
        Logger2.debug("ScreenAnimationCompat", "finishWithTransition() called with: transitionType = $transitionType")
        activity.finishWithTransitionType(transitionType)
    }

    companion object
}
