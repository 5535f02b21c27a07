/*
 * Holds four Compose snapshot states: location, pending location, temperature and forecast.
 * Composables that read them are notified when a setter changes a value. Location, pending
 * location and forecast start as null, and temperature starts at 0.0.
 */
package app.ui.tables;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.scene.MascotBox;
import app.scene.MascotFlightPath;

final class LocationState {
    /**
     * The states are created without a type and their values are cast back on read, so each setter
     * must store only the type its getter casts to.
     */
    private final MutableState location = SnapshotStateKt.mutableStateOf$default(null, null, 2, null);
    private final MutableState pendingLocation = SnapshotStateKt.mutableStateOf$default(null, null, 2, null);
    private final MutableState temperature = SnapshotStateKt.mutableStateOf$default(Double.valueOf(0.0d), null, 2, null);
    private final MutableState forecast = SnapshotStateKt.mutableStateOf$default(null, null, 2, null);

    public LocationState() {
    }

    public final MascotBox getLocation() {
        return (MascotBox) this.location.getValue();
    }

    public final void setLocation(MascotBox mascotBox) {
        this.location.setValue(mascotBox);
    }

    public final void setPendingLocation(MascotBox mascotBox) {
        this.pendingLocation.setValue(mascotBox);
    }

    /**
     * Temperature is boxed as a Double in the state and unboxed through Number on read; before any
     * set it returns 0.0.
     */
    public final double getTemperature() {
        return ((Number) this.temperature.getValue()).doubleValue();
    }

    public final void setTemperature(double d) {
        this.temperature.setValue(Double.valueOf(d));
    }

    public final MascotFlightPath getForecast() {
        return (MascotFlightPath) this.forecast.getValue();
    }

    public final void setForecast(MascotFlightPath mascotFlightPath) {
        this.forecast.setValue(mascotFlightPath);
    }
}
