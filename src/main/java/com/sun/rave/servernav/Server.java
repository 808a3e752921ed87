package com.sun.rave.servernav;

public class Server {
    String serverName = null;
    
    /** Creates a new instance of Server */
    public Server() {}
    public void setName(String name) {
        this.serverName = name;
    }
    public String getName() {
        return this.serverName;
    }
    /**
     * Subclasses override this to probe the server. The base version always reports it as running.
     */
    public boolean check() {
        // default. We'll assume it's up.
        return true;
    }
}
