/*
 * Builds the case-insensitive regular expressions that DeeplinkManager matches a link against, one
 * function per route, each compiling a new Regex on every call.
 */
package com.velmerel.managers

/**
 * The link patterns DeeplinkManager routes on: the app's own links (`<scheme>://<host>/<route>...`, as
 * the shortcut intents build them, or `<scheme>://<route>...`) and web links to the app's pages
 * (`http(s)://<host>/<route>`).
 */
object DeeplinkUri {

    private fun route(vararg names: String): Regex =
        Regex("^[a-z][a-z0-9+.-]*://([^/?#]*/)?(${names.joinToString("|")})([/?#].*)?$", RegexOption.IGNORE_CASE)

    /**
     * Matches any http or https link with a host and at least one path segment, whatever that
     * segment names.
     */
    fun pathRoute() = Regex("^https?://[^/?#]+/[^/?#]+.*$", RegexOption.IGNORE_CASE)
    fun reminders() = route("reminders")
    fun appIcon() = route("app-icon", "appicon")
    fun widgets() = route("widgets")
    fun favorites() = route("favorites")
    fun share() = route("share")
    fun shareQuote() = route("share-quote")
    fun openQuote() = route("quote")
    fun ad() = route("ad")
    fun main() = route("main")
    fun settings() = route("settings")
    fun mute() = route("mute")
    fun collections() = route("collections")
    fun addOwn() = route("add-own")
    fun history() = route("history")
    fun subscription() = route("subscription")
    fun wallpapers() = route("wallpapers")
    fun stats() = route("stats")
    fun ignoredRoute() = route("home")
    fun otherIgnoredRoute() = route("open")
    fun advent() = route("advent")
    fun practice() = route("practice")
    fun sounds() = route("sounds")
    fun webLink() = route("web")
    fun motivation() = route("motivation")
    fun refund() = route("refund")
    fun existingAccount() = route("existing-account")
}
