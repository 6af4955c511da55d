package com.brivarix.mjidlehero.resources;

/**
 * Application resource identifiers.
 */
public final class R {

    /** Prevents instantiation of this static identifier container. */
    private R() {}

    /** XML resource identifiers. */
    public static final class xml {
        /** Identifier for the file_paths XML resource. */
        public static final int file_paths = 0x7f0d0000;

        /** Prevents instantiation of this static resource identifier container. */
        private xml() {}
    }
}
