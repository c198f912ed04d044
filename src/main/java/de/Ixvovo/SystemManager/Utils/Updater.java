/*
 * Checks in the background whether a newer plugin version is published. check4update starts a
 * thread only when Manager.Config_Updater is set. The thread reads a version string from a web
 * page and records the result in the static uptodate and newVersion2Update fields, which start as
 * true and null and change only when the thread gets that far.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class Updater {
	public static Boolean uptodate = true;
	public static String newVersion2Update = null;
	private static Thread th;
	
	
	public static void check4update() {
		if(Manager.Config_Updater) {
			new Log("[MODULE] ACTIVE: -AutoUpdate-");

			checkerUpdate run = new checkerUpdate();
			th = new Thread(run);
			th.start();
		}
	}
	
	static class checkerUpdate implements Runnable{
	
		@Override
		public void run() {
			new Log("It is checked whether an update is available...");
			try {
				URL url = new URL("http://plugin-updates.example/systemmanager/update/index.html");
				URLConnection con = url.openConnection();
				InputStream in = con.getInputStream();
				String encoding = con.getContentEncoding();
				// Falls back to UTF-8 when the response carries no content-encoding header.
				encoding = encoding == null ? "UTF-8" : encoding;
				String webversion = IOUtils.toString(in, encoding);
				in.close();
				
				// The whole page body is compared with the running version, ignoring case. A
				// differing DEV version still counts as current, though newVersion2Update is set.
				if(Manager.PLVersion.equalsIgnoreCase(webversion)){
					new Log("Plugin is up to date! :) Version: " + Manager.PLVersion);
					uptodate = true;
					return;
				}else {
					newVersion2Update = webversion;
					if(Manager.PLVersion.contains("DEV")) {
						new Log("You use a development version!");
						new Log("Du benutzt eine Entwicklerversion!");
						uptodate = true;
					}else {
						new Log("You are using an outdated version (" + Manager.PLVersion + ") of the plugin!");
						new Log("http://plugin-updates.example/download/");
						uptodate = false;
						return;
					}
				}
			} catch (IOException e) {
				new Log("[ERROR] The updater could not connect to the Internet to check the version!");
				return;
			}
		}
	}
}
