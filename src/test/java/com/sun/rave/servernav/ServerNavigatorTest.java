/*
 * Checks the Server Navigator window and the wiring from the test layer. The view action docks the
 * window in one mode and reopens it there, the layer puts that action in the View menu, reopening
 * lists the layer's nodes expanded, and a failed drag clears the tree selection. Window and tree
 * work runs inside EventQueue.invokeAndWait so it happens on the event thread. Results are copied
 * out of the lambda and asserted afterwards.
 */
package com.sun.rave.servernav;

import static org.junit.Assert.*;

import com.sun.rave.servernav.actions.ViewServerNavigatorAction;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.cookies.InstanceCookie;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.TreeView;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class ServerNavigatorTest {

    /** A Node that the test layer registers in the ServerNavigator folder. */
    public static class Registered extends AbstractNode {
        public Registered() {
            super(new Children.Array());
            setDisplayName("registered");
            getChildren().add(new Node[] { new AbstractNode(Children.LEAF) });
        }
    }

    /**
     * Calls getInstance on the event thread before any test runs, including tests that later call
     * it from the test thread.
     */
    @BeforeClass
    public static void createTheNavigatorOnTheEventThread() throws Exception {
        EventQueue.invokeAndWait(ServerNavigator::getInstance);
    }

    @Test
    public void viewActionDocksTheNavigatorOnceAndOpensIt() throws Exception {
        EventQueue.invokeAndWait(() -> {
            ServerNavigator navigator = ServerNavigator.getInstance();
            ViewServerNavigatorAction action = new ViewServerNavigatorAction();
            // The first action opens the navigator, and its mode and the mode count are kept for
            // comparison after a close and a second action.
            action.performAction();
            Workspace workspace = WindowManager.getDefault().getCurrentWorkspace();
            Mode mode = workspace.findMode(navigator);
            assertEquals("ServerNavigator", mode.getName());
            assertEquals("Server Navigator", navigator.getName());
            assertTrue(navigator.isOpened());
            int modes = workspace.getModes().size();

            // Closing and acting again must reuse the same mode, and an unchanged mode count shows
            // that no second mode was made.
            navigator.close();
            action.performAction();
            assertTrue(navigator.isOpened());
            assertSame(mode, workspace.findMode(navigator));
            assertEquals(modes, workspace.getModes().size());
        });
    }

    @Test
    public void layerPutsTheActionInTheViewMenu() throws Exception {
        // Reads the menu entry from the configuration filesystem and builds the action through its
        // InstanceCookie, so the layer registration is what gets tested.
        FileObject item = FileUtil.getConfigFile("Menu/View/com-sun-rave-servernav-actions-ViewServerNavigatorAction.shadow");
        Object action = DataObject.find(item).getLookup().lookup(InstanceCookie.class).instanceCreate();
        assertEquals("Server Navigator", ((ViewServerNavigatorAction) action).getName());
    }

    @Test
    public void everyOpeningShowsTheRegisteredNodesExpanded() throws Exception {
        ServerNavigator navigator = ServerNavigator.getInstance();
        // A one-slot array carries the nodes out of the lambda, which can only capture effectively
        // final locals.
        Node[][] shown = new Node[1][];
        EventQueue.invokeAndWait(() -> {
            // Installing, closing and installing again makes the count below what a reopened
            // navigator shows.
            navigator.install();
            navigator.close();
            navigator.install();
            // getNodes(true) asks for the complete child list rather than whatever has been
            // computed so far.
            shown[0] = navigator.getExplorerManager().getRootContext().getChildren().getNodes(true);
        });
        assertEquals(2, shown[0].length);
        // Expansion is checked in a later event, so events queued by the first block have run by
        // then.
        EventQueue.invokeAndWait(() -> {
            for (Node node : shown[0]) {
                assertEquals("registered", node.getDisplayName());
                assertTrue(((TreeView) navigator.getComponent(0)).isExpanded(node));
            }
        });
    }

    @Test
    public void failedDropFromTheTreeClearsTheSelection() throws Exception {
        ServerNavigator navigator = ServerNavigator.getInstance();
        Node root = new AbstractNode(new Children.Array());
        Node item = new AbstractNode(Children.LEAF);
        root.getChildren().add(new Node[] { item });
        ExplorerManager manager = navigator.getExplorerManager();
        manager.setRootContext(root);
        manager.setSelectedNodes(new Node[] { item });

        Component tree = navigator.getComponent(0);
        // The recognizer and a single press event tie the gesture to the navigator's tree, so the
        // drag starts there.
        DragGestureEvent gesture = new DragGestureEvent(
                DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY, e -> { }),
                DnDConstants.ACTION_COPY, new Point(), List.of(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false)));
        // The context gets no listener of its own and an empty string as its data, because only
        // the drop outcome matters.
        DragSourceContext drag = new DragSourceContext(gesture, null, null, null, new StringSelection(""), null);

        // A successful drop must leave the selection alone; only the failed drop that follows
        // empties it.
        drag.dragDropEnd(new DragSourceDropEvent(drag, DnDConstants.ACTION_COPY, true));
        assertArrayEquals(new Node[] { item }, manager.getSelectedNodes());
        drag.dragDropEnd(new DragSourceDropEvent(drag, DnDConstants.ACTION_COPY, false));
        assertEquals(0, manager.getSelectedNodes().length);
    }
}
