/*
 * Callers pass dispatch a listener, which receives the RemoteConfigKey that changed.
 */
package app.config.listener;

import app.abtest.parameters.RemoteConfigKey;

public interface ConfigObserver {
    void dispatch(ConfigChangeListener listener);

    interface ConfigChangeListener {
        void onConfigChanged(RemoteConfigKey key);
    }
}
