// Stand-in for android.net.http.AndroidHttpClient, gone from the Android API since level 23.
// It hands on to Apache HttpClient 4.5.14; the timeouts set on getParams() apply to each request.
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {
	private final CloseableHttpClient client;
	/**
	 * Starts empty, so no connect or socket timeout applies unless the caller sets one; the
	 * platform class set both to 60 seconds.
	 */
	private final HttpParams params = new BasicHttpParams();

	private AndroidHttpClient(String userAgent) {
		// BasicHttpClientConnectionManager keeps a single connection, where the platform class
		// used a thread-safe pooled connection manager.
		client = HttpClients.custom().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build()))
				.build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams() {
		return params;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		request.setParams(params);
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
		}
	}

	// TLS from the platform with host name checking. HttpClient's own SSLConnectionSocketFactory
	// can't be used: the Android runtime holds older org.apache.http.conn.ssl classes of the same
	// names, and its class initialisation fails against them.
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		public Socket createSocket(HttpContext context) throws IOException {
			return SocketFactory.getDefault().createSocket();
		}

		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null)
				plain.bind(localAddress);
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters tlsParams = tls.getSSLParameters();
			tlsParams.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(tlsParams);
			tls.startHandshake();
			return tls;
		}
	}
}
