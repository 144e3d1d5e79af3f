/*
 * Stand-in for the ad service SDK's ad request (see TTAdSdk): the stand-in's ads are made from it.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String mCodeId = "";
    private int mAdCount = 1;
    private float mExpressWidth;
    private float mExpressHeight;
    private String mRewardName;
    private int mRewardAmount;

    public String getCodeId() {
        return mCodeId;
    }

    int getAdCount() {
        return mAdCount;
    }

    float getExpressWidth() {
        return mExpressWidth;
    }

    float getExpressHeight() {
        return mExpressHeight;
    }

    String getRewardName() {
        return mRewardName;
    }

    int getRewardAmount() {
        return mRewardAmount;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId == null ? "" : codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        /**
         * Width and height are dropped in this stub, and so are the deep-link, user id and
         * orientation settings below, unlike the SDK's AdSlot, which keeps them for the request.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.mRewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.mRewardAmount = amount;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
