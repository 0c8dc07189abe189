package com.jalmetia.fish.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's favicon store as the app's target SDK (22) has it: WebIconDatabase.getInstance()
 * gives a store. Robolectric has no WebView provider to ask for one and throws; this one keeps no icons.
 */
@Implements(WebIconDatabase.class)
public class LegacyWebIconDatabaseShadow {

    private static final WebIconDatabase STORE = new WebIconDatabase() {
        public void open(String path) {
        }

        public void close() {
        }

        public void removeAllIcons() {
        }

        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        public void retainIconForPageUrl(String url) {
        }

        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return STORE;
    }
}
