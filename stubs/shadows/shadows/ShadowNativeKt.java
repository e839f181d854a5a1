// Stand-in for the native library that Kt.init loads for Kt.setK (a binary that cannot be
// had), as a Robolectric shadow named in robolectric.properties: it logs what it got.
package shadows;

import com.Kt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Kt.class)
public class ShadowNativeKt {
    @Implementation
    public static void setK(int loginId, String data) {
        Kt.logi("setK:" + loginId + "," + data);
    }
}
