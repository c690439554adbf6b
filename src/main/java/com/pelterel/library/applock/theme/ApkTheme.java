/*
 * Loads look-and-feel resources from a separately installed theme package named in the app
 * settings. The constructor reads the package name from SettingShare and builds a Context for that
 * package. The private helpers look resources up by name in that context, and the public getters
 * ask for fixed names such as "background" or "pattern1". When the package cannot be opened or a
 * name is not found, the getters return null, or -1 for the color. isThemeApplied decides whether
 * the theme should be used at all.
 */
package com.pelterel.library.applock.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.helper.PackageChecker;

public class ApkTheme {
    private Context hostContext, themeContext;
    private String themePackage;

    public ApkTheme(Context context) {
        hostContext = context;
        SettingShare settings = new SettingShare(hostContext);
        themePackage = settings.getThemePackage();
        // If the theme package is missing or cannot be opened, themeContext stays null, and every
        // helper checks that before touching resources.
        try {
            // Context of the installed theme package, used to load its resources
            themeContext = hostContext.createPackageContext(themePackage,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception ex) {
        }
    }

    private int getThemeColor(String colorName) {
        if (themeContext != null) {
            try {
                // getIdentifier returns 0 for an unknown name; getColor(0) then throws, and the
                // catch turns that into the -1 result.
                int id = themeContext.getResources().getIdentifier(colorName, "color", themePackage);
                return themeContext.getResources().getColor(id);
            } catch (Exception ex) {
            }
        }
        return -1;
    }


    private Drawable getThemeDrawable(String drawableName) {
        if (themeContext != null) {
            try {
                int id = themeContext.getResources().getIdentifier(drawableName, "drawable", themePackage);
                return themeContext.getResources().getDrawable(id);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Decodes the drawable into a new Bitmap instead of returning a Drawable, for callers that
     * need raw pixels such as the pattern images.
     */
    private Bitmap getThemeBitmap(String bitmapName) {
        if (themeContext != null) {
            try {
                int id = themeContext.getResources().getIdentifier(bitmapName, "drawable", themePackage);
                return BitmapFactory.decodeResource(themeContext.getResources(), id);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public Drawable getDigitalThemeDrawable(int number) {
        try {
            // The number is appended to the base name, so 3 asks for "selector_digital_theme3".
            String drawableName = "selector_digital_theme".concat(number + "");
            return getThemeDrawable(drawableName);
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean isCustomThemeSelected() {
        SettingShare settings = new SettingShare(hostContext);
        String theme = settings.getSelectedTheme();
        if (theme.equals(SettingShare.CUSTOM_THEME)) return true;
        else return false;
    }

    /**
     * True only when a package name was stored, the custom theme is the selected one, and that
     * package is still installed.
     */
    public boolean isThemeApplied() {
        if (themePackage != null && isCustomThemeSelected())
            return PackageChecker.isPackageInstalled(hostContext, themePackage);
        else return false;
    }

    public Drawable getBackgroundDrawable() {
        try {
            return getThemeDrawable("background");
        } catch (Exception ex) {
            return null;
        }
    }

    public Bitmap getPattern1Bitmap() {
        try {
            return getThemeBitmap("pattern1");
        } catch (Exception ex) {
            return null;
        }
    }

    public Drawable getDotDrawable() {
        try {
            return getThemeDrawable("selector_digital_theme_dot");
        } catch (Exception ex) {
            return null;
        }
    }

    public Bitmap getPattern2Bitmap() {
        try {
            return getThemeBitmap("pattern2");
        } catch (Exception ex) {
            return null;
        }
    }

    public int getPatternColor() {
        return getThemeColor("colorPatternPath");
    }

}
