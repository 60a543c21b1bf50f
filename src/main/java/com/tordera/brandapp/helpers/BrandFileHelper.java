/*
 * Seeds and refreshes local brand content files. copyAssetsFileToInternal picks a bundled SQLite
 * asset and an image zip for the default content country and language, falling back through looser
 * name patterns. It copies the database onto the local database path and unpacks each zip entry
 * into the files directory. downloadSQLite and downloadImage fetch replacements from the remote
 * host; downloadSQLite uses the version cached by BrandDataVersionHelper, so that version check
 * must run first.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;
import android.content.res.AssetManager;

import com.tordera.brandapp.data.api.DataConstants;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.common.helpers.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BrandFileHelper {
    public static final String TAG = "BrandFileHelper";

    public static void copyAssetsFileToInternal(Context context) throws Exception {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = BrandFileHelper.getAssetsSQLiteInputStream(assetManager, context);
        // Opening and closing the database first makes the database file and its folder exist
        // before a FileOutputStream overwrites it byte for byte.
        context.openOrCreateDatabase(AppRecordDAO.LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null).close(); // create file
        File localSQLiteFile = context.getDatabasePath(AppRecordDAO.LOCAL_SQLITE_NAME);
        OutputStream outputStream = new FileOutputStream(localSQLiteFile);

        byte[] buffer = new byte[1024 * 4];
        int bytesRead;

        // Copies in 4 KB chunks; the loop stops when read returns -1 at the end of the stream, and
        // it would also stop on a 0 return.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();


        inputStream = getAssetsImageZipInputStream(assetManager, context);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry;

        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // Directory entries create nothing on disk. File entries are written by their entry
            // name straight into the files directory through getFileStreamPath.
            if (zipEntry.isDirectory()) {
                context.getFilesDir();
            } else {
                File file = context.getFileStreamPath(zipEntry.getName());
                outputStream = new FileOutputStream(file);

                while ((bytesRead = zipInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                // The entry is closed only after all its bytes have been read, before the loop
                // advances to the next entry.
                zipInputStream.closeEntry();
                outputStream.flush();
                outputStream.close();
            }
        }
        zipInputStream.close();
        inputStream.close();
    }

    private static InputStream getAssetsSQLiteInputStream(AssetManager assetManager, Context context) throws Exception {
        final String assetsCountryCode = BrandLocaleHelper.getCountryCodeByDefaultContent(context);
        final String assetsLanguageCode = BrandLocaleHelper.getLanguageCodeByDefaultContent(context);
        // The first choice is an exact brand_country_language.sqlite name. Example: brand X,
        // country TW and language zh give X_TW_zh.sqlite.
        final String assetsSQLiteName = String.format("%s_%s_%s.sqlite", DataConstants.getBrandName(), assetsCountryCode, assetsLanguageCode);

        Trace.debug(TAG, "assetsSQLiteName:" + assetsSQLiteName);

        try {
            return assetManager.open(assetsSQLiteName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallbacks loosen in order: same brand and country with any language, then same
        // brand, then any .sqlite. The escapes make the underscores and the dot literal, but the
        // brand name is inserted unescaped, so any regex characters in it are interpreted.
        String[] patterns = new String[]{
                String.format("%s\\_%s\\_.*\\.sqlite", DataConstants.getBrandName(), assetsCountryCode),
                String.format("%s\\_.*\\.sqlite", DataConstants.getBrandName()),
                ".*\\.sqlite"
        };

        for (String pattern : patterns) {
            String fileName = findFileFromAsset(assetManager, pattern);

            Trace.debug(TAG, String.format(Locale.getDefault(), "%s, %s", pattern, fileName));

            if (fileName != null) {
                return assetManager.open(fileName);
            }
        }

        throw new Exception("Not have any .sqlite");
    }

    private static String findFileFromAsset(AssetManager assetManager, String fileNamePattern) throws Exception {
        // Lists only the asset root and returns the first name that the whole pattern matches, in
        // the order list returns them.
        String[] fileNames = assetManager.list("");
        Pattern pattern = Pattern.compile(fileNamePattern);

        for (String fileName : fileNames) {
            Matcher matcher = pattern.matcher(fileName);

            if (matcher.matches()) {
                return fileName;
            }
        }

        return null;
    }

    private static InputStream getAssetsImageZipInputStream(AssetManager assetManager, Context context) throws Exception {
        final String assetsCountryCode = BrandLocaleHelper.getCountryCodeByDefaultContent(context);
        final String assetsLanguageCode = BrandLocaleHelper.getLanguageCodeByDefaultContent(context);
        // The same exact-then-pattern search as the SQLite lookup, but for the .zip image bundle.
        final String assetsImageZipName = String.format("%s_%s_%s.zip", DataConstants.getBrandName(), assetsCountryCode, assetsLanguageCode);

        Trace.debug(TAG, "assetsImageZipName:" + assetsImageZipName);

        try {
            return assetManager.open(assetsImageZipName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] patterns = new String[] {
                String.format("%s\\_%s\\_.*\\.zip", DataConstants.getBrandName(), assetsCountryCode),
                String.format("%s\\_.*\\.zip", DataConstants.getBrandName()),
                ".*\\.zip"
        };

        for (String pattern : patterns) {
            String fileName = findFileFromAsset(assetManager, pattern);

            Trace.debug(TAG, String.format(Locale.getDefault(), "%s, %s", pattern, fileName));

            if (fileName != null) {
                return assetManager.open(fileName);
            }
        }

        throw new Exception("Not have any .zip");
    }

    public static void downloadSQLite(Context context) throws Exception {
        String sqliteUrl = DataConstants.getRemoteHost() +
                BrandDataVersionHelper.getInstance()
                        .getCurrentContentVersion()
                        .getSqlite_url();
        // Creates an empty server.sqlite database file before the download writes into the file
        // that AppRecordDAO.getServerSQLiteFile returns.
        context.openOrCreateDatabase("server.sqlite", Context.MODE_PRIVATE, null).close(); // create file
        FileHelper.downloadFile(sqliteUrl, AppRecordDAO.getServerSQLiteFile(context));
    }

    public static void downloadImage(Context context, String filename, String urlLink) throws Exception {
        // Saves the file under the given name in the files directory, the same directory the
        // bundled zip entries are unpacked into.
        FileHelper.downloadFile(urlLink, context.getFileStreamPath(filename));
    }
}
