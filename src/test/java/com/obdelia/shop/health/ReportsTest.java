/*
 * Robolectric tests for the checkup-report upload screen and the report history. Each test logs in
 * by phone number and drives the screens by clicking views. It then checks three things: the
 * toasts, the JSON store that `server` keeps, and the lists the history screen fills. The `pick`
 * helper stands in for the gallery by answering the screen's pick request with a content Uri.
 */
package com.obdelia.shop.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.HistoryReportActivity;
import com.obdelia.shop.zhiXiang.UploadReportActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** A checkup report: date, institution and at least one uploaded image; it is in the history after. */
public class ReportsTest extends HealthBase {

    /** Picks an image: the gallery answers with a content Uri whose row holds the file's path. */
    private static void pick(UploadReportActivity screen, final String path) {
        Uri uri = galleryImage(screen.getContentResolver(), path);
        screen.findViewById(R.id.ib_add).performClick();
        // The add button has to start the system picker for a result. The next two asserts pin
        // that request to ACTION_PICK on external images, so any other chooser fails here.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // Delivering RESULT_OK with the Uri gives the screen the gallery row as if the user had
        // chosen it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void anUploadedReportIsInTheHistory() throws Exception {
        loginAs("13800000001");
        UploadReportActivity upload = open(UploadReportActivity.class, new Intent());
        // Submitting while the form is empty shows the order of the checks: the date is checked
        // first, then the institution and the images.
        upload.findViewById(R.id.submit).performClick();
        assertEquals("请选择体检时间", toast());
        pickTime(upload);
        type(upload, R.id.et_jiGou, "东城社区医院");
        upload.findViewById(R.id.submit).performClick();
        assertEquals("请至少上传一张体检报告", toast());

        // gone.png is never written, so uploading the picked path fails and the screen asks for
        // another image.
        pick(upload, new File(upload.getCacheDir(), "gone.png").getPath());
        waitFor(() -> "图片上传失败，请重新选择图片".equals(toast()));

        File image = new File(upload.getCacheDir(), "report.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8x8 PNG is written so that its length can be compared with the stored bytes
            // later.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(upload, image.getPath());
        LinearLayout thumbnails = upload.findViewById(R.id.linearlayout);
        // A thumbnail is only added once the image has uploaded, so one child means one image is
        // attached.
        waitFor(() -> thumbnails.getChildCount() == 1);
        upload.findViewById(R.id.submit).performClick();
        waitFor(upload::isFinishing);
        assertEquals("上传成功", toast());
        JSONObject report = server.db.getJSONArray("reports").getJSONObject(0);
        String url = report.getJSONArray("reportImgList").getJSONObject(0).getString("url");
        // Equal lengths show that the server stored the whole file behind the report's image url.
        assertTrue(server.stored(url).length == image.length());

        upload.findViewById(R.id.tv_history).performClick();
        HistoryReportActivity history = follow(upload, HistoryReportActivity.class);
        waitFor(() -> rows(history, android.R.id.list) == 1);
        assertTrue(texts(history.findViewById(android.R.id.list)).contains("东城社区医院"));
        LinearLayout images = history.findViewById(R.id.linearlayout1);
        // The first child of the image container stands for the one report, and it holds one view
        // per uploaded image.
        assertEquals(1, ((LinearLayout) images.getChildAt(0)).getChildCount());
    }

    @Test
    public void anEmptyHistorySaysSo() throws Exception {
        // This second number has no reports, so the history screen has nothing to list.
        loginAs("13800000002");
        open(HistoryReportActivity.class, new Intent());
        waitFor(() -> "暂无数据".equals(toast()));
    }
}
