package com.welbetec.gaeagame.googlepay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GaeaGoogleInAppPurchaseV3Test {
    @Test
    public void priceSplitsAtItsFirstDigit() {
        assertEquals(3, GaeaGoogleInAppPurchaseV3.getNumeric("US$4.99")); // currency "US$", amount "4.99"
        assertEquals(0, GaeaGoogleInAppPurchaseV3.getNumeric("4,99 €")); // a trailing sign stays in the amount
        // A price with no digit at all gives -1.
        assertEquals(-1, GaeaGoogleInAppPurchaseV3.getNumeric("Free"));
    }
}
