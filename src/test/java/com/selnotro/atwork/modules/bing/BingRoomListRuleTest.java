/*
 * Checks that rooms added concurrently stay intact in the shared `BingManager` singleton. Two sync
 * threads each add 60 bings through `addOrUpdateBingSync` while a reader thread calls
 * `queryBingRoomListSync` over and over. Afterwards the test counts the rooms with this run's ids.
 */
package com.selnotro.atwork.modules.bing;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/** The bing rooms kept in memory, which the list, the unread count and the sync share. */
@RunWith(RobolectricTestRunner.class)
public class BingRoomListRuleTest {

    @After
    public void forget() {
        // Empties the singleton so rooms from this test do not carry into other tests.
        BingManager.getInstance().clear();
    }

    /** the sync adds rooms while the main screen's count and the list read them: none is lost */
    @Test
    public void roomsTheSyncAddsWhileTheListIsReadAreAllKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BingManager.getInstance().clear();
        BingManager.getInstance().queryBingRoomListSync(app);
        // A random run prefix means only this run's rooms are counted, whatever else the list
        // holds.
        String run = UUID.randomUUID().toString();
        AtomicBoolean syncing = new AtomicBoolean(true);
        Thread reader = new Thread(() -> {
            // The reader keeps querying until both syncs end, so reads overlap every write.
            while (syncing.get()) {
                BingManager.getInstance().queryBingRoomListSync(app);
            }
        });
        reader.start();
        List<Thread> syncs = new ArrayList<>();
        for (int t = 0; t < 2; t++) {
            // Each thread gets its own prefix, e.g. run-0- and run-1-, so ids such as run-0-5 and
            // run-1-5 never collide: 2 × 60 = 120 distinct ids.
            String page = run + "-" + t + "-";
            Thread sync = new Thread(() -> {
                for (int i = 0; i < 60; i++) {
                    BingTextMessage bing = new BingTextMessage();
                    bing.mBingId = page + i;
                    bing.deliveryId = bing.mBingId;
                    bing.deliveryTime = System.currentTimeMillis();
                    bing.from = "u-demo-0002";
                    bing.to = "u-demo-0002";
                    bing.mContent = "Bing " + i;
                    bing.mMemberList = new ArrayList<>();
                    BingManager.getInstance().addOrUpdateBingSync(app, bing);
                }
            });
            syncs.add(sync);
            sync.start();
        }
        for (Thread sync : syncs) {
            sync.join();
        }
        // The flag drops only after both syncs have joined, and the reader is joined before
        // counting.
        syncing.set(false);
        reader.join();

        int kept = 0;
        for (BingRoom room : BingManager.getInstance().queryBingRoomListSync(app)) {
            if (room.mBingId.startsWith(run)) {
                kept++;
            }
        }
        // Any lost or duplicated room makes the count differ from 2 × 60.
        assertEquals(120, kept);
    }
}
