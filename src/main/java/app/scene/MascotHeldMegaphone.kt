package app.scene

/** A megaphone held by the mascot (MascotOutfit.megaphone). */
class MascotHeldMegaphone
