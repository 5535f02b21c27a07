package app.widgets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.base.BaseActivity
import app.content.ContentCategory
import app.resources.ResourceIds
import com.velmerel.managers.ProgressSync
import com.velmerel.model.Widget
import I.C_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WidgetConfigurationScreen {
    class EmptyDisposable : DisposableEffectResult {
        override fun dispose() = Unit
    }

    class LifecycleObserverRemover(
        private val owner: LifecycleOwner,
        private val observer: LifecycleObserver
    ) : DisposableEffectResult {
        override fun dispose() {
            owner.lifecycle.removeObserver(observer)
        }
    }

    class ReceiverUnregisterer(
        private val activity: BaseActivity,
        private val receiver: WidgetPinnedReceiver
    ) : DisposableEffectResult {
        override fun dispose() {
            try {
                activity.unregisterReceiver(receiver)
            } catch (ignored: IllegalArgumentException) {
                // Receiver was not registered
            }
        }
    }

    class WidgetPinnedReceiver(
        private val manager: AppWidgetManager,
        private val finishedState: MutableState<Boolean>,
        private val loadingState: MutableState<Boolean>,
        private val scope: CoroutineScope,
        private val typeState: MutableState<ContentCategory?>,
        private val context: Context,
        private val widgetsState: MutableState<List<Widget>>,
        private val pagerState: C_2
    ) : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Any other broadcast delivered to this receiver is ignored, leaving the loading and
            // finished states untouched.
            if (intent.action != "com.velmerel.action.WIDGET_PINNED_CONFIG") return

            // Without a selected category there is no component to query, so the states are left
            // as they are.
            val type = typeState.value ?: return
            val component = ComponentName(ctx, getWidgetActivityClass(type))
            val candidateIds = manager.getAppWidgetIds(component)
            val existing = ProgressSync.items().toMutableList()
            var newWidgetId: Int? = null

            // Only ids that ProgressSync does not yet know get an entry. With several new ids,
            // newWidgetId ends up as the last one added.
            candidateIds
                .filter { ProgressSync.find(it) == null }
                .forEach { appWidgetId ->
                    existing.add(ProgressSync.create(context, manager, appWidgetId))
                    newWidgetId = appWidgetId
                }

            // Storage is written only when at least one entry was added.
            if (newWidgetId != null) {
                ProgressSync.save(existing)
            }

            finishedState.value = true
            loadingState.value = false
            widgetsState.value = ProgressSync.items().filter { it.type == type }
            Toast.makeText(
                ctx,
                ResourceIds.widgetPinnedMessage,
                Toast.LENGTH_SHORT
            ).show()

            // indexOfFirst gives -1 when no widget of this type matches newWidgetId, and then the
            // pager does not scroll.
            val target = widgetsState.value.indexOfFirst { it.id == newWidgetId }
            if (target >= 0) scope.launch { pagerState.animateScrollToPage(target) }
        }
    }
}
