package com.velmerel.themes

/** What ThemeDownloader found for a theme's picture. */
sealed class ThemeDownloadResult {
    /** Neither bundled nor on disk: fetch it from this address. */
    class NeedsDownload(val url: String) : ThemeDownloadResult()

    /** Bundled or downloaded already. */
    object Available : ThemeDownloadResult()

    /** No source has it. */
    object Unavailable : ThemeDownloadResult()
}
