package com.fenvovan.movetosdcard.datalayers.model;

import java.util.List;

/**
 * The ad server's answer to /app/getAds: categories of ads, each ad with a name, an icon and its
 * store link. Cached as JSON by FileUtils.
 */
public class AdDataResponse {
    private boolean isError;
    private List<AdCategory> data;

    public boolean getIsError() {
        return isError;
    }

    public List<AdCategory> getData() {
        return data;
    }

    public static class AdCategory {
        private List<AdModel> adsOfThisCategory;

        public List<AdModel> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }

    public static class AdModel {
        private String appName;
        private String appLogo;
        private String playStoreUrl;

        public String getAppName() {
            return appName;
        }

        public String getAppLogo() {
            return appLogo;
        }

        public String getPlayStoreUrl() {
            return playStoreUrl;
        }
    }
}
