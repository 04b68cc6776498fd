/*
 * Checks the client's process-wide configuration objects: provider type and licence in
 * ESACSGlobalConfig, database path in ESACustomGlobalConfig, online settings in ESAOLGlobalConfig
 * and driver registration in ESASKFGlobalConfig. The licence state is static in CryptoManager.
 * setUp therefore sets licenseStatus to 0 and clears the CryptoManager error, undoing the refused
 * licence of the first test.
 */
package com.my.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;


import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ESAGlobalConfigTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        CryptoManager.licenseStatus = 0;
        CryptoManager.getInstance().resetError();
    }

    @Test
    public void csGlobalConfigKeepsProviderTypeAndRefusesTheLicence() {
        ESACSGlobalConfig config = ESACSGlobalConfig.getInstance();
        // The provider type reads back whatever int was set. Setting 1 afterwards shows the value
        // is replaced, and leaves the shared config at 1 rather than 7.
        assertEquals(0, config.setDefaultProviderType(7));
        assertEquals(7, config.getDefaultProviderType());
        assertEquals(0, config.setDefaultProviderType(1));
        assertEquals(1, config.getDefaultProviderType());

        // The check refuses this licence string. The code it returns is also stored as the error
        // code, and it comes with a message.
        int refused = config.setLicense2("bGljZW5jZQ==", RuntimeEnvironment.getApplication());
        assertNotEquals(0, refused);
        assertEquals(refused, config.getErrorCode());
        assertFalse(config.getErrorMessage().isEmpty());
        // A refused licence sets licenseStatus to -1, after which ESACertStore.initInstance fails
        // with errReserved2.
        assertEquals(-1, CryptoManager.licenseStatus);
        assertEquals(ErrorCodes.errReserved2, new ESACertStore().initInstance("any"));
    }

    @Test
    public void customGlobalConfigChoosesTheDatabase() throws Exception {
        String first = new File(dir.newFolder(), "topnmsaLocal.db").getPath();
        ESACustomGlobalConfig.getInstance().setDefaultDBPath(first);
        // unit lists the stores at whatever path is the default when it is asked, not the path set
        // when unit was created: the new empty path lists none, and switching back lists g1 again.
        ESACertDeviceUnit unit = new ESACertDeviceUnit();
        unit.initInstance();
        assertEquals(0, unit.createCertStore("g1", "admin", "1111"));

        ESACustomGlobalConfig.getInstance().setDefaultDBPath(new File(dir.newFolder(), "topnmsaLocal.db").getPath());
        assertEquals(0, unit.getCertStoreNames().length);
        ESACustomGlobalConfig.getInstance().setDefaultDBPath(first);
        assertArrayEquals(new String[] {"g1"}, unit.getCertStoreNames());
    }

    @Test
    public void onlineConfigTakesUrlTokenAndTimeouts() {
        ESAOLGlobalConfig config = ESAOLGlobalConfig.getInstance();
        // Only the return codes are checked; the URLs point at port 1 on the loopback address.
        assertEquals(0, config.setConfig("http://127.0.0.1:1/esa-openapi-catrust/openApi", "token", "server-cert"));
        assertEquals(0, config.setConfig("http://127.0.0.1:1/api", "app", "secret", "token", 3000, 3000, 2));
        assertEquals(0, config.updateConfigToken("new-token"));
    }

    @Test
    public void skfGlobalConfigRegistersDrivers() {
        ESASKFGlobalConfig config = ESASKFGlobalConfig.getInstance();
        assertEquals(0, config.registerDriver("driver-a", "/system/lib/libskf_a.so", new byte[] {1}, true));
        assertEquals(0, config.registerDriver("driver-b", "/system/lib/libskf_b.so", new byte[] {2}, false));
        // Registering driver-a a second time still leaves two drivers, and driver-a now comes
        // after driver-b, at index 1.
        assertEquals(0, config.registerDriver("driver-a", "/system/lib/libskf_a2.so", new byte[] {3}, false));
        int count = config.getDriverCount();
        assertEquals(2, count);
        assertEquals("driver-b", config.getDriverName(0));
        assertEquals("driver-a", config.getDriverName(1));
        // Index count is one past the last driver, so the call gives null and a non-zero error
        // code.
        assertNull(config.getDriverName(count));
        assertNotEquals(0, config.getErrorCode());
        // An empty library path is refused with errInvalidInput.
        assertEquals(ErrorCodes.errInvalidInput, config.registerDriver("driver-c", "", new byte[] {1}, true));
    }
}
