package app.skin

import ui.theme.ColorScheme

/**
 * [base] under [skin] for the light or dark appearance ([isDark]). A skin gives its colours by
 * name, and ColorScheme's slots carry numbers only, so no slot can be matched to a skin key: every
 * colour comes from [base].
 */
class SkinnedColorScheme(
    base: ColorScheme,
    skin: SkinConfig,
    isDark: Boolean
) : ColorScheme by base
