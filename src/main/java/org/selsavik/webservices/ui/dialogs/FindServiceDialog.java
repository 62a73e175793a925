/*
 * Searches a chosen UDDI registry and returns the WSDL URL picked from the results. The registry
 * combo lists the manager's registry names, preselecting the one given to setInitialRegistry, and
 * "Add..." opens AddServiceRegistryDialog and refills the combo with the new registry selected.
 * The search options composite gets this dialog as its owner, and updateData enables the OK
 * button, relabelled "Search...", only while validation passes. okPressed looks up the registry by
 * name, runs the search under a busy cursor, and opens the results browser through DialogProvider,
 * closing only when that returns a URL.
 */
package org.selsavik.webservices.ui.dialogs;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.components.IComponentOwner;
import org.selsavik.webservices.ui.components.UDDISearchOptionsComposite;
import org.uddi4j.UDDIElement;

/**
 * Dialog for searching wsdl entries in UDDI registries.
 * User provides search descriptions to retrieve WSDL descriptor url.
 */
public class FindServiceDialog
	extends TitleAreaDialog
	implements IComponentOwner {

	/**
	 * Must be set through setInitialRegistry before the dialog opens, since createDialogArea reads
	 * it when filling the combo.
	 */
	protected UDDIRegistry lookupRegistry;
	protected UDDIRegistry selectedRegistry;
	
	/**
	 * Reset to null before each search, so a failed search never reuses earlier results.
	 */
	protected UDDIElement lastSearchResults;
	protected URL wsdl;
	
	protected Combo registry_combo;
	protected Button add_registry_button;
	
	protected UDDISearchOptionsComposite options_component;
	
	private static final String DEFAULT_MSG =
		"Press \"Search...\" button to connect and search selected UDDI registry.";
	
	public FindServiceDialog(Shell parentShell) {
		super(parentShell);
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText("Search web service registry");
		setTitle("UDDI Service registry");
		setMessage("Find web service in service registry");

		Composite controls = (Composite)super.createDialogArea(parent);

		Composite c1 = new Composite(controls,SWT.NONE);
		c1.setLayout(new GridLayout(1,true));
		c1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createChooseRegistryGroup(c1);
		options_component = new UDDISearchOptionsComposite(c1,this);

		fillControls();
		addListeners();
		
		validate(false);
		
		return controls;
	}
	
	private void createChooseRegistryGroup(Composite parent) {
		Group c = new Group(parent,SWT.NONE);
		c.setLayout(new GridLayout(2,false));
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		c.setText("Service registry");
		
		Label l = new Label(c,SWT.LEFT);
		l.setText("Choose:");
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);
		
		registry_combo = new Combo(c,SWT.DROP_DOWN|SWT.READ_ONLY);
		registry_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		add_registry_button = new Button(c,SWT.PUSH);
		add_registry_button.setText("Add...");
	}
	
	private void addListeners() {
		add_registry_button.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					AddServiceRegistryDialog d =
						new AddServiceRegistryDialog(getShell());
					if( d.open() == Window.OK )
						fillRegistryCombo(d.getServiceRegistry());
				}
			}
		);
	}

	private void fillControls() {
		fillRegistryCombo(lookupRegistry);
	}
	
	/**
	 * Fill combo control with service registry list.
	 * @param initialRegistry registry which should be
	 * selected initially. If it is not in the list then
	 * the first registry is selected
	 */
	void fillRegistryCombo(UDDIRegistry initialRegistry) {
		// Items are added in the manager's iteration order and the initial registry is matched by
		// identity, not by name. With registries A, B, C and initial B, the items are A, B, C and
		// index 1 is selected; a null or unmatched registry selects index 0. An empty collection
		// leaves the combo empty, and okPressed then returns early.
		Collection regs = ServiceRegistryManager.getDefault().getRegistries();
		registry_combo.removeAll();
		if( regs.size() == 0 ) return;
		int init_pos = 0;
		
		int k = 0;
		Iterator i = regs.iterator();
		while( i.hasNext() ) {
			UDDIRegistry reg = (UDDIRegistry)i.next();
			registry_combo.add(reg.getName());
			if( reg == initialRegistry )
				init_pos = k;
			k++;
		}
		registry_combo.select(init_pos);		
	}
	
	/**
	 * When the options are invalid and setErrorMsg is false, the current message is left as it is;
	 * false is returned either way. This method only sets the message and never touches the OK
	 * button.
	 */
	boolean validate(boolean setErrorMsg) {
		String msg = options_component.validateControlData();
		if( msg != null ) {
			if( setErrorMsg )	setMessage(msg,IMessageProvider.ERROR);
			return false;
		}
		setMessage(DEFAULT_MSG);
		return true;
	}

	/**
	 * Only the label changes; okPressed is overridden to run a search instead of just closing.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setText("Search...");
	}
	
	protected void okPressed() {
		
		// no registry to search in
		if( registry_combo.getSelectionIndex() < 0 ) return;
		// The registry is found by its display name; the add dialog rejects duplicate names when a
		// registry is added.
		String reg_name =
			registry_combo.getItem(registry_combo.getSelectionIndex());
		selectedRegistry = ServiceRegistryManager.
			getDefault().getRegistry(reg_name);

		lastSearchResults = null;
		// BusyIndicator.showWhile runs the runnable on the calling thread, so a search exception
		// reaches this catch; the results stay null, the error is shown in the title area, and no
		// results browser opens.
		try {
			BusyIndicator.showWhile(
				Display.getDefault(),
				new Runnable() {
					public void run() {
						options_component.setRegistry(selectedRegistry);
						lastSearchResults = options_component.performSearch();
					}
				}
			);
		} catch ( Exception e ) {
			e.printStackTrace();
			setMessage("Search failed: " + e, IMessageProvider.ERROR);
		}
		
		if( lastSearchResults != null ) {
			// A null URL, as when the results wizard is cancelled or finishes with no selection,
			// keeps this dialog open for another search.
			wsdl = DialogProvider.openBrowseUDDIDialog(
				getShell(),
				lastSearchResults,
				selectedRegistry
			);
			if( wsdl!=null ) super.okPressed();
		}
	};
	
	/**
	 * @return URL, found URL when searching
	 */
	public URL getWsdlURL() {
		return wsdl;
	}
	
	/**
	 * Set registry that will be selected initially in the
	 * list.
	 * @param reg UDDIRegistry
	 */
	public void setInitialRegistry(UDDIRegistry reg) {
		lookupRegistry = reg;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// validate runs again after the buttons exist, but it only updates the message; the OK
		// button's enabled state changes only through updateData.
		Control c = super.createContents(parent);
		validate(false);
		return c;
	}

	/**
	 * @see IComponentOwner#updateData()
	 */
	public void updateData() {
		// Enables OK exactly when the search options are valid, showing the validation error in
		// the title area when they are not.
		getButton(IDialogConstants.OK_ID).setEnabled(validate(true));
	}
}
