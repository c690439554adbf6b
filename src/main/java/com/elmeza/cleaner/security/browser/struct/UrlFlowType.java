/*
 * Lists two URL source kinds, TYPE_BROWSER and TYPE_CHROME, with no extra data.
 */
package com.elmeza.cleaner.security.browser.struct;

public enum UrlFlowType {
    TYPE_BROWSER,
    TYPE_CHROME
}
