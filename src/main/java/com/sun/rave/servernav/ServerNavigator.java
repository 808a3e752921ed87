package com.sun.rave.servernav;

import java.awt.BorderLayout;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.openide.ErrorManager;
import org.openide.cookies.InstanceCookie;
import org.openide.explorer.ExplorerPanel;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.TreeView;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.FolderInstance;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * Explorer window listing the nodes registered under the ServerNavigator folder of the default
 * file system. It also listens to drags that start in its own tree.
 */
public class ServerNavigator extends ExplorerPanel implements DragSourceListener {
    // The item nodes we're displaying
    List nodes = new ArrayList();
    
    private static ServerNavigator serverNavigator = null;
    /**
     * Static so that the inner folder class can expand nodes in the tree. It is set once, by the
     * single constructor call made from getInstance.
     */
    private static TreeView view = null;
    
    public static final String ServerExplorer_MODE = "ServerNavigator"; // NOI18N
    
    private ServerNavigator() {
        view = new BeanTreeView();
        // Nodes can be dragged out of the tree but nothing can be dropped into it. The hidden root
        // makes the registered nodes appear as top-level entries.
        view.setDropTarget(false);
        view.setDragSource(true);
        view.setRootVisible(false);
        DragSource.getDefaultDragSource().addDragSourceListener(this);
        setLayout(new BorderLayout());
        add(view, BorderLayout.CENTER);
    
        // set icon
        setIcon(Utilities.loadImage("com/sun/rave/servernav/resources/servernavigator_tab.png")); // NOI18N
        
    }
    
    protected String preferredID() {
        return ServerExplorer_MODE;
    }
    
    public String getName() {
        return NbBundle.getMessage(ServerNavigator.class, "LBL_ServerNavigator");
    }
    
    /**
     * Returns the instance of this ServerNavigator (singleton)
     * 
     * @return the ServerNavigator instance
     */    
    public static ServerNavigator getInstance() {
        // Created on the first call and reused on every later one.
        if (serverNavigator == null) {
            serverNavigator = new ServerNavigator();
        }
        
        return serverNavigator;
    }
    
    /**
     * Rebuilds the tree every time the window opens. Nothing is shown if the ServerNavigator
     * folder is absent.
     */
    protected void componentOpened() {
        // Fill in Server Explorer UI
        FileObject fo = Repository.getDefault().getDefaultFileSystem().findResource(ServerExplorer_MODE);
        if (fo != null) {
            DataFolder df = DataFolder.findFolder(fo);
            ServerNavigatorFolder instance = new ServerNavigatorFolder(df);
            // recreate runs createInstance, which sets the explorer root. instanceFinished waits
            // for that rebuild, so the root context is in place when this method returns.
            instance.recreate();    
            instance.instanceFinished();
        }    
    }
    
    protected void componentClosed() {
    }
    
    protected void componentShowing() {
    }
    
    protected void componentHidden() {
    }
    
    protected void componentActivated() {
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_about_servernav"); // NOI18N
    }
    
    public void install() {
        Workspace workspace = WindowManager.getDefault().getCurrentWorkspace();
        // Docks only once. If the component already belongs to a mode, it is simply opened again.
        if (workspace.findMode(this) == null) {
            // see if already defined
            Mode mode = workspace.findMode(ServerExplorer_MODE);

            // On the first install in a workspace, the mode is created with the same bundle label
            // as getName; createMode docks it in the main window.
            if (mode == null) {
                // Create the mode since it doesn't exist.
                URL url = getClass().getResource("resources/servernavigator_tab.png"); // NOI18N
                // Init the mode.
                mode = workspace.createMode(ServerExplorer_MODE, NbBundle.getMessage(ServerNavigator.class, "LBL_ServerNavigator"), url);
            }

            // Dock the explorer panel into the mode.
            mode.dockInto(this);
        }
        // Opened after docking, so it appears inside that mode.
        super.open();
        requestFocus();
    }
    
    public int getPersistenceType() {
        // The window state is always saved with the workspace.
        return TopComponent.PERSISTENCE_ALWAYS;
    }
    
    /**
     * Called when we enter a Drag gesture.
     */    
    public void dragEnter(DragSourceDragEvent e) {
    }
    
    /**
     * Called when we drag over a target.
     */    
    public void dragOver(DragSourceDragEvent e) {
    }
    
    public void dropActionChanged(DragSourceDragEvent e) {
    }
    
    /**
     * Called when a Drag operation exits without a drop.
     */    
    public void dragExit(DragSourceEvent e) {
    }
    
    /**
     * Called when a drag operation completes. Clears the selection if the drop failed.
     */    
    public void dragDropEnd(DragSourceDropEvent e) {
        // After a failed drop the selection is cleared with an empty array. setSelectedNodes may
        // reject the change, and that is only reported.
        if (!e.getDropSuccess()) {
            try {
                getExplorerManager().setSelectedNodes(new Node[0]);
            } catch (Exception ex) {
                ErrorManager.getDefault().notify(ex);
            }
        }
    }
 
    /**
     * This folder represents a list of Nodes.
     * 
     */    
    private final class ServerNavigatorFolder extends FolderInstance {
        // Constructor that creates children for a given folder that it represents.
        public ServerNavigatorFolder(DataFolder folder) {
            super(folder);
        }
        
        /**
         * Called with one cookie per folder entry. Entries that are not Nodes are skipped, and an
         * entry that fails to load is reported without stopping the rest. The new node becomes the
         * explorer root, with each registered node as a child shown expanded.
         */
        protected Object createInstance(InstanceCookie[] instanceCookies) throws IOException, ClassNotFoundException {
            Node root = new AbstractNode(new Children.Array());
            
            for (int i = 0; i < instanceCookies.length; i++) {
                try {
                    Object node = instanceCookies[i].instanceCreate();

                    if (node instanceof Node) {
                        // A copy: the registered node may still belong to the root of an earlier opening.
                        Node onode = ((Node)node).cloneNode();
                        root.getChildren().add(new Node[] { onode });
                        view.expandNode(onode);
                    }
                } catch (java.lang.ClassNotFoundException ex) {
                    ErrorManager.getDefault().notify(ex);
                } catch (java.io.IOException ex) {
                    ErrorManager.getDefault().notify(ex);
                }
            }
            getExplorerManager().setRootContext(root);
            return root;
        }
    }    
}
