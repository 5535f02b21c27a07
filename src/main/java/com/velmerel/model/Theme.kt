/*
 * Theme models a quote's look (font, text and shadow colours, alignment, case, size, stroke,
 * background and audio), along with display and ranking fields read from JSON. Getters turn null
 * fields into defaults, and copy-based helpers derive new themes: custom, playlist, edited image,
 * or a new background type. A second group of setters and toggles mutates the same fields in place
 * for the older editor screens. Parceling is written by hand, so writeToParcel and CREATOR must
 * handle the same fields in the same order, with a 0/1 int written before each nullable enum,
 * nested parcelable or number.
 */
package com.velmerel.model

import app.content.BackgroundType
import app.content.TextAlignment
import app.content.MediaType2
import app.content.TextCase
import app.content.FontSize
import app.content.ScaleLevel
import app.content.Alignment
import res.R
import com.google.gson.annotations.SerializedName
import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ThemeManager
import java.util.Locale
import java.util.UUID
import app.common.util.ColorSpec
import app.common.util.toColorSpec
import app.common.util.normalizeHexColor
import app.common.util.serialize
import kotlinx.serialization.Serializable
import kotlinx.parcelize.parcelableCreator

/**
 * Gson reads the SerializedName keys, and eligible_for_free is also accepted under is_free_today.
 */
@Serializable
@Keep
data class Theme(
    val id: String = UUID.randomUUID().toString(),
    @SerializedName("name") val name: String? = "Random",
    @SerializedName("font") var font: String? = "poppins_medium",
    @SerializedName("text_color") private var textColor: String? = null,
    @SerializedName("shadow_color") private var shadowColor: String? = null,
    @SerializedName("alignment") private var alignment: TextAlignment? = null,
    @SerializedName("verticalAlignment") val verticalAlignment: Alignment? = Alignment.Center,
    @SerializedName("capitalization") private var textCase: TextCase? = null,
    @SerializedName("stroke") val stroke: ScaleLevel = ScaleLevel.none,
    @SerializedName("text_size") private val textSize: Int = FontSize.S.value,
    @SerializedName("background") var backgroundTheme: BackgroundTheme? = null,
    @SerializedName("audio") val audioTheme: AudioTheme? = null,
    @property:Deprecated("") var imagePath: String? = null,
    @property:Deprecated("") val imagePathEdit: String? = null,
    val vibrantColor: Int? = null,
    val muteColor: Int? = null,
    val isMovedImage: Boolean = false,
    val urlImage: String? = null,
    var backgroundSource: String = "App Theme",
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("eligible_for_free", alternate = ["is_free_today"])
    val isEligibleForFree: Boolean? = false,
    @SerializedName("score") val score: Double = 0.0,
    val newScore: Double = 0.0,
    val themeType: BackgroundType = BackgroundType.Normal
) : Parcelable {

    // The copy keeps the same id, so the custom theme and its source share an id.
    fun asCustomTheme() = copy(name = "Custom", themeType = BackgroundType.Custom)

    // A null backgroundTheme gives false.
    fun isTransparent() = backgroundTheme?.type == MediaType2.transparent

    fun isAudio() = audioTheme != null

    // A user image (edited version preferred) becomes a file background.
    fun toEditedThemeIfNeeded(): Theme =
        if (isCustomImage())
            // This branch runs only when one of the paths is set, and every other field is carried
            // over unchanged.
            copy(
                backgroundTheme = BackgroundTheme(
                    MediaType2.file,
                    imagePathEdit ?: imagePath
                )
            )
        else this

    fun hasTextColor() = textColor != null

    // Image sources are dropped when switching to a plain color background.
    fun withBackgroundType(type: MediaType2): Theme {
        // Only the type changes and the old value string is kept; a null backgroundTheme stays
        // null.
        val updatedBackgroundTheme = backgroundTheme?.copy(
            type = type
        )
        val updatedUrlImage = when (type) {
            MediaType2.color -> null
            else -> urlImage
        }
        val updatedImagePathEdit = when (type) {
            MediaType2.color -> null
            else -> imagePathEdit
        }
        val updatedImagePath = when (type) {
            MediaType2.color -> null
            else -> imagePath
        }
        return copy(
            backgroundTheme = updatedBackgroundTheme,
            urlImage = updatedUrlImage,
            imagePathEdit = updatedImagePathEdit,
            imagePath = updatedImagePath
        )
    }

    // A null or empty value falls back to the literal "#00000000" before toColorSpec parses it.
    fun getBackgroundColorValue(): ColorSpec? {
        val backgroundValue = backgroundTheme?.value.orEmpty()
            .takeIf { it.isNotEmpty() } ?: "#00000000"
        return backgroundValue.toColorSpec()
    }

    // A null name gives false.
    fun isAdd() = ADD_ITEM == name

    // An id such as "random-abc" counts as random whatever the name is.
    fun isRandom() = name.equals("random", ignoreCase = true) || isPlaylist()

    val colorValue: ColorSpec
        get() = textColor?.toColorSpec() ?: ColorSpec.Hex("#FFFFFFFF")

    fun getShadowColorValue(): ColorSpec? = shadowColor?.toColorSpec()

    // This round-trips through ColorSpec, so it returns null when no shadow colour is set.
    fun getShadowColor(): String? = getShadowColorValue()?.serialize()

    fun getAlignment(): TextAlignment = alignment ?: TextAlignment.center

    fun getTextCase(): TextCase = textCase ?: TextCase.capitalized

    @Deprecated("")
    fun getTextColor(): String = normalizeHexColor(textColor ?: "#FFFFFFFF")

    // -1 marks an unset text size.
    fun getTextSize(): Int {
        // For example, a stored -1 returns FontSize.L.value, while 7 returns 7 even if no FontSize
        // has that value. The constructor's default is S, so -1 can only come from input data.
        return textSize.takeIf { it != -1 } ?: FontSize.L.value
    }

    // The stored size clamped to the known font sizes.
    val monkeyTextSize: FontSize
        get() {
            // This assumes the entries are ordered by ascending value, or coerceIn throws. Values
            // below or above the range snap to the first or last entry. A value inside the range
            // that matches no entry falls to S.
            val factor: Int = textSize.coerceIn(
                FontSize.entries.first().value,
                FontSize.entries.last().value
            )
            return FontSize.entries.firstOrNull { it.value == factor } ?: FontSize.S
        }

    // This compares only the name with RANDOM, so unlike isRandom it does not treat playlists as
    // random.
    fun getTextThemePreview(context: Context): String =
        if (name.equals(RANDOM, ignoreCase = true)) context.getString(R.string.image_filter_random) else context.getString(R.string.image_quote_options_text_light)

    // This throws a NullPointerException when backgroundTheme is null.
    val thumbnailImageName
        get() = "${backgroundTheme!!.value}_thumbnail"

    // This throws when backgroundTheme or its type is null.
    fun getBackgroundType() = backgroundTheme?.type!!

    // This stays true after the background type changes, unless withBackgroundType(color) has
    // cleared both paths.
    fun isCustomImage() = imagePath != null || imagePathEdit != null

    // A null font falls back to the default theme's font, which must be non-null. The default
    // argument builds a new FontsManager on every call.
    fun getTypeface(fontsManager: FontsManager = FontsManager(ServiceLocator.context)): Typeface {
        return fontsManager.getTypeface(font ?: ThemeManager.defaultTheme().font!!)
    }

    /** The older views screens' side shadow: this model's shadow is centred under the text. */
    fun isSideShadow() = false

    // A null font gives an empty string.
    fun currentFont() = font?.lowercase(Locale.ROOT).orEmpty()

    // matches needs the whole id to fit, so "random-x" passes and a bare "random-" does not.
    fun isPlaylist() = id.matches("(random-.+)".toRegex())

    // For example, the id "abc" becomes "random-abc". Calling this on a playlist adds the prefix
    // again, giving "random-random-abc".
    fun toPlaylist(playlistId: String = id) = copy(id = "random-${playlistId}")

    // Replaces the alpha of the normalized text color with 0x40.
    fun getWatermarkColorValue(): String =
        textColor?.let {
            // substring(3) drops the "#" and two leading digits, which assumes an 8-digit
            // normalized value. For example, "#FFFF0000" becomes "#40FF0000".
            normalizeHexColor(it)
                .substring(3)
                .let { alpha40 -> "#40$alpha40" }
        } ?: "#40FFFFFF"

    // The older views screens' form of a theme (view/themes, view/quotes): a list of text colours
    // drawn letter by letter, the background as a colour or a bundled picture's name, the
    // alignment, case and small-text toggles, and setters for their editor.
    var textColors: List<String>? = null
    // Body properties sit outside the constructor, so copy, equals, hashCode and the parcel all
    // ignore them. Any copy or parcel round trip resets them to null and false.
    var isSmallText: Boolean = false

    // textColor and shadowColor are private, so these setters are the only way to change them
    // after construction.
    fun setTextColor(color: String?) { textColor = color }

    fun setShadowColor(color: String?) { shadowColor = color }

    // Any background that is not a colour passes null to normalizeHexColor.
    fun getBackgroundColor(): String =
        normalizeHexColor(backgroundTheme?.takeIf { it.type == MediaType2.color }?.value)

    // This replaces the whole background without touching imagePath, imagePathEdit or urlImage,
    // unlike withBackgroundType.
    fun setBackgroundColor(color: String) { backgroundTheme = BackgroundTheme(MediaType2.color, color) }

    fun getBackgroundImageName(): String? = backgroundTheme?.takeIf { it.type == MediaType2.image }?.value

    // A null name clears only an image background, so a colour background survives.
    fun setBackgroundImageName(name: String?) {
        if (name != null) backgroundTheme = BackgroundTheme(MediaType2.image, name)
        else if (getBackgroundImageName() != null) backgroundTheme = null
    }

    fun isLeftAligned() = getAlignment() == TextAlignment.left

    // Any alignment other than left, right included, becomes left.
    fun changeAligned() { alignment = if (isLeftAligned()) TextAlignment.center else TextAlignment.left }

    fun isCapitalized() = getTextCase() == TextCase.uppercase

    // Any case other than uppercase becomes uppercase, and uppercase goes back to capitalized.
    fun changeCapitalized() { textCase = if (isCapitalized()) TextCase.capitalized else TextCase.uppercase }

    fun changeSmallText() { isSmallText = !isSmallText }

    // Each call builds a fresh FontsManager from the given context.
    fun getTypeface(context: Context): Typeface = getTypeface(FontsManager(context))

    fun getTypefaceNormal(font: String, context: Context): Typeface = FontsManager(context).getTypeface(font)

    // Typeface.create applies the bold style to the base font loaded by getTypefaceNormal; the
    // italic variant works the same way.
    fun getTypefaceBold(font: String, context: Context): Typeface = Typeface.create(getTypefaceNormal(font, context), Typeface.BOLD)

    fun getTypefaceItalic(font: String, context: Context): Typeface = Typeface.create(getTypefaceNormal(font, context), Typeface.ITALIC)

    companion object {
        const val TRANSPARENT = "transparent"
        const val ADD_ITEM = "add_item"
        const val RANDOM = "random"
        const val TAG = "theme"

        // JvmField makes CREATOR a static field, which is what Android looks up when it unparcels
        // this class.
        @JvmField
        val CREATOR: Parcelable.Creator<Theme> = object : Parcelable.Creator<Theme> {
            // Reads follow writeToParcel's order exactly. The !! reads (id, stroke,
            // backgroundSource, themeType) expect non-null strings, and valueOf throws
            // IllegalArgumentException on an unknown enum name.
            override fun createFromParcel(source: Parcel): Theme {
                return Theme(
                    id = source.readString()!!,
                    name = source.readString(),
                    font = source.readString(),
                    textColor = source.readString(),
                    shadowColor = source.readString(),
                    alignment = if (source.readInt() == 0) null
                    else TextAlignment.valueOf(source.readString()!!),
                    verticalAlignment = if (source.readInt() == 0) null
                    else Alignment.valueOf(source.readString()!!),
                    textCase = if (source.readInt() == 0) null
                    else TextCase.valueOf(source.readString()!!),
                    stroke = ScaleLevel.valueOf(source.readString()!!),
                    textSize = source.readInt(),
                    backgroundTheme = if (source.readInt() == 0) null
                    else parcelableCreator<BackgroundTheme>().createFromParcel(source),
                    audioTheme = if (source.readInt() == 0) null
                    else parcelableCreator<AudioTheme>().createFromParcel(source),
                    imagePath = source.readString(),
                    imagePathEdit = source.readString(),
                    vibrantColor = if (source.readInt() == 0) null
                    else source.readInt(),
                    muteColor = if (source.readInt() == 0) null
                    else source.readInt(),
                    isMovedImage = source.readInt() != 0,
                    urlImage = source.readString(),
                    backgroundSource = source.readString()!!,
                    createdAt = source.readString(),
                    isEligibleForFree = if (source.readInt() == 0) null
                    else source.readInt() != 0,
                    score = source.readDouble(),
                    newScore = source.readDouble(),
                    themeType = BackgroundType.valueOf(source.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Theme?> {
                return arrayOfNulls<Theme?>(size)
            }
        }
    }

    override fun describeContents() = 0

    // Any new field must go into this method and into createFromParcel at the same position. For
    // example, a null alignment writes only 0, while a set one writes 1 and then its name.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeString(this.font)
        dest.writeString(this.textColor)
        dest.writeString(this.shadowColor)
        if (this.alignment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1);
            dest.writeString(this.alignment?.name)
        }
        if (this.verticalAlignment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1);
            dest.writeString(this.verticalAlignment.name)
        }
        if (this.textCase == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1); dest.writeString(this.textCase?.name)
        }
        dest.writeString(this.stroke.name)
        dest.writeInt(this.textSize)
        // The nested parcelable is written inline after its flag, and createFromParcel reads it
        // back with parcelableCreator.
        if (this.backgroundTheme == null) dest.writeInt(0) else {
            dest.writeInt(1); this.backgroundTheme?.writeToParcel(dest, flags)
        }
        if (this.audioTheme == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1); this.audioTheme.writeToParcel(dest, flags)
        }
        dest.writeString(this.imagePath)
        dest.writeString(this.imagePathEdit)
        // The presence flag comes first and the colour int follows only when the colour is
        // present.
        if (this.vibrantColor == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeInt(this.vibrantColor)
        }
        if (this.muteColor == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeInt(this.muteColor)
        }
        dest.writeInt(if (this.isMovedImage) 1 else 0)
        dest.writeString(this.urlImage)
        dest.writeString(this.backgroundSource)
        dest.writeString(this.createdAt)
        // This writes two ints: presence first, then the boolean as 1 or 0.
        if (this.isEligibleForFree == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1); dest.writeInt(if (this.isEligibleForFree) 1 else 0)
        }
        dest.writeDouble(this.score)
        dest.writeDouble(this.newScore)
        // Enum constants travel by name, so the reader's valueOf must know the same constant
        // names.
        dest.writeString(this.themeType.name)
    }

}
