// Stand-in for Emarsys' EmarsysConfig: the application and account codes the SDK is set up with.
package com.emarsys.config;

import android.app.Application;

public class EmarsysConfig {
    private final Application application;
    private final String mobileEngageApplicationCode;
    private final String predictMerchantId;
    private final int contactFieldId;

    private EmarsysConfig(Builder builder) {
        application = builder.application;
        mobileEngageApplicationCode = builder.mobileEngageApplicationCode;
        predictMerchantId = builder.predictMerchantId;
        contactFieldId = builder.contactFieldId;
    }

    public Application getApplication() {
        return application;
    }

    public String getMobileEngageApplicationCode() {
        return mobileEngageApplicationCode;
    }

    public String getPredictMerchantId() {
        return predictMerchantId;
    }

    public int getContactFieldId() {
        return contactFieldId;
    }

    public static class Builder {
        private Application application;
        private String mobileEngageApplicationCode;
        private String predictMerchantId;
        private int contactFieldId;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder mobileEngageApplicationCode(String code) {
            mobileEngageApplicationCode = code;
            return this;
        }

        public Builder predictMerchantId(String merchantId) {
            predictMerchantId = merchantId;
            return this;
        }

        public Builder contactFieldId(int contactFieldId) {
            this.contactFieldId = contactFieldId;
            return this;
        }

        public EmarsysConfig build() {
            return new EmarsysConfig(this);
        }
    }
}
