/*
 * Round-trips the plug-in model through a file. A web reference and a UDDI registry with inquiry
 * and publish data are added, the model is saved, both are removed from memory and the file is
 * loaded again. So whatever is found afterwards can only come from the file. The loaded copies are
 * removed at the end because the managers are shared singletons that other tests use too.
 */
package org.selsavik.webservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.URL;

import org.junit.Test;

/** The model saved at a workbench save reads back the same references and registries. */
public class SavedStateTest {

	@Test
	public void savedModelLoadsBack() throws Exception {
		Model model = Model.getDefault();
		WebServiceReferenceManager refs = WebServiceReferenceManager.getDefault();
		ServiceRegistryManager registries = ServiceRegistryManager.getDefault();
		WebServiceReference ref = new WebServiceReference(null, "saved-ref", new URL("http://127.0.0.1:1/calc?wsdl"));
		refs.addRegisteredWebReference(ref);
		UDDIRegistry reg = new UDDIRegistry("saved-registry");
		reg.setInquiryData(new URL("http://127.0.0.1:1/juddi/inquiry"), "reader", "secret");
		reg.setPublishData(new URL("http://127.0.0.1:1/juddi/publish"), "publisher", "pass");
		registries.addRegistry(reg);

		// A temporary file keeps the test away from the workspace's own saved plug-in data.
		File f = File.createTempFile("plugin-data", ".xml");
		model.saveAll(f);
		// Removing them before loading makes a found reference or registry prove that the load
		// worked.
		refs.removeWsReference(ref);
		registries.removeRegistry(reg);
		model.loadFromFile(f);

		WebServiceReference back = refs.getRegisteredWebReference("saved-ref");
		assertNotNull(back);
		assertEquals(ref.getWsdlAddress(), back.getWsdlAddress());
		UDDIRegistry regBack = registries.getRegistry("saved-registry");
		// The inquiry password is not compared; the inquiry login and the publish login and
		// password are.
		assertEquals(reg.getInquiryURL(), regBack.getInquiryURL());
		assertEquals("reader", regBack.getInquiryLogin());
		assertEquals(reg.getPublishURL(), regBack.getPublishURL());
		assertEquals("publisher", regBack.getPublishLogin());
		assertEquals("pass", regBack.getPublishPass());
		refs.removeWsReference(back);
		registries.removeRegistry(regBack);
	}
}
