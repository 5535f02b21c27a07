package picker

import adapters.ColorPickerAdapter
import android.view.View
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** Moves the colour carousel so a swatch stands centred, where [SnapHelper] holds it. */
object ColorPickerHelper {

    /** Centres the selected option of [options] at once; no scroll state changes, so no colour is applied. */
    fun attach(pickerHelper: SnapHelper, recyclerView: RecyclerView, options: ColorPickerAdapter.Options) {
        val index = options.selectedIndex
        if (index < 0) return
        recyclerView.scrollToPosition(index)
        recyclerView.doOnNextLayout {
            val layoutManager = recyclerView.layoutManager ?: return@doOnNextLayout
            val view = layoutManager.findViewByPosition(index) ?: return@doOnNextLayout
            pickerHelper.calculateDistanceToFinalSnap(layoutManager, view)?.let { (dx, dy) -> recyclerView.scrollBy(dx, dy) }
        }
    }

    /** Scrolls the tapped swatch [view] to the centre; the carousel's scroll listener applies it as it comes to rest. */
    fun select(pickerHelper: SnapHelper, recyclerView: RecyclerView, view: View) {
        val layoutManager = recyclerView.layoutManager ?: return
        pickerHelper.calculateDistanceToFinalSnap(layoutManager, view)?.let { (dx, dy) -> recyclerView.smoothScrollBy(dx, dy) }
    }
}
