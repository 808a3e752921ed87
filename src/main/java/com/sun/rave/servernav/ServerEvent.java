package com.sun.rave.servernav;

import java.util.EventObject;

/**
 * Event sent to ServerListener, naming the Server that started or stopped.
 */
public class ServerEvent extends EventObject {
    
    /** Creates a new instance of ServerEvent */
    public ServerEvent(Server server) {
        super(server);
    }
    
    /**
     * Returns the Server this event is about.
     */
    public Server getServer() {
        return (Server) getSource();
    }
}
