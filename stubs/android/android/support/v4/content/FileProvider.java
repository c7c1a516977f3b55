// Stand-in for the support library's FileProvider: gives a content uri for a file under one of the
// roots that the provider's meta-data (android.support.FILE_PROVIDER_PATHS) declares in the manifest.
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /**
     * content://authority/name/relative-path; an unknown authority or a file outside every root
     * throws IllegalArgumentException.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser parser = context.getResources().getXml(info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS));
        try {
            String strPath = file.getCanonicalPath();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File root = getRoot(context, parser.getName());
                if (root == null) {
                    continue;
                }
                String strRoot = new File(root, parser.getAttributeValue(null, "path")).getCanonicalPath();
                // This stub takes the first declared root that contains the file, whereas the
                // library's FileProvider picks the longest matching root.
                if (strPath.startsWith(strRoot + File.separator)) {
                    String strName = parser.getAttributeValue(null, "name");
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath(Uri.encode(strName) + '/' + Uri.encode(strPath.substring(strRoot.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
        } finally {
            parser.close();
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    private static File getRoot(Context context, String strTag) {
        // Only these four tags give a root here; the library also accepts others, such as
        // external-cache-path, which this stub skips.
        if ("files-path".equals(strTag)) {
            return context.getFilesDir();
        } else if ("cache-path".equals(strTag)) {
            return context.getCacheDir();
        } else if ("external-path".equals(strTag)) {
            return Environment.getExternalStorageDirectory();
        } else if ("external-files-path".equals(strTag)) {
            return context.getExternalFilesDir(null);
        }
        return null;
    }
}
