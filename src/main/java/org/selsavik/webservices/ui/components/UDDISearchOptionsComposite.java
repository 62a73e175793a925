/*
 * Collects UDDI search criteria and runs a search against a registry. The criteria are a name
 * prefix, a classification system and code, the kind of entity to find, and a result limit. The
 * owner gets `updateData` whenever a checkbox or text field changes, so it can call
 * `validateControlData` and update its page; error and no-result messages reach it through
 * `setMessage`. A caller sets the registry with `setRegistry`, validates, then calls
 * `performSearch`. `performSearch` passes only the checked criteria to the registry and returns
 * the result, or null.
 */
package org.selsavik.webservices.ui.components;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.selsavik.webservices.ui.dialogs.ServiceCodeSelectionDialog;
import org.uddi4j.UDDIElement;
import org.uddi4j.UDDIException;
import org.uddi4j.transport.TransportException;

public class UDDISearchOptionsComposite extends Composite implements
        ModifyListener {

    /**
     * Receives `updateData` on every change and `setMessage` for search errors.
     */
    IComponentOwner owner;

    /**
     * Set by `setRegistry`; it must be set before `performSearch` runs.
     */
    UDDIRegistry registry;
    
    Combo findwhat_combo;

    Text max_results_field;

    Button service_name_button;

    Text service_name_field;
    
    Button code_button;

    Combo code_combo;

    Text code_field;

    Button code_sel_button;

    Label code_label1;

    Label code_label2;
    
    /**
     * Initial value shown in the max results field.
     */
    private static final int MAX_RESULTS = 100;

    /**
     * The order matches the switch in `search`: 0 finds services, 1 interfaces (tModels), 2
     * businesses.
     */
    private static final String[] FIND_WHAT_NAMES = new String[] { "Service",
            "Interface", "Business" };

    boolean lastSearchOutcome;

    public UDDISearchOptionsComposite(Composite parent, IComponentOwner owner) {
        super(parent, SWT.NONE);
        this.owner = owner;
        setLayout(new GridLayout(1, false));
        createControl();
    }

    public void createControl() {
        // Replaces the one-column layout from the constructor with two equal-width columns,
        // holding the criteria group and the options group side by side.
        GridLayout gl = new GridLayout(2, true);
        gl.marginWidth = 0;
        setLayout(gl);
        setLayoutData(new GridData(GridData.FILL_BOTH));
        addSearchCriteriaControls(this);
        createFindWhatGroup(this);
        fillControls();
        addListeners();
    }

    private void addSearchCriteriaControls(Composite parent) {
        Group cg = new Group(parent, SWT.SHADOW_NONE);
        cg.setText("Search criteria");
        cg.setLayout(new GridLayout(1, false));
        cg.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Composite c = new Composite(cg, SWT.NONE);
        c.setLayout(new GridLayout(1, false));
        c.setLayoutData(new GridData(GridData.FILL_BOTH));
        service_name_button = new Button(c, SWT.CHECK);
        service_name_button.setText("Name begins with:");
        // The name prefix is the default criterion, and `fillControls` enables its field to match.
        service_name_button.setSelection(true);
        Composite c1 = new Composite(c, SWT.NONE);
        c1.setLayout(new GridLayout(1, false));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // Indents the field below its checkbox.
        gd.horizontalIndent = 18;
        c1.setLayoutData(gd);
        service_name_field = new Text(c1, SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 250;
        service_name_field.setLayoutData(gd);
        c = new Composite(cg, SWT.NONE);
        c.setLayout(new GridLayout(1, false));
        c.setLayoutData(new GridData(GridData.FILL_BOTH));
        c.setLayout(new GridLayout(1, false));
        c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        code_button = new Button(c, SWT.CHECK);
        code_button.setText("Classification code:");
        Composite cc = new Composite(c, SWT.NONE);
        cc.setLayout(new GridLayout(3, false));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 18;
        cc.setLayoutData(gd);
        code_label1 = new Label(cc, SWT.LEFT);
        code_label1.setText("System:");
        code_combo = new Combo(cc, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        code_combo.setLayoutData(gd);
        code_label2 = new Label(cc, SWT.LEFT);
        code_label2.setText("Code:");
        code_field = new Text(cc, SWT.BORDER);
        code_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        code_sel_button = new Button(cc, SWT.PUSH);
        code_sel_button.setText("Choose...");
        code_sel_button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    }

    private void createFindWhatGroup(Composite parent) {
        Group g = new Group(parent, SWT.SHADOW_NONE);
        g.setLayout(new GridLayout(2, false));
        g.setLayoutData(new GridData(GridData.FILL_BOTH));
        g.setText("Search options");
        Label l = new Label(g, SWT.LEFT);
        l.setText("Find: ");
        findwhat_combo = new Combo(g, SWT.READ_ONLY | SWT.BORDER);
        findwhat_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        l = new Label(g, SWT.LEFT);
        l.setText("Max results:");
        max_results_field = new Text(g, SWT.BORDER);
        GridData gd = new GridData();
        gd.widthHint = 30;
        max_results_field.setLayoutData(gd);
    }

    private void addListeners() {
        // Toggling a checkbox enables or disables the controls it governs before the owner
        // revalidates.
        service_name_button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                boolean sel = service_name_button.getSelection();
                setServiceNameControlsState(sel);
                owner.updateData();
            }
        });

        code_button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                boolean sel = code_button.getSelection();
                setCodeControlsState(sel);
                owner.updateData();
            }
        });

        code_sel_button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // The combo index is passed to the dialog as the code system to choose from.
                int code = code_combo.getSelectionIndex();
                ServiceCodeSelectionDialog d = new ServiceCodeSelectionDialog(
                        getShell(), code);
                if (d.open() == Dialog.OK) {
                    // `setText` fires `modifyText`, which notifies the owner.
                    code_field.setText(d.getSelectedCode());
                }
            }
        });

        // All three text fields share `modifyText`, so any edit triggers owner revalidation.
        service_name_field.addModifyListener(this);
        code_field.addModifyListener(this);
        max_results_field.addModifyListener(this);
    }

    private void fillControls() {
        for (int i = 0; i < FIND_WHAT_NAMES.length; i++) {
            findwhat_combo.add(FIND_WHAT_NAMES[i]);
        }
        // Defaults are: find services, at most 100 results, the first code system, the name
        // criterion on and the code criterion off.
        findwhat_combo.select(0);

        max_results_field.setText(Integer.toString(MAX_RESULTS));

        String[] names = ServiceCodesManager.CODE_SYSTEM_NAMES;
        for (int i = 0; i < names.length; i++) {
            code_combo.add(names[i]);
        }
        code_combo.select(0);
        setServiceNameControlsState(true);
        setCodeControlsState(false);
    }

    void setCodeControlsState(boolean state) {
        code_label1.setEnabled(state);
        code_label2.setEnabled(state);
        code_combo.setEnabled(state);
        code_field.setEnabled(state);
        code_sel_button.setEnabled(state);
    }

    void setServiceNameControlsState(boolean state) {
        service_name_field.setEnabled(state);
    }

    /**
     * Disabling greys out every descendant. Enabling turns all descendants on and then re-applies
     * the checkbox states, so the fields of an unchecked criterion stay disabled.
     */
    public void setEnabled(boolean state) {
        recursiveSetEnabled(this, state);
        if (state) {
            setServiceNameControlsState(service_name_button.getSelection());
            setCodeControlsState(code_button.getSelection());
        }
    }

    /**
     * Walks the widget tree depth-first, setting each child before its own children; the composite
     * it is given is not itself changed here.
     */
    private void recursiveSetEnabled(Composite c, boolean state) {
        Control[] contents = c.getChildren();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] instanceof Composite) {
                contents[i].setEnabled(state);
                recursiveSetEnabled((Composite) contents[i], state);
            } else {
                contents[i].setEnabled(state);
            }
        }
    }

    /**
     * Returns the first problem as a message for the owner, or null when a search can run. Checks
     * run in this order: empty limit, non-integer limit, checked name with an empty prefix,
     * checked code with an empty code, neither criterion checked.
     */
    public String validateControlData() {
        String m = max_results_field.getText();
        if (m.length() == 0) {
            return "Specify maximum number of search results, or 0 for unlimited value";
        }
        try {
            Integer.parseInt(m);
        } catch (NumberFormatException e) {
            return "Maximum number of search results is not a number.";
        }

        boolean s1 = service_name_button.getSelection();
        boolean s2 = code_button.getSelection();

        if (s1 && service_name_field.getText().length() == 0) {
            return "Give at least one letter for the beggining of service name";
        }

        if (s2 && code_field.getText().length() == 0) {
            return "Select service classification code";
        }

        // Requires at least one criterion to be on, even when both fields hold text.
        if (!(s1 || s2)) {
            return "Give some search hints";
        }
        return null;
    }

    /**
     * Dispatches on the find combo index to the matching registry query. It passes the prefix and
     * the code (either may be null), the code system index, true, and the limit.
     */
    private UDDIElement search(String nameBeginsWith, String serviceCode) {
        try {
            // A non-numeric limit throws `NumberFormatException`, which is not caught here;
            // `validateControlData` rejects such input before a search.
            int max_res = Integer.parseInt(max_results_field.getText());
            UDDIElement res = null;
            int find = findwhat_combo.getSelectionIndex();
            switch (find) {
            case 0:
                res = registry.find_Services(nameBeginsWith, serviceCode, code_combo.getSelectionIndex(), true,
                        max_res);
                break;
            case 1:
                // find interface
                res = registry.find_TModels(nameBeginsWith, serviceCode, code_combo.getSelectionIndex(), true,
                        max_res);
                break;
            case 2:
                res = registry.find_Businesses(nameBeginsWith, serviceCode, code_combo.getSelectionIndex(), true,
                        max_res);
                break;
            }
            // A null result is reported as no match, and so is any combo index the switch does not
            // handle, because it leaves `res` null.
            if (res == null) {
                owner.setMessage("No results match given criteria.",
                        IMessageProvider.ERROR);
                return null;
            }
            return res;
        } catch (UDDIException e) {
            owner.setMessage("Error contacting UDDI registry: "
                    + e.getDetail(), IMessageProvider.ERROR);
            return null;
        } catch (TransportException e) {
            owner.setMessage("Error connecting to specified UDDI registry: "
                    + e.getMessage(), IMessageProvider.ERROR);
            return null;
        }
    }

    public UDDIElement performSearch() {
        // An unchecked criterion is passed as null rather than its field text, which may still
        // hold an earlier value.
        String nameBeginsWith = null;
        if (service_name_button.getSelection()) {
            nameBeginsWith = service_name_field.getText();
        }
        String code = null;
        if (code_button.getSelection()) {
            code = code_field.getText();
        }
        return search(nameBeginsWith, code);
    }

    public void setRegistry(UDDIRegistry reg) {
        registry = reg;
    }

    /**
     * Handle modify event. Only possible on text fields.
     */
    public void modifyText(ModifyEvent e) {
        // Any text change makes the owner revalidate.
        owner.updateData();
    }
}
