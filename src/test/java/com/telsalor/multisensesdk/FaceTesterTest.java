/*
 * Drives the face tester through its React modules against a camera view mounted under one tag,
 * which setUp also passes to initTester and waits on. One test points the cameraview.picture
 * system property at a JPEG with a drawn circle before beginning, and tearDown clears the property
 * so later tests run without it. The other tests check rejection when no face is found, removal of
 * the view after the activity saved its state, and that a frozen preview takes no pictures.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaceTesterTest {
    /**
     * The same tag names the mounted view for initTester and for the freeze and resume calls, so
     * they all reach this view.
     */
    private static final int TAG = 11;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReactHarness host;
    private MSFaceTestManager face;
    private MSCameraViewManagerMethods camera;
    private MSCameraView view;

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        host = new ReactHarness();
        view = (MSCameraView) host.mount("MSCameraView", TAG);
        face = host.module("MSFaceTestManager");
        camera = host.module("MSCameraViewManager");
        ReactHarness.TestPromise init = new ReactHarness.TestPromise();
        face.initTester(TAG, init);
        init.settle();
    }

    @After
    public void tearDown() {
        System.clearProperty("cameraview.picture");
    }

    private static Bitmap decode(String path) throws Exception {
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private ReactHarness.TestPromise begin() {
        ReactHarness.TestPromise test = new ReactHarness.TestPromise();
        face.beginTest(test);
        return test;
    }

    @Test
    public void faceInPictureResolvesWithOriginalAndCrops() throws Exception {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, 640, 480);
        graphics.setColor(java.awt.Color.BLACK);
        // A 160 px black circle in a white 640x480 frame, centred at (320, 240).
        graphics.fillOval(240, 160, 160, 160);
        File file = folder.newFile("face.jpg");
        ImageIO.write(picture, "jpg", file);
        System.setProperty("cameraview.picture", file.getPath());

        // The settled promise's value is a map holding the original picture's path and the crop
        // paths.
        ReadableMap result = (ReadableMap) begin().settle().value;
        Bitmap original = decode(result.getString("original"));
        assertEquals(640, original.getWidth());
        assertEquals(480, original.getHeight());
        ReadableArray crops = result.getArray("images");
        // One crop per required picture.
        assertEquals(MSIConsts.PREF_NUM_OF_PICTURES_REQUIRED.intValue(), crops.size());
        Bitmap crop = decode(crops.getString(0));
        // circle box 160x160, raised by a quarter and made 1.5 times as tall, plus 20 each side
        assertEquals(200, crop.getWidth(), 20);
        // Worked through: width 160 + 2 × 20 = 200, height 160 × 1.5 + 2 × 20 = 280, each checked
        // within 20 px.
        assertEquals(280, crop.getHeight(), 20);
        // The resolved map converts back into an MSFaceTestResult.
        assertTrue(ReactUtils.toObj(result) instanceof MSFaceTestResult);
    }

    @Test
    public void noFaceRejects() {
        ReactHarness.TestPromise test = begin().settle();
        assertEquals("begin_test_error", test.code);
        assertEquals("Cannot find face in camera", test.message);
        // A failed begin must not leave a test marked as in progress.
        ReactHarness.TestPromise progress = new ReactHarness.TestPromise();
        face.isTestInProgress(progress);
        assertEquals(false, progress.settle().value);
    }

    @Test
    public void viewDetachesAfterTheActivitySavedItsState() {
        // Runs a real activity lifecycle, removing the view only after pause, saveInstanceState
        // and stop and then destroying the activity; the test passes if none of this throws.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        View mounted = new ReactHarness(controller.get()).mount("MSCameraView", TAG);
        controller.pause().saveInstanceState(new Bundle()).stop();
        ((ViewGroup) mounted.getParent()).removeView(mounted);
        controller.destroy();
    }

    @Test
    public void frozenPreviewTakesNoPictureUntilResumed() {
        AtomicInteger pictures = new AtomicInteger();
        // The listener counts every JPEG the camera delivers.
        view.getFragment().mCamera.addCameraListener(jpeg -> pictures.incrementAndGet());
        camera.freezePreview(TAG);
        // This begin's promise is never settled; idle lets queued work run, and the count must
        // stay at zero while frozen.
        begin();
        ReactHarness.idle();
        assertEquals(0, pictures.get());
        camera.resumePreview(TAG);
        begin().settle();
        assertEquals(MSIConsts.PREF_NUM_OF_PICTURES_REQUIRED.intValue(), pictures.get());
    }
}
