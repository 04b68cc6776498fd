/*
 * Exercises the device unit layer on the database prepared by TestCa.behindLicence.
 * ESACertDeviceUnitManager lists the single "topnmsa" unit, and an ESACertDeviceUnit opened on it
 * creates, lists and opens per-person cert stores. The provider type comes from ESACSGlobalConfig
 * unless initInstance is given one, and it passes down from a unit to the stores it opens. Setting
 * CryptoManager.licenseStatus to -1 makes initInstance on both classes return errReserved2.
 */
package com.my.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ESACertDeviceUnitTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestCa.behindLicence(dir.newFolder() + "/topnmsa.db");
        // 7 is the type reported below by each object opened without an explicit type.
        ESACSGlobalConfig.getInstance().setDefaultProviderType(7);
    }

    @Test
    public void managerListsTheDeviceUnit() {
        ESACertDeviceUnitManager manager = new ESACertDeviceUnitManager();
        assertEquals(0, manager.initInstance());
        assertArrayEquals(new String[] {"topnmsa"}, manager.getDeviceUnitNames());
        assertEquals(7, manager.getProviderType());
        assertEquals(1, manager.exist("topnmsa"));
        assertEquals(0, manager.exist("elsewhere"));
        // A second initInstance on the same manager is refused with errReserved1.
        assertEquals(ErrorCodes.errReserved1, manager.initInstance());

        ESACertDeviceUnitManager typed = new ESACertDeviceUnitManager();
        assertEquals(0, typed.initInstance(1));
        assertEquals(1, typed.getProviderType());
    }

    @Test
    public void unitCreatesListsAndOpensStores() {
        ESACertDeviceUnit unit = new ESACertDeviceUnit();
        assertEquals(0, unit.initInstance("topnmsa"));
        assertEquals("topnmsa", unit.getName());
        assertEquals(7, unit.getProviderType());
        assertEquals(0, unit.getCertStoreNames().length);
        assertEquals(0, unit.createCertStore("u1", "admin", "1111"));
        assertEquals(0, unit.createCertStore("u2", "admin", "2222"));
        // Both new names are listed, and creating a store under an existing name is refused.
        assertArrayEquals(new String[] {"u1", "u2"}, unit.getCertStoreNames());
        assertNotEquals(0, unit.createCertStore("u1", "admin", "1111"));

        ESACertStore store = unit.getCertStore("u2");
        assertNotNull(store);
        assertEquals(7, store.getProviderType());
        // Each store is locked to its own user PIN: the PIN of "u1" does not log in to "u2".
        assertNotEquals(0, store.login("1111"));
        assertEquals(0, store.login("2222"));
        assertNull(unit.getCertStore("nobody"));
        // A missing store yields null, and the reason is left in the unit's error code.
        assertNotEquals(0, unit.getErrorCode());

        ESACertDeviceUnit typed = new ESACertDeviceUnit();
        assertEquals(0, typed.initInstance("topnmsa", 1));
        assertEquals(1, typed.getProviderType());
        assertEquals(1, typed.getCertStore("u1").getProviderType());
        ESACertDeviceUnit byType = new ESACertDeviceUnit();
        // Given only a type, initInstance opens the default unit, which already holds the two
        // stores made above.
        assertEquals(0, byType.initInstance(1));
        assertArrayEquals(new String[] {"u1", "u2"}, byType.getCertStoreNames());
        assertNotEquals(0, new ESACertDeviceUnit().initInstance("elsewhere"));
        assertEquals(ErrorCodes.errInvalidInput, unit.createCertStore("u3", "", "3333"));

        CryptoManager.licenseStatus = -1;
        assertEquals(ErrorCodes.errReserved2, new ESACertDeviceUnit().initInstance());
        assertEquals(ErrorCodes.errReserved2, new ESACertDeviceUnitManager().initInstance());
    }
}
