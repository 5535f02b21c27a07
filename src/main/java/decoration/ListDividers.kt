package decoration

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** A divider line between the rows of a vertical list. */
fun RecyclerView.addDividers() = addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
