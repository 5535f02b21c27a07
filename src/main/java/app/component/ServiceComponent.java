package app.component;

import javax.inject.Provider;

import modules.ServiceModule;
import modules.ServiceModuleEndpointFactory;
import modules.ServiceModuleHandlerFactory;
import modules.ServiceModuleSettingsFactory;

import service.LogService;
import service.LogServiceFactory;
import service.SessionService;
import service.SessionServiceFactory;
import service.StatsService;
import service.StatsServiceFactory;
import service.TrackerService;
import service.TrackerServiceFactory;

/**
 * Component exposing the services built from a {@link ServiceModule}.
 */
public abstract class ServiceComponent {
  /**
   * Creates a new builder for the service graph.
   */
  public static Builder builder() {
    // Each call returns a fresh builder, and each built graph creates its own providers from the
    // module.
    return new Builder();
  }

  /**
   * Builder requiring a {@link ServiceModule} before building the component.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private Builder() {}

    /**
     * Sets the required {@link ServiceModule}.
     */
    public Builder setServiceModule(ServiceModule serviceModule) {
      this.serviceModule = p8.d_2.b(serviceModule);
      return this;
    }

    /**
     * Builds the {@link ServiceGraph}; the module must have been set.
     */
    public ServiceGraph build() {
      p8.d_2.a(serviceModule, ServiceModule.class);

      return new ServiceComponentImpl(serviceModule);
    }
  }

  /**
   * Graph implementation holding the service providers.
   */
  private static final class ServiceComponentImpl implements ServiceGraph {
    private final ServiceComponentImpl self = this;

    private Provider handlerProvider;

    private Provider settingsProvider;

    private Provider endpointProvider;

    private Provider sessionServiceProvider;

    private Provider trackerServiceProvider;

    private Provider logServiceProvider;

    private Provider statsServiceProvider;

    private ServiceComponentImpl(ServiceModule serviceModuleParam) {

      initialize(serviceModuleParam);

    }

    // Creates the module bindings and the scoped service providers.
    private void initialize(final ServiceModule serviceModuleParam) {

      // handlerProvider, settingsProvider and endpointProvider must be assigned before the service
      // factories below, which receive these field values; moving them later would pass null.
      this.handlerProvider = p8.b_2.a(ServiceModuleHandlerFactory.create(serviceModuleParam));

      this.settingsProvider = p8.b_2.a(ServiceModuleSettingsFactory.create(serviceModuleParam));

      // Unlike handler and settings, the endpoint factory is passed on without p8.b_2.a wrapping.
      this.endpointProvider = ServiceModuleEndpointFactory.create(serviceModuleParam);

      // All four service factories receive the same three provider instances, in the same argument
      // order.
      final Provider sessionProvider =
        p8.b_2.a(SessionServiceFactory.create(this.handlerProvider, this.settingsProvider, this.endpointProvider));
      this.sessionServiceProvider = sessionProvider;

      this.trackerServiceProvider = p8.b_2.a(TrackerServiceFactory.create(this.handlerProvider, this.settingsProvider, this.endpointProvider));

      this.logServiceProvider = p8.b_2.a(LogServiceFactory.create(this.handlerProvider, this.settingsProvider, this.endpointProvider));

      this.statsServiceProvider = p8.b_2.a(StatsServiceFactory.create(this.handlerProvider, this.settingsProvider, this.endpointProvider));
    }

    /**
     * Returns the shared {@link SessionService}.
     */
    @Override
    public SessionService getSessionService() {
      // Providers are raw, so each getter casts; a mismatched binding fails here with
      // ClassCastException.
      return (SessionService)sessionServiceProvider.get();
    }

    /**
     * Returns the shared {@link StatsService}.
     */
    @Override
    public StatsService getStatsService() {
      return (StatsService)statsServiceProvider.get();
    }

    /**
     * Returns the shared {@link LogService}.
     */
    @Override
    public LogService getLogService() {
      return (LogService)logServiceProvider.get();
    }

    /**
     * Returns the shared {@link TrackerService}.
     */
    @Override
    public TrackerService getTrackerService() {
      return (TrackerService)trackerServiceProvider.get();
    }
  }
}
