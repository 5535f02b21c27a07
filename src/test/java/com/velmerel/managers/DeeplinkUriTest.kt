/*
 * Checks that each DeeplinkUri route matcher accepts a shortcut link only for its own route.
 */
package com.velmerel.managers

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeeplinkUriTest {

    @Test
    fun aShortcutLinkMatchesItsOwnRouteOnly() {
        // The form DeeplinkManager's shortcut intents build: <scheme>://<host>/<route>?origin=shortcut
        val link = "deeplinkscheme://example.com/reminders?origin=shortcut"
        assertTrue(DeeplinkUri.reminders().matches(link))
        assertFalse(DeeplinkUri.stats().matches(link))
        assertFalse(DeeplinkUri.pathRoute().matches(link))
        // A path that merely begins with the route name is no match, so the route must end where
        // the path segment ends.
        assertFalse(DeeplinkUri.reminders().matches("deeplinkscheme://example.com/reminders-list"))
    }
}
