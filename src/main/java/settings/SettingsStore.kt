package settings

/** The settings store that ServiceLocator registers. No caller reads it yet, so it has no members. */
class SettingsStore
