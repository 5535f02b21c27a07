package app

import com.velmerel.Quotes

/** The app's state when a job starts: whether it runs in the background (Quotes' ready flag, set on stop). */
class AppState(val inBackground: Boolean) {
    object Current {
        fun value() = AppState(Quotes.isReady())
    }
}
