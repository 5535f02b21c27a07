package tracking

import com.velmerel.managers.Analytics

/** Analytics events that the older theme editor tracks by name. */
enum class EventName(val title: String) {
    BackgroundUnsplash("Theme Editor - Background Unsplash"),
}

fun Analytics.trackEvent(event: EventName) = trackEvent(event.title)
