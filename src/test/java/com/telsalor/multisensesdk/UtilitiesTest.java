/*
 * Tests two utilities. One is MSIMultiHttpRequest, which joins several requests into a single
 * listener outcome. The other is MSIUtils.writeBitmapToFile when its folder cannot be used.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The joined requests and the media file that the SDK's requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void joinedRequestsReportNoSuccessAfterAFailure() {
        List<String> outcomes = new ArrayList<>();
        // Each named requestListener is one part of the joined request; once part a fails, the
        // later success of part b adds no success report.
        MSIMultiHttpRequest joined = new MSIMultiHttpRequest(new MSIMultiRequestListener() {
            @Override public void onSuccess(HashMap<String, String> jsons) { outcomes.add("success " + jsons.keySet()); }
            @Override public void onFailure(MSError error, String json) { outcomes.add("failure " + json); }
        }, false);
        MSIIRequestListener first = joined.requestListener("a");
        MSIIRequestListener second = joined.requestListener("b");
        joined.start();
        first.onFailure(new MSError(new Exception("down")), "{}");
        second.onSuccess("{}");
        assertEquals(List.of("failure {}"), outcomes);
    }

    @Test
    public void imageThatCannotBeWrittenGivesNoFile() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        // A file where the SDK's folder should be, so the image can't be written under it.
        assertTrue(new File(pictures, "MultiSense").createNewFile());
        // With a plain file named MultiSense in the way, the write fails and the method returns
        // null instead of a file.
        assertNull(MSIUtils.writeBitmapToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }
}
