/*
 * Exercises rules of the yoyo call layer against ShadowCoreService and SipStandIn: the user part
 * taken from a SIP address, when init uses the extra server, group chat details read from a file
 * in the app's data folder, and how AndroidVideoWindowImp notifies its listeners. Before each
 * test, engine resets the shadow core, adds account 2001 and sets the video context. idle advances
 * the main looper by 100 ms so that work posted by init has run before the core status is read.
 */
package com.selvania.yoyolib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvania.yoyolib.helper.SipCallHelper;
import com.selvania.yoyolib.helper.VideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.talnevel.ShadowCoreService;
import standin.talnevel.SipStandIn;
import us.talnevel.mediastream.video.AndroidVideoWindowImp;
import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;

@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void engine() throws Exception {
        // Runs before the account is added and before any init, so each test starts from the reset
        // state of ShadowCoreService.
        ShadowCoreService.reset();
        SipStandIn.addAccount("2001", "t");
        VideoUtils.setVideoContext(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void extractAddressTakesTheUserPartOfASipUri() {
        SipCallHelper h = SipCallHelper.getInstance();
        assertEquals("1001", h.extractAddress("sip:1001@10.1.1.1"));
        assertEquals("1001", h.extractAddress("1001"));
        assertEquals(":1001@x", h.extractAddress(":1001@x"));
    }

    @Test
    public void theExternalServerIsUsedOnlyWithItsPort() {
        VideoUtils.init(app, "2001", "u", "t", "10.9.9.9", "127.0.0.1", "5062");
        idle();
        assertEquals(Common.CoreStatus.CoreStatusConnected, CoreService.getInstance().getCoreStatus());
        // Logging out between the two inits means the second status check cannot see the
        // connection the first one made.
        VideoUtils.logout();
        VideoUtils.init(app, "2001", "u", "t", "10.9.9.9", "127.0.0.1", "");
        idle();
        assertEquals(Common.CoreStatus.CoreStatusDisconnected, CoreService.getInstance().getCoreStatus());
    }

    @Test
    public void groupChatInfoIsReadFromTheDataFolderLineByLine() throws Exception {
        VideoUtils.init(app, "2001", "u", "t", "127.0.0.1", "", "");
        // Four lines in the order device, creator, main, group, and no fifth line for the parties.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "cjcc.txt"))) {
            w.write("dev1\ncreator\nmain\ngroup\n");
        }
        StringBuffer dev = new StringBuffer(), creator = new StringBuffer(), main = new StringBuffer(), group = new StringBuffer(), parties = new StringBuffer();
        CoreService.getInstance().getCjccGroupChatInfo(dev, creator, main, group, parties);
        // Each line fills one buffer in order. The parties buffer ends as the text "null" even
        // though the file has no line for it.
        assertEquals("dev1|creator|main|group|null", dev + "|" + creator + "|" + main + "|" + group + "|" + parties);
        new File(app.getFilesDir(), "cjcc.txt").delete();
        // dev is emptied so the second read shows its own result: once the file is deleted, dev
        // stays empty.
        dev.setLength(0);
        CoreService.getInstance().getCjccGroupChatInfo(dev, creator, main, group, parties);
        assertEquals("", dev.toString());
    }

    @Test
    public void videoWindowTellsEachListenerAsOftenAsAdded() {
        final List<String> got = new ArrayList<>();
        AndroidVideoWindowImp.VideoWindowListener l = new AndroidVideoWindowImp.VideoWindowListener() {
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImp vw, SurfaceView sv) {
                got.add("preview");
            }

            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImp vw) {
            }

            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImp vw, SurfaceView sv) {
                got.add("render");
            }

            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImp vw) {
                got.add("gone");
            }
        };
        SurfaceView remote = new SurfaceView(app), local = new SurfaceView(app);
        AndroidVideoWindowImp w = new AndroidVideoWindowImp(remote, local, l);
        // The constructor registers l, then a null and a second copy of l are added and one copy
        // is removed. The expected list holds each event once, so the null adds no event and the
        // removal takes away only one of the two copies.
        w.addListener(null);
        w.addListener(l);
        w.removeListener(l);
        // Callbacks on the remote view's holder drive the rendering events, ready then destroyed,
        // and the local view's drive the preview event, giving "[render, gone, preview]". The
        // preview-destroyed callback records nothing.
        for (SurfaceHolder.Callback cb : shadowOf(remote).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceChanged(remote.getHolder(), 0, 1, 1);
            cb.surfaceDestroyed(remote.getHolder());
        }
        for (SurfaceHolder.Callback cb : shadowOf(local).getFakeSurfaceHolder().getCallbacks()) cb.surfaceChanged(local.getHolder(), 0, 1, 1);
        assertEquals("[render, gone, preview]", got.toString());
    }
}
