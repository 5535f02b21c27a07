/*
 * Builds a centered one-line sale title: a price prefix, the monthly price struck through, the
 * sale price, and then a slash with the billing period.
 */
package app.view.components

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppTheme
import premium2.AppPremiumState

class SalePremiumTitle(
    private val sale: AppPremiumState,
    private val context: Context,
) {
    @Composable
    fun render() {
        val saleName = buildAnnotatedString {
            // Removes every whitespace run, inner ones included, so "$ 4.99" becomes "$4.99" and
            // neither price wraps mid-value.
            val saleString = sale.sale.price.replace("\\s+".toRegex(), "")
            val monthlyString = sale.monthly.price.replace("\\s+".toRegex(), "")
            withStyle(style = SpanStyle(color = AppTheme.colorScheme.onSurface)) {
                append(text = context.getString(ResourceIds.pricePrefix))
                // The separating spaces sit inside unstruck spans, so the strikethrough covers
                // only the monthly price itself.
                append(" ")
            }
            // Only this span adds a decoration; every span uses the same onSurface color. With
            // prefix P, monthly "$9.99", sale "$4.99" and period M, the result reads "P $9.99
            // $4.99/M".
            withStyle(SpanStyle(color = AppTheme.colorScheme.onSurface, textDecoration = TextDecoration.LineThrough)) {
                append(monthlyString)
            }
            withStyle(style = SpanStyle(color = AppTheme.colorScheme.onSurface)) {
                append(" ")
                append(saleString)
            }
            withStyle(style = SpanStyle(color = AppTheme.colorScheme.onSurface)) {
                append("/")
                append(context.getString(ResourceIds.billingPeriod))
            }
        }
        Text(
            text = saleName,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleMedium.copy(color = AppTheme.colorScheme.onSurface)
        )
    }
}
