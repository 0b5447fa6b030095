package cn.raldatro.goodearn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.raldatro.goodearn.util.TextHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
	private static String channel;
	private static boolean channelFromApk;

	private static String channelFilePrefix = "sychannel";
	private static String channelMetaKey = "SY_CHANNEL";
	

	@SuppressLint("DefaultLocale")
	public static void loadChannel(ApplicationInfo appInfo, Context context) {

		// The channel line in the APK takes priority over manifest meta-data, which in turn beats
		// the default.
		channel = readChannelFromApk(appInfo);
		if (TextHelper.isNotBlank(channel)) { // channel info is in apk
			channelFromApk = true;
		} else { // channel info is not in apk, try to read from meta data
			channel = readChannelFromMetaData(appInfo);
			if (TextHelper.isBlank(channel)) { // channel info is not in meta data either, use the default
				channel = "suqian";
			}
			channelFromApk = false;

		}
		// After this step channel is never null, since a blank result always falls back to the
		// default.
		channel = channel.trim().toLowerCase();
	}

	private static String readChannelFromApk(ApplicationInfo appInfo) {
		ZipFile apkFile = null;
		final String sourceDir = appInfo.sourceDir;
		String channel = null;
		final String entryPrefix = "META-INF/" + ChannelReader.channelFilePrefix;

		try {
			apkFile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = apkFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Matches any entry under META-INF whose name begins with the prefix; only the
				// first line of the first match is used.
				if (entry.getName().startsWith(entryPrefix)) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(apkFile.getInputStream(entry)));
					channel = reader.readLine();
					if (channel != null) {
						// Returns with the reader still open; the finally block still closes the
						// zip file.
						return channel;
					} else {
						reader.close();
						// only the first matching entry is read
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e) {
				}
			}
		}

		return channel;
	}

	private static String readChannelFromMetaData(ApplicationInfo appInfo) {
		// A missing key gives null, so the default is used; a number is read as its text.
		return appInfo.metaData != null && appInfo.metaData.get(channelMetaKey) != null ? String.valueOf(appInfo.metaData.get(channelMetaKey)) : null;
	}

	public static String getChannel() {
		return channel;
	}

}
