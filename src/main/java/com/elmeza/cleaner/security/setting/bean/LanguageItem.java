package com.elmeza.cleaner.security.setting.bean;

/**
 * One row of the language list: the shown name and whether it is the chosen language.
 */
public class LanguageItem {

    public String name;
    public boolean selected;

    public LanguageItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
