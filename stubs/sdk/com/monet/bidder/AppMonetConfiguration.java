// Stand-in for the AppMonet SDK's configuration: the application id and the banner-listener
// switch that its builder is given.
package com.monet.bidder;

public class AppMonetConfiguration {
    final String applicationId;
    final boolean disableBannerListener;

    private AppMonetConfiguration(Builder builder) {
        applicationId = builder.applicationId;
        disableBannerListener = builder.disableBannerListener;
    }

    public static class Builder {
        private String applicationId;
        private boolean disableBannerListener;

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder disableBannerListener(boolean disable) {
            this.disableBannerListener = disable;
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration(this);
        }
    }
}
