/*
 * Checks the purchase tab of the main screen: the w_purchase form it sends for the logged-in
 * user's area, how request rows are drawn, paging, and calling or opening a request. It also
 * covers the short-page, empty-phone, error and empty cases. page() builds a reply of n requests
 * with consecutive ids. openTab clicks the tab, finds the fragment by its tag and runs pending
 * main-thread work, so the first reply is drawn before the list is read.
 */
package com.lanlavo.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.activity.MainActivity;
import com.lanlavo.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseListFragmentTest extends AppTest {
    private PurchaseListFragment fragment;

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setToken("t1");
        // This area id is what the tab sends as areaid.
        user.setAreaid("330106");
        MyApplication.getInstance().accountService().update(user);
    }

    /** Requests from id on, n of them; the phone is "" when phone is false. */
    private static String page(int id, int n, boolean phone) {
        StringBuilder list = new StringBuilder();
        for (int i = id; i < id + n; i++) {
            // Ids run from id to id+n-1, and each phone is 1370000000 followed by the id, so the
            // request with id 2 gets 13700000002.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(i)
                    .append("\",\"spec\":\"600*600\",\"city\":\"杭州\",\"num\":\"50\",\"rec_name\":\"王先生\",\"phone\":\"")
                    .append(phone ? "1370000000" + i : "").append("\",\"purchasedate\":1797076800}");
        }
        return "{\"event\":200,\"msg\":\"ok\",\"token\":\"t1\",\"obj\":[" + list + "]}";
    }

    private RecyclerView openTab() throws Exception {
        MainActivity main = open("house://index");
        main.findViewById(R.id.main_tab_purchase).performClick();
        fragment = (PurchaseListFragment) main.getSupportFragmentManager().findFragmentByTag("采购");
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesTheAreasRequestsPageByPageCallsAndOpensOne() throws Exception {
        // With CALL_PHONE granted, the phone button is expected to start ACTION_CALL at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        reply("w_purchase", page(1, 10, true));
        reply("w_purchase", page(11, 2, true));
        RecyclerView list = openTab();
        Map<String, String> sent = form("w_purchase");
        assertEquals("330106", sent.get("areaid"));
        assertEquals("t1", sent.get("token"));
        assertEquals("1", sent.get("currentpage"));
        assertEquals("10", sent.get("pagesize"));
        View row = list.getChildAt(0);
        assertEquals("600*600cm", text(row, R.id.view_item_purchase_tv_size));
        assertEquals("杭州", text(row, R.id.view_item_purchase_tv_address));
        assertEquals("50片", text(row, R.id.view_item_purchase_tv_count));
        assertEquals("王先生", text(row, R.id.view_item_purchase_tv_name));
        assertEquals("发布时间: 2026-12-12", text(row, R.id.view_item_purchase_tv_time));

        // Reaching position 9, the last of the first ten rows, loads page 2, and its two rows
        // bring the adapter to 12.
        list.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        assertEquals("2", form("w_purchase").get("currentpage"));
        assertEquals(12, list.getAdapter().getItemCount());

        // Back at the top, child 1 is the request with id 2.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.view_item_purchase_btn_phone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000002", call.getDataString());
        list.getChildAt(1).performClick();
        assertEquals("house://purchase_detail?id=2", nextStarted().getDataString());
    }

    @Test
    public void aShortPageEndsTheListAnEmptyPhoneOrAFailedLoadIsSaid() throws Exception {
        // The replies come in this order: a 3-row page without phones, an error with event 500,
        // then an empty page.
        reply("w_purchase", page(1, 3, false));
        reply("w_purchase", "{\"event\":500,\"msg\":\"地区不存在\"}");
        reply("w_purchase", page(1, 0, false));
        RecyclerView list = openTab();
        int requests = server.getRequestCount();
        // Three rows are fewer than the page size of 10, so reaching the last row sends no further
        // request.
        list.scrollToPosition(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(requests, server.getRequestCount());

        list.getChildAt(0).findViewById(R.id.view_item_purchase_btn_phone).performClick();
        assertEquals("手机号为空.", ShadowToast.getTextOfLatestToast());
        // An empty phone only brings a toast, so no activity is started.
        assertNull(nextStarted());

        // Each refresh takes the next reply. First the error's msg is shown as a toast, then the
        // empty page clears the list and shows the empty view beside it.
        fragment.refreshData();
        assertEquals("地区不存在", ShadowToast.getTextOfLatestToast());
        fragment.refreshData();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((ViewGroup) list.getParent().getParent()).getChildAt(1).getVisibility());
    }
}
