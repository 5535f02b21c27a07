/*
 * Builds a ChipIndicatorStyle from five stored providers: get() reads each one, casts its value to
 * the type create() expects, and passes the values through in field order. A new
 * ChipIndicatorStyle is made on every get() call, and of() is a static shorthand for the
 * constructor.
 */
package app.factories;

import app.ApplicationContext;
import data.Repository;
import preferences.UserPreferences;
import time.Clock;

public final class QuintupleProvider implements ri.b_2 {
    private final mv.a_2 configProvider;

    private final mv.a_2 settingsProvider;

    private final mv.a_2 repositoryProvider;

    /**
     * This provider's value is cast to AuthRepository in get() and passed as create()'s fourth
     * argument, so it must supply an AuthRepository.
     */
    private final mv.a_2 dispatcherProvider;

    private final mv.a_2 clockProvider;

    public QuintupleProvider(mv.a_2 configProvider, mv.a_2 settingsProvider, mv.a_2 repositoryProvider, mv.a_2 dispatcherProvider, mv.a_2 clockProvider) {
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.repositoryProvider = repositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.clockProvider = clockProvider;
    }

    public static QuintupleProvider of(mv.a_2 configProvider, mv.a_2 settingsProvider, mv.a_2 repositoryProvider, mv.a_2 dispatcherProvider, mv.a_2 clockProvider) {
        return new QuintupleProvider(configProvider, settingsProvider, repositoryProvider, dispatcherProvider, clockProvider);
    }

    public static ChipIndicatorStyle create(ApplicationContext config, UserPreferences settings, Repository repository, AuthRepository dispatcher, Clock clock) {
        return new ChipIndicatorStyle(config, settings, repository, dispatcher, clock);
    }

    @Override
    public ChipIndicatorStyle get() {
        // Casts run left to right, so the first provider with a value of the wrong type throws
        // ClassCastException.
        return create((ApplicationContext) configProvider.get(), (UserPreferences) settingsProvider.get(), (Repository) repositoryProvider.get(), (AuthRepository) dispatcherProvider.get(), (Clock) clockProvider.get());
    }
}
