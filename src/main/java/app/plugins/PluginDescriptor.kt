package app.plugins

import app.client.FallbackConfig
import app.client.PluginBuilder

/**
 * Declares a plugin: its key, how its payload is read and how the plugin is created.
 */
interface PluginDescriptor {
    val key: String
    /**
     * The payload returned here may be null, and is passed as-is to createPlugin and
     * applyDefaultConfig.
     */
    fun readPayload(installed: (PluginEnvironment) -> PluginHandle): Any?
    fun createPlugin(
        fallbackConfig: FallbackConfig,
        payload: Any?
    ): PluginHandle

    /**
     * Hook that receives the builder and payload; does nothing by default.
     */
    fun applyDefaultConfig(builder: PluginBuilder, payload: Any?) {}
}
