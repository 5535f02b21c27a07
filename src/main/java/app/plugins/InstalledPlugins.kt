/*
 * Wraps a map from string keys to installed plugin handles.
 */
package app.plugins

class InstalledPlugins(val installedPlugins: Map<String, PluginHandle>)
