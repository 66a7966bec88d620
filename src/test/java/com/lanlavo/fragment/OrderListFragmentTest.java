/*
 * Tests the order tab of the main screen: seven pages, one per order type, each loading its list
 * from the server. Rows show customer, time, price, address and status, and offer the actions of
 * that status. A wrapping dispatcher answers each list load from the lists map by the type sent,
 * so a test changes what the next load shows by putting a new page there; action routes keep their
 * reply answers. The time zone is pinned for the row times, and the tall screen qualifier lets
 * every row of a page be laid out so findViewByPosition finds it.
 */
package com.lanlavo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.activity.MainActivity;
import com.lanlavo.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 订单 tab of the main screen: seven lists by status, each row's actions, the tap to the detail. */
@Config(qualifiers = "w360dp-h2600dp")
public class OrderListFragmentTest extends AppTest {
    /**
     * The type values in tab order, written as they appear in the form-encoded request body, which
     * is why one is kept encoded.
     */
    private static final String[] TYPES = {"0", "1", "2", "4", "5", "6%7C7", "8"};
    private static final String OK = "{\"event\":200,\"token\":\"t1\"}";
    /** The list the server gives now for each type (as sent); a change shows on the app's next load. */
    private final Map<String, String> lists = new HashMap<>();
    /**
     * The default zone from before the test, restored after it.
     */
    private TimeZone zone;
    private ActivityController<MainActivity> main;
    private ViewPager pager;

    @Before
    public void answerListsByType() {
        // Times are formatted in GMT+8 during the test, so the expected texts do not depend on the
        // machine's zone.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        final Dispatcher recording = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The recording dispatcher is still called for every request, so list loads are
                // recorded for form() just like actions.
                MockResponse response = recording.dispatch(request);
                // Only list loads, meaning c=w_Order with no a parameter, are answered from the
                // map. Every other request keeps the recording dispatcher's answer.
                if (!"w_Order".equals(request.getRequestUrl().queryParameter("c"))
                        || request.getRequestUrl().queryParameter("a") != null) {
                    return response;
                }
                // Reads a copy of the body, leaving the request's own buffer unread. The regex
                // keeps the raw value after type= up to the next &, for example "6%7C7".
                String list = lists.get(request.getBody().clone().readUtf8().replaceAll(".*type=([^&]*).*", "$1"));
                // When no page is stored for that type, the recording dispatcher's answer is used.
                return list == null ? response : new MockResponse().setBody(list);
            }
        });
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String order(String id, int status, String area) {
        // orderdate and finishdate are 3600 seconds apart, so the finish time shows one hour after
        // the order time, 08:13 against 07:13.
        return "{\"id\":\"" + id + "\",\"dname\":\"店" + id + "\",\"rec_name\":\"吴敏\",\"phone\":\"13600000002\","
                + "\"orderdate\":1797203600,\"finishdate\":1797207200,\"areaname\":\"" + area + "\","
                + "\"address\":\"学院路22号\",\"ordertotal\":\"3460.00\",\"status\":" + status + "}";
    }

    private static String order(String id, int status) {
        // The default area has three parts.
        return order(id, status, "浙江|杭州|西湖区");
    }

    private static String page(String... orders) {
        // A successful list answer; with no orders the list is empty.
        return "{\"event\":200,\"token\":\"t1\",\"obj\":[" + String.join(",", orders) + "]}";
    }

    private void openOrders() throws Exception {
        UserInfo user = new UserInfo();
        user.setStatus("1");
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
        // Opened through a controller, so tests can pause and resume it.
        main = open(new Intent(Intent.ACTION_VIEW, Uri.parse("house://index")));
        main.get().findViewById(R.id.main_tab_order).performClick();
        pager = (ViewPager) main.get().findViewById(R.id.view_pager);
    }

    private OrderListFragment tab(int index) {
        // Switching without smooth scrolling and then settling lets the page's fragment load
        // before it is read.
        pager.setCurrentItem(index, false);
        settle();
        return (OrderListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private View row(int tab, int position) {
        settle();
        RecyclerView list = (RecyclerView) tab(tab).getView().findViewById(R.id.recycler_view);
        // Null when the row is not laid out; the tall screen keeps all eight rows inside the
        // list's view.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void settle() {
        // 100 ms of looper time lets posted loads and layout run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A view's text, or null when it is not shown. */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Null for GONE or INVISIBLE, so a null in the expected arrays means hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void eachTabListsTheOrdersOfItsTypeOrSaysThereAreNone() throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            // Every type gets one status 2 order named by its index, except index 4, whose list is
            // empty.
            lists.put(TYPES[i], i == 4 ? page() : page(order("30" + i, 2)));
        }
        openOrders();
        String[] titles = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
            // The fragment's second child is the empty-list notice, visible only on the empty tab.
            View empty = ((ViewGroup) tab(i).getView()).getChildAt(1);
            assertEquals(i == 4, empty.getVisibility() == View.VISIBLE);
            if (i != 4) {
                assertEquals("店30" + i, text(row(i, 0), R.id.orderlist_shopname_tv));
            }
        }
        Map<String, String> sent = form("w_order");
        // Tabs are visited in order, so the last list request recorded is for the last tab, type
        // 8.
        assertEquals("8", sent.get("type"));
        assertEquals("1", sent.get("currentpage"));
        assertEquals("10", sent.get("pagesize"));
        assertEquals("2", sent.get("group"));
        assertEquals("t1", sent.get("token"));
        assertEquals("[全部, 待确认, 待付款, 待发货, 配送中, 已完成, 已取消]", Arrays.toString(titles));
        assertEquals("暂无数据", ((TextView) ((ViewGroup) tab(4).getView()).getChildAt(1)).getText());
        View row = row(0, 0);
        assertEquals("吴敏", text(row, R.id.orderlist_people_name_tv));
        assertEquals("13600000002", text(row, R.id.orderlist_people_phone_tv));
        assertEquals("12-14 07:13下单", text(row, R.id.orderlist_ordertime_tv));
        assertEquals("¥3460.00", text(row, R.id.orderlist_price_tv));
        assertEquals("待付款", text(row, R.id.orderlist_status_tv));
    }

    @Test
    public void confirmingAsksFirstThenSendsAndTheRowShowsItsNewStatus() throws Exception {
        lists.put("0", page(order("301", 1)));
        reply("w_order/receive", OK);
        openOrders();
        row(0, 0).findViewById(R.id.btn_ok).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认订单?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining the question sends nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(form("w_order/receive"));

        row(0, 0).findViewById(R.id.btn_ok).performClick();
        // The list is changed before confirming, so the reload after success shows status 2.
        lists.put("0", page(order("301", 2)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("301", form("w_order/receive").get("id"));
        assertEquals("t1", form("w_order/receive").get("token"));
        assertEquals("确认成功.", ShadowToast.getTextOfLatestToast());
        View row = row(0, 0);
        assertEquals("待付款", text(row, R.id.orderlist_status_tv));
        assertEquals("取消订单", text(row, R.id.btn_cancel));
        // At status 2 only cancel is shown, and the confirm button is hidden.
        assertNull(text(row, R.id.btn_ok));
    }

    @Test
    public void cancellingOffersTheServersReasonsAndSendsThePickedOne() throws Exception {
        lists.put("0", page(order("302", 2)));
        reply("w_order/cancelreason", "{\"event\":200,\"obj\":[{\"reason\":\"库存不足\"},{\"reason\":\"买家要求取消\"}]}");
        reply("w_order/cancel", OK);
        openOrders();
        row(0, 0).findViewById(R.id.btn_cancel).performClick();
        OptionsPickerView picker = (OptionsPickerView) ShadowDialog.getLatestDialog();
        // The picker's first column lists the server's cancel reasons, in order.
        NumberPicker reasons = (NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options1");
        assertEquals("[库存不足, 买家要求取消]", Arrays.toString(reasons.getDisplayedValues()));
        // Index 1 picks the second reason, which is sent as msg.
        reasons.setValue(1);
        lists.put("0", page(order("302", 8)));
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("302", form("w_order/cancel").get("id"));
        assertEquals("买家要求取消", form("w_order/cancel").get("msg"));
        assertEquals("取消成功.", ShadowToast.getTextOfLatestToast());
        View row = row(0, 0);
        assertEquals("已取消", text(row, R.id.orderlist_status_tv));
        assertEquals("交易关闭", text(row, R.id.btn_ok));
        // At status 8 the button reads 交易关闭 and is disabled.
        assertFalse(row.findViewById(R.id.btn_ok).isEnabled());
    }

    @Test
    public void aTapOpensTheDetailAndTheListReloadsOnReturn() throws Exception {
        lists.put("0", page(order("305", 5)));
        openOrders();
        row(0, 0).performClick();
        // The detail route carries the order id.
        assertEquals("house://order_detail?id=305", nextStarted().getDataString());
        lists.put("0", page(order("305", 6)));
        // Pausing and resuming makes the tab reload, which picks up status 6.
        main.pause().resume();
        assertEquals("已完成", text(row(0, 0), R.id.orderlist_status_tv));
    }

    /**
     * Button text indexed by status, from 0 to 8; null means the button is hidden.
     */
    private static final String[] OK_TEXT = {null, "确认订单", null, "加工完成", "确认发货", "确认收货", "待评价", "交易完成", "交易关闭"};
    /**
     * Finish-time text indexed by status: hidden for 0 and 1, a bare time for 2, empty for 3, and
     * time plus a suffix from 4 up.
     */
    private static final String[] FINISH = {null, null, "12-14 08:13", "", "12-14 08:13已确认", "12-14 08:13已发货",
            "12-14 08:13已完成", "12-14 08:13已评价", "12-14 08:13已取消"};

    @Test
    public void eachRowShowsTheButtonsOfItsOwnStatusAlsoWhenItsViewIsReused() throws Exception {
        // The last rows are the ones whose views a reload reuses first.
        int[] statuses = {2, 3, 4, 6, 7, 8, 5, 1};
        String[] all = new String[8];
        String[] processing = new String[8];
        for (int p = 0; p < 8; p++) {
            all[p] = order("30" + statuses[p], statuses[p]);
            processing[p] = order("40" + p, 3);
        }
        lists.put("0", page(all));
        openOrders();
        for (int pass = 0; pass < 2; pass++) {
            for (int p = 0; p < 8; p++) {
                // The first pass checks each row against its own status. The second pass checks
                // every row at status 3, after the reload.
                int s = pass == 0 ? statuses[p] : 3;
                View row = row(0, p);
                // Cancel shows only at status 1 and 2.
                assertEquals(s <= 2 ? "取消订单" : null, text(row, R.id.btn_cancel));
                assertEquals(OK_TEXT[s], text(row, R.id.btn_ok));
                // The main button is enabled up to status 5 and disabled from 6 up.
                assertEquals(s <= 5, row.findViewById(R.id.btn_ok).isEnabled());
                // Only status 5 draws its button in holo_red_light.
                assertEquals(s == 5, ((TextView) row.findViewById(R.id.btn_ok)).getCurrentTextColor()
                        == row.getResources().getColor(android.R.color.holo_red_light));
                assertEquals(FINISH[s], text(row, R.id.orderlist_finishtime_tv));
            }
            // Pulled again, every row is drawn in a view that showed another status before.
            lists.put("0", page(processing));
            // refreshData reloads the list, which the dispatcher answers from the map.
            tab(0).refreshData();
        }
    }

    @Test
    public void eachActionCallsItsOwnEndpointAndAFailureChangesNothing() throws Exception {
        // Statuses 3, 4 and 5 each confirm through their own route: process, deliver and confirm,
        // in that order.
        lists.put("0", page(order("303", 3), order("304", 4), order("305", 5)));
        reply("w_order/process", OK);
        reply("w_order/deliver", OK);
        reply("w_order/confirm", "{\"event\":500,\"msg\":\"订单状态不允许此操作\"}");
        reply("w_order/cancelreason", "{\"event\":500}");
        openOrders();
        String[] routes = {"w_order/process", "w_order/deliver", "w_order/confirm"};
        for (int p = 0; p < 3; p++) {
            row(0, p).findViewById(R.id.btn_ok).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals("30" + (p + 3), form(routes[p]).get("id"));
            // Only the confirm route refuses, so the third press shows the failure toast.
            assertEquals(p < 2 ? "确认成功." : "确认失败.", ShadowToast.getTextOfLatestToast());
        }
        lists.put("0", page(order("302", 2)));
        tab(0).refreshData();
        row(0, 0).findViewById(R.id.btn_cancel).performClick();
        // A refused reason list shows no picker, and no cancel is sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof OptionsPickerView);
        assertNull(form("w_order/cancel"));
        // An error answer to a list load shows its msg and leaves the rows from the previous load
        // in place.
        lists.put("0", "{\"event\":500,\"msg\":\"登录超时\"}");
        tab(0).refreshData();
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
        assertEquals("待付款", text(row(0, 0), R.id.orderlist_status_tv));
    }

    @Test
    public void theAreaGetsProvinceAndCityOnlyWhenItHasThreeParts() throws Exception {
        lists.put("0", page(order("301", 1), order("302", 1, "上海|浦东新区"), order("303", 1, "杭州"), order("304", 1, "A|B|C|D")));
        openOrders();
        // Three parts get 省 and 市 after province and city, so 浙江|杭州|西湖区 becomes 浙江省杭州市西湖区 before
        // the address.
        assertEquals("浙江省杭州市西湖区学院路22号", text(row(0, 0), R.id.orderlist_location_tv));
        assertEquals("上海浦东新区学院路22号", text(row(0, 1), R.id.orderlist_location_tv));
        assertEquals("杭州学院路22号", text(row(0, 2), R.id.orderlist_location_tv));
        // Any other number of parts is joined as it stands, with no suffixes.
        assertEquals("ABCD学院路22号", text(row(0, 3), R.id.orderlist_location_tv));
    }
}
