/*
 * Deploys a project's web service to a local AXIS installation as a progress-reporting runnable.
 * run builds the project, writes a WSDD deployment file, generates an Ant build file through the
 * inner DeployToAxisCommand, then runs its deploy and reload-axis targets in turn.
 * setProjectManager must be called before run, since every step reads from the manager. The WSDD
 * and build file are temporary and are deleted whether or not deployment succeeds.
 */
package org.selsavik.webservices.tools;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.selsavik.webservices.model.DeploymentServer;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.WebService;
import org.jdom.Element;

/**Builds the project, copies .class files and required libraries
 * to the AXIS installation, registers the web service there
 * and reloads AXIS.
 */

public class WebServiceDeployer implements IRunnableWithProgress {
	/**
	 * Supplies the targets of the generated build file. setup must run before generate, because
	 * the target builders read the server, bin folder, service and WSDD path it stores.
	 */
	private class DeployToAxisCommand extends AxisTomcatBuildFileGenerator {
		public static final String TARGET_NAME = "deploy";
		public static final String RELOAD_AXIS_TARGET = "reload-axis";
		private IPath binFolder;
		private DeploymentServer server;
		private String deploy_wsdd;
		private WebService webservice;
		protected DeployToAxisCommand(IPath buildFilePath) {
			super(buildFilePath);
			this.defaultTarget = TARGET_NAME;
		}
		
		public void setup(IPath binFolder, WebService webservice, 
				String deploy_wsdd) {
			this.binFolder = binFolder;
			server = webservice.getServer();
			this.webservice = webservice;
			this.deploy_wsdd = deploy_wsdd;
		}
	
		/**
		 * Adds the reload-axis target to the contents ahead of the deploy target. The deploy
		 * target copies compiled classes and libraries, then registers the service.
		 */
		protected void addTargets(List contents) {
			Element target = new Element("target");
			target.setAttribute("name",TARGET_NAME);
			addCopyTask(target);
			addDeployTask(target);
			addReloadAxisTarget(contents);
			contents.add(target);
		}
		
		/**
		 * Every .class file under the bin folder goes to WEB-INF/classes of the AXIS directory,
		 * and each library from getLibsToDeploy gets its own copy into WEB-INF/lib; all copies
		 * overwrite existing files.
		 */
		private void addCopyTask(Element target) {
			IPath basePath = server.getAxisDirPath().append("WEB-INF");
			Element copy = new Element("copy");
			copy.setAttribute("todir", basePath.append("classes").toString());
			copy.setAttribute("overwrite", "true");
			
			Element fileset = new Element("fileset");
			fileset.setAttribute("dir", binFolder.toString());
			copy.addContent(fileset);
			
			Element include = new Element("include");
			include.setAttribute("name", "**/*.class");
			fileset.addContent(include);
			
			target.addContent(copy);
			IPath[] libsToCopy = webservice.getLibsToDeploy();
			for (int i=0; i < libsToCopy.length; i++) {
				copy = new Element("copy");
				copy.setAttribute("todir", basePath.append("lib").toString());
				copy.setAttribute("overwrite", "true");
				copy.setAttribute("file", libsToCopy[i].toString());
				target.addContent(copy);
			}			
		}
		
		private void addDeployTask(Element target) {
			Element admin = new Element(AXISADMIN_TASKNAME);
			// With failonerror set, a failed registration fails the deploy target instead of being
			// ignored.
			admin.setAttribute("failonerror", "true");
			// The WSDD is posted to the AdminService under the server's web application URL.
			admin.setAttribute("url", server.calcWebAppURL().concat("/services/AdminService"));
			admin.setAttribute("xmlfile", deploy_wsdd);
			target.addContent(admin);
		}
		
		private void addReloadAxisTarget(List contents) {
			Element target = new Element("target");
			target.setAttribute("name", RELOAD_AXIS_TARGET);			
			Element task = createTomcatReloadTask(server);
			target.addContent(task);
			contents.add(target);
		}
	}
	
	private IProjectManager manager;
	private WebService webservice;
	
	public WebServiceDeployer() {
	}
	
	public void setProjectManager(IProjectManager pm) {
		manager = pm;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		File deploy_wsdd = null;
		IPath outDir = manager.getProjectDataDir().getLocation();
		DeployToAxisCommand buildFile = new DeployToAxisCommand(outDir.append("build.xml"));
		try {
			monitor.beginTask("Deployment to local AXIS installation", 3);
			monitor.subTask("Building project");
			manager.getProject().getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
			monitor.worked(1);
			monitor.subTask("Deploying project contents");
			webservice = manager.getWebServiceData();
			deploy_wsdd = webservice.saveDeploymentFile(manager.getProjectDataDir().getLocation());
			buildFile.setup(manager.getBinContainer().getLocation(), webservice, deploy_wsdd.getAbsolutePath());
			buildFile.generate();
			// The deploy target runs without the monitor; only the reload step receives it.
			buildFile.run(DeployToAxisCommand.TARGET_NAME, null);
			monitor.worked(1);
			monitor.subTask("Reloading AXIS");
			buildFile.run(DeployToAxisCommand.RELOAD_AXIS_TARGET, monitor);
			monitor.worked(1);
			// Marked deployed only after both targets have run without an exception.
			webservice.setDeployed(true);
		} catch (Exception e) {
			// Any failure, including a build or WSDD write error, reaches the caller wrapped.
			throw new InvocationTargetException(e);
		} finally {
			if (deploy_wsdd != null) {
				deploy_wsdd.delete();
			}
			buildFile.delete();
			monitor.done();
		}
	}

}
