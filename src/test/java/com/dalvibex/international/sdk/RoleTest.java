/*
 * Checks WanGame.setRoleInfo before and after login. Before login it only shows a toast and sends
 * nothing to /wan/role. After login it sends the type and role name to the server and stores the
 * role, which is read back from SpUtil as JSON.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.impl.RoleImpl;
import com.dalvibex.international.sdk.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gameserver.WanRoutes;

/** Role data, the Wan part: WanGame.setRoleInfo. */
public class RoleTest extends PayTestBase {

    @Test
    public void roleReachesServerAndStaysForPay() throws Exception {
        initSdk();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");
        role.setRoleName("Hero");
        WanGame.getInstance().setRoleInfo(activity, RoleImpl.TYPE_ROLE_ENTER, role);
        // Runs the posted work so the toast is shown before its text is read.
        idle();
        assertEquals("setRoleInfo error : you haven't login", ShadowToast.getTextOfLatestToast());
        assertNull(WanRoutes.last("/wan/role"));

        login("u6");
        WanGame.getInstance().setRoleInfo(activity, RoleImpl.TYPE_ROLE_LEVEL_UP, role);
        await(() -> WanRoutes.last("/wan/role") != null);
        assertEquals(RoleImpl.TYPE_ROLE_LEVEL_UP, WanRoutes.last("/wan/role").params.get("type"));
        assertEquals("Hero", WanRoutes.last("/wan/role").params.get("role_name"));
        // The stored role is JSON with the id under role_id, so later pay requests can read it.
        assertEquals("r9", new JSONObject(SpUtil.getRoleInfo()).getString("role_id"));
    }
}
