// Stand-in for android.net.http.AndroidHttpClient, which the SDK 35 classes no longer hold:
// newInstance hands on to Apache httpclient.
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {
    public static HttpClient newInstance(String userAgent) {
        // Only the user agent is set here, unlike Android's client, which also sets its own
        // timeouts and redirect rules.
        return HttpClientBuilder.create().setUserAgent(userAgent).build();
    }
}
