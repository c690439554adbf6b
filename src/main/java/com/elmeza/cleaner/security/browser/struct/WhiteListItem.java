package com.elmeza.cleaner.security.browser.struct;

/**
 * One trusted domain of the safe-browsing whitelist.
 */
public class WhiteListItem {
    public String url;

    public WhiteListItem(String url) {
        this.url = url;
    }
}
