/*
 * Lets the user pick a classification system from a combo and enter a code, either typed or chosen
 * in a selection dialog, inside a group titled Category. Every edit of the code field and every
 * combo selection copies both widget values into the `code` and `codeSystem` fields, then calls
 * the owner's `updateData`, so the owner can read the getters in that callback. The setters push
 * values into the widgets, and the code field is preset to an empty string with NAICS97 as the
 * system.
 */
package org.selsavik.webservices.ui.components;

import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.selsavik.webservices.ui.dialogs.ServiceCodeSelectionDialog;

/**
 * Code system + code pair as used in UDDI registries.
 * Can be used in wizard chooser for creating proper service description.
 */
public class ServiceCodeComponent extends Composite implements ModifyListener {

    /** Owner page */
    private IComponentOwner owner;

    private Button code_sel_button;

    /** dropdown with category systems */
    Combo code_combo;

    /** codes text field */
    Text code_field;

    private Composite container;

    private Label code_label1;

    private Label code_label2;

    private String code = "";

    private int codeSystem = ServiceCodesManager.NAICS97;

    /**
     * Create new code control.
     * 
     * @param parent parent control
     * @param style style of this group
     * @param owner owner page (implementing updateData)
     */
    public ServiceCodeComponent(Composite parent, int style,
            IComponentOwner owner) {
        super(parent, style);
        this.owner = owner;
        GridLayout gl = new GridLayout(1, false);
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        setLayout(gl);
        Group g = new Group(this, SWT.SHADOW_NONE);
        g.setLayout(new GridLayout(3, false));
        g.setText("Category");
        container = g;
        createContents(parent);
        // Initial values go into the widgets before listeners are attached, so the owner is not
        // notified during construction.
        fillControls();
        addListeners();
    }

    private void createContents(Composite parent) {
        code_label1 = new Label(container, SWT.LEFT);
        code_label1.setText("System:");
        code_combo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        code_combo.setLayoutData(gd);
        code_label2 = new Label(container, SWT.LEFT);
        code_label2.setText("Code:");
        code_field = new Text(container, SWT.BORDER);
        code_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        code_sel_button = new Button(container, SWT.PUSH);
        code_sel_button.setText("Choose...");
        code_sel_button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    }

    private void fillControls() {
        String[] names = ServiceCodesManager.CODE_SYSTEM_NAMES;
        for (int i = 0; i < names.length; i++) {
            // Each name is inserted at its own position, so a combo index equals the code system
            // number kept in `codeSystem`.
            code_combo.add(names[i], i);
        }
        // -1 stands for no system, and the combo is then left without a selection.
        if (codeSystem > -1) {
            code_combo.select(codeSystem);
        }
        code_field.setText(code);
    }

    private void addListeners() {
        code_sel_button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // The current combo index is passed to the dialog as the code system to choose
                // from.
                int code = code_combo.getSelectionIndex();
                ServiceCodeSelectionDialog d = new ServiceCodeSelectionDialog(
                        getShell(), code);
                if (d.open() == Dialog.OK) {
                    // Setting the text fires `modifyText`, so the chosen code reaches `updateData`
                    // and the owner.
                    code_field.setText(d.getSelectedCode());
                }
            }
        });

        code_field.addModifyListener(this);

        code_combo.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                updateData();
            }
        });
    }

    /**
     * Handle modify event. Only possible on codes text field.
     */
    public void modifyText(ModifyEvent e) {
        updateData();
    }

    /**
     * @return Returns the code.
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        this.code = code;
        // `setText` on an SWT Text fires a modify event, so this also refreshes both fields from
        // the widgets and notifies the owner.
        code_field.setText(code);
    }

    /**
     * @return Returns the codeSystem.
     */
    public int getCodeSystem() {
        return codeSystem;
    }

    /**
     * @param codeSystem The codeSystem to set.
     */
    public void setCodeSystem(int codeSystem) {
        this.codeSystem = codeSystem;
        // `Combo.select` sends no selection event, so unlike `setCode` this does not notify the
        // owner. With -1 the combo keeps its previous selection, and the next `updateData`
        // replaces `codeSystem` with that index.
        if (codeSystem > -1) {
            code_combo.select(codeSystem);
        }
    }

    void updateData() {
        code = code_field.getText();
        // `getSelectionIndex` returns -1 when nothing is selected.
        codeSystem = code_combo.getSelectionIndex();
        owner.updateData();
    }
}
