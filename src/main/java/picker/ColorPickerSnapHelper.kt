package picker

import androidx.recyclerview.widget.LinearSnapHelper

/** Holds the colour carousel's nearest swatch in its centre when a scroll ends. */
class ColorPickerSnapHelper : LinearSnapHelper()
