/*
 * Holds one optional accessory per outfit slot, each defaulting to null; EMPTY is the instance
 * with every slot unset.
 */
package app.scene

data class MascotOutfit(
    val hat: HatStyle? = null,
    val glasses: EyeShape? = null,
    val neck: NeckAccessory? = null,
    val top: ClothingStyle? = null,
    val boots: OnboardingCompanionStyle? = null,
    val megaphone: MascotHeldMegaphone? = null,
    val heart: MascotHeldHeart? = null,
    val pencil: MascotHeldPencil? = null,
) {
    companion object {
        val EMPTY: MascotOutfit = MascotOutfit()
    }
}
