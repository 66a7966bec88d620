/*
 * Checks the picture preview from two entry points. The 查看 button on the front picture of the
 * completeuserinform form must start it with that one saved URL at index 0. A direct showPictures
 * call with three local JPEGs must open it at index 2, where the test then checks the page count,
 * the current page and the loaded bitmaps, and that a tap on a page closes it.
 */
package com.lanlavo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lanlavo.AppTest;
import com.lanlavo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.lanlavo.activity.CompleteUserInformActivityTest.SAVED;
import static com.lanlavo.activity.Pictures.jpeg;
import static com.lanlavo.activity.Pictures.sheet;
import static com.lanlavo.activity.Pictures.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreViewPictureActivityTest extends AppTest {

    @Test
    public void viewShowsThePictureAndSeveralPicturesOpenAtTheGivenOne() throws Exception {
        // Only the sign-in as t1 and the granted permissions matter here; the upload token reply
        // it returns is not queued.
        Pictures.logIn(server);
        reply("w_wholesaledetail/get", SAVED);
        CompleteUserInformActivity screen = open("house://completeuserinform");
        tap(screen, R.id.iv_front);
        sheet(screen, "button2");
        Intent view = nextStarted();
        // The single URL is the front picture from the SAVED reply, opened at its own position 0.
        assertEquals(Arrays.asList("http://img/f0.jpg"), view.getStringArrayListExtra("urls"));
        assertEquals(0, view.getIntExtra("index", -1));

        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offer" + i + ".jpg");
            jpeg(file.getPath(), 200, 100);
            urls.add("file://" + file.getPath());
        }
        PreViewPictureActivity.showPictures(screen, urls, 2);
        PreViewPictureActivity preview = this.<PreViewPictureActivity>open(nextStarted()).get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // the pictures around the shown one, loaded by Picasso on its own threads
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Up to 50 rounds, each a 20 ms real sleep that lets the loader threads work plus 100
            // ms of main-looper time that runs what they post, about one second of wall time
            // before the assertion below fails.
            for (int n = 0; n < 50 && !(page.getDrawable() instanceof BitmapDrawable); n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(page.getDrawable() instanceof BitmapDrawable);
        }
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
