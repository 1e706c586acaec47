// Stand-in for the AnyThink (TopOn) SDK's AdError: why a load failed.
package com.anythink.core.api;

public class AdError {
    private final String info;

    AdError(String info) {
        this.info = info;
    }

    /**
     * Only the message here; the SDK's full info also carries error codes.
     */
    public String getFullErrorInfo() {
        return info;
    }
}
