package app.onboarding

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// The onboarding column's modifier and alignment, in the call form the older onboarding screens use.
fun contentModifier(): Modifier = contentModifier

fun contentHorizontalAlignment(): Alignment.Horizontal = alignment
