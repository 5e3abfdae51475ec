/*
 * HTTP client whose single-connection manager registers plain sockets for http on port 80. For
 * https on port 443 it registers a socket factory built from a fresh SSL context.
 */
package obfuscated;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class TrustAllHttpClient extends DefaultHttpClient
{
    @Override
    protected ClientConnectionManager createClientConnectionManager()
    {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createTrustingSocketFactory(), 443));
        return new SingleClientConnManager(getParams(), registry);
    }

    /**
     * Builds the https factory around an SSLContext with no custom key or trust managers and adds
     * browser-compatible host name checking. Any setup failure is rethrown as an AssertionError,
     * which aborts client creation.
     */
    private SSLSocketFactory createTrustingSocketFactory()
    {
        try
        {
            SSLContext context = SSLContext.getInstance("SSL");
            // Use the platform default trust managers to validate the server certificates
            context.init(null, null, new SecureRandom());
            SSLSocketFactory sf = new TrustingSocketFactory(context);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return sf;
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
