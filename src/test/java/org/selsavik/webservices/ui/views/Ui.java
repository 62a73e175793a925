package org.selsavik.webservices.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Test helper: drives the Web Services view's context menu and the dialogs it opens, the way a user
 * does, through their widgets.
 */
public class Ui {
	public interface ShellAction {
		void run(Shell shell) throws Exception;
	}

	/**
	 * Set by a whenShell callback and reported by the next check(). Only the latest failure is
	 * kept.
	 */
	private static Throwable failure;

	public static WSProjectView view() throws Exception {
		return (WSProjectView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.selsavik.webservices.ui.views.WSProjectView");
	}

	/** Selects the element in the view and runs its context menu entry with that label. */
	public static void menu(Object element, String label) throws Exception {
		WSProjectView view = view();
		// Dispatches pending events and expands the whole tree, so the element has an item that
		// setSelection can find.
		labels();
		view.treeViewer.setSelection(new StructuredSelection(element));
		// A fresh manager, filled by the view for the current selection.
		MenuManager manager = new MenuManager();
		view.menuAboutToShow(manager);
		IContributionItem[] items = manager.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof ActionContributionItem
					&& label.equals(((ActionContributionItem) items[i]).getAction().getText())) {
				((ActionContributionItem) items[i]).getAction().run();
				check();
				return;
			}
		}
		throw new AssertionError("no menu entry " + label);
	}

	/** The labels of every node of the view's tree, fully expanded. */
	public static List labels() throws Exception {
		WSProjectView view = view();
		while (Display.getCurrent().readAndDispatch());
		view.treeViewer.refresh();
		view.treeViewer.expandAll();
		List out = new ArrayList();
		collect(view.treeViewer.getTree().getItems(), out);
		return out;
	}

	private static void collect(TreeItem[] items, List out) {
		for (int i = 0; i < items.length; i++) {
			out.add(items[i].getText());
			collect(items[i].getItems(), out);
		}
	}

	/** Runs the action on the next shell whose title contains the text, once it opens. */
	public static void whenShell(final String title, final ShellAction action) {
		final Display display = Display.getCurrent();
		// Polls every 100 ms for up to 60 s. A title matches as a substring, and the last matching
		// visible shell wins.
		final long end = System.currentTimeMillis() + 60000;
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell shell = null;
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].isVisible() && shells[i].getText().indexOf(title) >= 0)
						shell = shells[i];
				if (shell != null) {
					try {
						action.run(shell);
					} catch (Throwable t) {
						// Closing the shell ends its modal loop, so the blocked menu() returns and
						// its check() throws.
						failure = t;
						shell.close();
					}
				} else if (System.currentTimeMillis() < end)
					display.timerExec(100, this);
				else
					failure = new AssertionError("no shell " + title);
			}
		});
	}

	public static void check() {
		Throwable t = failure;
		// Cleared, so each failure is reported once.
		failure = null;
		if (t != null)
			throw new AssertionError(t);
	}

	/**
	 * Depth-first, in child order, through nested composites. The indices used by type() count
	 * widgets in this order.
	 */
	public static List controls(Composite parent, Class type) {
		List out = new ArrayList();
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				out.add(children[i]);
			if (children[i] instanceof Composite)
				out.addAll(controls((Composite) children[i], type));
		}
		return out;
	}

	public static void type(Shell shell, int index, String text) {
		((Text) controls(shell, Text.class).get(index)).setText(text);
	}

	/** Types into the text field that follows the label with that text. */
	public static void field(Shell shell, String label, String text) {
		List labels = controls(shell, Label.class);
		for (int i = 0; i < labels.size(); i++) {
			Label l = (Label) labels.get(i);
			if (l.getText().trim().equals(label)) {
				Control[] siblings = l.getParent().getChildren();
				// Takes the first Text after the label within the label's own parent.
				for (int k = java.util.Arrays.asList(siblings).indexOf(l); k < siblings.length; k++)
					if (siblings[k] instanceof Text) {
						((Text) siblings[k]).setText(text);
						return;
					}
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** Clicks the first button with that label (push, radio or check). */
	public static void click(Shell shell, String label) {
		click(shell, label, 0);
	}

	/** Clicks the nth button (from 0) with that label. */
	public static void click(Shell shell, String label, int nth) {
		List buttons = controls(shell, Button.class);
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.get(i);
			// Drops '&' mnemonic markers. Because of short-circuiting, nth counts down only on
			// buttons whose label matches.
			if (b.getText().replace("&", "").equals(label) && nth-- == 0) {
				if (!b.isEnabled())
					throw new AssertionError(label + " is not enabled: " + message(shell));
				if ((b.getStyle() & SWT.RADIO) != 0) {
					// as a user's click does, the other radios of the group go off
					Control[] siblings = b.getParent().getChildren();
					// Turns off every radio in the same parent, not just those of one group.
					for (int k = 0; k < siblings.length; k++)
						if (siblings[k] instanceof Button && (siblings[k].getStyle() & SWT.RADIO) != 0)
							((Button) siblings[k]).setSelection(false);
					b.setSelection(true);
				} else if ((b.getStyle() & SWT.CHECK) != 0)
					b.setSelection(!b.getSelection());
				// setSelection fires no event, so listeners are notified explicitly.
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Selects the node reached through the labels in the dialog's tree, expanding on the way. */
	public static void selectInTree(Shell shell, String[] path) {
		Tree tree = (Tree) controls(shell, Tree.class).get(0);
		TreeItem[] items = tree.getItems();
		for (int level = 0; level < path.length; level++) {
			TreeItem found = null;
			// If several siblings share the text, the last one is taken.
			for (int i = 0; i < items.length; i++)
				if (items[i].getText().equals(path[level]))
					found = items[i];
			if (found == null)
				throw new AssertionError("no tree node " + path[level]);
			if (level == path.length - 1) {
				tree.setSelection(found);
				Event e = new Event();
				e.item = found;
				tree.notifyListeners(SWT.Selection, e);
				return;
			}
			Event e = new Event();
			e.item = found;
			// The Expand event comes before setExpanded, so a tree that fills children lazily has
			// them when getItems is read.
			tree.notifyListeners(SWT.Expand, e);
			found.setExpanded(true);
			items = found.getItems();
		}
	}

	/** The texts of a message dialog's labels. */
	public static String message(Shell shell) {
		StringBuffer out = new StringBuffer();
		List labels = controls(shell, Label.class);
		for (int i = 0; i < labels.size(); i++)
			out.append(((Label) labels.get(i)).getText()).append('\n');
		return out.toString();
	}
}
