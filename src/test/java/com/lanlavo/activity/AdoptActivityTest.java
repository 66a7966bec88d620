/*
 * Checks the purchase adoption screen from start to finish. It stores a logged-in account and
 * serves two different one-row lists on the same route. It then verifies the title and tab names,
 * that both pages request at once with type 0 and then 1, what each page's list shows, that
 * adopted rows hide the phone button, and that tapping a row opens its detail link.
 */
package com.lanlavo.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdoptActivityTest extends AppTest {

    /**
     * A one-row reply for the my-purchase route; only the id and the spec differ between the two
     * pages.
     */
    private static String answered(String id, String spec) {
        return "{\"event\":200,\"msg\":\"ok\",\"token\":\"t1\",\"obj\":[{\"id\":\"" + id + "\",\"spec\":\"" + spec
                + "\",\"city\":\"杭州\",\"num\":\"300\",\"rec_name\":\"张先生\",\"phone\":\"13700000001\",\"purchasedate\":1797076800}]}";
    }

    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void myAnswersAreListedUnderNotAdoptedAndAdoptedAndOpen() throws Exception {
        UserInfo user = new UserInfo();
        user.setToken("t1");
        // The token=t1 that the requests are expected to carry comes from this stored account.
        MyApplication.getInstance().accountService().update(user);
        // Served in order: the first request gets row 202, and every later one gets row 201, as
        // AppTest.reply describes.
        reply("w_purchase/mypurchase", answered("202", "300*600"));
        reply("w_purchase/mypurchase", answered("201", "800*800"));
        AdoptActivity screen = open("house://purchase_adopt");
        shadowOf(getMainLooper()).idle();
        assertEquals("我的采购", screen.getTitle().toString());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_layout);
        assertEquals("未采纳", tabs.getTabAt(0).getText().toString());
        assertEquals("已采纳", tabs.getTabAt(1).getText().toString());

        // both pages load at once, the not-adopted one first
        for (String type : new String[]{"0", "1"}) {
            // takeRequest returns requests in arrival order. Matching "type=0&" also checks that
            // the value ends there, so type=01 would not pass.
            String body = server.takeRequest().getBody().readUtf8();
            assertTrue(body, body.contains("type=" + type + "&") && body.contains("currentpage=1") && body.contains("token=t1"));
        }
        PagerAdapter pages = ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView notAdopted = list(((FragmentPagerAdapter) pages).getItem(0));
        assertEquals(1, notAdopted.getAdapter().getItemCount());
        // The size shows the spec with "cm" appended.
        assertEquals("300*600cm", ((TextView) notAdopted.getChildAt(0).findViewById(R.id.view_item_purchase_tv_size)).getText().toString());

        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        RecyclerView adopted = list(((FragmentPagerAdapter) pages).getItem(1));
        assertEquals("800*800cm", ((TextView) adopted.getChildAt(0).findViewById(R.id.view_item_purchase_tv_size)).getText().toString());
        // Rows on the adopted page hide the phone button.
        assertEquals(View.GONE, adopted.getChildAt(0).findViewById(R.id.view_item_purchase_btn_phone).getVisibility());
        adopted.getChildAt(0).performClick();
        assertEquals("house://purchase_detail?id=201", nextStarted().getDataString());
    }
}
