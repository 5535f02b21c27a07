/*
 * Defines a sealed set of item kinds, each passing an optional no-argument action up to the base
 * class. That action defaults to null, but CollectionItem's separate onChangeClick is required.
 */
package com.velmerel.managers

sealed class ActionItem(val action: (() -> Unit)?) {

    class TitleItem(val title: String, action: (() -> Unit)? = null) : ActionItem(action)

    class CollectionItem(
        val collectionName: String,
        val onChangeClick: () -> Unit,
        action: (() -> Unit)? = null
    ) : ActionItem(action)

    class IconLabelItem(val iconRes: Int, val title: String, action: (() -> Unit)? = null) :
        ActionItem(action)

    class BadgeSubtitleItem(
        val badgeRes: Int,
        val title: String,
        action: (() -> Unit)? = null
    ) : ActionItem(action)

}
