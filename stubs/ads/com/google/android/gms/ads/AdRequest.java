// Stand-in for the mobile ads SDK's ad request (an ad service is not rebuilt here): it carries
// nothing, it only lets the app's calls compile and run.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
