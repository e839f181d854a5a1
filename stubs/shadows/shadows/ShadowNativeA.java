// Stand-in for the native library libchhnwz behind com.miratra.zzxfd.nearme.gamecenter.a (a binary
// that cannot be had), as a Robolectric shadow named in robolectric.properties. d() undoes
// game.dat's Base64; a(), b() and e() answer the version, the strategy group and the version
// info from the system properties kd.version, kd.group and kd.info (defaults 1, 1, "release").
package shadows;

import com.miratra.zzxfd.nearme.gamecenter.a;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(a.class)
public class ShadowNativeA {
    @Implementation
    public static int a(String gd) {
        return Integer.getInteger("kd.version", 1);
    }

    @Implementation
    public static int b() {
        return Integer.getInteger("kd.group", 1);
    }

    @Implementation
    public static String d(String content) {
        return new String(Base64.getMimeDecoder().decode(content.trim()), StandardCharsets.UTF_8);
    }

    @Implementation
    public static String e() {
        return System.getProperty("kd.info", "release");
    }
}
