/*
 * Tests the feedback page of the preferences activity against an embedded HTTP server. Before each
 * test the server starts on a free loopback port, the static feedback address is pointed at it,
 * and the preferences activity is opened on its feedback page. The server's handler decodes each
 * posted form body into a queue that the tests read. submit fills the content and email fields and
 * clicks submit. One test checks that short content is refused with a toast and no request, and
 * the other that both fields reach the server and a success toast follows.
 */
package com.zalvilor.android.browser.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wcc.framework.util.IOUtils;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {

    private HttpServer server;
    /**
     * The capacity of 4 is more than either test sends; add on a full queue would throw inside the
     * handler.
     */
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<String>(4);
    private BrowserPreferencesPage page;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress, so the
        // test never depends on a fixed port being free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The form body is URL-decoded before it is queued, so assertions can match plain
                // text with spaces and the at sign.
                bodies.add(URLDecoder.decode(IOUtils.readText(exchange.getRequestBody(), "UTF-8"), "UTF-8"));
                byte[] answer = "{\"code\":0}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        // The address is a static field, so it is overwritten with this server's actual port
        // before the activity is built and before any submit.
        Constants.FEEDBACK_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/feedback";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserPreferencesPage.class)
                .putExtra(BrowserPreferencesPage.EXTRA_PAGE, BrowserPreferencesPage.FEEDBACK_PAGE);
        page = Robolectric.buildActivity(BrowserPreferencesPage.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the listener at once, so each test's server is gone before the next
        // one starts.
        server.stop(0);
    }

    private void submit(String content, String email) {
        ((EditText) page.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) page.findViewById(R.id.email)).setText(email);
        page.findViewById(R.id.submit).performClick();
    }

    @Test
    public void fiveCharactersAreRefused() {
        // "hello" has five characters, too few for the page, so the refusal toast must be the
        // latest one, and the queue is checked at once to show that nothing was sent.
        submit("hello", "");
        assertEquals(page.getString(R.string.please_input_over_six), ShadowToast.getTextOfLatestToast());
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void feedbackReachesTheServerWithTheTypedEmail() throws Exception {
        submit("the page does not load", "me@mail.example");
        // The request leaves the test thread, so the queue is polled for up to ten seconds; a null
        // result would make the next line throw.
        String body = bodies.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        // The form carries the content under o and the email under e; the body is passed as the
        // failure message so a mismatch shows what arrived.
        assertTrue(body, body.contains("o=the page does not load") && body.contains("e=me@mail.example"));
        // The success toast is posted to the main looper, which Robolectric runs only when idled,
        // so each round sleeps 50 ms and idles it, for up to 600 rounds or about 30 seconds.
        for (int i = 0; i < 600 && !page.getString(R.string.feed_back_sucess).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.feed_back_sucess), ShadowToast.getTextOfLatestToast());
    }
}
