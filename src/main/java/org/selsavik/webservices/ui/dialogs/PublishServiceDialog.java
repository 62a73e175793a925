/*
 * Lets the user pick a UDDI registry, one business from that registry and a free-text description,
 * and hands these back through the getters once the dialog closes. createDialogArea builds the
 * widgets, fillControls fills the registry combo from ServiceRegistryManager and loads the first
 * registry's businesses, and addListeners is called only after that. Choosing another registry
 * reloads the business combo and runs validateData. The OK button is enabled only while the
 * current registry has at least one business. The registry, business, businesses and description
 * fields are the state shared by the listeners and the getters.
 */
package org.selsavik.webservices.ui.dialogs;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;

/**
 * Dialog for publishing web service in UDDI registry
 */
public class PublishServiceDialog extends TitleAreaDialog {
	/**
	 * Shown at start, and shown again by validateData whenever no error is found.
	 */
	private static final String DEFAULT_MSG = "Select registry and business owner of your web service";
	/**
	 * Combo indices are passed straight to manager.get, so the registry combo must list registries
	 * in the same order as the manager's collection.
	 */
	ServiceRegistryManager manager = ServiceRegistryManager.getDefault();
	
	UDDIRegistry registry;
	UDDIBusinessData business;
	/**
	 * Updated on every keystroke in desc_field, and stays null if the user never types.
	 */
	String description;
	Collection businesses; // list of businesses on selected UDDI server
	
	// controls
	Combo reg_combo;
	Combo biz_combo;
	Text desc_field;
	
	public PublishServiceDialog(Shell parentShell) {
		super(parentShell);
	}
	
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Publish in UDDI registry");
		setTitle("Publish service in UDDI registry");
		setMessage(DEFAULT_MSG);
		Composite container = (Composite)super.createDialogArea(parent);
		Group g = new Group(parent, SWT.SHADOW_NONE);
		g.setText("UDDI"); //$NON-NLS-1$
		// Two columns, so each label/combo pair added by addCombos forms one row.
		g.setLayout(new GridLayout(2,false));
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addCombos(g);
		
		g = new Group(parent, SWT.SHADOW_NONE);
		g.setText("Description");
		g.setLayout(new GridLayout(1, false));
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_BOTH));
		desc_field = new Text(g, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL|SWT.WRAP);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Keeps the multi-line field 150 pixels high even while it is empty.
		gd.heightHint = 150;
		desc_field.setLayoutData(gd);
		
		// fillControls writes into reg_combo and biz_combo, so it must run after addCombos has
		// created them.
		fillControls();
		addListeners();
		
		return container;
	}
	
	private void addListeners() {
		reg_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The combo index is used as the manager index, which holds because fillControls
				// inserted the names in the manager's order.
				registry = manager.get(reg_combo.getSelectionIndex());
				loadBusinessesFor(registry);
				validateData();
			}
		});
		biz_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// business changes here only when the user picks an entry; otherwise it keeps the
				// value set by loadBusinessesFor.
				business = registry.get(biz_combo.getSelectionIndex());
			}
		});
		desc_field.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateData();
				description = desc_field.getText();
			}
		});		
	}

	private void fillControls() {
		// initially combos are empty, fill them with pre-stored data 
		Collection registries = manager.getRegistries();
		// k inserts each name at the next index, so combo entry i is the i-th registry in
		// iteration order.
		int k=0;
		for(Iterator i=registries.iterator(); i.hasNext();) {
			UDDIRegistry reg = (UDDIRegistry)i.next();
			reg_combo.add(reg.getName(),k++);
		}
		// select first registry by default
		reg_combo.select(0);
		// A programmatic select does not send an SWT selection event, so the default registry and
		// its businesses are set here directly.
		registry = manager.get(0);
		loadBusinessesFor(registry);
	}
	
	/**
	 * Clears biz_combo before refilling it, so switching registries replaces the list instead of
	 * appending to it. If the registry has no businesses, the combo stays empty and business keeps
	 * its earlier value.
	 */
	void loadBusinessesFor(UDDIRegistry reg) {
		// load list of businesses for selected registry
		businesses = reg.getRegisteredBusinesses();
		biz_combo.removeAll();
		int k=0;
		for(Iterator i=businesses.iterator(); i.hasNext();) {
			UDDIBusinessData biz = (UDDIBusinessData)i.next();
			biz_combo.add(biz.getName(), k++);
		}
		// For example, with three businesses the first is selected and business becomes
		// reg.get(0); with none, nothing is selected.
		if (businesses.size() > 0) {
			biz_combo.select(0);
			business = reg.get(0);
		}
	}
	
	private void addCombos(Composite parent) {
		Label l = new Label(parent, SWT.LEFT);
		l.setText("Registry: ");
		reg_combo = new Combo(parent, SWT.DROP_DOWN|SWT.READ_ONLY);
		reg_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		l = new Label(parent, SWT.LEFT);
		l.setText("Business owner: ");
		biz_combo = new Combo(parent, SWT.DROP_DOWN|SWT.READ_ONLY);
		biz_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	
	/**
	 * The only rule checked is that the current registry has at least one business. It calls
	 * getButton, so it runs only from listeners, which fire after the button bar exists.
	 */
	void validateData() {
		String error_msg = null;
		if (businesses.size() == 0) {
			error_msg = "Select UDDI registry, thad has at least one business defined";
		}
		if (error_msg != null)
			setMessage(error_msg, DialogPage.ERROR);
		else setMessage(DEFAULT_MSG);
		getButton(IDialogConstants.OK_ID).setEnabled(error_msg == null);
	}
	
	protected Control createContents(Composite parent) {
		// enable/disable OK button in case selected registry doesn't contain any businesses
		Control c = super.createContents(parent);
		// super.createContents builds the dialog area, which fills businesses, and then the
		// buttons. This is the first point where both exist, so OK starts disabled for an empty
		// registry.
		getButton(IDialogConstants.OK_ID).setEnabled(businesses.size() > 0);
		
		return c;
	}
	
	// access to user input
	public UDDIBusinessData getBusiness() { return business; }
	/**
	 * Each getter returns the last value set by the listeners or the defaults; description is null
	 * if nothing was typed.
	 */
	public String getDescription() { return description; }
	public UDDIRegistry getRegistry() { return registry; }
}
