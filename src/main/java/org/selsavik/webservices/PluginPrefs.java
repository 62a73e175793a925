package org.selsavik.webservices;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Interfaz para acceder al fichero de preferencias del plugin
 *
 */
public class PluginPrefs {
	
	/**
	 * Created lazily on the first getDefault() call; the check there is not synchronized, so first
	 * access is expected from a single thread.
	 */
	private static PluginPrefs instance = null; 

	private IPreferenceStore prefs; 

	private static final String PLUGIN_ID = 
		"org.selsavik.webservices.core";
		
	private static final String COPY_LIBS_PREF = "COPY_LIBS";

	private static final boolean COPY_LIBS_DEFAULT = true;

	private static final String DEF_LIB_FOLDER_PREF = "DEF_LIB_FOLDER";

	private static final String DEF_LIB_FOLDER_DEFAULT = "/lib";

	private static final String LIBPATH_PREFIX = "LIBPATH_";

	private static final String AXIS_INSTALLATION_PATH = "AXIS_PATH";

	private static final String WEB_SERVER_URL = "WEB_SERVER_URL";
	
	
	/**
	 * @return Whether the "local" libraries should be copied to the destination 
	 * project or not. 
	 */
	public boolean libsNeedCopy() {
		return prefs.getBoolean(COPY_LIBS_PREF); 
	}

	/**
	 * Return the name of the folder under the soruce root of the project
	 * where the local libraries will be copied. The name is given in
	 * absolute format, e.g "/lib"
	 */
	public IPath getLibDestinationFolder() {
		// An empty stored value gives an empty relative path, not "/lib"; the default applies only
		// while no value has been set.
		String f = prefs.getString(DEF_LIB_FOLDER_PREF); 
		return new Path(f); 
	}

	
	/**
	 * Instantiate this class. Init any value from default constants.
	 */
	private PluginPrefs() {
		// Defaults are registered here, so every preference read must go through getDefault() or
		// the default values are not in place yet.
		prefs = WebServicesPlugin.
			getDefault().getPreferenceStore();
		prefs.setDefault(DEF_LIB_FOLDER_PREF, DEF_LIB_FOLDER_DEFAULT); 
		prefs.setDefault(COPY_LIBS_PREF, COPY_LIBS_DEFAULT); 

		// One LIBPATH_ key per client or server library name; a name present in both arrays shares
		// a single key.
		for (int i = 0; i < WebServicesPlugin.REQUIRED_CLIENT_LIBS.length; i++) 
		prefs.setDefault(
			LIBPATH_PREFIX + WebServicesPlugin.REQUIRED_CLIENT_LIBS[i], 
			"..."); 
		for (int i = 0; i < WebServicesPlugin.REQUIRED_SERVER_LIBS.length; i++) 
		prefs.setDefault(
			LIBPATH_PREFIX + WebServicesPlugin.REQUIRED_SERVER_LIBS[i], 
			"..."); 
	}
	/**
	 * Returns a reference to the only instance of the object
	 */
	public static PluginPrefs getDefault() {
		if (instance == null) { 
			instance = new PluginPrefs();
		}
		return instance; 
	}	

	public IPath[] getClientLibPaths() {
		return getLibPaths(true); 
	}

	public IPath[] getServerLibPaths() {
		return getLibPaths(false); 
	}

	/**
	 * The array always has one entry per library of the chosen kind, in array order, because the
	 * preference store returns an empty string, not null, for a missing key. A library with no
	 * stored path comes back as an empty Path.
	 */
	private IPath[] getLibPaths(boolean forClient) {
		int n = 0; 		
		String[] libs; 
		if (forClient) {
			libs = WebServicesPlugin.REQUIRED_CLIENT_LIBS;
		} else {
			libs = WebServicesPlugin.REQUIRED_SERVER_LIBS; 
		}
		for (int i = 0; i < libs.length; i++) {
			String p = prefs.getString(LIBPATH_PREFIX + libs[i]); 
			if (p != null) n++; 
		}
		IPath[] paths = new IPath[n]; 
		n = 0; 
		for (int i = 0; i < libs.length; i++) {
			String p = prefs.getString(LIBPATH_PREFIX + libs[i]); 
			if (p != null) paths[n++] = new Path(p); 
		}
		return paths; 
	}
	
	/**
	 * The index runs through client libraries first, then server ones: with 3 client libraries, n
	 * = 4 selects server library 1. Indexes past both arrays are ignored without error.
	 */
	public void setLibraryLocation(int n, IPath filePath) {
		String[] libnames = WebServicesPlugin.REQUIRED_CLIENT_LIBS; 
		if (n >= libnames.length) {
			n -= libnames.length; 
			libnames = WebServicesPlugin.REQUIRED_SERVER_LIBS; 
			if (n >= libnames.length) return; 
		} 
		prefs.setValue(LIBPATH_PREFIX + libnames[n],  filePath.toOSString()); 
	}	

	public void setLibsNeedCopy(boolean state) {
		prefs.setValue(COPY_LIBS_PREF, state); 
	}

	public void setLibDestinationFolder(String folderName) {
		prefs.setValue(DEF_LIB_FOLDER_PREF, folderName); 
	}
	
	public void setDefaultAxisPath(String path) {
		prefs.setValue(AXIS_INSTALLATION_PATH, path); 
	}

	public String getDefaultAxisPath() {
		return prefs.getString(AXIS_INSTALLATION_PATH); 
	}

	public void setDefaultWebServerURL(String url) {
		prefs.setValue(WEB_SERVER_URL, url); 
	}

	public String getDefaultWebServerURL() {
		return prefs.getString(WEB_SERVER_URL); 
	}
	
} //<-- end of Plugin Prefs class
