package com.talvivia.android.boostlibrary.utils;

import com.talvivia.android.boostlibrary.util.ByteFormatter;

/**
 * Stand-in for the boost library's utils SizeFormatter: bytes as "12.5 MB", as ByteFormatter writes them.
 */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String format(long bytes) {
        return ByteFormatter.format(bytes);
    }
}
