// Stand-in for the ad SDK (an ad service that can't be had here): see README.md.
package com.vivo.mobilead.nativead;

/** The parameters of one request: the ad id. */
public class NativeAdParams {

    final String positionId;

    private NativeAdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {

        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(positionId);
        }
    }
}
