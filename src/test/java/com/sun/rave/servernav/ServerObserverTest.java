/*
 * Drives ServerObserver with anonymous Servers whose check results the test controls and counts,
 * and with listeners that record what they hear. The first test covers start and stop
 * announcements, the second a throwing check and listeners that remove themselves, and the third
 * the console lines from start and stop. The shared fields carry results across threads.
 */
package com.sun.rave.servernav;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ServerObserverTest {
    /**
     * Listener calls arrive on the observer's thread, so results pass through a blocking queue the
     * test can wait on with a timeout.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final AtomicInteger checks = new AtomicInteger();
    /**
     * Volatile so that a change made on the test thread is seen by check on the polling thread.
     */
    private volatile boolean up = true;

    @Test
    public void listenersHearServersStartAndStopOnce() throws Exception {
        Server server = new Server() {
            public boolean check() {
                checks.incrementAndGet();
                return up;
            }
        };
        server.setName("watched");
        ServerListener listener = new ServerListener() {
            public void serverStarted(ServerEvent e) {
                heard.add("started " + e.getServer().getName());
            }
            public void serverStopped(ServerEvent e) {
                heard.add("stopped " + e.getServer().getName());
            }
        };
        ServerObserver observer = new ServerObserver();
        observer.setDelay(20);
        observer.addServer(server);
        observer.addListener(listener);
        observer.start();
        try {
            // Because up is true from the first poll, the observer must announce a start right
            // away.
            assertEquals("started watched", heard.poll(5, TimeUnit.SECONDS));
            up = false;
            assertEquals("stopped watched", heard.poll(5, TimeUnit.SECONDS));
            // At a 20 ms delay about ten more polls pass without a second message, so an unchanged
            // state is not announced again.
            assertNull(heard.poll(200, TimeUnit.MILLISECONDS));

            observer.removeListener(listener);
            up = true;
            Thread.sleep(200);
            assertTrue(heard.isEmpty());

            observer.removeServer(server);
            // The first sleep lets a check that is already running finish; the count must then
            // hold still over the next 200 ms, which shows the removed server is no longer polled.
            Thread.sleep(100);
            int seen = checks.get();
            Thread.sleep(200);
            assertEquals(seen, checks.get());
        } finally {
            observer.stop();
        }
    }

    @Test
    public void pollGoesOnAfterAFailedCheckAndListenersThatLeave() throws Exception {
        Server flaky = new Server() {
            public boolean check() {
                // Only the first call throws; later calls report the server as running.
                if (checks.incrementAndGet() == 1) {
                    throw new IllegalStateException("probe failed");
                }
                return true;
            }
        };
        ServerObserver observer = new ServerObserver();
        for (int n = 0; n < 2; n++) {
            observer.addListener(new ServerListener() {
                public void serverStarted(ServerEvent e) {
                    heard.add("started at check " + checks.get());
                    // Each listener removes itself while it is being notified, and the other
                    // listener must still hear the same event.
                    observer.removeListener(this);
                }
                public void serverStopped(ServerEvent e) {
                }
            });
        }
        observer.setDelay(20);
        observer.addServer(flaky);
        observer.start();
        try {
            // Both listeners hear the same poll, the first after the failed check.
            assertEquals("started at check 2", heard.poll(5, TimeUnit.SECONDS));
            assertEquals("started at check 2", heard.poll(5, TimeUnit.SECONDS));
        } finally {
            observer.stop();
        }
    }

    @Test
    public void startAndStopPrintTheirLineOnce() {
        ServerObserver observer = new ServerObserver();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            observer.start();
            // The second start and stop calls must print nothing, so the captured text holds
            // exactly one line of each.
            observer.start();
            observer.stop();
            observer.stop();
        } finally {
            // Restored in finally so that a failure does not leave System.out writing to the
            // buffer.
            System.setOut(console);
        }
        // %n gives the platform line separator, which matches what println writes.
        assertEquals(String.format("Starting Server Observation.%nStopping Server Observation.%n"), out.toString());
    }
}
