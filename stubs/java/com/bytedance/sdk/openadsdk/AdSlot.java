package com.bytedance.sdk.openadsdk;

/** Stand-in for the splash ad network SDK's ad request, not the real one. */
public class AdSlot {
    final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** The stand-in's splash view always fills its container, so the size is not kept. */
        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
