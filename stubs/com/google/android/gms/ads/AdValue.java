// Stand-in for Google Mobile Ads' AdValue: the revenue of one paid impression.
package com.google.android.gms.ads;

public final class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /**
     * Each getter in this stub also prints its value to standard output; Google Mobile Ads'
     * AdValue getters only return it.
     */
    public long getValueMicros() {
        System.out.println("[stand-in AdValue] getValueMicros " + valueMicros);
        return valueMicros;
    }

    public int getPrecisionType() {
        System.out.println("[stand-in AdValue] getPrecisionType " + precisionType);
        return precisionType;
    }

    public String getCurrencyCode() {
        System.out.println("[stand-in AdValue] getCurrencyCode " + currencyCode);
        return currencyCode;
    }
}
