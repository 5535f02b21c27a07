package converter;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Converts between Java time types, UUIDs and their ISO-8601 / standard string forms.
 *
 * <p><strong>Notes:</strong>
 * <ul>
 *   <li>{@code parseOffsetDateTime()} expects an ISO-8601 date-time with an offset.</li>
 *   <li>{@code parseLocalDate()} expects an ISO date ({@code yyyy-MM-dd}).</li>
 *   <li>{@code parseUuid()} expects a UUID string.</li>
 *   <li>All methods return {@code null} if the input is {@code null}.</li>
 * </ul>
 */
public final class DateTimeStringConverter {

    public final String formatLocalDate(final LocalDate value) {
        // Years beyond 9999 are written with a leading '+', which parseLocalDate accepts back.
        return value == null ? null : value.toString(); // ISO-8601
    }

    public final String formatOffsetDateTime(final OffsetDateTime value) {
        // A zero offset is written as "Z", otherwise as e.g. "+02:00".
        return value == null ? null : value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public final String formatUuid(final UUID value) {
        return value == null ? null : value.toString();
    }

    public final LocalDate parseLocalDate(final String value) {
        // Only null passes through; an empty or malformed string throws DateTimeParseException.
        return value == null ? null : LocalDate.parse(value); // expects yyyy-MM-dd
    }

    public final OffsetDateTime parseOffsetDateTime(final String value) {
        return value == null ? null : OffsetDateTime.parse(value); // expects ISO-8601 with offset
    }

    public final UUID parseUuid(final String value) {
        // Malformed input throws IllegalArgumentException.
        return value == null ? null : UUID.fromString(value); // expects a UUID string
    }
}
