package com.lanlavo.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.activity.MainActivity;
import com.lanlavo.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The products tab: categories, the grid for a category, paging, search and the way to a product. */
public class PurchaseListFragment1Test extends AppTest {
    /**
     * Ids 1 and 2 have parent_id 0 and form the two top rows. 11 sits under 1, and 21 and 22 sit
     * under 2, so tapping 外墙系列 and then 外墙砖 sends typeid 2 and then 21.
     */
    private static final String CATEGORIES = "{\"event\":200,\"token\":\"t2\",\"obj\":[{\"id\":1,\"type\":\"内墙砖\",\"parent_id\":0},"
            + "{\"id\":11,\"type\":\"抛光砖\",\"parent_id\":1},{\"id\":2,\"type\":\"外墙系列\",\"parent_id\":0},"
            + "{\"id\":21,\"type\":\"外墙砖\",\"parent_id\":2},{\"id\":22,\"type\":\"劈开砖\",\"parent_id\":2}]}";
    /**
     * Spec 45*195 is shown as 规格:45*195cm, and id 103 ends up in the edit link.
     */
    private static final String NOBEL = "{\"id\":103,\"brand\":\"诺贝尔\",\"model\":\"WQ4501\",\"spec\":\"45*195\",\"type\":\"外墙系列|外墙砖\"}";

    private MainActivity main;
    private PurchaseListFragment1 products;

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
        reply("w_mtypelist/mtypelistbywid", CATEGORIES);
    }

    private static String page(String... items) {
        return "{\"event\":200,\"token\":\"t2\",\"obj\":[" + String.join(",", items) + "]}";
    }

    /**
     * The model is CH plus the id, so item(101) is titled 马可波罗(CH101) in the grid.
     */
    private static String item(int id) {
        return "{\"id\":" + id + ",\"brand\":\"马可波罗\",\"model\":\"CH" + id + "\",\"spec\":\"800*800\",\"type\":\"内墙砖|抛光砖\"}";
    }

    private void openMain() throws Exception {
        main = open("house://index");
        products = (PurchaseListFragment1) main.getSupportFragmentManager().findFragmentByTag("商品");
    }

    private Map<String, String> sent() throws Exception {
        return form("w_merchandiselist/mlistbywid");
    }

    /** Taps the category row that shows this name. */
    private void tap(String name) throws Exception {
        waitFor(() -> true);
        ExpandableListView list = (ExpandableListView) products.getView().findViewById(R.id.frag_main_product_listview);
        // Only rows on screen are children, and getChildAt counts from the first visible row.
        // getFirstVisiblePosition is added to get the list position that performItemClick expects.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no category row " + name);
    }

    private void search(String keyword) {
        ((EditText) main.findViewById(R.id.main_et_search)).setText(keyword);
        main.findViewById(R.id.main_btn_search).performClick();
    }

    private RecyclerView grid() {
        return (RecyclerView) products.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void browsesByCategorySearchesAndOpensAProduct() throws Exception {
        // These replies match the list requests in order: the first load, the two taps, the empty
        // 东鹏 search and the 诺贝尔 search.
        reply("w_merchandiselist/mlistbywid", page(item(101), NOBEL));
        reply("w_merchandiselist/mlistbywid", page(NOBEL));
        reply("w_merchandiselist/mlistbywid", page(NOBEL));
        reply("w_merchandiselist/mlistbywid", page());
        reply("w_merchandiselist/mlistbywid", page(NOBEL));
        openMain();
        // the categories come first and their reply renews the token
        assertEquals("t2", MyApplication.getInstance().accountService().token());
        assertEquals(2, products.store().getCategories().size());
        // The first request asks for every category (typeid 0) with no keyword, page 1 of 10.
        assertEquals("0", sent().get("typeid"));
        assertEquals("", sent().get("keyword"));
        assertEquals("1", sent().get("currentpage"));
        assertEquals("10", sent().get("pagesize"));
        waitFor(() -> grid().getChildCount() == 2);
        assertEquals("马可波罗(CH101)", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("规格:45*195cm", ((TextView) grid().getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

        tap("外墙系列");
        // The one-item reply replaces the two-item list rather than adding to it.
        assertEquals("2", sent().get("typeid"));
        assertEquals(1, products.store().list().size());
        tap("外墙砖");
        assertEquals("21", sent().get("typeid"));

        search("东鹏");
        assertEquals("东鹏", sent().get("keyword"));
        // A search keeps the chosen category.
        assertEquals("21", sent().get("typeid"));
        // The empty message is the swipe layout's next sibling.
        View empty = ((ViewGroup) products.getView().findViewById(R.id.swipe_refresh_layout).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无商品", ((TextView) empty).getText().toString());

        search("诺贝尔");
        assertEquals(View.GONE, empty.getVisibility());
        waitFor(() -> grid().getChildCount() == 1);
        // A product click opens that product for editing by its id, and the title bar's right
        // button opens a blank product to add.
        grid().getChildAt(0).performClick();
        assertEquals("house://product?isModify=modify&productId=103", nextStarted().getDataString());
        main.findViewById(R.id.templet_btn_right_txt).performClick();
        assertEquals("house://product?isModify=add", nextStarted().getDataString());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAShortOne() throws Exception {
        String[] full = new String[10];
        for (int i = 0; i < 10; i++) {
            full[i] = item(200 - i);
        }
        reply("w_merchandiselist/mlistbywid", page(full));
        reply("w_merchandiselist/mlistbywid", page(item(190), item(189)));
        openMain();
        waitFor(() -> grid().getChildCount() > 0);
        grid().scrollBy(0, 10000);
        assertEquals("2", sent().get("currentpage"));
        assertEquals(12, products.store().list().size());
        // Page 2 had 2 items, fewer than the page size of 10, so this scroll sends no request:
        // currentpage stays 2 and the list stays at 12.
        grid().scrollBy(0, 10000);
        assertEquals("2", sent().get("currentpage"));
        assertEquals(12, products.store().list().size());
    }

    @Test
    public void tappingTheOpenCategoryDropsTheSearchForTheNextRefresh() throws Exception {
        reply("w_merchandiselist/mlistbywid", page(item(101)));
        openMain();
        // Tapping the already open 内墙砖 again drops the 马可 keyword, so the refresh asks for
        // category 1 with an empty keyword.
        tap("内墙砖");
        search("马可");
        tap("内墙砖");
        products.refreshData();
        assertEquals("", sent().get("keyword"));
        assertEquals("1", sent().get("typeid"));
    }
}
