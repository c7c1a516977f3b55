/*
 * Supplies permission-dialog texts by locale. Each public getter indexes one of five parallel
 * string arrays with the index GetLanguage derives from the default Locale's language and country,
 * so every text for one call comes from the same column.
 */
package com.norravex.shelter;

import java.util.Locale;

public class LanguageConfig
{
    /**
     * These five arrays are parallel. Each must keep five entries in the same order, because a
     * single index from GetLanguage selects from all of them.
     */
    private static String PermissionTitle[] = {
            "" ,
            "" ,
            "" ,
            "" ,
            ""
    };

    private static String PermissionRetryContent[] = {
            "" ,
            "" ,
            "" ,
            "" ,
            ""
    };

    private static String PermissionRetry[] = {
            "" ,
            "" ,
            "" ,
            "" ,
            ""
    };

    private static String PermissionSettingContent[] = {
            "" ,
            "" ,
            "" ,
            "" ,
            ""
    };

    private static String PermissionSetting[] = {
            "" ,
            "" ,
            "" ,
            "" ,
            ""
    };

    /**
     * Recomputed on every lookup from Locale.getDefault(), so a change of default locale shows up
     * on the next call. It returns 0 unless a branch matches, and every branch yields a value from
     * 0 to 4, which stays within each array's bounds.
     */
    private static int GetLanguage()
    {
        int ret = 0;
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();


        if (lang.equals("") && country.equals(""))
        {
            ret = 0;
        }
        else if (lang.equals("") && country.equals(""))
        {
            ret = 1;
        }
        else if (lang.equals(""))
        {
            ret = 2;
        }
        else if (lang.equals(""))
        {
            ret = 3;
        }
        else if (lang.equals(""))
        {
            ret = 4;
        }

        return ret;
    }

    public static String StrPermissionTitle()
    {
        return PermissionTitle[GetLanguage()];
    }
    public static String StrPermissionRetryContent()
    {
        return PermissionRetryContent[GetLanguage()];
    }
    public static String StrPermissionRetry()
    {
        return PermissionRetry[GetLanguage()];
    }
    public static String StrPermissionSettingContent()
    {
        return PermissionSettingContent[GetLanguage()];
    }
    public static String StrPermissionSetting()
    {
        return PermissionSetting[GetLanguage()];
    }
}
