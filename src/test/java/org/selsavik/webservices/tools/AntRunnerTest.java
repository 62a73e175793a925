/*
 * Checks that the client-generation command writes a build file and runs it through the
 * workbench's Ant runner, producing Axis client sources. The calculator WSDL is written to a
 * temporary directory, generate writes build.xml there, and run executes it; the order matters
 * because run needs the file that generate writes.
 */
package org.selsavik.webservices.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.junit.Test;
import org.selsavik.webservices.TestWsdl;
import org.selsavik.webservices.wsdl.GenerateClientSourcesCommand;

/** The plug-in's build files run through the Ant runner inside the workbench, Axis tasks and all. */
public class AntRunnerTest {

	@Test
	public void generatedBuildFileRunsWsdl2Java() throws Exception {
		File dir = Files.createTempDirectory("ant").toFile();
		File wsdl = new File(dir, "calc.wsdl");
		FileWriter w = new FileWriter(wsdl);
		w.write(TestWsdl.calculator("http://127.0.0.1:1/calc", new String[] { "add" }));
		w.close();
		File out = new File(dir, "src");
		out.mkdir();

		GenerateClientSourcesCommand cmd = new GenerateClientSourcesCommand(new Path(new File(dir, "build.xml").getPath()));
		// Maps the WSDL namespace to the package calc.client, which is why the sources are
		// expected under calc/client.
		cmd.setup(new Path(out.getPath()), new Path(wsdl.getPath()), new String[] { TestWsdl.NAMESPACE }, "calc.client");
		cmd.generate();
		cmd.run(null, new NullProgressMonitor());

		// Calculator comes from the portType name and CalculatorServiceLocator from the service
		// name CalculatorService in the test WSDL.
		assertTrue(new File(out, "calc/client/Calculator.java").isFile());
		assertTrue(new File(out, "calc/client/CalculatorServiceLocator.java").isFile());
	}
}
