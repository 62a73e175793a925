/*
 * Adds the Axis and Tomcat task definitions to a generated Ant build file. createContents declares
 * four taskdef elements, each mapping a task name to its Ant task class, and then lets subclasses
 * append their targets through addTargets. newTarget and createTomcatReloadTask are helpers those
 * subclasses use to build target elements and a reload step for a DeploymentServer.
 */
package org.selsavik.webservices.tools;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.selsavik.webservices.model.DeploymentServer;
import org.jdom.Element;

public abstract class AxisTomcatBuildFileGenerator extends AntBuildFileGenerator
{
	public static final String WSDL2JAVA_TASKNAME = "axis-wsdl2java";
	public static final String WSDL2JAVA_CLASS = "org.apache.axis.tools.ant.wsdl.Wsdl2javaAntTask";
	public static final String JAVA2WSDL_TASKNAME = "axis-java2wsdl";
	public static final String JAVA2WSDL_CLASS = "org.apache.axis.tools.ant.wsdl.Java2WsdlAntTask";
	public static final String AXISADMIN_TASKNAME = "axis-admin";
	public static final String AXISADMIN_CLASS = "org.apache.axis.tools.ant.axis.AdminClientTask";
	public static final String TOMCAT_RELOAD_TASKNAME = "tomcat5-reload";
	public static final String TOMCAT_RELOAD_CLASS = "org.apache.catalina.ant.ReloadTask";
	
	protected AxisTomcatBuildFileGenerator(IPath buildFilePath)
	{
		super(buildFilePath);
	}

	protected Collection createContents()
	{
		List contents = new LinkedList();
		Element e;
				
		e = new Element("taskdef");
		e.setAttribute("name", WSDL2JAVA_TASKNAME);
		e.setAttribute("classname", WSDL2JAVA_CLASS);
		contents.add(e);

		e = new Element("taskdef");
		e.setAttribute("name", JAVA2WSDL_TASKNAME);
		e.setAttribute("classname", JAVA2WSDL_CLASS);
		contents.add(e);

		e = new Element("taskdef");
		e.setAttribute("name", AXISADMIN_TASKNAME);
		e.setAttribute("classname", AXISADMIN_CLASS);
		contents.add(e);
		
		e = new Element("taskdef");
		e.setAttribute("name", TOMCAT_RELOAD_TASKNAME);
		e.setAttribute("classname", TOMCAT_RELOAD_CLASS);
		contents.add(e);

		// Targets are appended after the taskdefs, so in the written file every task definition
		// comes before the targets.
		addTargets(contents);

		return contents;
	}

	protected abstract void addTargets(List contents);

	/**
	 *  Utility method to create a <target>
	 *
	 * @param name
	 * @return
	 */
	protected Element newTarget(String name)
	{
		final Element t = new Element("target");
		t.setAttribute("name", name);

		return t;
	}

	/**
	 * Crée une tache de reload pour tomcat5
	 * 
	 * @param server
	 * @return
	 */
	protected Element createTomcatReloadTask(DeploymentServer server)
	{
		final Element task = new Element(TOMCAT_RELOAD_TASKNAME);
		// The manager URL is the server address with "/manager" appended, so an address ending in
		// ":8080" gives one ending in ":8080/manager".
		task.setAttribute("url", server.getServerAddress().toString().concat("/manager"));
		task.setAttribute("username", server.getLogin());
		task.setAttribute("password", server.getPassword());
		// The reload path is the last segment of the Axis directory, so a directory ending in
		// "webapps/axis" gives "/axis".
		task.setAttribute("path", "/" + server.getAxisDirPath().lastSegment());

		return task;
	}
}
