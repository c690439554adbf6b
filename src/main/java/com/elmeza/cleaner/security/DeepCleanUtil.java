/*
 * Builds CleanItem entries. Files are sorted by the last four characters of their path, and each
 * gets an icon, a label and a size. Plain files get a fixed icon and type string. APK files are
 * parsed with the package manager to read their label and icon and to test whether the package is
 * known, and their icons are kept per label in a map for reuse. Residual folders are sized by
 * their whole contents, and the thumbnail entry reads a total size from preferences. Each file
 * builder returns null for a null file.
 */
package com.elmeza.cleaner.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.elmeza.cleaner.security.struct.CleanItem;
import com.elmeza.cleaner.security.struct.FileSuffix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeepCleanUtil {
	private Context appContext = null;
	/**
	 * Icons of parsed APKs keyed by app label, so APKs sharing a label reuse the first one's icon.
	 * The map only grows for the life of this object.
	 */
	private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	public DeepCleanUtil(Context context) {
		this.appContext = context;
	}
	
	/**
	 * Expects a path of at least four characters, since it takes the last four and lower-cases
	 * them, so .APK and .apk both match.
	 */
	public static FileSuffix getFileSuffix(String filePath) {
		FileSuffix result;

		if (filePath == null) {
			result = FileSuffix.FILE_SUFFIX_OTHER;
		} else {
			int suffixIndex = filePath.length();
			// Example: /sdcard/a/Song.MP3 gives .mp3 and FILE_SUFFIX_MP3, while a four-letter
			// extension such as .jpeg gives jpeg and falls to OTHER.
			String suffix = filePath.substring(suffixIndex - 4, suffixIndex).toLowerCase();

			if (suffix.equals(".apk")) {
				result = FileSuffix.FILE_SUFFIX_APK;
			} else if (suffix.equals(".pic")) {
				result = FileSuffix.FILE_SUFFIX_PIC;
			} else if (suffix.equals(".log") || suffix.equals(".tmp") || suffix.equals("temp")) {
				result = FileSuffix.FILE_SUFFIX_LOG;
			} else if (suffix.equals(".mp3")) {
				result = FileSuffix.FILE_SUFFIX_MP3;
			} else if (suffix.equals(".mp4")) {
				result = FileSuffix.FILE_SUFFIX_MP4;
			} else if (suffix.equals(".doc")) {
				result = FileSuffix.FILE_SUFFIX_DOC;
			} else if (suffix.equals(".ppt")) {
				result = FileSuffix.FILE_SUFFIX_PPT;
			} else if (suffix.equals(".pdf")) {
				result = FileSuffix.FILE_SUFFIX_PDF;
			} else if (suffix.equals(".zip") || suffix.equals(".rar")) {
				result = FileSuffix.FILE_SUFFIX_ZIP;
			} else {
				result = FileSuffix.FILE_SUFFIX_OTHER;
			}
		}

		return result;
	}

	/**
	 * Returns null when the stored thumbnail size is 0 or missing, so callers can leave the entry
	 * out. The context argument is used only for preferences, while the icon and text come from
	 * appContext.
	 */
	public CleanItem getThumbnailItem(Context context, int mainIndex) {
		CleanItem result = null;

		long thumbSize = AppUtils.gettPreferences(context, AppConstants.DCLEAN_THUM_SIZE, 0L);
		if (thumbSize > 0) {
			result = new CleanItem(appContext.getResources().getDrawable(R.drawable.icon_image),
					"Thumbnail",
					appContext.getResources().getString(R.string.dclean_thumbnail), thumbSize, mainIndex);
		}

		return result;
	}

	/**
	 * The size comes from File.length, which is 0 for a missing file and does not cover a
	 * directory's contents. APKs are handed to getApkItem, and every other type gets a fixed icon
	 * and description.
	 */
	public CleanItem getFileItem(Context context, File file, int mainIndex) {
		CleanItem result = null;

		if (file == null) {
			result = null;
		} else {
			String itemName = file.getName();
			Drawable icon = null;
			String desc = context.getResources().getString(R.string.dclean_type_unknown);
			String path = file.getAbsolutePath();
			long itemSize = file.length();

			switch (getFileSuffix(path)) {
			case FILE_SUFFIX_APK:
				result = getApkItem(context, file, mainIndex);
				break;
			case FILE_SUFFIX_PIC: {
				icon = context.getResources().getDrawable(R.drawable.icon_image);
				desc = context.getResources().getString(R.string.dclean_type_image);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_LOG: {
				icon = context.getResources().getDrawable(R.drawable.icon_txt);
				desc = context.getResources().getString(R.string.dclean_type_text);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_MP3: {
				icon = context.getResources().getDrawable(R.drawable.icon_music);
				desc = context.getResources().getString(R.string.dclean_type_audio);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_MP4: {
				icon = context.getResources().getDrawable(R.drawable.icon_video);
				desc = context.getResources().getString(R.string.dclean_type_video);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_DOC: {
				icon = context.getResources().getDrawable(R.drawable.icon_doc);
				desc = context.getResources().getString(R.string.dclean_type_word);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_PPT: {
				icon = context.getResources().getDrawable(R.drawable.icon_ppt);
				desc = context.getResources().getString(R.string.dclean_type_ppt);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_PDF: {
				icon = context.getResources().getDrawable(R.drawable.icon_pdf);
				desc = context.getResources().getString(R.string.dclean_type_pdf);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_ZIP: {
				icon = context.getResources().getDrawable(R.drawable.icon_zip);
				desc = context.getResources().getString(R.string.dclean_type_zip);
				result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
			}
				break;
			case FILE_SUFFIX_OTHER:
			default: {
				icon = context.getResources().getDrawable(R.drawable.icon_other_type);
				desc = context.getResources().getString(R.string.dclean_type_unknown);
				result = new CleanItem(icon, itemName, desc, itemSize,
						mainIndex);
			}
				break;
			}
		}

		return result;
	}

	/**
	 * Unlike getFileItem, this sizes the file with AppUtils.getFolderSize rather than File.length,
	 * and it takes the icon and strings from appContext instead of the passed context.
	 */
	public CleanItem getResidualItem(Context context, File file, int mainIndex) {
		CleanItem result = null;

		if (file == null) {
			result = null;
		} else {
			Drawable icon = appContext.getResources().getDrawable(R.drawable.icon_residual);
			String itemName = file.getName();
			String desc = appContext.getString(R.string.dclean_group_residue);
			long itemSize = AppUtils.getFolderSize(file);

			result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
		}

		return result;

	}

	/**
	 * Starts from a default icon, the file name and a generic APK description. These are kept if
	 * parsing fails or the archive yields no package info, and every exception is swallowed, so
	 * one bad archive still gives an item.
	 */
	public CleanItem getApkItem(Context context, File file, int mainIndex) {
		CleanItem result = null;

		if (file == null) {
			result = null;
		} else {
			Drawable icon = context.getResources().getDrawable(R.drawable.ic_default);
			String itemName = file.getName();
			String desc = context.getResources().getString(R.string.dclean_apk_file);
			long itemSize = file.length();
			
			try {
				PackageManager pm = context.getPackageManager();
				String fileName = file.getCanonicalPath();
				PackageInfo info = pm.getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
				if (info != null) {
					ApplicationInfo appInfo = info.applicationInfo;

					// Pointing both source paths at the archive lets loadLabel and loadIcon read
					// resources from the APK file, which is not installed from this path.
					appInfo.sourceDir = file.getCanonicalPath();
					appInfo.publicSourceDir = file.getCanonicalPath();

					itemName = appInfo.loadLabel(pm).toString();

					try {
						// The cached icon is used only when one is stored for this label. An
						// OutOfMemoryError while decoding or storing is swallowed, leaving the
						// default icon or the freshly loaded one.
						if (itemName != null && drawableCache.size() > 0 && drawableCache.containsKey(itemName) && drawableCache.get(itemName) != null) {
							icon = drawableCache.get(itemName);
						} else {
							icon = appInfo.loadIcon(pm);

							try {
								drawableCache.put(itemName, icon);
							} catch (OutOfMemoryError e) {
							}
						}
					} catch (OutOfMemoryError e) {
					}

					try {
						// Succeeds when the archive's package name is known to the package
						// manager, including packages flagged as uninstalled, and gives the
						// installed text. Otherwise NameNotFoundException gives the not-installed
						// text.
						pm.getPackageInfo(appInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
						desc = context.getResources().getString(R.string.dclean_apk_file_installed);

					} catch (PackageManager.NameNotFoundException e) {
						desc = context.getResources().getString(R.string.dclean_apk_file_not_installed);
					}

				}
			} catch (Exception e) {
			}
			// Built for every non-null file, whether or not parsing worked.
			result = new CleanItem(icon, itemName, desc, itemSize, mainIndex);
		}

		return result;
	}


}
