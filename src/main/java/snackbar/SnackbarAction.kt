package snackbar

import android.app.Activity

/** What a snackbar's action button does; it is given the activity that shows the snackbar. */
fun interface SnackbarAction {
    operator fun invoke(activity: Activity)
}
