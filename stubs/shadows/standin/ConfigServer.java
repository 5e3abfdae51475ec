package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stands in for the configuration server of the SERVER login mode (Login.config_server_url, /config):
 * takes the user's name and password as the app posts them ({"user":{"password":...,"authname":...}}),
 * checks them against the accounts in stubs/server/config/accounts (a name and its password a line) and
 * answers 200 with the user's configuration (stubs/server/config/config.cfg, {authname} filled in), or
 * 401 for a wrong name or password.
 */
final class ConfigServer implements HttpHandler {

	private static final File DIR = new File(Servers.FILES, "config");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name;
		String password;
		try (InputStream in = exchange.getRequestBody()) {
			JSONObject user = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("user");
			name = user.getString("authname");
			password = user.getString("password");
		} catch (JSONException e) {
			Servers.send(exchange, 400, "application/json", error("no user's name and password"));
			return;
		}
		if (!password.equals(passwordOf(name))) {
			System.out.println("Configuration server: refused " + name + " (wrong name or password)");
			Servers.send(exchange, 401, "application/json", error("wrong name or password"));
			return;
		}
		String config = new String(Files.readAllBytes(new File(DIR, "config.cfg").toPath()), StandardCharsets.UTF_8)
				.replace("{authname}", name);
		System.out.println("Configuration server: configuration sent to " + name);
		Servers.send(exchange, 200, "text/plain; charset=UTF-8", config.getBytes(StandardCharsets.UTF_8));
	}

	/** The password of the account {@code name}, or null when there is none. */
	private static String passwordOf(String name) throws IOException {
		for (String line : Files.readAllLines(new File(DIR, "accounts").toPath(), StandardCharsets.UTF_8)) {
			String[] account = line.trim().split("\\s+");
			if (account.length == 2 && !line.startsWith("#") && account[0].equals(name)) {
				return account[1];
			}
		}
		return null;
	}

	private static byte[] error(String message) {
		return ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
	}
}
