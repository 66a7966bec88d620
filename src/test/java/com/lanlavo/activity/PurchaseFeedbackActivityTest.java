/*
 * Drives the purchase feedback form end to end against the mock server. A logged-in user opens a
 * request by route, fills brand, model and price, adds gallery photos and a voice note, and
 * submits to w_purchase/take. Photos and the voice note are uploaded through the gettoken answer,
 * whose upload address points back at the same server. Each test waits on the progress dialog, or
 * on the form's private key1 to key3 fields, before asserting. The steps must run in order:
 * answers first, then openForm, then picking or recording, then submit.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseFeedbackActivityTest extends AppTest {
    /**
     * A success answer that also carries the token t1 the user logs in with.
     */
    private static final String OK = "{\"event\":200,\"msg\":\"ok\",\"token\":\"t1\"}";
    private PurchaseFeedbackActivity form;

    @Before
    public void logIn() {
        // Each test starts logged in with token t1, which every submit is expected to send back.
        // Both permissions are granted up front, so neither recording nor picking waits on a
        // permission request.
        UserInfo user = new UserInfo();
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Uploads go to this server too, as route "upload". */
    private void uploadsAnswer(String url) {
        // The upload address handed out points at this mock server with c=upload, so each upload
        // request gets whatever answer is set for the "upload" route.
        reply("qiniu/gettoken", "{\"event\":200,\"msg\":\"ok\",\"token\":\"t1\",\"obj\":{\"token\":\"ut\",\"uploadUrl\":\""
                + server.url("/index.php?c=upload") + "\",\"domain\":\"http://files/\"}}");
        // A photo upload answered here reports the given url, which the form later sends as an
        // imgN_remark value.
        reply("upload", "{\"key\":\"k\",\"url\":\"" + url + "\"}");
    }

    private void openForm() throws Exception {
        // The obj query carries the request: id 7 comes back as the submitted "id", spec is shown
        // as given, and num 50 is shown as "50片".
        form = open("house://purchase_feedback?obj={\"id\":\"7\",\"spec\":\"600*600\",\"num\":\"50\"}");
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted, so the asserts see its results.
        shadowOf(getMainLooper()).idle();
    }

    /** Pictures in the public Pictures folder, where the gallery looks. */
    private static void photos(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < n; i++) {
            // Each picture is a tiny 8 by 8 JPEG. n sets how many the gallery offers, and a pick
            // takes all of them, as the three-photo test shows.
            Pictures.jpeg(new File(dir, "p" + i + ".jpg").getPath(), 8, 8);
        }
    }

    private void pickFromGallery() throws Exception {
        click(form.iv_picture);
        // Chooses the sheet's "button1" option, which these tests use for the gallery, then waits
        // for the upload dialog to close.
        Pictures.sheet(form, "button1");
        uploadsDone();
    }

    private void recordVoice() throws Exception {
        click(form.btn);
        // The record button is in the dialog that the voice button opens. A long click starts
        // recording.
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.btn_record);
        record.performLongClick();
        // The shadowed recorder writes nothing: the clip is made where the screen records to.
        try (FileOutputStream out = new FileOutputStream(shadowOf(form.mediaRecorder).getOutputPath())) {
            // The clip is written before the finger lifts, so the file exists when recording stops
            // and its upload begins.
            out.write(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        long now = SystemClock.uptimeMillis();
        // Lifting the finger ends the recording and starts the voice note's upload.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        uploadsDone();
    }

    private void uploadsDone() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the latest dialog, the upload progress, is no longer showing; waitFor
                // keeps polling until then.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** How many photo uploads have given their key. */
    private int keys() throws Exception {
        int n = 0;
        for (String name : new String[]{"key1", "key2", "key3"}) {
            // key1 to key3 are private fields of the form, read by reflection. Each non-null one
            // counts, so the result runs from 0 to 3.
            Field key = PurchaseFeedbackActivity.class.getDeclaredField(name);
            key.setAccessible(true);
            n += key.get(form) == null ? 0 : 1;
        }
        return n;
    }

    /** The photo uploads run side by side; waits until each has given its key. */
    private void allPhotosUploaded(final int n) throws Exception {
        // Counts keys rather than watching the dialog, because the dialog closes only after every
        // upload has ended.
        waitFor(() -> keys() == n);
    }

    private void fill(String brand, String model, String price) {
        form.et_brand.setText(brand);
        form.et_model.setText(model);
        form.et_price.setText(price);
    }

    @Test
    public void answersARequestWithAPhotoAndAVoiceNote() throws Exception {
        // One photo and two upload answers. The photo's upload is asked first and takes the a.jpg
        // answer; the voice note's upload then takes the v.mp3 one.
        photos(1);
        uploadsAnswer("http://files/a.jpg");
        reply("upload", "{\"key\":\"v.mp3\",\"url\":\"http://files/v.mp3\"}");
        reply("w_purchase/take", OK);
        openForm();
        assertEquals("600*600", form.tv_guige.getText().toString());
        assertEquals("50片", form.tv_number.getText().toString());
        fill("诺贝尔", "NB6060", "55");
        form.et_remark.setText("有现货");
        pickFromGallery();
        assertEquals(2, form.flowLayout.getChildCount()); // the photo and the add tile
        recordVoice();
        assertNotNull(form.ll_audio.findViewById(R.id.edit_proposal_item_voice));
        // Once a voice note is kept, the record button is hidden, so only one note can be
        // attached.
        assertEquals(View.GONE, form.btn.getVisibility());

        click(form.btn_submit);
        Map<String, String> sent = form("w_purchase/take");
        assertEquals("7", sent.get("id"));
        assertEquals("诺贝尔", sent.get("brand"));
        assertEquals("NB6060", sent.get("model"));
        assertEquals("55", sent.get("price"));
        assertEquals("有现货", sent.get("text_remark"));
        assertEquals("http://files/a.jpg", sent.get("img1_remark"));
        // Unused photo slots are still sent, as empty strings.
        assertEquals("", sent.get("img2_remark"));
        assertEquals("http://files/v.mp3", sent.get("record_remark"));
        assertEquals("2", sent.get("group"));
        assertEquals("t1", sent.get("token"));
        assertEquals("提交成功.", ShadowToast.getTextOfLatestToast());
        // Success shows a toast and closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void brandModelAndPriceAreAskedForInOrderAndARefusedAnswerStaysOpen() throws Exception {
        // The refusal is reached only after all three fields are filled. Each earlier submit stops
        // at the first empty field and moves focus there.
        reply("w_purchase/take", "{\"event\":500,\"msg\":\"报价已被采纳\"}");
        openForm();
        click(form.btn_submit);
        assertEquals("品牌不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(form.et_brand.hasFocus());
        fill("诺贝尔", "", "");
        click(form.btn_submit);
        assertEquals("型号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(form.et_model.hasFocus());
        fill("诺贝尔", "NB6060", "");
        click(form.btn_submit);
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(form.et_price.hasFocus());
        // No submission reaches the server while any of the three fields is empty.
        assertNull(form("w_purchase/take"));

        fill("诺贝尔", "NB6060", "55");
        click(form.btn_submit);
        assertEquals("提交失败.", ShadowToast.getTextOfLatestToast());
        // A refused answer shows the failure toast and leaves the form open for another try.
        assertFalse(form.isFinishing());
    }

    @Test
    public void threePhotosFillTheSlotsAndWhatIsRemovedIsNotSent() throws Exception {
        photos(3);
        uploadsAnswer("http://files/p.jpg");
        reply("w_purchase/take", OK);
        openForm();
        pickFromGallery();
        // Three photos fill all three slots. That gives four children with the add tile, and the
        // add tile is then hidden.
        allPhotosUploaded(3);
        assertEquals(4, form.flowLayout.getChildCount());
        assertEquals(View.GONE, form.iv_picture.getVisibility());
        // Removing the first photo frees slot 1 only. The other two keep slots 2 and 3, as the
        // sent values show.
        form.flowLayout.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        assertEquals(3, form.flowLayout.getChildCount());
        assertEquals(View.VISIBLE, form.iv_picture.getVisibility());

        recordVoice();
        // Removing the voice note brings back the record button and makes record_remark empty.
        form.ll_audio.findViewById(R.id.edit_proposal_item_btn_delete).performClick();
        assertNull(form.ll_audio.findViewById(R.id.edit_proposal_item_voice));
        assertEquals(View.VISIBLE, form.btn.getVisibility());

        fill("诺贝尔", "NB6060", "55");
        click(form.btn_submit);
        Map<String, String> sent = form("w_purchase/take");
        assertEquals("", sent.get("img1_remark"));
        assertEquals("http://files/p.jpg", sent.get("img2_remark"));
        assertEquals("http://files/p.jpg", sent.get("img3_remark"));
        assertEquals("", sent.get("record_remark"));
    }

    @Test
    public void aPhotoAfterADeleteTakesTheFreedSlotAndTheSpinnerWaitsForEveryUpload() throws Exception {
        photos(2);
        uploadsAnswer("http://files/p.jpg");
        reply("w_purchase/take", OK);
        // The answer to the second upload is held back 800 ms, so the first photo finishes alone.
        server.setDispatcher(new SecondUploadSlow(server.getDispatcher()));
        openForm();
        click(form.iv_picture);
        Pictures.sheet(form, "button1");
        waitFor(() -> keys() > 0);
        // While one upload is still pending, only one key is set and the progress dialog stays up.
        assertEquals(1, keys());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        allPhotosUploaded(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        form.flowLayout.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        pickFromGallery(); // two more: the freed first slot and the third
        allPhotosUploaded(3);
        assertEquals(4, form.flowLayout.getChildCount());
        fill("诺贝尔", "NB6060", "55");
        click(form.btn_submit);
        Map<String, String> sent = form("w_purchase/take");
        // The two new photos took the freed slot 1 and slot 3, so all three slots are sent.
        assertEquals("http://files/p.jpg", sent.get("img1_remark"));
        assertEquals("http://files/p.jpg", sent.get("img2_remark"));
        assertEquals("http://files/p.jpg", sent.get("img3_remark"));
    }

    @Test
    public void aPhotoOrVoiceNoteWhoseUploadFailsIsToldOfAndTakenOff() throws Exception {
        photos(1);
        uploadsAnswer("http://files/p.jpg");
        reply("w_purchase/take", OK);
        // With the refusing dispatcher wrapped around the server's own, the upload fails while the
        // other routes keep their answers.
        server.setDispatcher(new CompleteUserInformActivityTest.UploadRefused(server.getDispatcher()));
        openForm();
        pickFromGallery();
        assertEquals("上传失败.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, form.flowLayout.getChildCount()); // the add tile alone
        recordVoice();
        assertEquals("上传失败.", ShadowToast.getTextOfLatestToast());
        assertNull(form.ll_audio.findViewById(R.id.edit_proposal_item_voice));
        // A failed voice upload drops the note and gives the record button back.
        assertEquals(View.VISIBLE, form.btn.getVisibility());
    }

    /** Holds back the answer to the second upload, so the first one finishes alone. */
    static class SecondUploadSlow extends Dispatcher {
        /**
         * The wrapped dispatcher, which still answers and records every request.
         */
        final Dispatcher next;
        /**
         * Counts upload requests across the whole test, so only the second upload is ever delayed;
         * the third and later are answered at once.
         */
        int uploads;

        SecondUploadSlow(Dispatcher next) {
            this.next = next;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            MockResponse response = next.dispatch(request);
            boolean upload = request.getPath().contains("c=upload");
            // The && keeps non-upload requests from raising the count. The delay holds back the
            // response headers, so the client waits 800 ms before reading the answer.
            return upload && ++uploads == 2 ? response.setHeadersDelay(800, TimeUnit.MILLISECONDS) : response;
        }
    }
}
