// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
