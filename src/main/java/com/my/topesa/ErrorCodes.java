package com.my.topesa;

/// Error codes set by the native object wrappers.
public abstract class ErrorCodes {
    
    /**
     * Wrapper-side codes, all in the 0x0600xxxx range, returned through setError.
     */
    public static int errInvalidInput = 0x06000001;
    public static int errNoHandle = 0x06000002;
    public static int errReserved1 = 0x06000003;
    public static int errReserved2 = 0x06000004;
}
