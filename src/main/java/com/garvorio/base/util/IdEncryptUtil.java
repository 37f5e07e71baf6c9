package com.garvorio.base.util;

public class IdEncryptUtil {
    private static final long KEY = 0x5DEECE66DL;

    /**
     * The "validate" header: the id mixed with the key, in base 36.
     */
    public static String encrypt(long id) {
        return Long.toString(id ^ KEY, 36);
    }
}
