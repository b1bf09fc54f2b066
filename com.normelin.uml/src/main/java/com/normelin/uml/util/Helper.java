package com.normelin.uml.util;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Static helpers for names, debug text, the extension registry, icons and edit part selections.
 */
public class Helper {

	/** The platform file separator, for joining OS paths. */
	public static final String FS = File.separator;

	/** A line feed, as put between a message and its stack trace. */
	public static final String LF = "\n";

	//---------------------------------------------------------------------
	// Names

	/**
	 * Returns the class name without its package, i.e. everything after the last '.'. The '$' of
	 * nested classes is kept, as in "CommandAction$Range".
	 */
	public static String baseClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static String baseClassName(Class<?> clazz) {
		return baseClassName(clazz.getName());
	}

	public static String baseClassName(Object object) {
		return baseClassName(object.getClass());
	}

	//---------------------------------------------------------------------
	// Objects

	/**
	 * Null-safe equality: true when both are null, false when only one is.
	 */
	public static boolean equals(Object a, Object b) {
		if (a == null)
			return b == null;
		return a.equals(b);
	}

	/**
	 * The items in order, separated by ", ". A null collection gives "null".
	 */
	public static String toString(Collection<?> items) {
		if (items == null)
			return "null";
		StringBuilder builder = new StringBuilder();
		for (Iterator<?> i = items.iterator(); i.hasNext(); ) {
			builder.append(i.next());
			if (i.hasNext())
				builder.append(", ");
		}
		return builder.toString();
	}

	/**
	 * The points in order, separated by ", ". A null point list gives "null".
	 */
	public static String toString(PointList points) {
		if (points == null)
			return "null";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < points.size(); i++) {
			if (i > 0)
				builder.append(", ");
			builder.append(points.getPoint(i));
		}
		return builder.toString();
	}

	/**
	 * Returns the text printStackTrace writes for t.
	 */
	public static String stackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		t.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}

	//---------------------------------------------------------------------
	// Resource events

	/**
	 * Readable name of an IncrementalProjectBuilder build kind, for logging. 0 means the event is
	 * not a build event; an unknown kind gives its number.
	 */
	public static String buildKind(int kind) {
		switch (kind) {
		case 0:
			return "NONE";
		case IncrementalProjectBuilder.FULL_BUILD:
			return "FULL_BUILD";
		case IncrementalProjectBuilder.AUTO_BUILD:
			return "AUTO_BUILD";
		case IncrementalProjectBuilder.INCREMENTAL_BUILD:
			return "INCREMENTAL_BUILD";
		case IncrementalProjectBuilder.CLEAN_BUILD:
			return "CLEAN_BUILD";
		default:
			return String.valueOf(kind);
		}
	}

	/**
	 * Readable name of an IResourceChangeEvent type, for logging; an unknown type gives its number.
	 */
	public static String eventType(int type) {
		switch (type) {
		case IResourceChangeEvent.POST_CHANGE:
			return "POST_CHANGE";
		case IResourceChangeEvent.PRE_CLOSE:
			return "PRE_CLOSE";
		case IResourceChangeEvent.PRE_DELETE:
			return "PRE_DELETE";
		case IResourceChangeEvent.PRE_BUILD:
			return "PRE_BUILD";
		case IResourceChangeEvent.POST_BUILD:
			return "POST_BUILD";
		case IResourceChangeEvent.PRE_REFRESH:
			return "PRE_REFRESH";
		default:
			return String.valueOf(type);
		}
	}

	//---------------------------------------------------------------------
	// Plug-in

	/**
	 * Creates the executable extension named by the "class" attribute of every configuration
	 * element called elementName that is contributed to the extension point. A CoreException is
	 * rethrown as a UMLException.
	 */
	public static <T> List<T> findExtensions(String extensionPointId, String elementName, Class<T> type) {
		List<T> extensions = new ArrayList<T>();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId);
		for (IConfigurationElement element : elements) {
			if (!element.getName().equals(elementName))
				continue;
			try {
				extensions.add(type.cast(element.createExecutableExtension("class")));
			} catch (CoreException e) {
				throw new UMLException(e);
			}
		}
		return extensions;
	}

	/**
	 * fileName is resolved in the bundle's "icons" folder, as in "expand.gif".
	 */
	public static ImageDescriptor createImageDescriptor(String fileName) throws MalformedURLException {
		URL url = new URL(Activator.instance().getBundle().getEntry("/"), "icons/" + fileName);
		return ImageDescriptor.createFromURL(url);
	}

	//---------------------------------------------------------------------
	// Edit parts

	/**
	 * Returns the selected edit parts in order, in a new list the caller may change. A selection
	 * that is not structured gives an empty list.
	 */
	public static List<EditPart> selectedEditParts(ISelection selection) {
		List<EditPart> editParts = new ArrayList<EditPart>();
		if (selection instanceof IStructuredSelection) {
			for (Iterator<?> i = ((IStructuredSelection) selection).iterator(); i.hasNext(); ) {
				Object element = i.next();
				if (element instanceof EditPart)
					editParts.add((EditPart) element);
			}
		}
		return editParts;
	}

	/**
	 * Selects the edit parts of the nodes, and only those, in the viewer.
	 */
	public static void selectElements(Collection<? extends Node> nodes, EditPartViewer viewer) {
		List<EditPart> editParts = new ArrayList<EditPart>();
		for (Node node : nodes)
			editParts.add((EditPart) viewer.getEditPartRegistry().get(node));
		viewer.deselectAll();
		viewer.setSelection(new StructuredSelection(editParts));
	}

	/**
	 * Returns the connections whose source and target nodes are both among the nodes, including
	 * connections from a node to itself.
	 */
	public static Set<Connection> connectionsBetweenNodes(Set<? extends Node> nodes) {
		Set<Connection> connections = new HashSet<Connection>();
		for (Node node : nodes) {
			for (ConnectionEnd connectionEnd : node.connectionEnds()) {
				Connection connection = connectionEnd.connection();
				if (nodes.contains(connection.sourceEnd().node()) && nodes.contains(connection.targetEnd().node()))
					connections.add(connection);
			}
		}
		return connections;
	}

	/**
	 * Appends the edit parts of the connections between the nodes of editParts to the list, after
	 * the parts already in it. Parts already in the list are not added again.
	 */
	public static void addConnectionsBetweenNodes(List<EditPart> editParts, Map<?, ?> editPartRegistry) {
		Set<Node> nodes = new HashSet<Node>();
		for (EditPart editPart : editParts) {
			if (editPart.getModel() instanceof Node)
				nodes.add((Node) editPart.getModel());
		}
		for (Connection connection : connectionsBetweenNodes(nodes)) {
			EditPart editPart = (EditPart) editPartRegistry.get(connection);
			if (!editParts.contains(editPart))
				editParts.add(editPart);
		}
	}

	//---------------------------------------------------------------------
	// Threads

	/**
	 * Calls the callable in the display thread, where diagrams, their editors and their figures
	 * live, and returns its result. A refactoring performs its changes in a thread of its own: the
	 * scheduling rule that thread holds goes to the display thread for the call and comes back after.
	 */
	public static <T> T syncExec(final Callable<T> callable) {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		final Thread caller = Thread.currentThread();
		final ISchedulingRule rule = display.getThread() == caller ? null : Job.getJobManager().currentRule();
		final List<T> result = new ArrayList<T>(1);
		final RuntimeException[] failure = new RuntimeException[1];
		if (rule != null)
			Job.getJobManager().transferRule(rule, display.getThread());
		display.syncExec(new Runnable() {
			public void run() {
				try {
					result.add(callable.call());
				} catch (RuntimeException e) {
					failure[0] = e;
				} catch (Exception e) {
					failure[0] = new UMLException(e);
				} finally {
					if (rule != null)
						Job.getJobManager().transferRule(rule, caller);
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return result.get(0);
	}
}
