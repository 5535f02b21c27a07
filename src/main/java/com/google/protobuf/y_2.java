/*
 * Shared constants and small static helpers: three named charsets, one empty byte array with an
 * empty ByteBuffer and ByteString built from it, two null checks that return their argument, and
 * hashes for booleans, byte ranges and longs, plus several nested interfaces. The byte-range hash
 * e seeds h with the range length and then folds in each byte.
 */
package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.RandomAccess;

public abstract class y_2 {

    static final Charset a = Charset.forName("US-ASCII");
    static final Charset b = Charset.forName("UTF-8");
    static final Charset c = Charset.forName("ISO-8859-1");

    public static final byte[] d = new byte[0];
    /**
     * Wraps the empty array d, so the buffer has zero capacity and no remaining bytes.
     */
    public static final ByteBuffer e =
            ByteBuffer.wrap(y_2.d);
    public static final ByteString f = ByteString.copyFrom(y_2.d);

    static Object a(Object reference) {
        // throws NullPointerException on null
        reference.getClass();
        return reference;
    }

    /**
     * Unlike a, the thrown NullPointerException carries the caller's message.
     */
    static Object b(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    // same values as Boolean.hashCode
    public static int c(boolean value) {
        return value ? 1231 : 1237;
    }

    public static int d(byte[] bytes) {
        return e(bytes, 0, bytes.length);
    }

    // hash of a byte range, never zero
    static int e(byte[] value, int offset, int length) {
        // Seeding with the length means {1, 2} hashes as 2*31+1 = 63, then 63*31+2 = 1955.
        int h = h(length, value, offset, length);
        return h == 0 ? 1 : h;
    }

    public static int f(long l) {
        // Folds the high 32 bits onto the low 32; for 1L << 32 the result is 1.
        return (int) (l ^ (l >>> 32));
    }

    public static boolean g(byte[] bytes) {
        return Utf8.isValidUtf8(bytes);
    }

    static int h(int h, byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Bytes are signed, so 0xFF adds -1, and int overflow wraps silently.
            h = h * 31 + bytes[i];
        }
        return h;
    }

    /**
     * List of ints with primitive access.
     */
    public interface d_2 extends e_2 {

        void A0(int value);

        int getInt(int index);

        /**
         * Overrides the inherited h with the narrower return type d_2.
         */
        d_2 h(int capacity);
    }

    public static String i(byte[] bytes) {
        return new String(bytes, b);
    }

    public interface c_2 {

        boolean a(int value);
    }

    public interface e_2 extends List, RandomAccess {

        e_2 h(int capacity);

        void l();

        boolean r();
    }

    public interface b_2 {}

    public interface a_2 {
        int b();
    }
}
