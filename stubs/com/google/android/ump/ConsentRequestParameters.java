// Stand-in for Google UMP's ConsentRequestParameters: holds the under-age-of-consent tag.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    @Override
    public String toString() {
        return "tagForUnderAgeOfConsent=" + tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            // Unlike UMP, this stub prints each setter call and build to standard output.
            System.out.println("[stand-in ConsentRequestParameters] setTagForUnderAgeOfConsent " + tagForUnderAgeOfConsent);
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            System.out.println("[stand-in ConsentRequestParameters] build");
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
