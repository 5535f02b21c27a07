package helpers

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.common.util.ColorSpec
import com.flask.colorpicker.ColorPickerView
import com.velmerel.managers.ExternalLinks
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

    /** Offers an ad or premium for a theme: [onAction] gets "watch" or "premium", with [origin]. */
    fun showAdRewardDialog(activity: Activity, origin: String, onAction: (String, String) -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.ad_reward_theme_title)
            .setMessage(R.string.ad_reward_theme_description)
            .setPositiveButton(R.string.watch_ad) { _, _ -> onAction("watch", origin) }
            .setNegativeButton(R.string.go_premium) { _, _ -> onAction("premium", origin) }
            .show()

    /** Offers premium as a theme is taken: [onAction] gets "premium", or "" for not now. */
    fun showDialog(activity: Activity, onAction: (String) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.go_premium)
            .setPositiveButton(R.string.go_premium) { _, _ -> onAction("premium") }
            .setNegativeButton(R.string.not_now) { _, _ -> onAction("") }
            .show()
    }

    /**
     * Offers the app [packageName] ([message], if given) as a theme is taken: getting it opens its
     * store page; [onAction] gets "app", or "" for not now, with the package.
     */
    fun showAppDialog(activity: Activity, packageName: String, message: String?, onAction: (String, String) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.get_app)
            .setMessage(message)
            .setPositiveButton(R.string.get_app) { _, _ ->
                ExternalLinks.openPlayStore(activity, packageName)
                onAction("app", packageName)
            }
            .setNegativeButton(R.string.not_now) { _, _ -> onAction("", packageName) }
            .show()
    }

    /** The colour picker: the colour touched closes it and goes to [callback]. */
    fun showColorPicker(fragment: Fragment, callback: (ColorSpec) -> Unit) {
        val context = fragment.requireContext()
        val picker = ColorPickerView(context).apply { minimumHeight = (240 * resources.displayMetrics.density).toInt() }
        val dialog = AlertDialog.Builder(context)
            .setView(picker)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        picker.addOnColorSelectedListener { color ->
            dialog.dismiss()
            callback(ColorSpec.Computed(color))
        }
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
