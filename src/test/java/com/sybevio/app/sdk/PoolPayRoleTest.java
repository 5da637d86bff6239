/*
 * Checks role reports and payment from PoolSdkHelper through WanGame to the routes recorded in
 * WanRoutes. setUp starts an activity, inits and completes a login. Call types 1, 2 and 3 map to
 * the role request types enter_game, create_role and level_up. Orders pick a product id from
 * amount and name, and an unmatched order fails without reaching /wan/order.
 */
package com.sybevio.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import gameserver.WanRoutes;

/** Role reports and pay, from PoolSdkHelper to WanGame and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PoolPayRoleTest extends PoolTestBase {

    /**
     * Written by the role and pay listeners; payResult is either "success" or "custom: msg".
     */
    String roleCustom;
    String payResult;

    @Before
    public void setUp() throws Exception {
        startActivity();
        init();
        login("u2001", "wan-sign-2");
        awaitLogin();
    }

    /**
     * Sends one fixed role (r1, Hero, level 12, server 3) with the given call type; its custom
     * "role-" plus the call type is echoed back.
     */
    private void submitRole(String callType) {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType(callType);
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerID("3");
        role.setServerName("S3");
        role.setVipLevel("1");
        role.setDiamond("50");
        role.setCustom("role-" + callType);
        PoolSdkHelper.submitRoleData(role, new PoolRoleListener() {
            public void onRoleDataSuccess(String custom) {
                roleCustom = custom;
            }
        });
    }

    @Test
    public void submitRoleDataMapsCallTypesAndReportsSuccess() {
        String[][] types = {{"1", "enter_game"}, {"2", "create_role"}, {"3", "level_up"}};
        for (final String[] type : types) {
            // Clears recorded requests so last("/wan/role") belongs to this submission only.
            WanRoutes.RECEIVED.clear();
            submitRole(type[0]);
            // Checked before the server request is awaited: the listener has already answered by
            // then.
            assertEquals("role-" + type[0], roleCustom);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return WanRoutes.last("/wan/role") != null;
                }
            });
            assertEquals(type[1], WanRoutes.last("/wan/role").params.get("type"));
            assertEquals("r1", WanRoutes.last("/wan/role").params.get("role_id"));
        }
    }

    private void pay(String amount, String name) {
        WanRoutes.RECEIVED.clear();
        // Reset, so that the await below ends only on this order's callback.
        payResult = null;
        PoolPayInfo info = new PoolPayInfo();
        info.setAmount(amount);
        info.setProductName(name);
        info.setCustom("order-" + amount);
        PoolSdkHelper.pay(info, new PoolPayListener() {
            public void onPaySuccess(String custom) {
                payResult = "success";
            }

            public void onPayFailed(String custom, String msg) {
                payResult = custom + ": " + msg;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return payResult != null;
            }
        });
    }

    @Test
    public void payFindsProductByAmountThenName() {
        // Each pay test reports an entered role before paying.
        submitRole("1");
        pay("4.99", "300 Gems");
        // 4.99 with "300 Gems" gives mhtx_gem_300; 9.99 with "Pack B" gives mhtx_pack_b.
        assertEquals("mhtx_gem_300", WanRoutes.last("/wan/order").params.get("productId"));
        pay("9.99", "Pack B");
        assertEquals("mhtx_pack_b", WanRoutes.last("/wan/order").params.get("productId"));
    }

    @Test
    public void failedOrderGivesPayFailed() {
        submitRole("1");
        pay("1.5", "Nothing");
        // For 1.5 with "Nothing" the failure carries the custom "order-1.5" and a message
        // containing "no product". 563 shows no /wan/order request was sent.
        assertTrue(payResult, payResult.startsWith("order-1.5: ") && payResult.contains("no product"));
        assertNull(WanRoutes.last("/wan/order"));
    }
}
