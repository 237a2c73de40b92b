/*
 * Integer resource identifiers, grouped by resource type in nested classes, so code can name
 * drawables, raw files, strings, styles and XML resources by field instead of by number.
 */
package com.melvovio.zombie;

/**
 * The outer class and every nested class have private constructors and are never instantiated. All
 * values are static int fields, read directly.
 */
public final class AppResourceIds
{
    private AppResourceIds()
    {
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static int icon = 2131165452;
    }

    public static final class raw
    {
        private raw()
        {
        }

        public static int keep = 2131558404;
    }

    /**
     * Each field is only an int key. The text it refers to is read from the app's resources at run
     * time by passing that key to a resource lookup.
     */
    public static final class string
    {
        private string()
        {
        }

        public static int app_name = 2131624075;
        public static int channel_id = 2131624091;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131624095;
        public static int default_web_client_id = 2131624145;
        public static int facebook_app_id = 2131624158;
        public static int facebook_client_token = 2131624159;
        public static int firebase_database_url = 2131624165;
        public static int gcm_defaultSenderId = 2131624167;
        public static int google_api_key = 2131624169;
        public static int google_app_id = 2131624170;
        public static int google_crash_reporting_api_key = 2131624171;
        public static int google_storage_bucket = 2131624174;
        public static int ironsource_id = 2131624176;
        public static int project_id = 2131624219;
    }

    public static final class style
    {
        private style()
        {
        }

        public static int AppBaseTheme = 2131689479;
        public static int AppTheme = 2131689480;
    }

    public static final class xml
    {
        private xml()
        {
        }

        public static int provider_paths = 2131820548;
    }
}
