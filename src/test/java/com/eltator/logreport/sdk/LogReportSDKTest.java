/*
 * Checks the log-report flow end to end against a local ChannelServer: a register report and
 * role-level reports are posted as form bodies, and each test reads the recorded requests back in
 * the order they were sent. Before each test, init points the static TwBaseInfo.gContext at a
 * fresh Robolectric activity and initialises the LogReportUtils singleton, so every test runs
 * against that shared state; close shuts the server down. Replies are queued with reply() before
 * the call that triggers the requests they answer.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eltator.ChannelServer;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.logreport.LogReportUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LogReportSDKTest {
    private ChannelServer server;
    private Activity activity;

    @Before
    public void init() throws Exception {
        server = new ChannelServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before initLogReport, so the static context already holds the activity when
        // initialisation runs.
        TwBaseInfo.gContext = activity;
        LogReportUtils.getDefault().initLogReport(activity, null);
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void registerReportIsConfirmedThenPostsReg() throws Exception {
        // Two replies, one per expected request: the upt_reg report and then the reg post that
        // follows its confirmation.
        server.reply("{\"ret\":1,\"msg\":\"ok\"}").reply("{\"ret\":1,\"msg\":\"ok\"}");
        LogReportUtils.getDefault().onRegisterReport(new FastRegResult());
        RecordedRequest r = server.next();
        assertEquals("POST " + LogReportSDK.SDK_UP_DATA() + " HTTP/1.1", r.getRequestLine());
        // An empty FastRegResult carries no level, so role_level goes out with an empty value.
        assertEquals("do=upt_reg&ad_type=toutiao&role_level=", r.getBody().readUtf8());
        assertEquals("do=reg&ad_id=4&ext=", server.next().getBody().readUtf8());
    }

    @Test
    public void roleLevelIsReportedForEnterAndLevelUpOnly() throws Exception {
        // The first level report is answered with ret 1 and the second with ret 0; the log wait
        // below depends on that second, refused reply.
        server.reply("{\"ret\":1,\"msg\":\"ok\"}").reply("{\"ret\":0,\"msg\":\"no\"}");
        TWUserExtraData entered = new TWUserExtraData();
        entered.setDataType(2);
        entered.setRoleLevel("11");
        // Data type 2 is reported together with its role level.
        TwAPI.getInstance().submitExtendData(activity, entered);
        assertEquals("do=upt_role_level&ad_type=toutiao&role_level=11", server.next().getBody().readUtf8());
        TWUserExtraData created = new TWUserExtraData();
        created.setDataType(3);
        created.setRoleLevel("1");
        // Data type 3 sends nothing, which is why the next recorded request is the type-4 report
        // carrying level 12.
        TwAPI.getInstance().submitExtendData(activity, created);
        TWUserExtraData levelUp = new TWUserExtraData();
        levelUp.setDataType(4);
        levelUp.setRoleLevel("12");
        TwAPI.getInstance().submitExtendData(activity, levelUp);

        assertEquals("do=upt_role_level&ad_type=toutiao&role_level=12", server.next().getBody().readUtf8());
        // neither an accepted nor a refused level report posts "reg"
        ChannelServer.waitFor(() -> ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.contains("ret is 0")));
        // The count is taken only after the "ret is 0" log line shows the second reply was
        // handled, so any request sent in response to it would already have been recorded.
        assertEquals(2, server.getRequestCount());
    }
}
