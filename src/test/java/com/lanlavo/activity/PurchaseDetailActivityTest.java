/*
 * Checks the purchase request detail screen against queued w_purchase/detail replies. It covers
 * the request's fields, remarks and pictures, an offer when the reply carries one, and what the
 * bottom button does in each case. Every reply is REQUEST plus extra fields. logIn puts token t1
 * in place first, so the detail request carries it.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.PurchaseDetail;
import com.lanlavo.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseDetailActivityTest extends AppTest {
    /**
     * Fields common to every reply; purchasedate is in seconds and is shown only as a day after
     * 发布时间:.
     */
    private static final String REQUEST = "\"id\":\"7\",\"spec\":\"600*600\",\"num\":\"50\",\"address\":\"西湖区文三路1号\","
            + "\"rec_name\":\"王先生\",\"phone\":\"13700000007\",\"purchasedate\":1797076800";

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
    }

    /** Queues a detail reply: the request with these fields added. */
    private void detail(String fields) {
        // fields must begin with a comma because they are appended right after purchasedate.
        reply("w_purchase/detail", "{\"event\":200,\"msg\":\"ok\",\"token\":\"t1\",\"obj\":{" + REQUEST + fields + "}}");
    }

    private static int shown(PurchaseDetailActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void showsARequestNotYetAnsweredAndOpensTheAnswerForm() throws Exception {
        String img = server.url("/img.jpg").toString();
        detail(",\"img1_remark\":\"" + img + "\",\"img2_remark\":\"" + img + "\","
                + "\"record_remark\":\"http://files/v.mp3\",\"text_remark\":\"客厅&餐厅 #A款 +10%\"");
        PurchaseDetailActivity screen = open("house://purchase_detail?id=7");
        assertEquals("7", form("w_purchase/detail").get("id"));
        assertEquals("t1", form("w_purchase/detail").get("token"));
        // The fragment's root holds the pager as its first child; its adapter counts the pictures
        // plus two wrapping copies, 2 + 2 = 4.
        ViewGroup carousel = (ViewGroup) screen.getSupportFragmentManager()
                .findFragmentById(R.id.frag_main_index_cycleViewPager).getView();
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(4, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount()); // two pictures, wrapped
        // spec gets a cm suffix here but not on the answer form.
        assertEquals("600*600cm", screen.tvSize.getText().toString());
        assertEquals("发布时间:2026-12-12", screen.tvTime.getText().toString());
        // The quantity with 片, then the address, the name and the phone, each line ended by a
        // newline.
        assertEquals("50片\n西湖区文三路1号\n王先生\n13700000007\n", screen.tvInfo.getText().toString());
        // With a recording present, the player shows and the text remark is hidden, though the
        // text still reaches the answer form.
        assertEquals(View.VISIBLE, screen.voicePlayer.getVisibility());
        assertEquals(View.GONE, screen.tvRemark.getVisibility());
        assertEquals(View.GONE, shown(screen, R.id.act_pruchase_detail_layout_feedback));
        assertEquals("我要反馈", screen.btnSubmit.getText().toString());

        screen.btnSubmit.performClick();
        String uri = nextStarted().getDataString();
        // The whole detail travels in the obj query parameter; the remark's &, # and + come back
        // intact, so they survive the trip through the URI.
        assertTrue(uri.startsWith("house://purchase_feedback?obj="));
        PurchaseFeedbackActivity answer = open(uri);
        PurchaseDetail sent = answer.store().getPurchaseDetail();
        assertEquals("7", sent.getId());
        assertEquals("客厅&餐厅 #A款 +10%", sent.getText_remark());
        assertEquals("600*600", answer.tv_guige.getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myOfferIsShownAndTheButtonThenCallsTheBuyer() throws Exception {
        // The call at the end needs CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail(",\"text_remark\":\"客厅用\",\"offer\":{\"brand\":\"马可波罗\",\"model\":\"CH8001\","
                + "\"price\":\"68\",\"text_remark\":\"现货\",\"img2_remark\":\"http://files/b.jpg\","
                + "\"img3_remark\":\"http://files/c.jpg\",\"adopted\":1}");
        // The second reply serves the reopen below: an offer that is not adopted and has no
        // pictures or remarks.
        detail(",\"offer\":{\"brand\":\"东鹏\",\"model\":\"YM3060\",\"price\":\"42\",\"adopted\":0}");
        PurchaseDetailActivity screen = open("house://purchase_detail?id=7");
        // The request has no picture remarks, so the carousel and its image row are both hidden.
        assertEquals(View.GONE, shown(screen, R.id.frag_main_index_cycleViewPager));
        assertEquals(View.GONE, shown(screen, R.id.act_order_detail_linearlayout_image));
        assertEquals("客厅用", screen.tvRemark.getText().toString());
        assertEquals(View.GONE, screen.voicePlayer.getVisibility());
        assertEquals("马可波罗\nCH8001", screen.tvFeedBackInfo.getText().toString());
        assertEquals("¥68", screen.tvFeedBackPrice.getText().toString());
        assertEquals("现货", screen.tvFeedBackRemark.getText().toString());
        assertEquals(View.GONE, screen.linFeedbackRemarkVoice.getVisibility());
        // adopted 1 shows this mark.
        assertEquals(View.VISIBLE, shown(screen, R.id.my_feed_back_iv_caina));

        // each picture opens at its own place among the offer's pictures (there is no first one)
        screen.ivFeedback3.performClick();
        Intent preview = nextStarted();
        assertEquals(PreViewPictureActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList("http://files/b.jpg", "http://files/c.jpg"), preview.getStringArrayListExtra("urls"));
        assertEquals(1, preview.getIntExtra("index", -1));
        screen.ivFeedback2.performClick();
        assertEquals(0, nextStarted().getIntExtra("index", -1));

        // With an offer, the button calls the phone from REQUEST instead of opening the answer
        // form.
        assertEquals("联系商家", screen.btnSubmit.getText().toString());
        screen.btnSubmit.performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000007", call.getDataString());

        screen = open("house://purchase_detail?id=7");
        // adopted 0 hides the mark, and with no request text, offer pictures or offer text, those
        // rows are hidden too.
        assertEquals(View.GONE, shown(screen, R.id.my_feed_back_iv_caina));
        assertEquals(View.GONE, shown(screen, R.id.view_item_order_detail_linear_remark));
        assertEquals(View.GONE, screen.flowLayoutFeedBackImage.getVisibility());
        assertEquals(View.GONE, screen.linFeedbackRemarkText.getVisibility());
    }

    @Test
    public void aFailedLoadIsSaid() throws Exception {
        reply("w_purchase/detail", "{\"event\":500,\"msg\":\"求购信息不存在\"}");
        open("house://purchase_detail?id=7");
        // A failed load shows the reply's msg as a toast.
        assertEquals("求购信息不存在", ShadowToast.getTextOfLatestToast());
    }
}
