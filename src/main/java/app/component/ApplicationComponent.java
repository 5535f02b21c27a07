/*
 * Assembles an application-level provider graph whose only exposed product is a RequestHandler. A
 * Builder gathers the AppModule and AppDependencies, supplies a NetworkModule, and hands all three
 * to ApplicationComponentImpl, which wires every provider once in initialize. Four small adapters
 * pull the application, header map, client config and cache out of AppDependencies. These
 * adapters, the module factories, and the scheduler and defaults factories all feed
 * RequestHandlerFactory, and getRequestHandler reads that final provider.
 */
package app.component;

import android.app.Application;

import java.util.Map;

import javax.inject.Provider;

import modules.AppModule;
import modules.AppModuleHeadersFactory;
import modules.NetworkModule;
import modules.NetworkModuleRepositoryFactory;

import network.CacheStore;
import network.ClientConfig;
import network.ClientFactory;
import network.DefaultsFactory;
import network.SchedulerFactory;

import request.RequestHandler;
import request.RequestHandlerFactory;

/**
 * Application graph providing the shared {@link RequestHandler}.
 */
public abstract class ApplicationComponent {
  /**
   * Creates a new builder for the application graph.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builder collecting the modules and dependencies of the application graph.
   */
  public static final class Builder {
    private AppModule appModule;
    private NetworkModule networkModule;
    private AppDependencies dependencies;

    private Builder() {}

    /**
     * Sets the required {@link AppModule}.
     */
    public Builder setAppModule(AppModule appModule) {
      this.appModule = p8.d_2.b(appModule);
      return this;
    }

    /**
     * Sets the required {@link AppDependencies}.
     */
    public Builder setDependencies(AppDependencies dependencies) {
      this.dependencies = p8.d_2.b(dependencies);
      return this;
    }

    /**
     * Builds the {@link AppGraph}, creating a default {@link NetworkModule} when none was set.
     */
    public AppGraph build() {
      // The module and the dependencies are each passed with their class to p8.d_2.a before
      // construction, so the graph is only built after both calls return.
      p8.d_2.a(appModule, AppModule.class);

      // A fresh NetworkModule is created here when none is held, so the repository factory in
      // initialize always receives a module.
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }

      p8.d_2.a(dependencies, AppDependencies.class);

      return new ApplicationComponentImpl(appModule, networkModule, dependencies);
    }
  }

  /**
   * Graph implementation holding the providers of the application.
   */
  private static final class ApplicationComponentImpl implements AppGraph {
    private final ApplicationComponentImpl self = this;

    /**
     * These are raw javax.inject.Provider fields, so values read from them need casts like the one
     * in getRequestHandler.
     */
    private Provider headersProvider;

    private Provider mapProvider;

    private Provider repositoryProvider;

    private Provider applicationProvider;

    private Provider clientProvider;

    private Provider configProvider;

    private Provider cacheProvider;

    private Provider schedulerProvider;

    private Provider clientFactory;

    private ApplicationComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam,
        AppDependencies dependenciesParam) {

      initialize(appModuleParam, networkModuleParam, dependenciesParam);

    }

    // Wires the application-level providers.
    private void initialize(final AppModule appModuleParam,
        final NetworkModule networkModuleParam, final AppDependencies dependenciesParam) {

      this.headersProvider = p8.b_2.a(AppModuleHeadersFactory.create(appModuleParam));

      this.mapProvider = new HeadersProvider(dependenciesParam);

      // applicationProvider is assigned inside this argument list, so it already exists when the
      // RequestHandlerFactory call below reuses it.
      this.repositoryProvider = p8.b_2.a(NetworkModuleRepositoryFactory.create(networkModuleParam,
      this.applicationProvider = new ApplicationProvider(dependenciesParam)));

      // The client is built from repositoryProvider, so the repository must be wired first.
      this.clientProvider = p8.b_2.a(ClientFactory.create(this.repositoryProvider));

      this.configProvider = new ConfigProvider(dependenciesParam);

      this.cacheProvider = new CacheProvider(dependenciesParam);

      this.schedulerProvider = p8.b_2.a(SchedulerFactory.create());

      // Arguments are positional: headers, header map, client, two separate DefaultsFactory
      // instances, config, application, cache, scheduler. Swapping two raw providers would still
      // compile but feed the wrong value.
      this.clientFactory = p8.b_2.a(RequestHandlerFactory.create(this.headersProvider,
      this.mapProvider, this.clientProvider, DefaultsFactory.create(), DefaultsFactory.create(), this.configProvider,
      this.applicationProvider, this.cacheProvider, this.schedulerProvider));
    }

    /**
     * Returns the shared {@link RequestHandler}.
     */
    @Override
    public RequestHandler getRequestHandler() {
      // The cast is required because clientFactory is a raw Provider.
      return (RequestHandler)clientFactory.get();
    }

    /**
     * Adapts AppDependencies.getHeaders to Provider. It and the three adapters below hold only the
     * dependencies reference.
     */
    private static final class HeadersProvider implements Provider {
      private final AppDependencies dependencies;

      HeadersProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public Map get() {
        // The map is read from AppDependencies on every get, not captured at construction, so each
        // call reflects what the dependencies return at that moment.
        return p8.d_2.c(dependencies.getHeaders());
      }
    }

    private static final class ApplicationProvider implements Provider {
      private final AppDependencies dependencies;

      ApplicationProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public Application get() {
        return p8.d_2.c(dependencies.getApplication());
      }
    }

    private static final class ConfigProvider implements Provider {
      private final AppDependencies dependencies;

      ConfigProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public ClientConfig get() {
        return p8.d_2.c(dependencies.getClient());
      }
    }

    private static final class CacheProvider implements Provider {
      private final AppDependencies dependencies;

      CacheProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public CacheStore get() {
        return p8.d_2.c(dependencies.getCache());
      }
    }
  }
}
