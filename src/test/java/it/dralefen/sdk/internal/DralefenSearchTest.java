/*
 * Runs the SDK's visual search against a local HTTP server started once per class. openSession
 * creates a session, and search starts a visual_search task and polls the main looper until the
 * Outcome listener records a response or errors; codes then reads the item Code values of the
 * first result in order. The tests cover the nearest-match order for a colour image, the
 * no-results and server error failures, repeated invalidation, and the search history recorder,
 * which writes finished searches newest first and deletes one by id.
 */
package it.dralefen.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;



import it.dralefen.sdk.Dralefen;
import it.dralefen.sdk.DralefenSearchRequest;
import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSearchTaskListenerAdapter;
import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.helpers.DralefenSearch;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.dralefen.DralefenStandInServer;

/** Open, session and search against the stand-in server, and the search history that records it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DralefenSearchTest {

    private static DralefenStandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DralefenStandInServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Outcome of one search task: its response or its errors. */
    private static class Outcome extends DralefenSearchTaskListenerAdapter {
        DralefenSearchResponse response;
        List<DralefenError> errors;
        /**
         * Set by either callback and polled by search; whichever of response or errors was not
         * reported stays null.
         */
        boolean done;

        @Override
        public void onDralefenSearchTaskFinished(DralefenSearchTask searchTask, DralefenSearchResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onDralefenSearchTaskFailed(DralefenSearchTask searchTask, List<DralefenError> errors) {
            this.errors = errors;
            done = true;
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds, idling the main looper on each pass so that SDK callbacks
        // posted there run, then asserts the condition so that a wait that never succeeds fails
        // with timed out.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static DralefenSession openSession() throws Exception {
        // The server address goes to the debug config helper before open so that the SDK talks to
        // this server.
        DralefenDebugServerConfigHelper.getInstance().setServerConfig(new DralefenServerConfig(server.getHttpBaseUrl()));
        Dralefen dralefen = Dralefen.getInstance(RuntimeEnvironment.getApplication());
        // One-element final arrays carry the callback's values out of the lambda.
        final DralefenError[] result = new DralefenError[1];
        final boolean[] called = new boolean[1];
        dralefen.open(server.getAccount(), "key", "secret", error -> {
            result[0] = error;
            called[0] = true;
        });
        waitFor(() -> called[0]);
        // A null error from open means success, and only then is a session created.
        assertNull(result[0]);
        DralefenSession session = dralefen.createSession();
        assertNotNull(session);
        return session;
    }

    private static Bitmap solid(int colour) {
        // A 64 by 48 bitmap of a single colour forms the whole query image, so the tests vary only
        // its colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static Outcome search(DralefenSession session, DralefenSearchRequest request) throws Exception {
        Outcome outcome = new Outcome();
        // A non-null task shows that the search started; the wait then ends on either callback.
        assertNotNull(session.startSearchTask(request, "visual_search", outcome));
        waitFor(() -> outcome.done);
        return outcome;
    }

    private static List<Integer> codes(DralefenSearchResponse response) throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Reads only the first result's items; a response with no results makes get(0) throw
        // IndexOutOfBoundsException.
        JSONArray items = response.getResults().get(0).getItems();
        for (int i = 0; i < items.length(); i++) {
            codes.add(items.getJSONObject(i).getInt("Code"));
        }
        return codes;
    }

    @Test
    public void searchOfAnImageReturnsTheNearestCatalogueItemsInOrder() throws Exception {
        DralefenSession session = openSession();

        Outcome red = search(session, new DralefenSearchRequest.Builder().bitmap(solid(Color.rgb(200, 30, 40))).build());

        assertNull(red.errors);
        assertEquals("shop-products", red.response.getDatasetId());
        // red vest top, red overshirt, brown boots: the items within reach of red, nearest first
        assertEquals(List.of(500201003, 600102001, 600301001), codes(red.response));
    }

    @Test
    public void searchWithNoMatchOrAServerErrorFails() throws Exception {
        DralefenSession session = openSession();

        Outcome green = search(session, new DralefenSearchRequest.Builder().bitmap(solid(Color.rgb(40, 200, 60))).build());
        // A green image fails with the no-results error type rather than finishing with an empty
        // response.
        assertEquals(DralefenErrorType.WORKFLOW_OPERATION_NO_RESULTS, green.errors.get(0).getType());

        // the server searches images and barcodes, and answers an image match alone with an error
        Outcome imageMatch = search(session, new DralefenSearchRequest.Builder().imageMatch("poster").build());
        assertNull(imageMatch.response);
        assertEquals("no readable image or barcode to search with", imageMatch.errors.get(0).getDetails());
    }

    @Test
    public void aSessionInvalidatedTwiceStaysInvalidated() throws Exception {
        DralefenSession session = openSession();

        session.invalidate();
        // Invalidating a second time must not throw or undo the first invalidation.
        session.invalidate();

        assertTrue(session.isInvalidated());
    }

    @Test
    public void historyRecordsFinishedSearchesNewestFirstAndDeletesThem() throws Exception {
        DralefenSession session = openSession();
        DralefenSearchHistoryManager history = SharedInstanceManager.getInstance().getSearchHistoryManager();
        // The history manager is a shared instance, so it is cleared first and the count of two
        // below covers only this test's searches.
        history.clearHistory();
        // The recorder is registered on the session before any search, so both finished searches
        // are written.
        new SearchHistoryRecorder(session, history).register();

        search(session, new DralefenSearchRequest.Builder().bitmap(solid(Color.rgb(200, 30, 40))).build());
        // A short pause separates the two searches before their newest-first order is checked.
        Thread.sleep(5);
        search(session, new DralefenSearchRequest.Builder().bitmap(solid(Color.rgb(40, 80, 180))).build());

        List<DralefenSearch> records = history.getRecords();
        assertEquals(2, records.size());
        // Newest first: the blue search's items come first, then the red search's three items, the
        // same ones seen in the first test.
        assertEquals(List.of(600101001, 500103002), codes(records.get(0).getResponse()));
        assertEquals(List.of(500201003, 600102001, 600301001), codes(records.get(1).getResponse()));

        // Deleting the newest record by id leaves only the older one, with its id unchanged.
        history.deleteRecordWithId(records.get(0).getId());
        List<DralefenSearch> left = history.getRecords();
        assertEquals(1, left.size());
        assertEquals(records.get(1).getId(), left.get(0).getId());
    }
}
