package app.games.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Adapts spanFn, which sizes an item, into the index-based form a lazy grid asks for, by reading
 * items[index] and handing it with the scope to spanFn.
 */
internal class GridItemSizeFunction(private val spanFn: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,

                                    private val items: List<Any?>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    fun spanSizeAt(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {

        // An out-of-range index throws from the list lookup.
        return spanFn.invoke(scope, items[index])

    }

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {

        return spanSizeAt(scope, index)

    }

}
