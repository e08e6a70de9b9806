/*
 * Tests, under Robolectric, that the device id is returned as a fixed fallback until an id file
 * exists in the app's files directory, and then as that file's text. They also test that Encoder
 * and Decoder round-trip both encoding and encryption.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.dalreto.sdk.identity.Decoder;
import com.dalreto.sdk.identity.DeviceIdHelper;
import com.dalreto.sdk.identity.DeviceInfoProvider;
import com.dalreto.sdk.identity.Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-id library: the stored id or the fallback; Encoder and Decoder round-trip. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetCachedInfo() throws Exception {
        // Clears the static cachedInfo field by reflection. A null target works only because the
        // field is static. This runs before each test so no earlier lookup affects the next one.
        Field cached = DeviceInfoProvider.class.getDeclaredField("cachedInfo");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void deviceIdIsTheStoredOneOrTheFallback() throws Exception {
        assertEquals("ffffffffffffffffffffffff", DeviceIdHelper.getDeviceId(context));

        // Resets again between the two lookups so the second does not depend on state left by the
        // first.
        forgetCachedInfo();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "dalreto_device_id"))) {
            // The written id ends in a newline, but the assertion below expects it without one.
            out.write("a1b2c3d4\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("a1b2c3d4", DeviceIdHelper.getDeviceId(context));
    }

    @Test
    public void encoderAndDecoderRoundTrip() {
        String encoded = new Encoder().encode("设备 id 123".getBytes(StandardCharsets.UTF_8));
        // Rules out an encoding that returns its input unchanged. The mixed non-ASCII text
        // exercises multi-byte UTF-8 input.
        assertNotEquals("设备 id 123", encoded);
        assertEquals("设备 id 123", new Decoder().decodeToString(encoded));
        assertEquals("secret", new Decoder().decrypt(new Encoder().encrypt("secret")));
    }
}
