/*
 * Checks LeyiApplication's static lookups: manifest meta-data, read through the context of the app
 * Robolectric builds from the manifest, and JVM system properties, each giving null when absent.
 */
package com.fenrorel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeyiApplicationTest {

    @Test
    public void applicationStartsFromManifestAndKeepsItsContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LeyiApplication);
        // getMetaDataValue reads through the context that onCreate kept.
        assertEquals("YOUR_APPLOVIN_SDK_KEY", LeyiApplication.getMetaDataValue("applovin.sdk.key"));
    }

    @Test
    public void missingManifestSettingOrMetaDataGivesNull() {
        assertNull(LeyiApplication.getMetaDataValue("no.such.key"));
        Application application = RuntimeEnvironment.getApplication();
        // Setting the package's meta-data bundle to null shows that even a key the manifest has is
        // then reported as null, not an error.
        shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = null;
        assertNull(LeyiApplication.getMetaDataValue("applovin.sdk.key"));
    }

    @Test
    public void systemPropertyGivesItsValueOrNull() {
        System.setProperty("leyi.test.property", "on");
        try {
            assertEquals("on", LeyiApplication.getSystemProperties("leyi.test.property"));
        } finally {
            System.clearProperty("leyi.test.property");
        }
        assertNull(LeyiApplication.getSystemProperties("leyi.test.property"));
    }
}
