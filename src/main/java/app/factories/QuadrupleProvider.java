/*
 * Builds a Composer from four stored providers: get() reads each provider once, casts the values
 * to ApplicationContext, Repository, Clock and ControlsStyle, and passes them to create() in that
 * order. Each get() call builds a new Composer, while of() and the constructor only store the
 * providers.
 */
package app.factories;

import app.ApplicationContext;
import data.Repository;
import time.Clock;

public final class QuadrupleProvider implements ri.b_2 {
    private final mv.a_2 configProvider;

    private final mv.a_2 repositoryProvider;

    private final mv.a_2 clockProvider;

    private final mv.a_2 fallbackProvider;

    public QuadrupleProvider(mv.a_2 configProvider, mv.a_2 repositoryProvider, mv.a_2 clockProvider, mv.a_2 fallbackProvider) {
        this.configProvider = configProvider;
        this.repositoryProvider = repositoryProvider;
        this.clockProvider = clockProvider;
        this.fallbackProvider = fallbackProvider;
    }

    public static QuadrupleProvider of(mv.a_2 configProvider, mv.a_2 repositoryProvider, mv.a_2 clockProvider, mv.a_2 fallbackProvider) {
        return new QuadrupleProvider(configProvider, repositoryProvider, clockProvider, fallbackProvider);
    }

    public static Composer create(ApplicationContext config, Repository repository, Clock clock, ControlsStyle fallback) {
        return new Composer(config, repository, clock, fallback);
    }

    @Override
    public Composer get() {
        // A provider that returns an object of another type makes its cast throw
        // ClassCastException before any Composer is built.
        return create((ApplicationContext) configProvider.get(), (Repository) repositoryProvider.get(), (Clock) clockProvider.get(), (ControlsStyle) fallbackProvider.get());
    }
}
