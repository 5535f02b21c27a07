package json.text;

/**
 * Reads characters into a buffer and returns the number of characters read.
 */
public interface CharArrayReader {
    int read(char[] buffer, int offset, int length);
}
