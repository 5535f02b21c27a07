package app.flow

import od.ThemeAction
import qd.OAuthUrls
import qd.authorize
import qd.clientFor

abstract class BaseRequestHandler : Processor {
    override suspend fun process(
        action: ThemeAction,
        onProgressCallback: OnProgressCallback,
        userId: String,
        updateParams: AppRegistryBlock?,
    ) {
        // The registry stays empty when updateParams is null, so nothing extra is added.
        val registry = AppRegistry()
        updateParams?.invoke(registry)

        authorize(
            clientFor(action),
            userId,
            {
                with(OAuthUrls) {
                    clientFor(action).oAuthUrl(this@BaseRequestHandler, it) {
                        // The registry's items and index are copied into the request built for
                        // this client, the index into its parameters.
                        items.addAll(registry.items)
                        parameters.putAll(registry.index)
                    }
                }
            },
            onProgressCallback,
        )
    }

    abstract val requestName: String

    companion object
}
