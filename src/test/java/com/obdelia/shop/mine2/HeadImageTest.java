/*
 * Tests the personal information screen and its head image. A row opens the password screen, and
 * the head image opens a WebView page whose bridge starts the gallery pick. pickAndCrop answers
 * the pick and the crop by hand and returns the javascript: URL the page receives. The first pass
 * uploads a file that does not exist and reports failure. Once the file has content, the upload
 * succeeds, stores the same bytes on the server, sets the user's headImg and keeps it in
 * MyApplication. A last pass answers the crop only by writing its output file.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.R;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.ui.HeadSetActivity;
import com.obdelia.shop.ui.HeadSetsubActivity;
import com.obdelia.shop.ui.ModifyPwdActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The personal information screen and its head image, picked from the gallery, cropped and uploaded. */
public class HeadImageTest extends MineBase {

    /**
     * The gallery answers the page's pick with this file; the cropper answers with the same row, or
     * (toOutput) writes the file it was given and answers nothing.
     */
    private static String pickAndCrop(HeadSetsubActivity page, WebView web, File image, boolean toOutput) throws Exception {
        // The bridge method takes two strings; this call starts the gallery pick for a result.
        js(web, "openXiangCe", "", "20240501100000");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // galleryImage returns the Uri that the gallery answer carries for the image's path.
        Uri uri = galleryImage(page.getContentResolver(), image.getPath());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The last URL is noted so the wait below only ends on a new call into the page.
        String before = shadowOf(web).getLastLoadedUrl();
        Intent answer = new Intent().setData(uri);
        if (toOutput) {
            // The cropper's output path comes from the crop intent's EXTRA_OUTPUT. Files.copy
            // without options throws if that file already exists.
            File out = new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
            out.getParentFile().mkdirs();
            Files.copy(image.toPath(), out.toPath());
            // With no data in the answer, the activity has only the written output file to go on.
            answer = null;
        }
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, answer);
        // Waits for the page to be called with a different URL.
        waitFor(() -> !before.equals(shadowOf(web).getLastLoadedUrl()));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aPickedImageBecomesTheHeadImage() throws Exception {
        HeadSetActivity info = open(HeadSetActivity.class, new Intent());
        RecyclerView rows = info.findViewById(R.id.mine_info_recycler);
        assertTrue(texts(row(rows, 0)).contains("张阿姨"));
        // The phone row shows the login number.
        assertTrue(texts(row(rows, 2)).contains("13800000001(登陆)"));
        // The head_click view inside row 1 opens the password screen.
        row(rows, 1).findViewById(R.id.head_click).performClick();
        started(info, ModifyPwdActivity.class);
        // The same id, searched from the activity root, opens the head-image page.
        info.findViewById(R.id.head_click).performClick();
        HeadSetsubActivity page = open(HeadSetsubActivity.class, started(info, HeadSetsubActivity.class));
        WebView web = page.findViewById(R.id.headSet);
        String url = "www/Itcarev5/ui/w_head_set_sub.html";
        assertEquals("file:///android_asset/" + url, shadowOf(web).getLastLoadedUrl());
        page.getAssets().open(url).close();

        File image = new File(page.getCacheDir(), "head.png");
        // The image file does not exist yet, so the page is told the upload failed.
        assertEquals("javascript:resultPath('上传失败')", pickAndCrop(page, web, image, false));
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The page receives the upload result as a JSON string with a FileURL field.
        assertTrue(pickAndCrop(page, web, image, false).startsWith("javascript:resultPath(\"{\\\"FileURL\\\""));
        String head = find("users", "userCode", "U1001").getString("headImg");
        // The server holds the same bytes as the file that was picked.
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.stored(head));
        // The application keeps the new head image value that the server stored.
        assertEquals(head, ((MyApplication) page.getApplication()).getTouXiang());
        // Answering the crop only by writing its output file still uploads successfully.
        assertTrue(pickAndCrop(page, web, image, true).startsWith("javascript:resultPath(\"{\\\"FileURL\\\""));
    }
}
