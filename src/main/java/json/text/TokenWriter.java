package json.text;

/**
 * Sink for written JSON output.
 */
public interface TokenWriter {
    void writeChar(char value);

    void writeRawString(String string);

    void writeLong(long value);

    void writeString(String value);
}
