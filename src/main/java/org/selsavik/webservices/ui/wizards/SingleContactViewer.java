/*
 * Shows one UDDI contact as a leaf node of the results tree. The constructor takes the label from
 * the person's name, builds the description from the contact's descriptions and fills the details
 * rows right away, so the rows exist before the node is first shown. The node never has children.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.uddi4j.datatype.business.Contact;
import org.uddi4j.datatype.business.Email;
import org.uddi4j.datatype.business.Phone;

class SingleContactViewer extends PropertiesViewer {
	Contact contact;

	SingleContactViewer(UDDITreeViewerElement parent, Contact contact) {
		super(parent, null);
		this.contact = contact;
		name = contact.getPersonName().getText();
		icon_id = WebServicesPlugin.IMAGE_FACE;

		description = new DescriptionViewer(this, contact.getDescriptionVector());
		createProperties();
	}

	/**
	 * Counts the parts that are present first, so that rows is sized exactly, and then fills it in
	 * a fixed order of email, phone and type. Several emails or phones are joined with "; " into
	 * one value. For example, emails a and b with no phones and no type give n = 1 and a single
	 * row {"Email:", "a; b"}.
	 */
	protected void createProperties() {
		int n = 0;
		Vector v_email = contact.getEmailVector();
		String email = null;
		if(v_email.size() > 0) {
			n++;
			email = ((Email)v_email.get(0)).getText();
			for(int i = 1; i < v_email.size(); i++)
				email += "; " + ((Email)v_email.get(i)).getText();
		}
		Vector v_phone = contact.getPhoneVector();
		String phone = null;
		if(v_phone.size() > 0) {
			n++;
			phone = ((Phone)v_phone.get(0)).getText();
			for(int i = 1; i < v_phone.size(); i++)
				phone += "; " + ((Phone)v_phone.get(i)).getText();
		}
		String type = contact.getUseType();
		// Only a null use type is left out; an empty string still gets a "Type:" row.
		if(type != null) n++;
		
		int k = 0;
		rows = new String[n][];
		if(email != null) {
			rows[k] = new String[2];
			rows[k][0] = "Email:";
			rows[k][1] = email;
			k++;
		}
		if(phone != null) {
			rows[k] = new String[2];
			rows[k][0] = "Phone:";
			rows[k][1] = phone;
			k++;
		}
		if(type != null) {
			rows[k] = new String[2];
			rows[k][0] = "Type:";
			rows[k][1] = type;
			k++;
		}
	}

	protected void createChildren() {
		children = new Object[0];
	}

	boolean hasChildren() {
		return false;
	}

	boolean hasDescription() {
		return true;
	}
}
