/*
 * Drives the add and edit product form against the mock server. setUp signs in and queues the
 * category list and two upload replies, which are used in order: a.jpg for the first upload, b.jpg
 * for the second. Each test sets field text directly, picks a category through the picker dialog,
 * and takes or picks pictures through Pictures. It then submits and reads the latest toast.
 * Assertions check the request that form() recorded for w_merchandise/add or w_merchandise/edit,
 * so a null form means the checks stopped the submission before any request.
 */
package com.lanlavo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanlavo.AppTest;
import com.lanlavo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Adding and editing a product: the form, its pictures, its checks and what is sent. */
public class ProductActivityTest extends AppTest {
    /**
     * Three top categories with ids 1, 2 and 3, in picker order. 1 has child 11, 2 has child 21
     * and 3 has none. So pickType(a, 1, 0) gives 外墙系列|外墙砖 and typeid 21, and pickType(a, 2, 0)
     * gives 仿古砖 alone and typeid 3.
     */
    private static final String CATEGORIES = "{\"event\":200,\"obj\":[{\"id\":1,\"type\":\"内墙砖\",\"parent_id\":0},"
            + "{\"id\":11,\"type\":\"抛光砖\",\"parent_id\":1},{\"id\":2,\"type\":\"外墙系列\",\"parent_id\":0},"
            + "{\"id\":21,\"type\":\"外墙砖\",\"parent_id\":2},{\"id\":3,\"type\":\"仿古砖\",\"parent_id\":0}]}";
    /**
     * A refusal whose toast, as the tests show, is the inner obj.msg 请选择商品类型 rather than the
     * top-level msg.
     */
    private static final String EDIT_REFUSED = "{\"event\":2202,\"msg\":\"商品类型不存在\",\"obj\":{\"msg\":\"请选择商品类型\"}}";

    @Before
    public void setUp() {
        reply("qiniu/gettoken", Pictures.logIn(server));
        reply("w_mtypelist", CATEGORIES);
        reply("upload", "{\"key\":\"a.jpg\",\"url\":\"http://files/a.jpg\"}");
        reply("upload", "{\"key\":\"b.jpg\",\"url\":\"http://files/b.jpg\"}");
    }

    /**
     * bigimg3 is empty, so the edit form shows two saved big-picture tiles; status 0 and repertory
     * 1 select rb_xiajia and rb_has.
     */
    private static String product(String type, int typeid, String spec, String ratio, int kind) {
        return "{\"event\":200,\"obj\":{\"id\":103,\"brand\":\"诺贝尔\",\"model\":\"WQ4501\",\"spec\":\"" + spec + "\",\"weight\":\"12\","
                + "\"type\":\"" + type + "\",\"typeid\":" + typeid + ",\"ratio\":\"" + ratio + "\",\"dprice\":\"3.5\",\"kind\":" + kind
                + ",\"status\":0,\"repertory\":1,\"bigimg1\":\"http://files/1.jpg\",\"bigimg2\":\"http://files/2.jpg\",\"bigimg3\":\"\","
                + "\"smallimg\":\"http://files/s.jpg\"}}";
    }

    /**
     * The reply is queued before opening because the modify route loads product 103 on start,
     * sending it as mid.
     */
    private ProductActivity edit(String product) throws Exception {
        reply("w_merchandise", product);
        return open("house://product?isModify=modify&productId=103");
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The toast is either the first failed check or the answer to the request.
     */
    private String submit(ProductActivity a) {
        Pictures.submit(a);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a parent and a child in the category picker and confirms. */
    private void pickType(ProductActivity a, int parent, int child) throws Exception {
        waitFor(() -> true);
        click(a, R.id.ll_type);
        // The picker lives in the latest dialog; its two wheels and its confirm button are found
        // by the tags options1, options2 and submit.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("options1")).setValue(parent);
        ((NumberPicker) picker.findViewWithTag("options2")).setValue(child);
        picker.findViewWithTag("submit").performClick();
    }

    /** Takes (camera) or picks (gallery) a photo for a tile, crops it and waits for its upload; the cropped file. */
    private File picture(ProductActivity a, int tile, boolean camera) throws Exception {
        waitFor(() -> true);
        click(a, tile);
        Pictures.sheet(a, camera ? "button0" : "button1");
        // Camera photos are 1200 x 900 and gallery pictures 600 x 800, so the cropped sizes
        // asserted later depend on the source.
        return camera ? Pictures.photo(a, 1200, 900) : Pictures.picked(a, 600, 800);
    }

    @Test
    public void addsAProductWithItsPictures() throws Exception {
        reply("w_merchandise/add", "{\"event\":200,\"obj\":{\"id\":1000}}");
        ProductActivity a = open("house://product?isModify=add");
        assertEquals("添加商品", a.getTitle().toString());
        type(a, R.id.et_product_name, "新明珠");
        type(a, R.id.et_product_model, "PK2001");
        type(a, R.id.et_product_size1, "60");
        type(a, R.id.et_product_size2, "24");
        type(a, R.id.et_product_weight, "15");
        pickType(a, 1, 0);
        assertEquals("外墙系列|外墙砖", Pictures.text(a, R.id.tv_type));
        // The ratio is typed after the category because only with 外墙系列 picked is et_ratio enabled.
        type(a, R.id.et_ratio, "20");
        click(a, R.id.rb_cheap);
        type(a, R.id.et_2, "12.5");
        // Big picture: the 1200 x 900 photo is cropped to a 16:9 frame, 1200 * 9 / 16 = 675.
        assertArrayEquals(new int[]{1200, 675}, Pictures.size(picture(a, R.id.act_feed_back__img1, true)));
        // Small picture: the 600 x 800 gallery picture is cropped to a 600 x 600 square.
        assertArrayEquals(new int[]{600, 600}, Pictures.size(picture(a, R.id.act_feed_back__img2, false)));
        // the big picture is a tile before the add button and a page of the carousel (with its two wrapping copies)
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.act_feed_back_flowlayout_image)).getChildCount());
        ViewPager carousel = (ViewPager) ((ViewGroup) a.getSupportFragmentManager()
                .findFragmentById(R.id.frag_main_index_cycleViewPager).getView()).getChildAt(0);
        assertEquals(3, carousel.getAdapter().getCount());

        assertEquals("提交成功.", submit(a));
        assertTrue(a.isFinishing());
        Map<String, String> sent = form("w_merchandise/add");
        assertEquals("新明珠", sent.get("brand"));
        assertEquals("PK2001", sent.get("model"));
        // The two size fields are joined with * into spec.
        assertEquals("60*24", sent.get("spec"));
        assertEquals("15", sent.get("weight"));
        assertEquals("21", sent.get("typeid"));
        // The ratio goes out under the key radio.
        assertEquals("20", sent.get("radio"));
        // rb_cheap sends kind 2; rb_new sends 1, as the clearance test shows.
        assertEquals("2", sent.get("kind"));
        assertEquals("12.5", sent.get("dprice"));
        assertEquals("http://files/a.jpg", sent.get("bigimg1"));
        // Only one big picture was uploaded, so bigimg2 is sent empty.
        assertEquals("", sent.get("bigimg2"));
        assertEquals("http://files/b.jpg", sent.get("smallimg"));
        // status and repertory were never touched, so on add both go out as 1.
        assertEquals("1", sent.get("status"));
        assertEquals("1", sent.get("repertory"));
        assertEquals("t1", sent.get("token"));
        assertEquals("2", sent.get("group"));
    }

    @Test
    public void editsAProductKeepingItsPictures() throws Exception {
        reply("w_merchandise/edit", "{\"event\":200,\"obj\":{\"id\":103}}");
        ProductActivity a = edit(product("外墙系列|外墙砖", 21, "45*195", "40", 2));
        // Loading sends the product id as mid; saving below sends it as id.
        assertEquals("103", form("w_merchandise").get("mid"));
        assertEquals("编辑商品", a.getTitle().toString());
        assertEquals("诺贝尔", Pictures.text(a, R.id.et_product_name));
        assertEquals("45", Pictures.text(a, R.id.et_product_size1));
        assertEquals("195", Pictures.text(a, R.id.et_product_size2));
        assertEquals("40", Pictures.text(a, R.id.et_ratio));
        assertEquals("3.5", Pictures.text(a, R.id.et_2));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_xiajia)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_has)).isChecked());
        // Two saved big pictures plus the add button.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.act_feed_back_flowlayout_image)).getChildCount());

        // leaving asks first; 取消 stays
        a.onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未保存,是否不保存就退出编辑", ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());

        type(a, R.id.et_product_weight, "13");
        // rb_none turns repertory to 0, as sent below.
        click(a, R.id.rb_none);
        assertEquals("修改成功.", submit(a));
        assertTrue(a.isFinishing());
        Map<String, String> sent = form("w_merchandise/edit");
        assertEquals("103", sent.get("id"));
        assertEquals("13", sent.get("weight"));
        // spec is rebuilt from the two fields that the saved 45*195 was split into.
        assertEquals("45*195", sent.get("spec"));
        assertEquals("21", sent.get("typeid"));
        assertEquals("40", sent.get("radio"));
        // Untouched saved pictures are sent back as their URLs, and the empty third slot is sent
        // empty.
        assertEquals("http://files/1.jpg", sent.get("bigimg1"));
        assertEquals("http://files/2.jpg", sent.get("bigimg2"));
        assertEquals("", sent.get("bigimg3"));
        assertEquals("http://files/s.jpg", sent.get("smallimg"));
        assertEquals("0", sent.get("status"));
        assertEquals("0", sent.get("repertory"));
        assertEquals("2", sent.get("kind"));
        assertEquals("3.5", sent.get("dprice"));
    }

    @Test
    public void checksRunInFormOrderAndARefusalKeepsTheForm() throws Exception {
        reply("w_merchandise/add", "{\"event\":2203,\"msg\":\"商品不存在\",\"obj\":{\"msg\":\"商品不存在\"}}");
        ProductActivity a = open("house://product?isModify=add");
        // Each submit stops at the first missing item, in form order: brand, model, spec, weight,
        // type, big picture, small picture, then the clearance price.
        assertEquals("请填写品牌.", submit(a));
        type(a, R.id.et_product_name, "新明珠");
        assertEquals("请填写型号.", submit(a));
        type(a, R.id.et_product_model, "PK2001");
        assertEquals("请填写规格.", submit(a));
        // Only the second size is filled; one side passes the spec check and is sent as *24.
        type(a, R.id.et_product_size2, "24");
        assertEquals("请填写重量.", submit(a));
        type(a, R.id.et_product_weight, "15");
        assertEquals("请选择类型.", submit(a));
        pickType(a, 0, 0);
        assertEquals("请上传至少一张大图.", submit(a));
        picture(a, R.id.act_feed_back__img1, true);
        assertEquals("请上传一张小图.", submit(a));
        picture(a, R.id.act_feed_back__img2, true);
        // Choosing clearance makes the price required.
        click(a, R.id.rb_cheap);
        assertEquals("请填写处理品价格.", submit(a));
        // No request was recorded while a check failed.
        assertNull(form("w_merchandise/add"));

        type(a, R.id.et_2, "9");
        // A refusal shows its message and the form stays open for another try.
        assertEquals("商品不存在", submit(a));
        assertEquals("*24", form("w_merchandise/add").get("spec"));
        // The first add reply was used by the submit above, so this one answers the retry.
        reply("w_merchandise/add", "{\"event\":500}");
        assertEquals("提交失败.", submit(a));
        assertFalse(a.isFinishing());

        reply("w_merchandise/edit", "{\"event\":500}");
        ProductActivity e = edit(product("仿古砖", 3, "600*600", "1", 0));
        assertEquals("修改失败.", submit(e));
        assertFalse(e.isFinishing());

        // categories refused: the type row has no picker to open
        reply("w_mtypelist", "{\"event\":500}");
        // The category request fails on opening, which is told as 获取类型错误.
        ProductActivity c = open("house://product?isModify=add");
        assertEquals("获取类型错误.", ShadowToast.getTextOfLatestToast());
        click(c, R.id.ll_type);
        assertEquals("", Pictures.text(c, R.id.tv_type));
    }

    /** Fills what the checks ask for besides the pictures: brand, model, one size, weight and type 仿古砖. */
    private void fillTheRest(ProductActivity a) throws Exception {
        type(a, R.id.et_product_name, "新明珠");
        type(a, R.id.et_product_model, "PK2001");
        type(a, R.id.et_product_size1, "60");
        type(a, R.id.et_product_weight, "15");
        pickType(a, 2, 0);
    }

    /** The picture tiles in front of the add button. */
    private static View tile(ProductActivity a, int n) {
        // The add button is also a child of this layout, so the child count is tiles + 1, as the
        // counts of 2, 3 and 1 in these tests show.
        return ((ViewGroup) a.findViewById(R.id.act_feed_back_flowlayout_image)).getChildAt(n);
    }

    @Test
    public void aDeletedPictureIsNotSentAndTheNextOneTakesItsSlot() throws Exception {
        // A third upload reply, after setUp's a.jpg and b.jpg, for the third big picture taken
        // below.
        reply("upload", "{\"key\":\"c.jpg\",\"url\":\"http://files/c.jpg\"}");
        reply("w_merchandise/add", "{\"event\":200,\"obj\":{\"id\":1000}}");
        ProductActivity a = open("house://product?isModify=add");
        fillTheRest(a);
        picture(a, R.id.act_feed_back__img1, true);
        picture(a, R.id.act_feed_back__img1, true);
        tile(a, 0).findViewById(R.id.ib_delete).performClick();
        picture(a, R.id.act_feed_back__img1, true);
        tile(a, 1).findViewById(R.id.ib_delete).performClick();
        picture(a, R.id.act_feed_back__img2, true);
        assertEquals("提交成功.", submit(a));
        Map<String, String> sent = form("w_merchandise/add");
        // Three big uploads (a, b and c in reply order) and two deletions leave only c.jpg as a
        // big picture, sent as bigimg1 with bigimg2 empty.
        assertEquals("http://files/c.jpg", sent.get("bigimg1"));
        assertEquals("", sent.get("bigimg2"));

        reply("w_merchandise/edit", "{\"event\":200,\"obj\":{\"id\":103}}");
        ProductActivity e = edit(product("仿古砖", 3, "600*600", "1", 0));
        // Deletes the second saved picture, 2.jpg; 1.jpg stays in bigimg1 and bigimg2 goes out
        // empty.
        tile(e, 1).findViewById(R.id.ib_delete).performClick();
        assertEquals("修改成功.", submit(e));
        assertEquals("http://files/1.jpg", form("w_merchandise/edit").get("bigimg1"));
        assertEquals("", form("w_merchandise/edit").get("bigimg2"));
    }

    @Test
    public void aPictureWhoseUploadFailsIsToldOfAndTakenOff() throws Exception {
        // The UploadRefused object is kept so that the dispatcher it wraps, next, can be put back
        // later.
        CompleteUserInformActivityTest.UploadRefused refused = new CompleteUserInformActivityTest.UploadRefused(server.getDispatcher());
        server.setDispatcher(refused);
        ProductActivity a = open("house://product?isModify=add");
        picture(a, R.id.act_feed_back__img1, true);
        assertEquals("上传失败.", ShadowToast.getTextOfLatestToast());
        // The tile of the failed upload is removed again, leaving only the add button.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.act_feed_back_flowlayout_image)).getChildCount());
        picture(a, R.id.act_feed_back__img2, true);
        assertEquals("上传失败.", ShadowToast.getTextOfLatestToast());
        // Both pictures were taken off, so the big-picture check is the one that fails.
        fillTheRest(a);
        assertEquals("请上传至少一张大图.", submit(a));

        // With the wrapped dispatcher back, the next upload succeeds, and the complaint moves to
        // the small picture, showing that its failed upload left nothing behind.
        server.setDispatcher(refused.next);
        picture(a, R.id.act_feed_back__img1, true);
        assertEquals("请上传一张小图.", submit(a));
        assertNull(form("w_merchandise/add"));
    }

    @Test
    public void theCategoryPickedSetsTypeidAndOnly外墙系列TakesARatio() throws Exception {
        reply("w_merchandise/edit", EDIT_REFUSED);
        ProductActivity a = edit(product("内墙砖|抛光砖", 11, "80*", "5", 0));
        // a spec saved with one side, and a ratio that only 外墙系列 keeps
        assertEquals("80", Pictures.text(a, R.id.et_product_size1));
        assertEquals("", Pictures.text(a, R.id.et_product_size2));
        assertEquals("1", Pictures.text(a, R.id.et_ratio));
        assertFalse(a.findViewById(R.id.et_ratio).isEnabled());
        // The refusal's obj.msg is shown, and the request still carried the saved typeid 11.
        assertEquals("请选择商品类型", submit(a));
        assertEquals("11", form("w_merchandise/edit").get("typeid"));

        pickType(a, 1, 0);
        // 外墙系列 switches the unit to 片/箱 and unlocks the ratio, so the typed 20 is sent.
        assertEquals("片/箱", Pictures.text(a, R.id.tv_danwei));
        assertTrue(a.findViewById(R.id.et_ratio).isEnabled());
        type(a, R.id.et_ratio, "20");
        submit(a);
        assertEquals("21", form("w_merchandise/edit").get("typeid"));
        assertEquals("20", form("w_merchandise/edit").get("radio"));

        pickType(a, 2, 0);
        assertEquals("仿古砖", Pictures.text(a, R.id.tv_type));
        // 仿古砖 switches the unit to 片, resets the ratio to 1 and locks it; typeid becomes 3.
        assertEquals("片", Pictures.text(a, R.id.tv_danwei));
        assertEquals("1", Pictures.text(a, R.id.et_ratio));
        assertFalse(a.findViewById(R.id.et_ratio).isEnabled());
        submit(a);
        assertEquals("3", form("w_merchandise/edit").get("typeid"));
        assertEquals("1", form("w_merchandise/edit").get("radio"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void onlyAClearanceProductShowsAndSendsItsPrice() throws Exception {
        reply("w_merchandise/edit", EDIT_REFUSED);
        // The two edit replies answer in order: the refusal goes to the submit as a new product,
        // the 2203 reply to the submit as clearance.
        reply("w_merchandise/edit", "{\"event\":2203,\"msg\":\"商品不存在\",\"obj\":{\"msg\":\"商品不存在\"}}");
        ProductActivity a = edit(product("仿古砖", 3, "600*600", "1", 2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_2).getVisibility());
        click(a, R.id.rb_new);
        // With rb_new the price field is hidden, and the request then has no dprice key at all.
        assertEquals(View.GONE, a.findViewById(R.id.et_2).getVisibility());
        assertEquals("请选择商品类型", submit(a));
        assertEquals("1", form("w_merchandise/edit").get("kind"));
        assertNull(form("w_merchandise/edit").get("dprice"));

        click(a, R.id.rb_cheap);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_2).getVisibility());
        assertEquals("商品不存在", submit(a));
        assertEquals("2", form("w_merchandise/edit").get("kind"));
        // The price loaded with the product, 3.5, is sent again once clearance is picked back.
        assertEquals("3.5", form("w_merchandise/edit").get("dprice"));
    }
}
