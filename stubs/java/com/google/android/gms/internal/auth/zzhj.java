package com.google.android.gms.internal.auth;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import sun.misc.Unsafe;

/**
 * Replacement for an internal class of Google's auth library (the served one uses this name for
 * another class): byte-sized boolean fields read and written through the aligned 4-byte word that
 * holds them, so only Unsafe.getInt and putInt touch memory.
 */
final class zzhj {
    private static final Unsafe UNSAFE = unsafe();
    /** True where the native byte order is big-endian. */
    static final boolean zza = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

    private zzhj() {}

    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The bit shift of the byte at this offset within its word; the first byte is the high one when big-endian. */
    private static int shift(long offset, boolean bigEndian) {
        int index = (int) (offset & 3);
        return (bigEndian ? 3 - index : index) << 3;
    }

    private static void putByte(Object obj, long offset, boolean value, boolean bigEndian) {
        long word = offset & ~3L;
        int shift = shift(offset, bigEndian);
        int bits = UNSAFE.getInt(obj, word) & ~(0xff << shift);
        UNSAFE.putInt(obj, word, bits | ((value ? 1 : 0) << shift));
    }

    private static boolean getByte(Object obj, long offset, boolean bigEndian) {
        return ((UNSAFE.getInt(obj, offset & ~3L) >>> shift(offset, bigEndian)) & 0xff) != 0;
    }

    static void access$1200(Object obj, long offset, boolean value) {
        putByte(obj, offset, value, true);
    }

    static boolean zzq(Object obj, long offset) {
        return getByte(obj, offset, true);
    }

    static void access$1300(Object obj, long offset, boolean value) {
        putByte(obj, offset, value, false);
    }

    static boolean zzr(Object obj, long offset) {
        return getByte(obj, offset, false);
    }
}
