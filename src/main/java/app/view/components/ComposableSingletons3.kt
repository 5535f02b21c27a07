/*
 * Prebuilt composable lambdas feeding preview layouts for the input components. Each preview
 * lambda passes a ColumnScope content lambda to OnboardingCommon.PreviewColumn, and that content
 * draws InputComponents in fixed sample states with no-op callbacks. Some lambdas are reused by
 * others, such as lambda-2 as a trailing icon and lambda-5 as a counter display. As object vals
 * they are created once, not rebuilt on each call.
 */
package app.view.components

import L.g_2
import W.L_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.theme.AppTheme
import onboarding2.OnboardingCommon
import p0.l_2

internal object ComposableSingletons3 {
	/**
	 * Picks the hint icon and label from the HintType subtype. For example, MinCharactersHint with
	 * minChars 3 renders "Minimum 3 characters".
	 */
	val `lambda-1`: @Composable (HintType) -> Unit = { hintType ->
		when {
			hintType is HintType.MinCharactersHint -> {
				InputComponents.textHint(
					hintDrawable = AppDrawables.ic_hint_min_characters,
					label = "Minimum ${hintType.minChars} characters"
				)
			}
			
			hintType is HintType.DefaultHint -> {
				InputComponents.textHint(
					hintDrawable = AppDrawables.ic_hint_more_details,
					label = "Share more details for better results"
				)
			}
		}
	}
	
	/**
	 * Icon reused as the trailing icon of the third large field in lambda-3.
	 */
	val `lambda-2`: @Composable () -> Unit = {
		L_2.a(
			painter = painterResource(AppDrawables.ic_clear),
			contentDescription = "clear",
			modifier = l_2.a(Modifier, 45f),
			tint = Color.h()
		)
	}
	
	/**
	 * Shows the large field empty, then filled, then filled with the lambda-2 trailing icon, so
	 * each visual state can be compared in one column.
	 */
	val `lambda-3`: @Composable (ColumnScope.() -> Unit) = {
		InputComponents.largeTextField(
			value = "",
			onValueChange = { },
			modifier = t_2.h(Modifier),
			placeHolderText = "Name"
		)
		InputComponents.largeTextField(
			value = "Hello there",
			onValueChange = { },
			modifier = t_2.h(Modifier),
			placeHolderText = "Name"
		)
		InputComponents.largeTextField(
			value = "Hello there",
			onValueChange = { },
			modifier = t_2.h(Modifier),
			placeHolderText = "Name",
			trailingIcon = `lambda-2`
		)
	}
	
	val `lambda-4`: @Composable () -> Unit = {
		OnboardingCommon.PreviewColumn(
			content = `lambda-3`
		)
	}
	
	/**
	 * Empty counter display, so the counter field preview draws no counter content.
	 */
	val `lambda-5`: @Composable () -> Unit = { }
	
	val `lambda-6`: @Composable (ColumnScope.() -> Unit) = {
		InputComponents.largeCounterTextField(
			value = "",
			onValueChange = { },
			modifier = t_2.h(Modifier),
			placeHolderText = "Name",
			counterDisplay = `lambda-5`
		)
	}
	
	val `lambda-7`: @Composable () -> Unit = {
		OnboardingCommon.PreviewColumn(
			content = `lambda-6`
		)
	}
	
	/**
	 * Empty versus filled plain text field. No modifier is passed, so both use the component's
	 * default.
	 */
	val `lambda-8`: @Composable (ColumnScope.() -> Unit) = {
		InputComponents.textField(
			value = "",
			onValueChange = { },
			placeHolderText = "Lorem"
		)
		InputComponents.textField(
			value = "Hello",
			onValueChange = { },
			placeHolderText = "Lorem"
		)
	}
	
	val `lambda-9`: @Composable () -> Unit = {
		OnboardingCommon.PreviewColumn(
			content = `lambda-8`
		)
	}
	
	// Add icon centered on a gradient background built from the theme colors
	val `lambda-10`: @Composable () -> Unit = {
		Box(
			modifier = Modifier.background(
				brush = Brush.j(
					listOf(
						AppTheme.getColorScheme().gradientStartColor(),
						AppTheme.getColorScheme().gradientEndColor()
					),
					Float.POSITIVE_INFINITY,
					0f
				),
				shape = g_2.c(48.dp)
			),
			contentAlignment = Alignment.e()
		) {
			// Tint comes from the same color scheme as the gradient stops.
			L_2.a(
				painter = painterResource(AppDrawables.ic_add),
				contentDescription = "add",
				tint = AppTheme.getColorScheme().onGradientColor()
			)
		}
	}
	
	/**
	 * Same icon as lambda-2, but with a null contentDescription, so accessibility services treat
	 * it as decorative.
	 */
	val `lambda-11`: @Composable () -> Unit = {
		L_2.a(
			painter = painterResource(AppDrawables.ic_clear),
			contentDescription = null,
			modifier = l_2.a(Modifier, 45f),
			tint = Color.h()
		)
	}
	
	/**
	 * Identical to lambda-11 and kept as a separate field.
	 */
	val `lambda-12`: @Composable () -> Unit = {
		L_2.a(
			painter = painterResource(AppDrawables.ic_clear),
			contentDescription = null,
			modifier = l_2.a(Modifier, 45f),
			tint = Color.h()
		)
	}
	
	/**
	 * Covers EditState.Add, then Editable both empty and filled, then Setted, and ends with the
	 * plus button.
	 */
	val `lambda-13`: @Composable (ColumnScope.() -> Unit) = {
		InputComponents.inputButton(
			value = "",
			labelText = "Add name",
			inputState = EditState.Add,
			onClick = { },
			events = { }
		)
		InputComponents.inputButton(
			value = "",
			labelText = "Add name",
			inputState = EditState.Editable,
			onClick = { },
			events = { }
		)
		InputComponents.inputButton(
			value = "Qwerty",
			labelText = "Add name",
			inputState = EditState.Editable,
			onClick = { },
			events = { }
		)
		InputComponents.inputButton(
			value = "Qwerty",
			labelText = "Add name",
			inputState = EditState.Setted,
			onClick = { },
			events = { }
		)
		InputComponents.plusButton(
			events = { }
		)
	}
	
	/**
	 * Wraps the input button samples from lambda-13 in the shared preview column.
	 */
	val `lambda-14`: @Composable () -> Unit = {
		OnboardingCommon.PreviewColumn(
			content = `lambda-13`
		)
	}
}
