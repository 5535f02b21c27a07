package app.model

/** What a what's-new record announces (the record's type, kept by name when it is parcelled). */
enum class RecordType {
    Wallpapers,
    NewLanguages,
}
