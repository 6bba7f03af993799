/*
 * installSilent runs pm install in a child process and never throws. A missing permission, a
 * failed start, a non-zero exit or output without "Success" all give INSTALL_FAILED. install hands
 * the file to the system installer for the user to confirm.
 */
package cn.zenlatra.utils.update;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Installs a downloaded APK: silently through "pm install" where the app holds INSTALL_PACKAGES
 * (system apps), otherwise through the system installer screen.
 */
public class ApkInstaller {

	/** Result of installSilent when the APK was not installed; the caller then uses install. */
	public static final int INSTALL_FAILED = -1000000;

	/** 1 when pm installed the APK, INSTALL_FAILED otherwise. */
	public static int installSilent(Context context, String apkPath) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES)
				!= PackageManager.PERMISSION_GRANTED) {
			return INSTALL_FAILED;
		}
		try {
			// -r replaces an installed copy, and merging stderr into stdout lets one read capture
			// all of pm's output.
			Process process = new ProcessBuilder("pm", "install", "-r", apkPath).redirectErrorStream(true).start();
			// Reading the output to its end before waitFor keeps the child from blocking on a full
			// pipe.
			String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
			return process.waitFor() == 0 && output.contains("Success") ? 1 : INSTALL_FAILED;
		} catch (IOException e) {
			return INSTALL_FAILED;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread still sees it.
			Thread.currentThread().interrupt();
			return INSTALL_FAILED;
		}
	}

	/** Opens the system installer for the APK. */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK is needed when the context is not an Activity, such as a service or the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
