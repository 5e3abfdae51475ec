package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerLoginHandlerTest {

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

    /** The configuration server of the server stand-in (Login.config_server_url) and one of its accounts. */
    @Test
    public void credentialsArePostedAndTheServerAnswerDecides() {
        Servers.start();
        String url = "http://127.0.0.1:8080/config";
        ServerLoginHandler handler = new ServerLoginHandler();
        handler.performLogin(null, callback, url, "+15550100123", "open-sesame");
        handler.performLogin(null, callback, url, "+15550100123", "wrong");
        handler.performLogin(null, callback, url, "+15550100123", "");
        handler.performLogin(null, callback, url);

        assertEquals(4, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("ok ")
                && results.get(0).contains("public_user_identity=tel:+15550100123\n"));
        assertEquals("401 {\"error\":\"wrong name or password\"}", results.get(1));
        assertEquals("-1 null", results.get(2));
        assertEquals("-1 null", results.get(3));
    }
}
