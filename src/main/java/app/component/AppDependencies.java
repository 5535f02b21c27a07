package app.component;

import android.app.Application;

import java.util.Map;

import network.CacheStore;
import network.ClientConfig;

/**
 * Platform dependencies used by the application's dependency graph.
 */
public interface AppDependencies {
  /**
   * Application context required by module bindings.
   */
  Application getApplication();

  /**
   * Map handed to the request handler.
   */
  Map getHeaders();

  /**
   * Client configuration.
   */
  ClientConfig getClient();

  /**
   * Cache used by the request handler.
   */
  CacheStore getCache();
}
