/*
 * Builds the DcleanInfo entries shown in deep-clean lists: an icon, a name, a type label, a size
 * in bytes and the caller's section index. getFileInfo classifies a file by the last four
 * characters of its path and picks a matching icon and type string. For APK files it hands off to
 * getApkInfo, which reads the archive through PackageManager to get the app label, icon and
 * install status. Thumbnail and residual-folder entries take their size from a stored preference
 * and from FileCopyUtil.getFolderSize. Some resource lookups use the constructor's context instead
 * of the method argument, and each instance keeps its own icon cache.
 */
package com.elmeza.cleaner.security.deepclean.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.FileCopyUtil;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.deepclean.struct.FileSuffix;
import com.elmeza.cleaner.security.deepclean.struct.DcleanInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeepCleanUtil {
	/**
	 * context used for the thumbnail and residual entries
	 */
	private Context context = null;

	/**
	 * App icon cache, use HashMap
	 */
	private Map<String, Drawable> iconCache = new HashMap<String, Drawable>();

	public DeepCleanUtil(Context context) {
		this.context = context;
	}

	/**
	 * Maps the last four characters of a path to a file type.
	 */
	public static FileSuffix getFileSuffix(String path) {
		if (path == null) {
			return FileSuffix.FILE_SUFFIX_OTHER;
		}

		int dot = path.length();
		// The path needs at least four characters, since substring starts at length minus four.
		// "/sdcard/App.APK" lowercases to ".apk" and gives APK, while "report.docx" gives "docx"
		// and falls through to OTHER.
		String suffix = path.substring(dot - 4, dot).toLowerCase();
		if (suffix.equals(".apk")) {
			return FileSuffix.FILE_SUFFIX_APK;
		} else if (suffix.equals(".pic")) {
			return FileSuffix.FILE_SUFFIX_PIC;
		} else if (suffix.equals(".log") || suffix.equals(".tmp") || suffix.equals("temp")) {
			return FileSuffix.FILE_SUFFIX_LOG;
		} else if (suffix.equals(".mp3")) {
			return FileSuffix.FILE_SUFFIX_MP3;
		} else if (suffix.equals(".mp4")) {
			return FileSuffix.FILE_SUFFIX_MP4;
		} else if (suffix.equals(".doc")) {
			return FileSuffix.FILE_SUFFIX_DOC;
		} else if (suffix.equals(".ppt")) {
			return FileSuffix.FILE_SUFFIX_PPT;
		} else if (suffix.equals(".pdf")) {
			return FileSuffix.FILE_SUFFIX_PDF;
		} else if (suffix.equals(".zip") || suffix.equals(".rar")) {
			return FileSuffix.FILE_SUFFIX_ZIP;
		}
		// Thumbnail and folder types are never returned here, so callers that switch on the result
		// only ever reach their default case for anything unmatched.
		return FileSuffix.FILE_SUFFIX_OTHER;
	}

	/**
	 * @return the thumbnail entry, or null if no thumbnail size is stored
	 */
	public DcleanInfo getThumbnailInfo(Context context, int section) {
		// The preference is read through the argument context with a default of 0, so a missing
		// key and a stored zero both give null.
		long thumCount = PreferenceUtil.gettPreferences(context, "DCLEAN_THUM_SIZE", 0L);
		if (thumCount > 0) {
			return new DcleanInfo(this.context.getResources().getDrawable(R.drawable.icon_image), "Thumbnail", this.context
					.getResources().getString(R.string.dclean_thumbnail), thumCount, section);
		} else {
			return null;
		}
	}

	/**
	 * @param file
	 * @return file info, or null if file is null
	 */
	public DcleanInfo getFileInfo(Context context, File file, int section) {
		if (file == null) {
			return null;
		}

		Drawable drawable = null;
		String name = file.getName();
		String type = context.getResources().getString(R.string.dclean_type_unknown);
		// The size is the file's length in bytes as reported by File.length.
		long size = file.length();
		// get the file type
		FileSuffix suffix = this.getFileSuffix(file.getAbsolutePath());
		switch (suffix) {
		case FILE_SUFFIX_APK:
			// APK entries take their name, icon and type from the package itself instead of the
			// generic values chosen below.
			return this.getApkInfo(context, file, section);
		case FILE_SUFFIX_PIC:
			drawable = context.getResources().getDrawable(R.drawable.icon_image);
			type = context.getResources().getString(R.string.dclean_type_image);
			break;
		case FILE_SUFFIX_LOG:
			drawable = context.getResources().getDrawable(R.drawable.icon_txt);
			type = context.getResources().getString(R.string.dclean_type_text);
			break;
		case FILE_SUFFIX_MP3:
			drawable = context.getResources().getDrawable(R.drawable.icon_music);
			type = context.getResources().getString(R.string.dclean_type_audio);
			break;
		case FILE_SUFFIX_MP4:
			drawable = context.getResources().getDrawable(R.drawable.icon_video);
			type = context.getResources().getString(R.string.dclean_type_video);
			break;
		case FILE_SUFFIX_DOC:
			drawable = context.getResources().getDrawable(R.drawable.icon_doc);
			type = context.getResources().getString(R.string.dclean_type_word);
			break;
		case FILE_SUFFIX_PPT:
			drawable = context.getResources().getDrawable(R.drawable.icon_ppt);
			type = context.getResources().getString(R.string.dclean_type_ppt);
			break;
		case FILE_SUFFIX_PDF:
			drawable = context.getResources().getDrawable(R.drawable.icon_pdf);
			type = context.getResources().getString(R.string.dclean_type_pdf);
			break;
		case FILE_SUFFIX_ZIP:
			drawable = context.getResources().getDrawable(R.drawable.icon_zip);
			type = context.getResources().getString(R.string.dclean_type_zip);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.icon_other_type);
			type = context.getResources().getString(R.string.dclean_type_unknown);
			break;
		}

		return new DcleanInfo(drawable, name, type, size, section);
	}

	/**
	 * @param file
	 * @return residual folder info, or null if file is null
	 */
	public DcleanInfo getResidualInfo(Context context, File file, int section) {
		if (file == null) {
			return null;
		}

		// Unlike getFileInfo, the icon and group label come from the field context set in the
		// constructor.
		return new DcleanInfo(this.context.getResources().getDrawable(R.drawable.icon_residual),
				file.getName(), this.context.getString(R.string.dclean_group_residue), FileCopyUtil.getFolderSize(file), section);
	}

	/**
	 * @param file
	 *            apk File
	 * @return apk info
	 */
	public DcleanInfo getApkInfo(Context context, File file, int section) {
		// no file given
		if (file == null) {
			return null;
		}

		// These defaults are returned as they stand if the archive cannot be parsed or any step
		// below throws.
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_default);
		String name = file.getName();
		String type = context.getResources().getString(R.string.dclean_apk_file);

		long size = file.length();

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo apkInfo = pm.getPackageArchiveInfo(file.getCanonicalPath(),
					PackageManager.GET_ACTIVITIES);

			// get apk information
			if (apkInfo != null) {
				ApplicationInfo appInfo = apkInfo.applicationInfo;
				// Pointing both source paths at the archive lets loadLabel and loadIcon read the
				// resources of an APK that is not installed.
				appInfo.sourceDir = file.getCanonicalPath();
				appInfo.publicSourceDir = file.getCanonicalPath();

				// get apk name
				name = appInfo.loadLabel(pm).toString();

				try {
					// get apk icon
					if (name != null && iconCache.size() > 0 && iconCache.containsKey(name)
							&& iconCache.get(name) != null) {
						// A cached icon is reused only when the label is non-null and already has
						// a non-null entry, so repeated scans skip reloading it.
						drawable = iconCache.get(name);
					} else {
						drawable = appInfo.loadIcon(pm);
						iconCache.put(name, drawable);
					}
				} catch (OutOfMemoryError e) {
					// out of memory while loading the icon: go on with what we have
				}

				// check whether the package is installed
				try {
					// This lookup throws NameNotFoundException when no package with this name is
					// on the device, and that exception picks the "not installed" label.
					pm.getPackageInfo(appInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					type = context.getResources().getString(R.string.am_apk_installed);
				} catch (PackageManager.NameNotFoundException e) {
					type = context.getResources().getString(R.string.am_apk_not_installed);
				}
			}
		} catch (Exception e) {
			// unreadable apk: keep the defaults
		}

		return new DcleanInfo(drawable, name, type, size, section);
	}
}
