/*
 * Opens the home screen for a user stored through the account service and walks its two tabs. On
 * the goods tab, the typed keyword is posted to the merchandise list path, and the right title
 * button starts the add-product screen. Switching to the mine tab changes the title, hides the
 * search bar and that button, and shows the stored user name.
 */
package com.lanlavo.activity;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    @Test
    public void tabsSearchAndTheAddEntry() throws Exception {
        UserInfo user = new UserInfo();
        user.setToken("tk1");
        user.setName("兰瓷批发部");
        MyApplication.getInstance().accountService().update(user);
        reply("w_mtypelist/mtypelistbywid", "{\"event\":200,\"token\":\"tk1\",\"obj\":[{\"id\":1,\"type\":\"内墙砖\",\"parent_id\":0}]}");
        // An empty list reply lets the search request complete so its posted keyword can be read
        // back with form.
        reply("w_merchandiselist/mlistbywid", "{\"event\":200,\"obj\":[]}");
        MainActivity main = open("house://index");
        assertEquals("商品", main.getTitle().toString());

        ((EditText) main.findViewById(R.id.main_et_search)).setText("东鹏");
        main.findViewById(R.id.main_btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("东鹏", form("w_merchandiselist/mlistbywid").get("keyword"));

        main.findViewById(R.id.templet_btn_right_txt).performClick();
        // The add entry passes isModify=add as a query parameter of the product URI.
        assertEquals("house://product?isModify=add", nextStarted().getDataString());

        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", main.getTitle().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_search_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.templet_btn_right_txt).getVisibility());
        assertEquals("兰瓷批发部", ((TextView) main.findViewById(R.id.frag_mine_tv_name)).getText().toString());
    }
}
