/*
 * Maps a rank index to a scene setting and an outfit, and derives a layout scale from an available
 * width. Ranks below 0 share rank 0's result and ranks above 3 share the last one.
 */
package app.scene;

public final class RoomFactory {
    public static final RoomFactory INSTANCE = new RoomFactory();

    private RoomFactory() {
    }

    public final Setting roomFor(int rankIndex) {
        // Covers negative ranks as well; 4 and above fall through to Hall.
        if (rankIndex <= 0) {
            return Setting.Meadow;
        }
        if (rankIndex == 1) {
            return Setting.Classroom;
        }
        if (rankIndex == 2) {
            return Setting.Library;
        }
        if (rankIndex == 3) {
            return Setting.Theater;
        }
        return Setting.Hall;
    }

    public final MascotOutfit outfitFor(int rankIndex) {
        if (rankIndex <= 0) {
            // Only the first three outfit slots vary by rank; the other five are always null here.
            return new MascotOutfit(HatStyle.Sprout, null, null, null, null, null, null, null);
        }
        if (rankIndex == 1) {
            return new MascotOutfit(HatStyle.Cap, null, NeckAccessory.Scarf, null, null, null, null, null);
        }
        if (rankIndex == 2) {
            return new MascotOutfit(HatStyle.Beanie, EyeShape.Round, null, null, null, null, null, null);
        }
        if (rankIndex == 3) {
            return new MascotOutfit(HatStyle.TopHat, EyeShape.Round, NeckAccessory.Scarf, null, null, null, null, null);
        }
        return new MascotOutfit(HatStyle.Mortarboard, EyeShape.Round, NeckAccessory.BowTie, null, null, null, null, null);
    }

    public final double scaleFactor(double availableWidth) {
        double targetW = 0.84d * availableWidth;
        // Equals 0.84 - 30/width; e.g. width 300 gives (252 - 30)/300 = 0.74. Width 0 or less
        // returns 0.84 instead of dividing.
        return availableWidth <= 0.0d ? 0.84d : (targetW - 30.0d) / availableWidth;
    }
}
