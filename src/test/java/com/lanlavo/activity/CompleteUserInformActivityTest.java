/*
 * Tests the shop profile form. It covers loading a saved or a new record, picking an area in the
 * three-column picker, and uploading pictures that are taken or picked. It also covers checking
 * fields in order, geocoding the address when no coordinates are saved, and sending the form.
 * Before each test, a login and the token and upload replies are queued; Pictures supplies the
 * camera, gallery and submit steps. UploadRefused wraps the normal dispatcher to make uploads
 * fail.
 */
package com.lanlavo.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lanlavo.AppTest;
import com.lanlavo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.lanlavo.activity.Pictures.photo;
import static com.lanlavo.activity.Pictures.picked;
import static com.lanlavo.activity.Pictures.sheet;
import static com.lanlavo.activity.Pictures.size;
import static com.lanlavo.activity.Pictures.submit;
import static com.lanlavo.activity.Pictures.tap;
import static com.lanlavo.activity.Pictures.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CompleteUserInformActivityTest extends AppTest {
    /**
     * A complete saved record with coordinates, an area and all four pictures; it serves as both
     * the loaded profile and the add reply.
     */
    static final String SAVED = "{\"event\":200,\"token\":\"t1\",\"obj\":{\"id\":\"7\",\"status\":\"0\",\"headimg\":\"http://img/h0.jpg\","
            + "\"name\":\"兰瓷建材\",\"legalname\":\"王建国\",\"outtername\":\"老王\",\"contacts\":\"王建国\",\"phone\":\"0571-88886666\","
            + "\"emer_person\":\"李梅\",\"emer_phone\":\"13900000002\",\"bank\":\"工行\",\"account\":\"6222\",\"account_holder\":\"王建国\","
            + "\"address\":\"文三路100号\",\"latitude\":\"30.25\",\"longitude\":\"120.13\",\"areaid\":\"330106\",\"joinname\":\"浙江|杭州|西湖区\","
            + "\"licenseimg\":\"http://img/l0.jpg\",\"identitycard\":\"http://img/f0.jpg\",\"identitycardback\":\"http://img/b0.jpg\",\"inviter\":\"\"}}";
    /** A new account's record, as registration leaves it. */
    static final String NEW = "{\"event\":200,\"token\":\"t1\",\"obj\":{\"id\":\"8\",\"status\":\"0\",\"latitude\":\"0\",\"longitude\":\"0\","
            + "\"areaid\":\"0\",\"joinname\":\"\",\"headimg\":\"\",\"licenseimg\":\"\",\"identitycard\":\"\",\"identitycardback\":\"\"}}";
    /**
     * The text fields in the order the form checks them; the missing-field test relies on this
     * order after the area check.
     */
    static final int[] FIELDS = {R.id.et_contacts, R.id.et_shop_name, R.id.et_name, R.id.et_nick, R.id.et_phone, R.id.et_emergency_people,
            R.id.et_emergency_phone, R.id.et_bank, R.id.et_bank_number, R.id.et_bank_name, R.id.et_detail_address};

    @Before
    public void logIn() {
        // Runs before each test, so every upload finds a token reply and then an upload reply
        // waiting.
        reply("qiniu/gettoken", Pictures.logIn(server));
        reply("upload", Pictures.UPLOADED);
    }

    private static NumberPicker column(Dialog picker, int n) {
        // Picker columns are found by their tags, options1 to options3.
        return (NumberPicker) picker.findViewById(android.R.id.content).findViewWithTag("options" + n);
    }

    /** Takes the picker's first choice, 北京 北京 东城区. */
    private static void pickFirstArea(CompleteUserInformActivity screen) {
        tap(screen, R.id.ll_address);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("submit").performClick();
    }

    private CompleteUserInformActivity open() throws Exception {
        CompleteUserInformActivity screen = open("house://completeuserinform");
        // The wait dialog shown during loading must be closed once the screen is set up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void aNewShopTakesAHeadPhotoPicksItsAreaAndSubmits() throws Exception {
        // NEW answers the first load, and SAVED answers every later load of the record.
        reply("w_wholesaledetail/get", NEW);
        reply("w_wholesaledetail/get", SAVED);
        // NEW's coordinates are 0, and this test expects the address to be geocoded, so the
        // geocoder reply supplies them.
        reply("baidu", "{\"event\":200,\"obj\":{\"status\":0,\"result\":{\"location\":{\"lng\":120.13,\"lat\":30.25}}}}");
        reply("w_wholesaledetail/add", SAVED);
        CompleteUserInformActivity screen = open();

        tap(screen, R.id.iv_head);
        sheet(screen, "button0");
        // An 800×600 photo taken for the head is expected to come out as 600×600.
        assertArrayEquals(new int[]{600, 600}, size(photo(screen, 800, 600)));

        tap(screen, R.id.ll_address);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Value 3 in the first column and value 1 in the third select the area that the label then
        // shows; the second column keeps its value.
        column(picker, 1).setValue(3);
        column(picker, 3).setValue(1);
        picker.findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        assertEquals("浙江   杭州   西湖区", text(screen, R.id.tv_address));
        for (int id : FIELDS) {
            ((EditText) screen.findViewById(id)).setText("x" + id);
        }
        submit(screen);

        // The geocoder receives the area's three names joined without the spaces used in the
        // label.
        assertEquals("浙江杭州西湖区", form("baidu").get("address"));
        Map<String, String> sent = form("w_wholesaledetail/add");
        // The uploaded head's URL replaces the empty one from NEW.
        assertEquals("http://img/k1.jpg", sent.get("headimg"));
        assertEquals("330106", sent.get("areaid"));
        assertEquals("30.25", sent.get("latitude"));
        assertEquals("x" + R.id.et_shop_name, sent.get("name"));
        assertEquals("t1", sent.get("token"));
        assertEquals("上传成功.", ShadowToast.getTextOfLatestToast());
        // After a successful add, the app opens the login link and closes this screen.
        assertEquals("house://login", nextStarted().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noSavedRecordLeavesAnEmptyFormWhoseFieldsAreCheckedInOrderThenTheAddressIsGeocoded() throws Exception {
        reply("w_wholesaledetail/get", "{\"event\":200,\"token\":\"t1\",\"obj\":{\"id\":\"\"}}");
        CompleteUserInformActivity screen = open();
        String[] messages = {"请选择地区.", "请填写联系人.", "请填写您的店名.", "请填写您的姓名.", "请填写您的对外称谓.", "请填写您的对联系方式.",
                "请填写您的紧急联系人.", "请填写您的紧急联系人方式.", "请填写您的开户行.", "请填写您的开户行帐号.", "请填写您的开户人.", "请填写您的详细地址."};
        // Each pass submits, expects the next missing-field message, then fills only that field.
        // The 12 messages therefore cover the area and then the 11 FIELDS in order; for example,
        // at i = 1 the field filled is FIELDS[0], the contacts field.
        for (int i = 0; i < messages.length; i++) {
            submit(screen);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                pickFirstArea(screen);
            } else {
                ((EditText) screen.findViewById(FIELDS[i - 1])).setText("x");
            }
        }
        // A geocoder reply with status 1 counts as a failure.
        reply("baidu", "{\"event\":200,\"obj\":{\"status\":1}}");
        submit(screen);
        assertEquals("获取经纬度失败.", ShadowToast.getTextOfLatestToast());
        assertEquals("北京北京东城区", form("baidu").get("address"));
        // No add request is sent at all after the geocoding fails.
        assertNull(form("w_wholesaledetail/add"));
    }

    @Test
    public void aSavedProfileIsShownAndSentWithItsCoordinatesAndPictures() throws Exception {
        reply("w_wholesaledetail/get", SAVED);
        reply("w_wholesaledetail/add", SAVED);
        CompleteUserInformActivity screen = open();
        assertEquals("兰瓷建材", text(screen, R.id.et_shop_name));
        // The area label shows the saved area in full.
        assertEquals("浙江省杭州市西湖区", text(screen, R.id.tv_address));
        tap(screen, R.id.ll_address);
        Dialog picker = ShadowDialog.getLatestDialog();
        // In this data, the first column offers 5 entries, and the picker opens preset to the
        // saved area.
        assertEquals(5, column(picker, 1).getDisplayedValues().length);
        assertEquals("浙江杭州西湖区", column(picker, 1).getDisplayedValues()[column(picker, 1).getValue()]
                + column(picker, 2).getDisplayedValues()[column(picker, 2).getValue()]
                + column(picker, 3).getDisplayedValues()[column(picker, 3).getValue()]);
        picker.dismiss();

        submit(screen);
        // The saved coordinates are reused, so the geocoder is never called.
        assertNull(form("baidu"));
        Map<String, String> sent = form("w_wholesaledetail/add");
        assertEquals("30.25", sent.get("latitude"));
        assertEquals("http://img/h0.jpg", sent.get("headimg"));
        // The back picture of the identity card is sent under the key identitycardabck.
        assertEquals("http://img/b0.jpg", sent.get("identitycardabck"));
    }

    @Test
    public void aFailedUploadIsShownAndTheSavedPictureIsKept() throws Exception {
        reply("w_wholesaledetail/get", SAVED);
        reply("w_wholesaledetail/add", SAVED);
        // Wraps the dispatcher set by startServer, which keeps its queued replies.
        server.setDispatcher(new UploadRefused(server.getDispatcher()));
        CompleteUserInformActivity screen = open();
        tap(screen, R.id.ll_license);
        sheet(screen, "button1");
        // A 1000×600 gallery picture for the licence is expected at 400×600 before its upload is
        // refused.
        assertArrayEquals(new int[]{400, 600}, size(picked(screen, 1000, 600)));
        assertEquals("上传失败.", ShadowToast.getTextOfLatestToast());

        // By now the token route repeats its first reply, so this one replaces it, and the next
        // upload fails at the token step.
        reply("qiniu/gettoken", "{\"event\":400,\"msg\":\"token无效,请重新登录\"}");
        // Clears the earlier toast, since the next expected toast has the same text.
        ShadowToast.reset();
        tap(screen, R.id.iv_front);
        sheet(screen, "button0");
        photo(screen, 300, 300);
        assertEquals("上传失败.", ShadowToast.getTextOfLatestToast());

        submit(screen);
        // Both failed uploads leave the saved picture URLs in place.
        assertEquals("http://img/l0.jpg", form("w_wholesaledetail/add").get("licenseimg"));
        assertEquals("http://img/f0.jpg", form("w_wholesaledetail/add").get("identitycard"));
    }

    @Test
    public void aFailedLoadAnUnreadablePickAndAnInterruptedRequestLeaveTheFormUsable() throws Exception {
        // No reply is queued for the record, so the load gets a 404.
        CompleteUserInformActivity screen = open(); // the record is not served: the wait dialog closes
        assertEquals("网络请求失败.", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.ll_license);
        sheet(screen, "button1");
        // An unreadable gallery pick gives the started intent no path extra.
        assertNull(Pictures.unreadable(screen).getStringExtra("path"));
        tap(screen, R.id.iv_front);
        Pictures.interrupted(screen);
        // An interrupted request ends with the no-permission toast.
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the upload with HTTP 401, as the upload host does for a bad token. */
    static class UploadRefused extends Dispatcher {
        final Dispatcher next;

        UploadRefused(Dispatcher next) {
            this.next = next;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            MockResponse response = next.dispatch(request);
            // Only the upload route, c=upload in the path, gets a 401; the body from the normal
            // dispatcher is kept.
            return request.getPath().contains("c=upload") ? response.setResponseCode(401) : response;
        }
    }
}
