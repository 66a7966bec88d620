/*
 * Tests the profile screen. It loads the kept shop details from w_wholesaledetail/get and edits
 * one row through the modify screen. It also changes the head picture by picking, cropping and
 * uploading it, then sending it to w_wholesaleinfo/edit. The shared Pictures helpers drive the
 * picture sheet and picker. The answers set with reply decide what each reload shows, so each test
 * sets the next detail answer before the step that reloads.
 */
package com.lanlavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static com.lanlavo.activity.CompleteUserInformActivityTest.SAVED;
import static com.lanlavo.activity.Pictures.photo;
import static com.lanlavo.activity.Pictures.picked;
import static com.lanlavo.activity.Pictures.sheet;
import static com.lanlavo.activity.Pictures.size;
import static com.lanlavo.activity.Pictures.submit;
import static com.lanlavo.activity.Pictures.tap;
import static com.lanlavo.activity.Pictures.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInformActivityTest extends AppTest {
    @Before
    public void logIn() {
        // Every test gets an upload token, an upload answer and the saved profile detail before
        // anything opens.
        reply("qiniu/gettoken", Pictures.logIn(server));
        reply("upload", Pictures.UPLOADED);
        reply("w_wholesaledetail/get", SAVED);
    }

    @Test
    public void aRowIsEditedOnModifyAndTheNewValueShowsOnReturn() throws Exception {
        // Opened through a controller, so the test can later pause and resume it to make it
        // reload.
        ActivityController<UserInformActivity> controller = open(new Intent(Intent.ACTION_VIEW, Uri.parse("house://userinform")));
        UserInformActivity screen = controller.get();
        assertEquals("兰瓷建材", text(screen, R.id.tv_shop_name));
        assertEquals("李梅", text(screen, R.id.tv_emergency_people));
        assertEquals("文三路100号", text(screen, R.id.tv_address));

        tap(screen, R.id.ll_emergency_people);
        // The row's tap starts the modify screen by route, and opening that route gives the screen
        // under test.
        ModifyActivity modify = open(nextStarted().getDataString());
        assertEquals("用户信息修改", modify.getTitle());
        assertEquals("紧急联系人", text(modify, R.id.tv_title));
        assertEquals("李梅", text(modify, R.id.et_content));
        ((EditText) modify.findViewById(R.id.et_content)).setText("");
        submit(modify);
        // An emptied field is refused on the device, and nothing is sent.
        assertEquals("请填写完整.", ShadowToast.getTextOfLatestToast());
        assertNull(form("w_wholesaleinfo/edit"));

        reply("w_wholesaleinfo/edit", "{\"event\":200,\"token\":\"t1\"}");
        ((EditText) modify.findViewById(R.id.et_content)).setText("王建国&李梅");
        submit(modify);
        Map<String, String> sent = form("w_wholesaleinfo/edit");
        // The & goes through as part of the value, not as a field separator.
        assertEquals("王建国&李梅", sent.get("emer_person"));
        assertEquals("t1", sent.get("token"));
        assertEquals("2", sent.get("group"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The modify screen returns RESULT_OK and closes.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertTrue(modify.isFinishing());

        // The next detail answer carries the new contact and a new shop name.
        reply("w_wholesaledetail/get", SAVED.replace("李梅", "王建国&李梅").replace("兰瓷建材", "兰瓷"));
        // Resuming reloads the detail, and the new name also reaches the kept profile.
        controller.pause().resume();
        assertEquals("王建国&李梅", text(screen, R.id.tv_emergency_people));
        assertEquals("兰瓷", MyApplication.getInstance().accountService().profile().getName());
        tap(screen, R.id.ll_emergency_people);
        // Opening the row again fills the modify field with the new value.
        assertEquals("王建国&李梅", text(open(nextStarted().getDataString()), R.id.et_content));
    }

    @Test
    public void aNewHeadIsCroppedSquareUploadedAndKeptForTheMineTab() throws Exception {
        reply("w_wholesaleinfo/edit", "{\"event\":200,\"token\":\"t1\"}");
        UserInformActivity screen = open("house://userinform");
        // Set before the head change, so the reload after the edit returns the new head k1.
        reply("w_wholesaledetail/get", SAVED.replace("http://img/h0.jpg", "http://img/k1.jpg"));
        tap(screen, R.id.ll_head);
        sheet(screen, "button1");
        // A 500 by 900 pick is cropped to its shorter side, giving 500 by 500.
        File cropped = picked(screen, 500, 900);

        assertArrayEquals(new int[]{500, 500}, size(cropped));
        Map<String, String> sent = form("w_wholesaleinfo/edit");
        assertEquals("http://img/k1.jpg", sent.get("headimg"));
        assertEquals("t1", sent.get("token"));
        assertEquals("修改成功.", ShadowToast.getTextOfLatestToast());
        // The kept profile takes the new head, and the token from the edit answer is kept.
        assertEquals("http://img/k1.jpg", MyApplication.getInstance().accountService().profile().getHeadimg());
        assertEquals("t1", MyApplication.getInstance().accountService().token());
    }

    @Test
    public void anUnreadablePickReachesTheCropScreenWithoutAPathAndAnInterruptedRequestIsADenial() throws Exception {
        UserInformActivity screen = open("house://userinform");
        tap(screen, R.id.ll_head);
        sheet(screen, "button1");
        // A pick that cannot be read still reaches the crop screen, only with no "path" extra.
        assertNull(Pictures.unreadable(screen).getStringExtra("path"));
        tap(screen, R.id.ll_head);
        Pictures.interrupted(screen);
        // An interrupted permission request counts as a denial and is reported with a toast.
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedHeadChangeIsShownAndTheKeptHeadStays() throws Exception {
        reply("w_wholesaleinfo/edit", "{\"event\":500,\"msg\":\"失败\"}");
        UserInformActivity screen = open("house://userinform");
        tap(screen, R.id.ll_head);
        // button0 is the sheet's other option, after which a 300 by 300 photo is supplied.
        sheet(screen, "button0");
        photo(screen, 300, 300);
        assertEquals("更换失败.", ShadowToast.getTextOfLatestToast());
        // A refused change leaves the kept head at h0.
        assertEquals("http://img/h0.jpg", MyApplication.getInstance().accountService().profile().getHeadimg());
    }
}
