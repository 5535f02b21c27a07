package app.advent.ui

import android.graphics.RuntimeShader
import androidx.annotation.RequiresApi

/** Builds AGSL runtime shaders (API 33 and up). */
object ShaderCompat {
    @RequiresApi(33)
    fun createRuntimeShader(source: String): RuntimeShader = RuntimeShader(source)
}
