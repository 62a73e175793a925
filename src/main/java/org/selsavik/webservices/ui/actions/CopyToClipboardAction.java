/*
 * Window action delegate that copies one web service's WSDL URL to the system clipboard as plain
 * text.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.WebService;

public class CopyToClipboardAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Fixed at construction; each run reads its current WSDL URL.
	 */
	WebService ws;

	public CopyToClipboardAction(WebService ws){
		this.ws = ws;
	}
	
	public void run(IAction action) {
		String data = ws.getWsdlURL();		
		
		// A new clipboard is opened for each run and disposed right after its contents are set,
		// which releases its native resources.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		TextTransfer textTransfer = TextTransfer.getInstance();
		clipboard.setContents(new Object[] { data},
				new Transfer[] { textTransfer});		
	
		clipboard.dispose();
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		//unused
	}
	
	public void dispose() {
	}
	
	public void init(IWorkbenchWindow window) {
	}
	
}
