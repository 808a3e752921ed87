/*
 * Exercises ServerObserver by hand: main sets the shared observer to poll every 5000 ms, registers
 * a server that probes a local HTTP port and a listener that records its state, waits a minute,
 * unregisters both, waits another minute with the timer still running, then stops the timer.
 */
package com.sun.rave.servernav;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ServerObserverTester {
    boolean started = false;
    MyServer myServer = new MyServer();
    MyListener myListener = new MyListener();
    
    public void startListening() {
        ServerObserver observer = ServerObserver.getInstance();
        observer.addServer(myServer);
        observer.addListener(myListener);
    }
    
    class MyServer extends Server {
        public MyServer() {
            setName("myServer");
        }
        
        /**
         * Up only if a connection to localhost port 8080 opens and its response stream can be
         * read; any exception, including an HTTP error status that makes getInputStream throw,
         * reports down.
         */
        public boolean check() {
            try {
                URL url = new URL("http://localhost:8080");
                URLConnection connection = url.openConnection();
                InputStream in = connection.getInputStream();
                in.close();
                return true;
            } catch (Exception ex) {
                // host is not reachable
                return false;
            }
        }
    }
    
    class MyListener implements ServerListener {
        public void serverStopped(ServerEvent e) {
            // Events for other servers are ignored by comparing names with myServer's name.
            if (e.getServer().getName().equals(myServer.getName())) {
                System.out.println("My Server Stopped called");
                started = false;
            }
        }
        
        public void serverStarted(ServerEvent e) {
            if (e.getServer().getName().equals(myServer.getName())) {
                System.out.println("My Server Started called");
                started = true;
            }
        }
    }
    
    
    public void stopListening() {
        ServerObserver observer = ServerObserver.getInstance();
        observer.removeServer(myServer);
        observer.removeListener(myListener);
    }
    
    public static void main(String argv[]) {
        ServerObserver observer = ServerObserver.getInstance();
        observer.setDelay(5000);
        observer.start();
        ServerObserverTester tester = new ServerObserverTester();
        
        tester.startListening();
        
        try {
            // An interrupted sleep is ignored and main simply moves on.
            Thread.sleep(60000);
        } catch (Exception e) {
            
        }
        
        tester.stopListening();
        
        try {
            Thread.sleep(60000);
        } catch (Exception e) {
            
        }
        
        observer.stop();
    }
}
