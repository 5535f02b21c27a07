package managers

import android.speech.tts.Voice

/** The voice's language, by name in that language ("English", "español"). */
fun Voice.language(): String = locale.getDisplayLanguage(locale)
