// Stand-in for the Vungle SDK's error, with its code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_AD_LOADED = 1;
    public static final int MISSING_APP_ID = 2;

    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle error " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
