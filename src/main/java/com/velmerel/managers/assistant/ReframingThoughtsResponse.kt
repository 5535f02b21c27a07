package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class ReframingThoughtsResponse(
    val affirmations: List<String>
)
