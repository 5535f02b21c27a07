package app.scene

import android.os.Build
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint

/**
 * The mascot's gold foil: its clock, the shader's render effect (API 33 and up) and the gold paint
 * for older versions. The Kotlin form of MascotGlow.java, whose Compose colour filter Java can't name.
 */
class MascotGlow {
    val progressState: MutableFloatState = mutableFloatStateOf(0.0f)

    // GlintShader is only built on API 33 and up. Below that, renderEffect stays null and
    // callers must handle the null.
    val renderEffect: Any? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) GlintShader() else null

    val painter: Paint = Paint().apply { colorFilter = ColorFilter.colorMatrix(goldColorMatrix) }
}

/** The gold tint colour matrix. */
internal val goldColorMatrix =
  ColorMatrix(
    floatArrayOf(
      0.22126f, 0.43438002f, 0.08436f, 0f, 66.299995f,
      0.22126f, 0.43438002f, 0.08436f, 0f, 30.599998f,
      0.11660999f, 0.22893f, 0.04446f, 0f, 7.6499996f,
      0f,             0f,             0f,             1f, 0f,
    )
  )
