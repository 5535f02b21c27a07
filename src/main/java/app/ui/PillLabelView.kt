/*
 * Builds a horizontal pill label from an image-plus-text binding: the pill background, watermark
 * icon and 8dp by 4dp padding are applied once in init.
 */
package app.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.resources.AppDrawables
import com.velmerel.utils.dpToPx
import app.ui.binding.ImageTextBinding

class PillLabelView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    private val binding = ImageTextBinding.inflate(LayoutInflater.from(context), this)

    init {
        setupLayout()
    }

    private fun setupLayout() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        binding.root.setBackgroundResource(AppDrawables.pillBackground)
        binding.image.setImageResource(AppDrawables.watermarkIcon)
        // Only the text the label holds at construction is lower-cased; text set later keeps its
        // case.
        binding.label.text = binding.label.text.toString().lowercase()

        binding.root.setPaddingRelative(
            dpToPx(8, context),
            dpToPx(4, context),
            dpToPx(8, context),
            dpToPx(4, context)
        )
    }
}
