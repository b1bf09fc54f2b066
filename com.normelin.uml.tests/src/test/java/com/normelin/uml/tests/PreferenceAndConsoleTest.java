/*
 * Drives the class-diagram preference page through SWT events and the plug-in's console through
 * its hyperlinks, then checks the stored state. The first test opens a non-blocking preference
 * dialog and finds controls by their shown text. It toggles "Show Attributes" by clicking its
 * label, restores the defaults, toggles again and applies, then reads the properties file in the
 * plug-in's state location. Its finally block resets the option and saves it, so later tests see
 * the default. The second test prints a workspace path to the console stream, polls for a
 * hyperlink covering that path, activates it and expects a class diagram editor on the file.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.editor.ClassDiagramEditor;

/** The class-diagram preference page and the console links to diagram files. */
public class PreferenceAndConsoleTest {

    /**
     * Page id; it is both the page shown and the only page the dialog's filter keeps.
     */
    private static final String PAGE = "com.normelin.uml.preferences.classDiagram";

    @Test
    public void preferencePageStoresOptionsAndRestoresDefaults() throws Exception {
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE, new String[] { PAGE }, null);
        // Without this, open() would run the dialog's event loop and block the test until the
        // dialog closed.
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            Label label = (Label) find(dialog.getShell(), "Show Attributes");
            // The checkbox is taken to be the sibling just before its label in the parent's child
            // order; the label carries the mouse-up listener that toggles it.
            Button attributes = (Button) label.getParent().getChildren()[indexOf(label) - 1];
            assertTrue(attributes.getSelection());
            label.notifyListeners(SWT.MouseUp, new Event());
            assertFalse(attributes.getSelection());
            click(find(dialog.getShell(), "Restore Defaults"));
            assertTrue(attributes.getSelection());
            label.notifyListeners(SWT.MouseUp, new Event());
            click(find(dialog.getShell(), "Apply and Close"));
            // Apply and Close must have written the store to class-diagram.properties under the
            // state location, so the file itself is read back, not only the in-memory store.
            String stored = Files.readString(Activator.instance().getStateLocation()
                    .append("class-diagram.properties").toFile().toPath());
            assertTrue(stored, stored.contains("showAttributes=false"));
            assertFalse(Activator.instance().getPreferenceStore().getBoolean("showAttributes"));
        } finally {
            dialog.close();
            Activator.instance().getPreferenceStore().setToDefault("showAttributes");
            ((IPersistentPreferenceStore) Activator.instance().getPreferenceStore()).save();
        }
    }

    @Test
    public void diagramPathOnTheConsoleIsALinkThatOpensTheDiagram() throws Exception {
        Workspace ws = new Workspace("links");
        try {
            IFile file = ws.newDiagram("linked.ucls");
            Activator.instance().consoleStream().println("See '/links/linked.ucls'.");
            MessageConsole console = Activator.instance().console();
            IHyperlink link = null;
            // Hyperlinks appear on the console asynchronously, so the loop settles up to 100
            // times; if none matches, link stays null and linkActivated below throws a
            // NullPointerException.
            for (int i = 0; i < 100 && link == null; i++) {
                Workspace.settle();
                for (IHyperlink candidate : console.getHyperlinks()) {
                    // A link matches when the document text its region covers is exactly the path,
                    // without the surrounding quotes.
                    if (console.getDocument().get(console.getRegion(candidate).getOffset(),
                            console.getRegion(candidate).getLength()).equals("/links/linked.ucls")) {
                        link = candidate;
                    }
                }
            }
            link.linkActivated();
            Workspace.settle();
            ClassDiagramEditor editor = (ClassDiagramEditor) Workspace.page().getActiveEditor();
            assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
        } finally {
            ws.delete();
        }
    }

    /**
     * Depth-first search from control for the first Label or Button whose text equals text once
     * '&' mnemonic markers are removed; other controls compare as empty, and null means nothing
     * matched.
     */
    private static Control find(Control control, String text) {
        String shown = control instanceof Label ? ((Label) control).getText()
                : control instanceof Button ? ((Button) control).getText() : "";
        if (shown.replace("&", "").equals(text)) {
            return control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Control found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Position of control among its parent's children, which the page relies on to pair each
     * checkbox with its label.
     */
    private static int indexOf(Control control) {
        return Arrays.asList(control.getParent().getChildren()).indexOf(control);
    }

    /**
     * Fires a Selection event directly instead of a real click, so the button's listeners run
     * synchronously on this thread.
     */
    private static void click(Control button) {
        button.notifyListeners(SWT.Selection, new Event());
    }
}
