package app.links

import android.net.Uri

object LinkOpener {
    /** Parses [uri] and opens it with the action from the client's auth configuration. */
    suspend fun openUri(client: `is`.a_2, uri: String) {
        val parsed = Uri.parse(uri)
        // The parsed Uri is passed on without any further check.
        ks.a_2.a(parsed, (ks.f_2.a(client).i() as ks.c_2).o())
    }

    /**
     * Builds the URL for [link] with [builder] and opens it; [fallback] is not used.
     */
    suspend fun resolveAndOpen(
        auth: ks.b_2,
        link: String,
        builder: suspend (String) -> String,
        fallback: suspend (String) -> String?
    ) {
        val client = auth.g()
        // Nothing is opened if builder throws.
        val resolved = builder(link)
        openUri(client, resolved)
    }
}
