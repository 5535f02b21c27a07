package app.topics

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.velmerel.model.Category

/**
 * Maps a grid index to a span by looking up the category at that index.
 */
private class GridItemSpanFn(
    private val spanFor: (LazyGridItemSpanScope, Category) -> GridItemSpan,
    private val items: List<Category>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = keyAt(scope, index)

    fun keyAt(lazyGridItemSpanScope: LazyGridItemSpanScope, i: Int): GridItemSpan {
        // An index outside items throws IndexOutOfBoundsException.
        return spanFor(lazyGridItemSpanScope, items[i])
    }
}
