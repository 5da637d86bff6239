/*
 * Checks Pool init's result codes. Without GameServer started, init reports -11 with a non-empty
 * message, yet hasInit is already true. After GameServer starts, the same init reports 11,
 * "success" and game channel id 10001.
 */
package com.sybevio.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pool init hands on to WanGame's init and reports 11, or -11 with the server's failure. */
@RunWith(RobolectricTestRunner.class)
public class PoolInitTest extends PoolTestBase {

    @Test
    public void initReportsMinus11WithoutServerAnd11WithIt() throws Exception {
        startActivity();
        initWithoutStartingServer();
        assertEquals(-11, initCode);
        assertFalse(initMsg.isEmpty());
        // hasInit is set even when init failed.
        assertTrue(PoolSdkHelper.hasInit);

        init();
        assertEquals(11, initCode);
        assertEquals("success", initMsg);
        assertEquals("10001", PoolSdkHelper.getGameChannelId());
    }
}
