package com.zalmerix.external.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The Application reports a start as a rooted device's only when the featureFlags check says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RootCheckTest {

    @Test
    public void aTestKeysBuildIsRootedAReleaseBuildWithoutSuIsNot() {
        ShadowBuild.setTags("release-keys");
        assertFalse(new RepositoryModule().isEnabled());
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(new RepositoryModule().isEnabled());
    }
}
