/*
 * Polls a set of Server objects on a Swing timer and tells registered ServerListener objects when
 * servers are found up or down. Each timer tick starts one low-priority thread that calls check on
 * every server and fires serverStarted or serverStopped, while a static inProgress flag makes
 * ticks return at once while a previous pass is still running. The timer does nothing until start
 * is called, and stop halts further ticks.
 */
package com.sun.rave.servernav;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.Timer;

public class ServerObserver {
    
    private Set serverList = new CopyOnWriteArraySet();
    private Set listeners = new CopyOnWriteArraySet();
    private Timer taskTimer = null;
    private int delay = 1000; // ms
    private static ServerObserver instance = null;
    /**
     * Static, so it is shared by every ServerObserver; it is set before the worker thread starts
     * and cleared in that thread's finally block, so a tick that arrives mid-pass does nothing.
     */
    private static boolean inProgress = false;
    /**
     * One pair of flags for the whole observer, not one per server: after serverStarted has been
     * fired, every server that checks up is skipped until some server checks down, and the
     * reverse.
     */
    boolean serverStartedFired = false;
    boolean serverStoppedFired = false;
    
    ActionListener taskPerformer = new ActionListener() {  
        // Read-only views over the live sets, so servers and listeners added later are still seen;
        // iterating a copy-on-write set walks a snapshot, so add and remove calls during a pass do
        // not disturb it.
        Set listenerView = Collections.unmodifiableSet(listeners);
        Set serverView = Collections.unmodifiableSet(serverList);
        
        public void actionPerformed(ActionEvent evt) {
            if (inProgress) {
                return;
            }
            
            inProgress = true;
            
            // check may block, for example on a network call, so the pass runs off the Swing event
            // thread that delivers timer ticks; listeners are therefore called on this worker
            // thread.
            Thread t = new Thread() {
                public void run() {
                    try {
                        for (Iterator i = serverView.iterator(); i.hasNext();) {
                            Server server = (Server) i.next();

                            if (server.check()) {
                                if (serverStartedFired) {
                                    continue;
                                }
                                for (Iterator j = listenerView.iterator(); j.hasNext();) {
                                    ServerListener listener = (ServerListener) j.next();
                                    listener.serverStarted(new ServerEvent(server));
                                }
                                serverStoppedFired = false;
                                serverStartedFired = true;
                            } else {
                                if (serverStoppedFired) {
                                    continue;
                                }
                                for (Iterator j = listenerView.iterator(); j.hasNext();) {
                                    ServerListener listener = (ServerListener) j.next();
                                    listener.serverStopped(new ServerEvent(server));
                                }
                                serverStoppedFired = true;
                                serverStartedFired = false;
                            }
                        }
                    } finally {
                        inProgress = false;
                    }
                }
            }; 
            
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    };
    
    /**
     * Creates a new instance of ServerObserver
     */
    public ServerObserver() {
        // Created but not started; nothing is polled until start is called.
        taskTimer = new Timer(delay, taskPerformer);
    }
    
    /**
     * Add a Server to check up on
     */
    public synchronized void addServer(Server server) {
        if (!serverList.contains(server)) {
            serverList.add(server);
        }
    }
    
    /**
     * Remove a Server watch
     */    
    public synchronized void removeServer(Server server) {
        if (serverList.contains(server)) {
            serverList.remove(server);
        }
    }
    
    /**
     * Add a listener
     */
    public void addListener(ServerListener listener) {
        listeners.add(listener);
    }
    
    /**
     * remove a listener
     */    
    public void removeListener(ServerListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Return the instance of ServerObserver
     */
    public static ServerObserver getInstance() {
        // Lazily creates the shared instance on first call.
        if (instance == null) {
            instance = new ServerObserver();
        }
        return instance;
    }
    
    /**
     * Set how often to check the target host
     */
    public void setDelay(int delay) {
        // Takes effect from the timer's next tick; the delay field keeps its initial 1000 ms.
        taskTimer.setDelay(delay);
    }

    /**
     * Get how often to check the target host
     */    
    public int getDelay() {
        return taskTimer.getDelay();
    }
    /**
     * Start the observation
     */
    public void start() {
        if (!taskTimer.isRunning()) {
            System.out.println("Starting Server Observation.");
            taskTimer.start();
        }
    }
    
    /**
     * Stop the observation
     */
    public void stop() {
        if (taskTimer.isRunning()) {
            System.out.println("Stopping Server Observation.");
            taskTimer.stop();
        }
    }
}
