/*
 * Gives each test a fresh mock HTTP server with canned replies keyed by route. Every request is
 * recorded, so a test can read the form fields that were sent. Rx io and main-thread schedulers
 * are made to run immediately, so network work finishes inside the call that starts it.
 * startServer must run before the app makes any request, and stopServer undoes the scheduler hooks
 * so later tests start from the defaults. open resolves screens through the manifest's intent
 * filters, and nextStarted and waitFor let a test follow navigation and wait for results.
 */
package com.lanlavo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a local server whose replies each test gives by route
 * ("c" or "c/a" of the request, lower case). Rx work runs at once on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MockWebServer server;
    /**
     * Replies still to be given, per route. This map, requests and repeating are all guarded by
     * the replies lock, because the server dispatches on its own threads while the test thread
     * queues replies and reads forms.
     */
    private final Map<String, Deque<String>> replies = new HashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Routes whose last queued reply has been served and is now answered again for every request.
     */
    private final Set<String> repeating = new HashSet<>();

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (replies) {
                    requests.add(request);
                    String route = route(request.getRequestUrl());
                    Deque<String> queue = replies.get(route);
                    // A route that has no replies queued gets a 404.
                    if (queue == null || queue.isEmpty()) {
                        return new MockResponse().setResponseCode(404);
                    }
                    // Example: after reply A and then reply B, the first request gets A, the
                    // second gets B and marks the route repeating, and every later request gets B
                    // again.
                    if (queue.size() > 1) {
                        return new MockResponse().setBody(queue.poll());
                    }
                    repeating.add(route);
                    return new MockResponse().setBody(queue.peek());
                }
            }
        });
        server.start();
        // Publishes the server's root URL, ending in a slash, under the lanlavo.server property
        // for the app to read.
        System.setProperty("lanlavo.server", server.url("/").toString());
        // With this hook, work subscribed on the io scheduler runs synchronously on the
        // subscribing thread.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        // Reset first, because RxAndroid refuses to register a second schedulers hook.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // AndroidSchedulers caches its main-thread scheduler, so it is reset here to pick up the
        // hook.
        AndroidSchedulers.reset();
    }

    @After
    public void stopServer() throws IOException {
        // Runs what the test left queued, such as ButterKnife's re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // Undoes all three hook settings so tests that follow get real schedulers again.
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        server.shutdown();
    }

    /**
     * Example: ?c=W_Purchase&a=list&a=myPurchase gives w_purchase/mypurchase, because the last a
     * wins and the result is lowercased; with no a it is just the c value, and with no c the text
     * null.
     */
    private static String route(HttpUrl url) {
        List<String> a = url.queryParameterValues("a");
        String c = String.valueOf(url.queryParameter("c"));
        return (a.isEmpty() ? c : c + "/" + a.get(a.size() - 1)).toLowerCase();
    }

    /**
     * Queues a reply for a route; the last one queued answers every later request until another
     * is queued.
     */
    protected void reply(String route, String json) {
        synchronized (replies) {
            Deque<String> queue = replies.get(route.toLowerCase());
            if (queue == null) {
                queue = new ArrayDeque<>();
                replies.put(route.toLowerCase(), queue);
            }
            // A reply queued while the route repeats replaces the repeated one; a reply queued
            // before that is appended. Example: once A and B have both been served, the route
            // repeats B, and reply C clears B and queues C alone.
            if (repeating.remove(route.toLowerCase())) {
                queue.clear();
            }
            queue.add(json);
        }
    }

    /** The form fields of the latest request to a route, or null when none came. */
    protected Map<String, String> form(String route) throws IOException {
        synchronized (replies) {
            // Walks backwards, so the newest matching request wins.
            for (int i = requests.size() - 1; i >= 0; i--) {
                RecordedRequest request = requests.get(i);
                if (route(request.getRequestUrl()).equals(route.toLowerCase())) {
                    Map<String, String> fields = new HashMap<>();
                    // Reads a clone so that the recorded body can be read again. Pairs without "="
                    // are skipped, and each key and value is URL-decoded.
                    for (String pair : request.getBody().clone().readUtf8().split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) {
                            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                        }
                    }
                    return fields;
                }
            }
            return null;
        }
    }

    /** Opens a screen as the system would for this intent, through the manifest's filters. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        // Resolves through the package manager, so the activity is whichever one the manifest's
        // filters match for this intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
        // setup() takes the screen through create, start and resume before returning.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected <T extends Activity> T open(String uri) throws ClassNotFoundException {
        return this.<T>open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the main looper and background work settle until the condition holds (5 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked at least once after idling, even if the deadline has already
        // passed.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep lets other threads, such as the server's, make progress between
            // checks.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in time");
    }
}
