package session

import app.quotes.ContentApi

/**
 * The app session's link to the content service, as ServiceLocator registers it. No caller reads
 * it yet, so it holds only the service it was made with.
 */
class SessionTracker(private val contentApi: ContentApi)
