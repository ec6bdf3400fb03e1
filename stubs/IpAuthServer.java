/*
 * Stand-in for the IP-authentication service, a sign-in service that is not rebuilt here.
 * It listens on 127.0.0.1:8089, the address in src/main/res/values/strings.xml (ip_auth_url),
 * and refuses every request with 403 Forbidden, so no network is ever entitled.
 * Start it with: java stubs/IpAuthServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class IpAuthServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        System.out.println("IP-authentication stand-in refusing every request on 127.0.0.1:8089");
    }
}
