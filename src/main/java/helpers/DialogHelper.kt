package helpers

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.velmerel.motivation.R

object DialogHelper {
    /** Asks whether to leave the sale; [onAnswer] gets true to leave, false to stay. */
    fun showExitConfirmation(activity: Activity, onAnswer: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.sale_exit_title)
            .setMessage(R.string.sale_exit_message)
            .setPositiveButton(R.string.sale_exit_confirm) { _, _ -> onAnswer(true) }
            .setNegativeButton(R.string.sale_exit_cancel) { _, _ -> onAnswer(false) }
            .show()
    }
}

/** The lottie view of a paywall: the animation of the raw resource [name], played. */
object LottieHelper {
    fun setAnimation(view: com.airbnb.lottie.LottieAnimationView, name: String) {
        val id = view.resources.getIdentifier(name, "raw", view.context.packageName)
        if (id != 0) view.setAnimation(id)
    }

    fun playAnimation(view: com.airbnb.lottie.LottieAnimationView) = view.playAnimation()
}
