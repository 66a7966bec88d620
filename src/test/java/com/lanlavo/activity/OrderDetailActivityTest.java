/*
 * Tests the order detail screen, which loads order 301 from w_order/detail and, after each
 * successful action, reloads and redraws from the next detail reply. order builds that reply from
 * a status, payment code, pipe-separated area and buyer phone, with the same three items every
 * time. The default time zone is pinned before each test and restored after it, because the shown
 * times depend on it. Action buttons open either a confirm dialog or a reason picker.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One order: what it holds, the actions its status allows, and the phone numbers to dial. */
public class OrderDetailActivityTest extends AppTest {
    /**
     * Bare success reply shared by the action endpoints, carrying the same token as the user.
     */
    private static final String OK = "{\"event\":200,\"token\":\"t1\"}";
    /**
     * This voice URL is registered with ShadowMediaPlayer before its player is clicked, so
     * playback is simulated by that shadow.
     */
    private static final String VOICE = "http://127.0.0.1:1/v.amr";
    /**
     * The three items cover each remark case: the first has an image, a voice note and a text
     * remark; the second has only a text remark; the third has none.
     */
    private static final String ITEMS = "[{\"brand\":\"东鹏\",\"model\":\"YM3060\",\"price\":\"42\",\"spec\":\"300*600\",\"quantity\":\"50\","
            + "\"img1_remark\":\"http://127.0.0.1:1/1.jpg\",\"record_remark\":\"" + VOICE + "\",\"text_remark\":\"不显示\"},"
            + "{\"brand\":\"马可波罗\",\"model\":\"CH8001\",\"price\":\"68\",\"spec\":\"800*800\",\"quantity\":\"20\",\"text_remark\":\"铺客厅\"},"
            + "{\"brand\":\"诺贝尔\",\"model\":\"WQ4501\",\"price\":\"3.5\",\"spec\":\"45*195\",\"quantity\":\"1000\"}]";
    /**
     * Default zone found before each test, put back afterwards so later tests see it unchanged.
     */
    private TimeZone zone;

    @Before
    public void logIn() {
        zone = TimeZone.getDefault();
        // Pins the zone so the epoch seconds render the same local clock times on every machine;
        // finishdate is 3600 seconds after orderdate, so it shows one hour later.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        UserInfo user = new UserInfo();
        user.setStatus("1");
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Only status, payment, area and buyer phone vary, so every test can share the other expected
     * texts.
     */
    private static String order(int status, int payment, String area, String phone) {
        return "{\"event\":200,\"token\":\"t1\",\"obj\":{\"id\":\"301\",\"wname\":\"兰瓷建材\",\"rec_name\":\"吴敏\",\"phone\":\"" + phone + "\","
                + "\"deliveryphone\":\"13500000001\",\"areaname\":\"" + area + "\",\"address\":\"学院路22号\",\"lname\":\"顺丰物流\","
                + "\"payment\":" + payment + ",\"ordertotal\":\"3460.00\",\"orderdate\":1797203600,\"finishdate\":1797207200,"
                + "\"ordernum\":\"20261201000001\",\"status\":" + status + ",\"detail\":" + ITEMS + "}}";
    }

    /**
     * Defaults to payment 2 and a three-part area, whose label and address form the first test
     * asserts.
     */
    private static String order(int status) {
        return order(status, 2, "浙江|杭州|西湖区", "13600000002");
    }

    private OrderDetailActivity open301() throws Exception {
        return open("house://order_detail?id=301");
    }

    /** A view's text, or null when it is not shown. */
    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Treats GONE and INVISIBLE alike, so one assertion checks both visibility and text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static View view(OrderDetailActivity screen) {
        return screen.getWindow().getDecorView();
    }

    /**
     * Presses the positive button of the latest dialog and idles the looper so the request, toast
     * and reload complete; the latest dialog must be an AlertDialog, not the picker.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheOrderWithItsItemsAndTheirRemarks() throws Exception {
        reply("w_order/detail", order(1));
        View screen = view(open301());
        assertEquals("301", form("w_order/detail").get("id"));
        assertEquals("2", form("w_order/detail").get("group"));
        assertEquals("t1", form("w_order/detail").get("token"));
        assertEquals("待确认", text(screen, R.id.act_order_detail_tv_status));
        assertEquals("兰瓷建材", text(screen, R.id.act_order_detail_tv_shop_name));
        assertEquals("吴敏 13600000002", text(screen, R.id.act_order_detail_tv_shipping_name));
        assertEquals("浙江省杭州市西湖区学院路22号", text(screen, R.id.act_order_detail_tv_shipping_address));
        assertEquals("顺丰物流", text(screen, R.id.act_order_detail_tv_shipping_wuliu));
        assertEquals("13500000001", text(screen, R.id.tv_phone));
        assertEquals("订单金额: ¥3460.00(货到付款)", text(screen, R.id.act_order_detail_tv_shipping_price));
        // orderdate and finishdate are epoch seconds shown in the pinned zone, followed by the
        // order number on a second line.
        assertEquals("12-14 07:13下单,12-14 08:13待确认\n订单号: 20261201000001",
                text(screen, R.id.act_order_detail_tv_shipping_time_and_num));

        LinearLayout items = (LinearLayout) screen.findViewById(R.id.act_order_detail_linearlayout_shop_list);
        assertEquals(3, items.getChildCount());
        View voiced = items.getChildAt(0);
        assertEquals("东鹏  (YM3060)", text(voiced, R.id.view_item_order_detail_tv_name));
        assertEquals("¥42", text(voiced, R.id.view_item_order_detail_tv_price));
        assertEquals("300*600cm", text(voiced, R.id.view_item_order_detail_tv_size));
        assertEquals("×50", text(voiced, R.id.view_item_order_detail_tv_count));
        // When a voice note is present, the text remark row is hidden even though this item has
        // text.
        assertTrue(voiced.findViewById(R.id.act_order_detail_linearlayout_image).isShown());
        assertNull(text(voiced, R.id.view_item_order_detail_tv_remark));
        // Registers a 1000 ms duration for the voice URL so the shadow player can prepare it; the
        // click then switches the player's label to its stop state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View player = voiced.findViewById(R.id.view_item_order_detail_voice_player);
        player.performClick();
        assertTrue(((TextView) ((LinearLayout) player).getChildAt(0)).getText().toString().contains("停止"));

        View texted = items.getChildAt(1);
        assertFalse(texted.findViewById(R.id.act_order_detail_linearlayout_image).isShown());
        assertEquals("铺客厅", text(texted, R.id.view_item_order_detail_tv_remark));
        assertFalse(texted.findViewById(R.id.view_item_order_detail_voice_player).isShown());
        // An item with neither remark hides its whole remark row.
        assertFalse(items.getChildAt(2).findViewById(R.id.view_item_order_detail_linear_remark).isShown());
    }

    @Test
    public void actionsAskFirstAndTheReloadedOrderIsDrawnOnce() throws Exception {
        reply("w_order/detail", order(1));
        reply("w_order/receive", OK);
        reply("w_order/cancelreason", "{\"event\":200,\"obj\":[{\"reason\":\"库存不足\"},{\"reason\":\"价格有误\"}]}");
        reply("w_order/cancel", OK);
        OrderDetailActivity screen = open301();
        assertEquals("取消订单", text(view(screen), R.id.btn_cancel));
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("是否确认订单?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // The status-2 reply is queued before confirming because the screen reloads the order once
        // the action succeeds.
        reply("w_order/detail", order(2));
        confirm();
        assertEquals("301", form("w_order/receive").get("id"));
        assertEquals("确认成功.", ShadowToast.getTextOfLatestToast());
        assertEquals("待付款", text(view(screen), R.id.act_order_detail_tv_status));
        assertNull(text(view(screen), R.id.btn_cancel));
        // Still three rows after the reload, so the item list is replaced on redraw rather than
        // appended to.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.act_order_detail_linearlayout_shop_list)).getChildCount());

        // In status 2 the ok button cancels, opening a picker filled from cancelreason instead of
        // a confirm dialog.
        screen.findViewById(R.id.btn_ok).performClick();
        OptionsPickerView picker = (OptionsPickerView) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options1")).setValue(1);
        reply("w_order/detail", order(8));
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("价格有误", form("w_order/cancel").get("msg"));
        assertEquals("取消成功.", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", text(view(screen), R.id.act_order_detail_tv_status));
        assertEquals("交易关闭", text(view(screen), R.id.btn_ok));
        // Status 8 shows its closed label on a disabled button.
        assertFalse(screen.findViewById(R.id.btn_ok).isEnabled());
    }

    @Test
    public void theBuyerAndTheDeliveryPhoneAreDialledOnceCallPhoneIsGranted() throws Exception {
        reply("w_order/detail", order(6));
        OrderDetailActivity screen = open301();
        screen.findViewById(R.id.templet_btn_right_img).performClick();
        // Without CALL_PHONE the click starts a permission request instead of dialling.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Feeding the grant back to the screen makes it dial the buyer phone.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000002", dial.getDataString());
        screen.findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:13500000001", nextStarted().getDataString());

        // An empty buyer phone yields a toast and starts nothing.
        reply("w_order/detail", order(6, 2, "浙江|杭州|西湖区", ""));
        screen = open301();
        screen.findViewById(R.id.templet_btn_right_img).performClick();
        assertEquals("手机号为空.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    /**
     * Both arrays are indexed by status 0 to 8; index 0 has no ok text because the button row is
     * hidden for that status.
     */
    private static final String[] OK_TEXT = {null, "订单确认", "取消订单", "加工完成", "确认发货", "确认收货", "待评价", "已评价", "交易关闭"};
    private static final String[] STATUS = {"未知", "待确认", "待付款", "处理中", "待发货", "配送中", "已完成", "已评价", "已取消"};
    /**
     * Endpoints for statuses 3, 4 and 5, indexed by s - 3.
     */
    private static final String[] ROUTE = {"w_order/process", "w_order/deliver", "w_order/confirm"};

    @Test
    public void eachStatusShowsItsButtonsAndEachActionCallsItsEndpoint() throws Exception {
        reply("w_order/process", OK);
        reply("w_order/deliver", OK);
        // The confirm endpoint refuses, so status 5 ends with the failure toast while 3 and 4
        // succeed.
        reply("w_order/confirm", "{\"event\":500,\"msg\":\"订单状态不允许此操作\"}");
        for (int s = 0; s <= 8; s++) {
            reply("w_order/detail", order(s));
            OrderDetailActivity screen = open301();
            assertEquals(STATUS[s], text(view(screen), R.id.act_order_detail_tv_status));
            // The button row is hidden only at status 0, and cancel shows only at status 1.
            assertEquals(s != 0, screen.findViewById(R.id.ll_button).isShown());
            assertEquals(s == 1, screen.findViewById(R.id.btn_cancel).isShown());
            assertEquals(OK_TEXT[s], s == 0 ? null : text(view(screen), R.id.btn_ok));
            // The ok button is enabled up to status 5, including 0, where the row is hidden
            // anyway.
            assertEquals(s <= 5, screen.findViewById(R.id.btn_ok).isEnabled());
            // Only statuses 3 to 5 go through a confirm dialog to a ROUTE endpoint; statuses 1 and
            // 2 are covered by the actions test.
            if (s >= 3 && s <= 5) {
                screen.findViewById(R.id.btn_ok).performClick();
                confirm();
                assertEquals("301", form(ROUTE[s - 3]).get("id"));
                assertEquals(s < 5 ? "确认成功." : "确认失败.", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void theAmountNamesThePayTypeOnlyFor1To3AndOnlyAThreePartAreaGetsProvinceAndCity() throws Exception {
        // Payments 1 and 3 get their own labels; 0 and 4 fall outside 1 to 3 and share the unknown
        // label.
        int[] payments = {1, 3, 0, 4};
        String[] names = {"在线支付", "线下转账", "支付方式未知", "支付方式未知"};
        // Only a three-part area gains province and city suffixes; two, one or four parts are
        // joined as they are, so "A|B|C|D" becomes "ABCD".
        String[] areas = {"浙江|杭州|西湖区", "上海|浦东新区", "杭州", "A|B|C|D"};
        String[] addresses = {"浙江省杭州市西湖区", "上海浦东新区", "杭州", "ABCD"};
        for (int i = 0; i < payments.length; i++) {
            reply("w_order/detail", order(1, payments[i], areas[i], "13600000002"));
            View screen = view(open301());
            assertEquals("订单金额: ¥3460.00(" + names[i] + ")", text(screen, R.id.act_order_detail_tv_shipping_price));
            assertEquals(addresses[i] + "学院路22号", text(screen, R.id.act_order_detail_tv_shipping_address));
        }
    }
}
