/*
 * Menu action that shows the server navigator window: performAction gets the navigator singleton,
 * creating it on first use, and install docks it into its workspace mode and opens it.
 */
package com.sun.rave.servernav.actions;

import com.sun.rave.servernav.ServerNavigator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class ViewServerNavigatorAction extends CallableSystemAction {
    
    /** Creates a new instance of ViewServerNavigatorAction */
    public ViewServerNavigatorAction() {
    }
    
    public void performAction() {
        ServerNavigator.getInstance().install();
    }
    
    public String getName() {
        return NbBundle.getMessage(ViewServerNavigatorAction.class, "LBL_ServerNavigator");
    }
    
    protected String iconResource() {
        return "com/sun/rave/servernav/resources/servernavigator_tab.png";
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP; // no help available
    }
    
    /**
     * False makes performAction run synchronously on the calling thread rather than in the
     * background.
     */
    protected boolean asynchronous() {
        return false;
    }
}
