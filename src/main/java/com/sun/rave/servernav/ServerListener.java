package com.sun.rave.servernav;

import java.util.EventListener;

/**
 * ServerObserver calls these methods from its background polling thread, not from the Swing event
 * thread.
 */
public interface ServerListener extends EventListener {
    /**
     * Indicates that the target server is NOT started.
     * 
     * @param e is an event indicating the Server that stopped.
     */
    public void serverStopped(ServerEvent e);
    
    /**
     * Indicates that the server is running.
     * 
     * @param e is an event indicating the Server that is now running.
     */    
    public void serverStarted(ServerEvent e);

}
