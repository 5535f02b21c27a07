package formatting

import android.content.Context
import androidx.annotation.StringRes
import app.res.R
import java.time.temporal.ChronoUnit

/**
 * A length of time in words ("7 days", "1 month") put into the text of [resId]. Units longer than
 * a day that the store gives are weeks, months and years; any other unit is read as days.
 */
fun formatPeriod(context: Context, count: Int, unit: ChronoUnit, @StringRes resId: Int): String {
    val plural = when (unit) {
        ChronoUnit.WEEKS -> R.plurals.period_weeks
        ChronoUnit.MONTHS -> R.plurals.period_months
        ChronoUnit.YEARS -> R.plurals.period_years
        else -> R.plurals.period_days
    }
    return context.getString(resId, context.resources.getQuantityString(plural, count, count))
}
