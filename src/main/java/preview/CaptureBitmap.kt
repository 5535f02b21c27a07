package preview

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer

/** The share preview drawn into [layer], as a bitmap to share or save. */
suspend fun captureBitmap(layer: GraphicsLayer): Bitmap = layer.toImageBitmap().asAndroidBitmap()
