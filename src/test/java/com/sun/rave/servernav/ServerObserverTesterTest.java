/*
 * Serves HTTP 200 on localhost:8080 with the JDK HttpServer while the observer polls every 50 ms.
 * It then checks that the tester's started flag goes true, and goes false again once the server
 * stops.
 */
package com.sun.rave.servernav;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;

public class ServerObserverTesterTest {

    @Test
    public void testerFollowsTheServerOnPort8080() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        http.createContext("/", exchange -> {
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        ServerObserver observer = ServerObserver.getInstance();
        observer.setDelay(50);
        observer.start();
        ServerObserverTester tester = new ServerObserverTester();
        tester.startListening();
        try {
            waitFor(tester, true);
            http.stop(0);
            waitFor(tester, false);
        } finally {
            // Stopped again in finally so the port is released even if the first wait fails.
            http.stop(0);
            tester.stopListening();
            observer.stop();
        }
    }

    private static void waitFor(ServerObserverTester tester, boolean started) throws InterruptedException {
        // Waits up to 100 times at 50 ms each, about five seconds, before the assertion decides.
        for (int i = 0; i < 100 && tester.started != started; i++) {
            Thread.sleep(50);
        }
        assertEquals(started, tester.started);
    }
}
