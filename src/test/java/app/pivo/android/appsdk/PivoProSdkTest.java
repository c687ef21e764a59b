/*
 * Runs PivoProSdk's tracking under Robolectric. Each test draws a grey 320×240 luma plane with one
 * bright square and feeds it through updateTrackingFrame or straight into a processor. It then
 * checks either the tracking callbacks or the commands that phone.rotator from DeviceHarness has
 * received. A command is a byte array whose third byte is its kind: 0x51 or 0x52 for a turn, with
 * the angle in byte 4 and a speed byte in byte 5. Results are polled: helpers keep re-feeding a
 * frame while waitFor advances the main looper until the expected command or callback appears.
 * setUp builds the harness before PivoProSdk.init and setupTracking, and tearDown releases the
 * trackers before the harness stops collecting events.
 */
package app.pivo.android.appsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.tracking.GraphicOverlay;
import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor;
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor;
import app.pivo.android.appsdk.util.IActionSelector;
import app.pivo.android.appsdk.util.YuvFrame;
import app.pivo.android.appsdk.zoom.AutoZoom;
import app.pivo.android.appsdk.zoom.AutoZoomCallback;
import app.pivo.android.basicsdk.DeviceHarness;

import com.google.mlkit.vision.face.Face;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import tvi.webrtc.JavaI420Buffer;
import tvi.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
// The SDK is tested on a plain Application, not the app's start (App.onCreate).
@Config(application = Application.class)
public class PivoProSdkTest {

    /**
     * Frames, metadata and layout all use 320×240, so a square's pixel position is also its layout
     * position, and the frame's horizontal centre is x = 160.
     */
    private static final int W = 320;
    private static final int H = 240;
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameMetadata metadata = new FrameMetadata.Builder().setWidth(W).setHeight(H)
            .setLayoutWidth(W).setLayoutHeight(H).setOrientation(0).setOrientationLocked(false).build();
    private DeviceHarness phone;
    private PivoProSdk sdk;

    @Before
    public void setUp() {
        // The harness is built before PivoProSdk.init because its constructor subscribes to the
        // event bus and resets the throttler of a speed controller left over from an earlier test.
        phone = new DeviceHarness(app);
        PivoProSdk.init(app);
        sdk = PivoProSdk.getInstance();
        sdk.setupTracking(app);
    }

    @After
    public void tearDown() {
        // Trackers are released before the harness unregisters, which undoes setupTracking from
        // setUp.
        sdk.releaseTrackers();
        phone.close();
    }

    /** A grey frame with a bright square at (x, y); the face stand-in finds bright regions. */
    private static VideoFrame frame(int x, int y, int size) {
        // Only the Y plane is written; the chroma planes keep whatever allocate left in them.
        JavaI420Buffer buffer = JavaI420Buffer.allocate(W, H);
        ByteBuffer luma = buffer.getDataY();
        for (int row = 0; row < H; row++) {
            for (int col = 0; col < W; col++) {
                boolean inside = col >= x && col < x + size && row >= y && row < y + size;
                // Outside the square the luma runs from 60 to 99 with position, e.g. col 1, row 1
                // gives 60 + (7 + 13) % 40 = 80, so the background is textured but never near the
                // square's 250. A size of 0 leaves no pixel inside, which gives a frame with no
                // bright region at all.
                luma.put(row * W + col, (byte) (inside ? 250 : 60 + (col * 7 + row * 13) % 40));
            }
        }
        return new VideoFrame(buffer, 0, 0);
    }

    /**
     * Counts commands of kind 0x51 or 0x52 in the third byte, so holds (0x51 with byte 4 equal to
     * 1) are counted as turns too.
     */
    private static int turns(List<byte[]> commands) {
        int n = 0;
        for (byte[] c : commands) if (c[2] == 0x51 || c[2] == 0x52) n++;
        return n;
    }

    private byte[] lastTurn() {
        byte[] last = null;
        // Returns the latest turn command, or null when the rotator has received none.
        for (byte[] c : phone.rotator.received) if (c[2] == 0x51 || c[2] == 0x52) last = c;
        return last;
    }

    /** Feeds the face frame until the rotator has taken one more turn command, and returns it. */
    private byte[] turnFor(VideoFrame frame) throws InterruptedException {
        // The count is taken before feeding, so only a command produced after this call ends the
        // wait; waitFor fails the test with "timed out" if none comes.
        int before = turns(phone.rotator.received);
        DeviceHarness.waitFor(() -> {
            sdk.updateTrackingFrame(frame, metadata);
            return turns(phone.rotator.received) > before;
        });
        return lastTurn();
    }

    @Test
    public void faceTrackingTurnsTheRotatorAsTunedAndHoldsOnTheTarget() throws Exception {
        // connect advertises type code 0x40 at version 5, passes the licence and waits for
        // ConnectionComplete, so turn commands can reach phone.rotator.
        phone.connect(0x40, 5);
        List<Face> seen = new CopyOnWriteArrayList<>();
        sdk.setupFaceTracking(new FaceDetectionProcessor.Callback() {
            @Override
            public void onSuccess(List<Face> faces, FrameMetadata frameMetadata, Face closestFace) {
                // Only frames with a closest face are recorded, so seen.get(0) below is the first
                // detection.
                if (closestFace != null) seen.add(closestFace);
            }
        });
        assertEquals(Tracking.FACE, sdk.getCurrentTrackingType());

        // The square spans x 270–310, right of the centre at 160. Its first turn must carry angle
        // 40 and speed byte 5, and its kind is kept to compare with the turn after the position
        // change.
        byte[] turn = turnFor(frame(270, 100, 40));
        assertEquals(new Rect(270, 100, 310, 140), seen.get(0).getBoundingBox());
        assertEquals(40, turn[4]);
        assertEquals(5, turn[5]);
        byte direction = turn[2];

        // The frame stays the same after each change: SLOW sensitivity moves the speed byte from 5
        // to 12, and zoom 2.5 on top of that moves it to 15.
        sdk.updateSensitivity(PivoSensitivity.SLOW);
        assertEquals(12, turnFor(frame(270, 100, 40))[5]);
        sdk.updateZoomLevel(2.5);
        assertEquals(15, turnFor(frame(270, 100, 40))[5]);

        // With the position set to RIGHT, a square at 140–180, centred on the frame, must produce
        // a turn of the other kind than the one for the right-side square.
        sdk.updatePosition(PositionType.RIGHT);
        assertFalse(direction == turnFor(frame(140, 100, 40))[2]);

        // After a right-side detection and 300 ms of looper time, frame(0, 0, 0) has no bright
        // square, yet the next turn still has angle 40.
        sdk.enablePredictiveFollow(true);
        turnFor(frame(270, 100, 40));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(40, turnFor(frame(0, 0, 0))[4]);

        // The square starts at 320 × 70 / 100 − 20 = 204, so its centre is 224, which is 70% of
        // the width. With the RIGHT position the loop waits for a new hold command there.
        int holds = (int) phone.rotator.received.stream().filter(c -> c[2] == 0x51 && c[4] == 1).count();
        DeviceHarness.waitFor(() -> {
            sdk.updateTrackingFrame(frame(W * 70 / 100 - 20, 100, 40), metadata);
            return phone.rotator.received.stream().filter(c -> c[2] == 0x51 && c[4] == 1).count() > holds;
        });
    }

    /** While the screen is recorded, the predictive move after a lost face turns the way the face was followed. */
    @Test
    public void predictiveMoveWhileScreenRecordingTurnsAsTheFaceWasFollowed() throws Exception {
        phone.connect(0x40, 5);
        sdk.setScreenRecording(true);
        sdk.enablePredictiveFollow(true);
        sdk.setupFaceTracking(new FaceDetectionProcessor.Callback() {
        });
        // The lost-face turn after 300 ms of looper time must keep the kind of the turn made for
        // the right-side square while screen recording is on.
        byte direction = turnFor(frame(270, 100, 40))[2];
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(direction, turnFor(frame(0, 0, 0))[2]);
    }

    /** A tracker given frames before its listener is set still takes the frames after it. */
    @Test
    public void objectTrackerWithoutAListenerTakesLaterFrames() {
        // The processor is used without the SDK: its target is set and one frame is processed
        // while no listener exists.
        ObjectTrackingProcessor processor = new ObjectTrackingProcessor();
        processor.setTargetToTrack(new Rect(100, 80, 140, 120), new YuvFrame(frame(100, 80, 40)), metadata);
        processor.processOrPutInQueue(new YuvFrame(frame(100, 80, 40)), metadata);
        List<Integer> lefts = new CopyOnWriteArrayList<>();
        processor.setListener(new ObjectTrackingProcessor.Callback() {
            @Override
            public void onTracking(int left, int top, int width, int height, int frameWidth, int frameHeight) {
                lefts.add(left);
            }
        });
        // The square moved 10 right and 6 down. The list must hold exactly 110, so the frame
        // processed before setListener was not reported later. Since nothing waits here, the
        // callback must have run before processOrPutInQueue returned.
        processor.processOrPutInQueue(new YuvFrame(frame(110, 86, 40)), metadata);
        assertEquals(List.of(110), lefts);
    }

    @Test
    public void regionPickedOnTheOverlayStartsObjectTracking() throws Exception {
        List<int[]> boxes = new CopyOnWriteArrayList<>();
        ObjectTrackingProcessor.Callback callback = new ObjectTrackingProcessor.Callback() {
            @Override
            public void onTracking(int left, int top, int width, int height, int frameWidth, int frameHeight) {
                boxes.add(new int[]{left, top, width, height, frameWidth, frameHeight});
            }
        };
        VideoFrame start = frame(100, 80, 40);
        // The overlay is laid out at 640×480, twice the 320×240 camera size that setCameraInfo
        // gives it.
        GraphicOverlay overlay = new GraphicOverlay(app);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(W * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H * 2, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, W * 2, H * 2);
        overlay.setCameraInfo(W, H, false);
        overlay.setTrackingMethod(Tracking.OBJECT);
        overlay.setListener(new IActionSelector() {
            @Override
            public void onSelect(Rect objRegion) {
                sdk.setupObjectTracking(objRegion, new YuvFrame(start), metadata, callback);
            }

            @Override
            public void onReset() {
            }
        });
        // One drag from (200, 160) to (280, 240) in view pixels; halved to camera pixels it spans
        // (100, 80) to (140, 120), the 40-pixel square drawn in start. All three events share one
        // time.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 160, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, 200, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 280, 240, 0));
        // The type is checked right after ACTION_UP, so onSelect must already have called
        // setupObjectTracking.
        assertEquals(Tracking.OBJECT, sdk.getCurrentTrackingType());

        VideoFrame moved = frame(110, 86, 40);
        // The first reported box follows the square to (110, 86), keeps its 40×40 size and reports
        // the frame size from the metadata.
        DeviceHarness.waitFor(() -> {
            sdk.updateTrackingFrame(moved, metadata);
            return !boxes.isEmpty();
        });
        assertEquals(List.of(110, 86, 40, 40, W, H), List.of(boxes.get(0)[0], boxes.get(0)[1], boxes.get(0)[2],
                boxes.get(0)[3], boxes.get(0)[4], boxes.get(0)[5]));

        sdk.setTrackingToNone();
        assertEquals(Tracking.NONE, sdk.getCurrentTrackingType());
    }

    /** The tracked box is measured against the frame's width: centred it holds, off to the right it turns right. */
    @Test
    public void trackedObjectAtTheCentreHoldsTheRotatorAndOneToTheRightTurnsIt() throws Exception {
        phone.connect(0x40, 5);
        List<Integer> lefts = new CopyOnWriteArrayList<>();
        sdk.setupObjectTracking(new Rect(140, 100, 180, 140), new YuvFrame(frame(140, 100, 40)), metadata,
                new ObjectTrackingProcessor.Callback() {
                    @Override
                    public void onTracking(int left, int top, int width, int height, int frameWidth, int frameHeight) {
                        lefts.add(left);
                    }
                });
        VideoFrame centred = frame(140, 100, 40);
        // The square at 140–180 is centred on x = 160. Across ten callbacks the rotator must get
        // at least one hold (0x51 with angle 1) and no other turn.
        DeviceHarness.waitFor(() -> {
            sdk.updateTrackingFrame(centred, metadata);
            return lefts.size() >= 10;
        });
        assertTrue(phone.rotator.received.stream().anyMatch(c -> c[2] == 0x51 && c[4] == 1));
        assertFalse(phone.rotator.received.stream().anyMatch(c -> (c[2] == 0x51 || c[2] == 0x52) && c[4] != 1));

        // The square walks right 8 pixels at a time, from 148 to 260 in 15 steps. Each step waits
        // until the tracker reports that left edge, so the tracker never has to follow a jump
        // larger than 8 pixels.
        for (int x = 148; x <= 260; x += 8) {
            VideoFrame moved = frame(x, 100, 40);
            int left = x;
            DeviceHarness.waitFor(() -> {
                sdk.updateTrackingFrame(moved, metadata);
                return lefts.contains(left);
            });
        }
        // At 260–300 the box is right of centre: the turn is kind 0x52, the kind turnRight writes
        // in PivoSdkTest, with angle 40.
        byte[] turn = turnFor(frame(260, 100, 40));
        assertEquals(0x52, turn[2]);
        assertEquals(40, turn[4]);
    }

    @Test
    public void bodyAndHorseDetectorsStaySilentWithoutTheirModels() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        ObjectTrackingProcessor.Callback callback = new ObjectTrackingProcessor.Callback() {
            @Override
            public void onTracking(Rect box, int frameWidth, int frameHeight) {
                calls.add("tracking");
            }

            @Override
            public void onDetectionFailed() {
                calls.add("failed");
            }
        };
        // Body and then horse tracking are set up, each fed one frame, and the type ends as HORSE.
        // After 200 ms of real time neither callback method may have been called.
        sdk.setupBodyTracking(callback);
        sdk.updateTrackingFrame(frame(100, 80, 40), metadata);
        sdk.setupHorseTracking(callback);
        sdk.updateTrackingFrame(frame(100, 80, 40), metadata);
        assertEquals(Tracking.HORSE, sdk.getCurrentTrackingType());
        Thread.sleep(200);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void autoZoomAsksInForASmallTargetAndOutForALargeOne() {
        List<String> asked = new CopyOnWriteArrayList<>();
        AutoZoom zoom = new AutoZoom(new AutoZoomCallback() {
            @Override
            public void onZoomInChange(double rate) {
                asked.add("in");
            }

            @Override
            public void onZoomOutChange(double rate) {
                asked.add("out");
            }
        });
        // The target is 80×120 inside a 1280×720 frame. Thirty samples of 8 and then run() ask to
        // zoom in; thirty samples of 40 and then run() ask to zoom out; after pause(), run() asks
        // nothing, so exactly two calls are recorded.
        zoom.init(false, 1, 1280, 720, Tracking.BODY);
        zoom.setTargetBox(new Rect(600, 300, 680, 420));
        for (int i = 0; i < 30; i++) zoom.addPercentage(8f);
        zoom.run();
        for (int i = 0; i < 30; i++) zoom.addPercentage(40f);
        zoom.run();
        zoom.pause();
        zoom.run();
        assertEquals(List.of("in", "out"), asked);
    }
}
