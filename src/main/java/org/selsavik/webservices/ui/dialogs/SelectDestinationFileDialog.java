/*
 * Lets the user pick an existing workspace folder and type a name for a new file. The tree shows
 * the workspace root, filtered to containers. A modify listener on the field stores fname and a
 * selection listener on the tree stores folder, and both call validate, which enables OK only when
 * the field is non-empty and a folder is selected. okPressed refuses a name that already exists in
 * the chosen folder. createContents calls validate once after the buttons exist, so OK starts
 * disabled.
 */
package org.selsavik.webservices.ui.dialogs;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Dialog used to select file name and destination folder for a new file
 */
public class SelectDestinationFileDialog extends Dialog {
	/**
	 * Copied from the text field on every change; read by getFileName after OK.
	 */
	String fname;
	/**
	 * The last non-empty tree selection; an empty selection does not clear it.
	 */
	IContainer folder;
	String title;
	
	private static final String DEF_TITLE = "Destination file"; //$NON-NLS-1$
	
	// controls
	TreeViewer folder_tree;
	Text fname_field;
	
	public SelectDestinationFileDialog(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}
	
	/**
	 * Uses DEF_TITLE as the window title when the caller gives none.
	 */
	public SelectDestinationFileDialog(Shell parentShell) {
		super(parentShell);
		title = DEF_TITLE;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite)super.createDialogArea(parent);
		Label ll = new Label(c, SWT.LEFT);
		ll.setText("Select destination folder and name for new file");
		folder_tree = new TreeViewer(c, SWT.SINGLE|SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
		Tree t = folder_tree.getTree();
		t.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridData gd = new GridData();
		gd.widthHint = 350;
		gd.heightHint = 350;
		// This layout data replaces the FILL_BOTH one set above, so the tree gets a fixed 350 by
		// 350 hint.
		t.setLayoutData(gd);
		
		// workbench WS model provider is basically what we need
		folder_tree.setContentProvider(new WorkbenchContentProvider());
		folder_tree.setLabelProvider(new WorkbenchLabelProvider());
		// we'll allow user to select only folders
		folder_tree.addFilter(new ViewerFilter() {
			// Projects, folders and the workspace root are IContainers, so only files are hidden.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof IContainer)
					return true;
				return false;
			}	
		});

		// An inner two-column composite puts the label and field on one row under the tree.
		c = new Composite(c, SWT.NULL);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label l = new Label(c, SWT.LEFT);
		l.setText("File name:");
		fname_field = new Text(c, SWT.BORDER);
		fname_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		initControls();
		return c;
	}
	private void initControls() {
		getShell().setText(title);
		// Setting the input lets WorkbenchContentProvider list every project from the workspace
		// root downward.
		folder_tree.setInput(ResourcesPlugin.getWorkspace().getRoot());
		fname_field.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// fname is stored before validate runs, so it matches the field whenever OK is
				// enabled.
				fname = fname_field.getText();
				validate();
			}
		});

		folder_tree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection)event.getSelection();
				if (!sel.isEmpty()) {
					folder = (IContainer)sel.getFirstElement();
					validate();
				}
			}
		});
	}
	protected void validate() {
		boolean error = false;
		// The widgets are checked directly, not fname and folder, so the result always reflects
		// what is on screen.
		if (fname_field.getText().length() == 0)
			error = true;
		if (folder_tree.getSelection().isEmpty())
			error = true;
		// This needs the button bar, which is why createContents calls validate only after
		// super.createContents.
		getButton(IDialogConstants.OK_ID).setEnabled(!error);
	}
	
	protected void okPressed() {
		// check that file does not exist in selected folder
		if (folder.getFile(new Path(fname)).exists())
			MessageDialog.openError(getShell(), "Error", "File already exists in selected folder"); //$NON-NLS-1$
		else super.okPressed();
	}
	
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);
		// Sets the initial OK state once the button exists.
		validate();
		return c;
	}
	public String getFileName() { return fname; }
	public IContainer getContainer() { return folder; }
}
