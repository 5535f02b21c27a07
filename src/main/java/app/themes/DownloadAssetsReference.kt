/*
 * Wraps a ThemesViewModel as a one-argument function, so each download result passed to invoke
 * reaches its onDownloadAssets.
 */
package app.themes

class DownloadAssetsReference(
    private val receiver: ThemesViewModel
) : (Result<Unit>) -> Unit {
    override fun invoke(p1: Result<Unit>) {
        onDownloadAssets(p1)
    }
    fun onDownloadAssets(result: Result<Unit>) {
        receiver.onDownloadAssets(result)
    }
}
