package com.miverio.plantcarereminder;

public class CommonStaticVoids_$$ExternalSynthetic0 {
    public static int toIntExact(long value) {
        int result = (int) value;
        // Narrowing keeps only the low 32 bits, so any value outside the int range fails this
        // check and throws.
        if (value != result) throw new java.lang.ArithmeticException();
        return result;
    }
}
