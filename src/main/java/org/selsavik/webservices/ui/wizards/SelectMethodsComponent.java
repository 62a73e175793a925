/*
 * Checkbox list of the methods that the exporter can publish as a web service, labelled and iconed
 * by JDT's label provider. The constructor only builds the widgets, and the owner calls
 * fillMethodList once the exporter can supply methods. Each list selection and each select-all or
 * select-none click calls owner.updateData, so the owning page can revalidate through validate.
 * validate requires at least one checked method.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.selsavik.webservices.tools.ClassToWebServiceExporter;
import org.selsavik.webservices.ui.components.IComponentOwner;
import org.selsavik.webservices.ui.components.ListSelectionComponent;

/**
 * Allows to select methods of a class that will be exported using Web Service
 * interface.
 */
class SelectMethodsComponent extends ListSelectionComponent implements SelectionListener {

	IComponentOwner owner;
	ClassToWebServiceExporter exporter;
	JavaElementLabelProvider labelProvider;
	
	/**
	 * The list is not filled here; fillMethodList is called separately.
	 */
	public SelectMethodsComponent(Composite parent, IComponentOwner owner,
			ClassToWebServiceExporter exporter) {
		super(parent, SWT.NONE);
		this.owner = owner;
		
		labelProvider = new JavaElementLabelProvider();
		this.exporter = exporter;
		createControls();	
	}

	/* (non-Javadoc)
	 * @see org.selsavik.webservices.ui.components.ListSelectionComponent#createControls()
	 */
	protected void createControls() {
		super.createControls();
		
		// override base class labels
		list_name_label.setText("Exported methods:");
		// Listeners are attached here, once the base class has created the list and buttons.
		addListeners();
	}
	
	/**
	 * Appends one checked row per method, keeping the IMethod as row data. It removes no existing
	 * rows.
	 */
	void fillMethodList() {
		try {
			List methods = exporter.getExportableMethods();
			// No class chosen yet: nothing to list.
			if (methods == null) return;
			if (methods.size() == 0) {
				// An empty method list is reported through the owner's message area as an error.
				owner.setMessage("The class has no methods available to export.",
						IMessageProvider.ERROR);
			} else {
				for (int i=0; i<methods.size(); ++i) {
					TableItem row = new TableItem(main_list, SWT.NONE);
					IMethod method = (IMethod) methods.get(i);
					row.setData(method);
					row.setText(labelProvider.getText(method));
					row.setImage(labelProvider.getImage(method));
					row.setChecked(true);
				}
			}
		} catch (JavaModelException e) {
			MessageDialog.openError(getShell(), "Internal error", "Internal error: "+e.getMessage());
		}
	}
	
	private void addListeners() {
		super.addButtonListeners();
		// These listeners are registered after the base class's button listeners, so SWT runs them
		// after those listeners.
		main_list.addSelectionListener(this);
		select_none_button.addSelectionListener(this);
		select_all_button.addSelectionListener(this);
	}

	/**
	 * Scans the rows and stops at the first checked one; an empty list fails too.
	 */
	public String validate() {
		TableItem[] rows = main_list.getItems();
		boolean checked = false;
		for (int i=0; i<rows.length; ++i) {
			if (rows[i].getChecked()) { checked = true; break; } 
		}
		if (!checked) return "Select at least one method.";
		return null;
	}

	/**
	 * The label provider is disposed along with this component.
	 */
	public void dispose() {
		labelProvider.dispose();
		super.dispose();
	}
	
	// SelectionListener interface implementation

	public void widgetSelected(SelectionEvent e) {
		// Every selection in the list, including toggling a check box, asks the owner to
		// revalidate.
		owner.updateData();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
