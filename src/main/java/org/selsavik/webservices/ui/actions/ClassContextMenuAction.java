/*
 * Base for context-menu actions on Java types. It records the workbench window from the active
 * part. On each selection change, it keeps the first selected element as the target class only
 * when that element is neither an interface nor a local type, and enables the action to match.
 * Subclasses read the protected fields in their run methods.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class ClassContextMenuAction implements IObjectActionDelegate {
	
	protected IStructuredSelection selection;
	protected IType selectedClass;
	protected IWorkbenchWindow win;
	protected IWorkbench wbench;
	protected IAction action;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		win = targetPart.getSite().getPage().getWorkbenchWindow();
		wbench = win.getWorkbench();		
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = (IStructuredSelection)selection;
		this.action = action;
		// Reset first so a class from an earlier selection never carries over; if a model
		// exception occurs, the field stays null and the action is disabled.
		selectedClass = null;
		try{
			if(!selection.isEmpty()){		
				// The first element is cast to IType without a check, so the selection is expected
				// to hold types.
				IType c = (IType)this.selection.getFirstElement();
				if(!c.isInterface() && !c.isLocal()){
					selectedClass = c;
				}
			}
		}catch(JavaModelException e){
			e.printStackTrace();
		}
		action.setEnabled(selectedClass != null);
	}

}
