package obfuscated;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerLoginHandlerTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private HttpServer server;
    private String url;
    private final List<String> results = new ArrayList<String>();

    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onFailure(int errorCode, String errorMessage) {
            results.add(errorCode + " " + errorMessage);
        }

        @Override
        public void onSuccess(String message) {
            results.add("ok " + message);
        }
    };

    /** The configuration server: accepts alice/secret and answers her configuration. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String answer;
            int code;
            try {
                JSONObject user = new JSONObject(new String(body.toByteArray(), UTF8)).getJSONObject("user");
                boolean known = "alice".equals(user.getString("authname")) && "secret".equals(user.getString("password"));
                code = known ? 200 : 401;
                answer = known ? "<wap-provisioningdoc/>" : "denied";
            } catch (Exception e) {
                code = 400;
                answer = "bad request";
            }
            byte[] bytes = answer.getBytes(UTF8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/login";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void credentialsArePostedAndTheServerAnswerDecides() {
        ServerLoginHandler handler = new ServerLoginHandler();
        handler.performLogin(null, callback, url, "alice", "secret");
        handler.performLogin(null, callback, url, "alice", "wrong");
        handler.performLogin(null, callback, url, "alice", "");
        handler.performLogin(null, callback, url);

        assertEquals(4, results.size());
        assertEquals("ok <wap-provisioningdoc/>", results.get(0));
        assertEquals("401 denied", results.get(1));
        assertEquals("-1 null", results.get(2));
        assertEquals("-1 null", results.get(3));
    }
}
