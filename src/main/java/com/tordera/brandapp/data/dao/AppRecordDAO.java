/*
 * Keeps product, series, story and video records in a private SQLite database, local.sqlite, in
 * step with a second database file, server.sqlite, and reads those records for display. The sync
 * methods attach server.sqlite under the alias serverdb and use EXCEPT to find server rows with no
 * identical local row. The caller then writes rows back one at a time through the replace*
 * methods, and image bookkeeping lives in the ImageExist table. The display methods read rows with
 * isShow = 1 ordered by sort, and most drop rows whose image file is missing from the app's files
 * directory. Every query method opens its own connection and closes it in finally, and
 * fillValuesToBean copies each cursor row into a model bean by reflection; errors are printed and
 * the method returns what it had gathered so far.
 */
package com.tordera.brandapp.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.collection.SparseArrayCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordera.brandapp.data.models.ImageExist;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.data.models.ProductSeriesGroup;
import com.tordera.brandapp.data.models.ProductVideo;
import com.tordera.brandapp.data.models.Story;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppRecordDAO {
    public static final String TAG = "AppRecordDAO";
    public static final String LOCAL_SQLITE_NAME = "local.sqlite";
    /**
     * Equals the -1 that Cursor.getColumnIndex returns for an absent column; it is stored in
     * indexMap so that fillValuesToBean can skip that field on every later row.
     */
    private static final int NO_EXIST_INDEX = -1;
    /**
     * The first key is the marker that divides a product description from a trailing JSON object;
     * the other two are the keys read from that object by resolveAndSetMiniProgramField.
     */
    private static final String WEI_XIN_PROGRAM_DATA_KEY = "[WeiXin]", WEI_XIN_PROGRAM_ID_KEY = "id", WEI_XIN_PROGRAM_NAME_KEY = "name";

    /**
     * Checks only the file, so unlike getLocalSQLiteDatabase it never creates an empty database as
     * a side effect.
     */
    public static boolean isLocalSqliteExists(Context context) {
        File dbFile = context.getDatabasePath(LOCAL_SQLITE_NAME);
        return dbFile.exists();
    }

    /*********  Update app relative start **********/
    public static List<Story> getStoryDifferenceList(Context context) {
        // The result is every server Storys row that has no identical local row, which covers rows
        // new on the server and rows changed there. Rows present only locally are not reported.
        // EXCEPT compares whole rows, so both tables must have the same column count; otherwise
        // the query throws, the exception is printed, and an empty list is returned.
        List<Story> storyList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            // The ATTACH must run before the query because the SQL names serverdb. The attachment
            // lasts only as long as this connection, which is closed in finally.
            db.execSQL(getAttachSQL(context));
            String selectSQL = "select * from serverdb.Storys except select * from Storys;";
            Cursor cursor = db.rawQuery(selectSQL, null);
            // One map serves every row, so the reflection lookup of column positions happens only
            // on the first row and is reused afterwards.
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Story story = new Story();
                fillValuesToBean(cursor, indexMap, story);
                storyList.add(story);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return storyList;
    }

    /**
     * openOrCreateDatabase creates local.sqlite in MODE_PRIVATE if it does not exist yet, so any
     * caller that needs an existing database should check isLocalSqliteExists first.
     */
    private static SQLiteDatabase getLocalSQLiteDatabase(Context context) {
        return context.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Builds the ATTACH statement with the absolute path inside single quotes, for example "attach
     * database '/data/.../databases/server.sqlite' AS serverdb;".
     */
    private static String getAttachSQL(Context context) {
        File dbFile = getServerSQLiteFile(context);
        return String.format("attach database '%s' AS serverdb;", dbFile.getAbsolutePath());
    }

    /**
     * Only resolves the path in the app's databases directory; it neither checks that the file
     * exists nor creates it.
     */
    public static File getServerSQLiteFile(Context context) {
        return context.getDatabasePath("server.sqlite");
    }

    /**
     * On the first call indexMap is empty, so every field the bean's class declares is mapped to
     * its column index, or to NO_EXIST_INDEX when no column has that name. Later calls reuse the
     * map as it is. A map must therefore stay with one bean class and one column layout. Only
     * String and Integer fields are read from the cursor; any other field is given null, which
     * throws for a primitive field, and that field keeps its value.
     */
    private static void fillValuesToBean(Cursor cursor, Map<String, Integer> indexMap, Object bean) {
        // 如果 indexMap 為空先把所有欄位名稱對應位置記錄到 indexMap 裡
        if (indexMap.isEmpty()) {
            // getDeclaredFields returns only this class's own fields, so fields inherited from a
            // superclass are never filled.
            Field[] fields = bean.getClass().getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                indexOfColumn(cursor, fieldName, indexMap);
            }
        }

        Class clazz = bean.getClass();

        for (String fieldName : indexMap.keySet()) {
            int index = indexMap.get(fieldName);
            if (index == NO_EXIST_INDEX)
                continue;
            Field field;
            try {
                // setAccessible lets private bean fields be written. A failure on one field is
                // caught inside the loop, so the remaining fields are still filled.
                field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                String fieldSimpleClassName = field.getType().getSimpleName();
                Object value = null;
                if (fieldSimpleClassName.equals("String"))
                    value = cursor.getString(index);
                else if (fieldSimpleClassName.equals("Integer"))
                    value = cursor.getInt(index);

                field.set(bean, value);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks a name up in the cache first. Otherwise it records either the cursor's index or
     * NO_EXIST_INDEX. For example, a field "sort" found at column 4 is cached as sort→4, and a
     * field with no matching column is cached as →-1.
     */
    private static int indexOfColumn(Cursor cursor, String name, Map<String, Integer> indexMap) {
        if (indexMap.containsKey(name))
            return indexMap.get(name);

        int index = cursor.getColumnIndex(name);
        if (index != NO_EXIST_INDEX)
            indexMap.put(name, index);
        else
            indexMap.put(name, NO_EXIST_INDEX);

        return index;
    }

    /**
     * Same EXCEPT comparison as getStoryDifferenceList, applied to the ProductSeriesGroup table.
     */
    public static List<ProductSeriesGroup> getSeriesDifferenceList(Context context) {
        List<ProductSeriesGroup> productSeriesGroupList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            db.execSQL(getAttachSQL(context));
            String selectSQL = "select * from serverdb.ProductSeriesGroup except select * from ProductSeriesGroup;";
            Cursor cursor = db.rawQuery(selectSQL, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ProductSeriesGroup seriesGroup = new ProductSeriesGroup();
                fillValuesToBean(cursor, indexMap, seriesGroup);
                productSeriesGroupList.add(seriesGroup);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return productSeriesGroupList;
    }

    /**
     * Same EXCEPT comparison as getStoryDifferenceList, applied to the Products table.
     */
    public static List<Product> getProductDifferenceList(Context context) {
        List<Product> productList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            db.execSQL(getAttachSQL(context));
            String selectSQL = "select * from serverdb.Products except select * from Products;";
            Cursor cursor = db.rawQuery(selectSQL, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Product product = new Product();
                fillValuesToBean(cursor, indexMap, product);

                productList.add(product);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return productList;
    }

    /**
     * Narrows the raw EXCEPT result for videos. All three queries share one indexMap, which is
     * built from the first query and reused for the others; this works because all three select
     * every column of a ProductsVideo table. The final filter is done in
     * getCompareProductVideoResults.
     */
    public static List<ProductVideo> getProductsVideoDifferenceList(Context context) {
        List<ProductVideo> diffResultList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            db.execSQL(getAttachSQL(context));
            Map<String, Integer> indexMap = new HashMap<>();

            // get except result
            List<ProductVideo> exceptVideoList = getExceptProductVideoResults(db, indexMap);
            SparseArrayCompat<ProductVideo> localVideoMap = getLocalProductVideoMap(db, indexMap);
            SparseArrayCompat<ProductVideo> serverVideoMap = getServerProductVideoMap(db, indexMap);

            // compare data
            diffResultList.addAll(getCompareProductVideoResults(exceptVideoList, localVideoMap, serverVideoMap));
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return diffResultList;
    }

    /*
     * 以 server 端資料作為主體，找出和本地不相同的部分
     */
    private static List<ProductVideo> getExceptProductVideoResults(SQLiteDatabase db, Map<String, Integer> indexMap) {
        // This is the first of the three queries, so its first row fills the shared indexMap.
        List<ProductVideo> exceptVideoList = new ArrayList<>();

        String exceptSelectSQL = "select * from serverdb.ProductsVideo except select * from ProductsVideo;";
        Cursor cursor = db.rawQuery(exceptSelectSQL, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ProductVideo productVideo = new ProductVideo();
            fillValuesToBean(cursor, indexMap, productVideo);

            exceptVideoList.add(productVideo);
        }
        cursor.close();

        return exceptVideoList;
    }

    /**
     * Builds a map of all local videos keyed by pvID; if two rows share a pvID, the later one
     * overwrites the earlier.
     */
    private static SparseArrayCompat<ProductVideo> getLocalProductVideoMap(SQLiteDatabase db, Map<String, Integer> indexMap) {
        SparseArrayCompat<ProductVideo> productVideoMap = new SparseArrayCompat<>();

        String allLocalVideoSelectSQL = "select * from ProductsVideo;";
        Cursor cursor = db.rawQuery(allLocalVideoSelectSQL, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ProductVideo productVideo = new ProductVideo();
            fillValuesToBean(cursor, indexMap, productVideo);

            int pvID = productVideo.getPvID();
            productVideoMap.put(pvID, productVideo);
        }
        cursor.close();

        return productVideoMap;
    }

    /**
     * Builds the same pvID-keyed map from the attached server table serverdb.ProductsVideo.
     */
    private static SparseArrayCompat<ProductVideo> getServerProductVideoMap(SQLiteDatabase db, Map<String, Integer> indexMap) {
        SparseArrayCompat<ProductVideo> productVideoMap = new SparseArrayCompat<>();

        String allLocalVideoSelectSQL = "select * from serverdb.ProductsVideo;";
        Cursor cursor = db.rawQuery(allLocalVideoSelectSQL, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ProductVideo productVideo = new ProductVideo();
            fillValuesToBean(cursor, indexMap, productVideo);

            int pvID = productVideo.getPvID();
            productVideoMap.put(pvID, productVideo);
        }
        cursor.close();

        return productVideoMap;
    }

    /**
     * An EXCEPT row is kept if its pvID has no local row, which means the video is new. When a
     * local row exists, the row is kept only if the server row with that pvID is not equal to the
     * local one under ProductVideo.equals. For example, if pvID 5 appears in the EXCEPT result and
     * both maps hold an equal pvID 5, the row is dropped, because its difference lies only in
     * columns that equals does not compare.
     */
    private static List<ProductVideo> getCompareProductVideoResults(List<ProductVideo> exceptVideoList,
                                                                    SparseArrayCompat<ProductVideo> localVideoMap,
                                                                    SparseArrayCompat<ProductVideo> serverVideoMap) {
        List<ProductVideo> difVideoList = new ArrayList<>();

        for (int i = 0; i < exceptVideoList.size(); i++) {
            ProductVideo exceptVideo = exceptVideoList.get(i);
            int pvID = exceptVideo.getPvID();
            ProductVideo localVideo = localVideoMap.get(pvID);
            ProductVideo serverVideo = serverVideoMap.get(pvID);

            if (localVideo == null) {
                difVideoList.add(exceptVideo);
            } else {
                if (!serverVideo.equals(localVideo)) {
                    difVideoList.add(exceptVideo);
                }
            }
        }

        return difVideoList;
    }

    /**
     * REPLACE INTO uses the table's key: it deletes any row that conflicts, then inserts the new
     * one. Columns not listed here therefore take their defaults. Values are passed as bind
     * arguments, and a failure is only printed, so the caller cannot tell whether the write
     * happened.
     */
    public static void replaceStory(Context context, Story story) {
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            Integer sID = story.getsID();
            String sName = story.getsName();
            String sContent = story.getsContent();
            String sImageName = story.getsImageName();
            Integer sort = story.getSort();
            Integer isShow = story.getIsShow();
            Integer sImageSize = story.getsImageSize();
            String replaceSql = "replace into Storys(sID,sName,sContent,sImageName,sort,isShow,sImageSize) values (?,?,?,?,?,?,?);";

            db.execSQL(replaceSql, new Object[]{sID, sName, sContent, sImageName, sort, isShow, sImageSize});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same REPLACE pattern as replaceStory, writing the seven listed ProductSeriesGroup columns.
     */
    public static void replaceSeries(Context context, ProductSeriesGroup productSeriesGroup) {
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            Integer gID = productSeriesGroup.getGID();
            String gName = productSeriesGroup.getGName();
            String gSubName = productSeriesGroup.getGSubName();
            String gImageName = productSeriesGroup.getGImageName();
            Integer sort = productSeriesGroup.getSort();
            Integer isShow = productSeriesGroup.getIsShow();
            Integer gImageSize = productSeriesGroup.getGImageSize();
            String replaceSql = "replace into ProductSeriesGroup(gID,gName,gSubName,gImageName,sort,isShow,gImageSize) values (?,?,?,?,?,?,?);";

            db.execSQL(replaceSql, new Object[]{gID, gName, gSubName, gImageName, sort, isShow, gImageSize});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same REPLACE pattern as replaceStory, writing the nine listed Products columns including
     * gID.
     */
    public static void replaceProduct(Context context, Product product) {
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            Integer pID = product.getPID();
            String pName = product.getPName();
            String pSubName = product.getPSubName();
            String pDesc = product.getPDesc();
            String pImgName = product.getPImgName();
            Integer gID = product.getGID();
            Integer sort = product.getSort();
            Integer isShow = product.getIsShow();
            Integer pImgSize = product.getPImgSize();
            String replaceSql = "replace into Products(pID,pName,pSubName,pDesc,pImgName,gID,sort,isShow,pImgSize) values (?,?,?,?,?,?,?,?,?);";

            db.execSQL(replaceSql, new Object[]{pID, pName, pSubName, pDesc, pImgName, gID, sort, isShow, pImgSize});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same REPLACE pattern as replaceStory, writing the ten listed ProductsVideo columns.
     */
    public static void replaceProductVideo(Context context, ProductVideo productVideo) {
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            Integer pvID = productVideo.getPvID();
            Integer pID = productVideo.getPID();
            String pvTitle = productVideo.getPvTitle();
            String pvDesc = productVideo.getPvDesc();
            String pvImageName = productVideo.getPvImageName();
            String pvYoutubeUrl = productVideo.getPvYoutubeUrl();
            String pvYoukuUrl = productVideo.getPvYoukuUrl();
            Integer sort = productVideo.getSort();
            Integer isShow = productVideo.getIsShow();
            Integer pvImageSize = productVideo.getPvImageSize();
            String replaceSql = "replace into ProductsVideo(pvID,pID,pvTitle,pvDesc,pvImageName,pvYoutubeUrl,pvYoukuUrl,sort,isShow,pvImageSize) values (?,?,?,?,?,?,?,?,?,?);";

            db.execSQL(replaceSql, new Object[]{pvID, pID, pvTitle, pvDesc, pvImageName, pvYoutubeUrl, pvYoukuUrl, sort, isShow, pvImageSize});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Records imageName as present by setting isExist to 1; REPLACE keeps one row per key, so
     * repeated calls do not add rows. The method declares Exception, but every exception raised
     * inside is caught and printed here.
     */
    public static void replaceImageExist(Context context, String imageName, @ImageType int imageType) throws Exception {
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            String replaceSql = "replace into ImageExist (imageName, imageType, isExist) values (?, ?, 1);";

            db.execSQL(replaceSql, new Object[]{imageName, imageType});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Returns the ImageExist rows whose name is not used by any image column of the four tables,
     * checked in both the local database and the attached server database. UNION merges the eight
     * name lists into one set before the NOT IN test.
     */
    public static List<ImageExist> getNotUseImageList(Context context) {
        List<ImageExist> notUseImageList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            db.execSQL(AppRecordDAO.getAttachSQL(context));

            String sql = "select * from ImageExist where imageName not in (select sImageName from Storys " +
                    "union select sImageName from serverdb.Storys " +
                    "union select gImageName from ProductSeriesGroup " +
                    "union select gImageName from serverdb.ProductSeriesGroup " +
                    "union select pImgName from Products " +
                    "union select pImgName from serverdb.Products " +
                    "union select pvImageName from ProductsVideo " +
                    "union select pvImageName from serverdb.ProductsVideo " +
                    ");";

            Cursor cursor = db.rawQuery(sql, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ImageExist imageExist = new ImageExist();
                fillValuesToBean(cursor, indexMap, imageExist);
                notUseImageList.add(imageExist);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return notUseImageList;
    }

    /**
     * Returns true only when at least one row was deleted. It returns false both when no row
     * matched imageName and when the delete failed.
     */
    public static boolean deleteImageExistRecord(Context context, String imageName) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            int deleteNum = db.delete("ImageExist", "imageName = ?", new String[]{imageName});
            if (deleteNum > 0)
                isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return isSuccess;
    }
    /***********  Update app relative end ***********/

    /***************** Client UI relative start *****************/
    public static List<ProductSeriesGroup> getAllSerial(Context context) {
        // Selects visible groups with a count of their visible products. The inner join already
        // removes groups that have no visible product. Only the selected columns exist in the
        // cursor, so bean fields such as isShow stay unset, and prodCnt is filled only if the bean
        // declares a field with that name. For example, gID 3 with two visible products and its
        // image file present is returned with a count of 2.
        List<ProductSeriesGroup> result = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            String sql = "select a.gID,a.gName,a.gSubName,a.gImageName,a.sort,count(b.pID) as prodCnt" +
                    " from ProductSeriesGroup a" +
                    " inner join Products b on b.gID=a.gID and b.isShow=1" +
                    " where a.isShow=1" +
                    " group by a.gID,a.gName,a.gSubName,a.gImageName,a.sort" +
                    " having count(b.pID)>0" +
                    " order by a.sort;";

            Cursor cursor = db.rawQuery(sql, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ProductSeriesGroup productSeriesGroup = new ProductSeriesGroup();
                fillValuesToBean(cursor, indexMap, productSeriesGroup);
                // Groups whose image file does not exist in the app's files directory are left
                // out, so the UI never lists an entry it cannot draw.
                File imageFile = context.getFileStreamPath(productSeriesGroup.getGImageName());
                if (imageFile.exists()) {
                    result.add(productSeriesGroup);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return result;
    }

    /**
     * Returns null when no visible group matches or when the query fails.
     */
    public static ProductSeriesGroup getSerialDetailBySerialID(Context context, Integer serialID) {
        SQLiteDatabase db = null;
        ProductSeriesGroup data = null;
        try {
            db = getLocalSQLiteDatabase(context);
            String sql = "select * from ProductSeriesGroup where isShow='1' and gID = ? limit 1;";
            // A null serialID becomes the text "null" through String.valueOf, which matches no
            // gID, so the method returns null.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(serialID)});
            Map<String, Integer> indexMap = new HashMap<>();

            // The query has limit 1, so this loop runs at most once.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                data = new ProductSeriesGroup();
                fillValuesToBean(cursor, indexMap, data);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return data;
    }

    /**
     * The IDs are joined into the SQL text rather than bound as arguments. For example, the IDs 2
     * and 5 produce "gID in (2,5)". The results are ordered by sort across all the groups
     * together. Products whose image is missing are dropped, and the rest have their mini program
     * data parsed out of pDesc.
     */
    public static List<Product> getProductBySerialID(Context context, Integer... serialIDList) {
        List<Product> result = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            String sql = String.format(Locale.getDefault(), "select * from Products where isShow='1' and gID in (%s) order by sort;", TextUtils.join(",", serialIDList));
            Cursor cursor = db.rawQuery(sql, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Product product = new Product();
                fillValuesToBean(cursor, indexMap, product);

                File imageFile = context.getFileStreamPath(product.getPImgName());
                if (imageFile.exists()) {
                    resolveAndSetMiniProgramField(product);
                    result.add(product);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return result;
    }

    /**
     * For example, the description text "Bag[WeiXin]{"id":"x1","name":"Shop"}" leaves pDesc as
     * "Bag" and sets mini program id x1 and name Shop.
     */
    private static void resolveAndSetMiniProgramField(Product product) {
        /*
         * using [WeiXin]{"id": "", "name": ""} to contain desc and mini program data
         */
        String desc = product.getPDesc();
        // A null description is treated the same as one without the marker, and it is left
        // unchanged.
        int dataStartIndex = desc != null ? desc.indexOf(WEI_XIN_PROGRAM_DATA_KEY) : -1;
        if (dataStartIndex < 0) {
            return;
        }
        // The description is cut at the marker before the JSON is checked. The marker and
        // everything after it are therefore removed even when the JSON turns out to be missing or
        // invalid.
        product.setPDesc(desc.substring(0, dataStartIndex));
        String dataString = desc.substring(dataStartIndex + WEI_XIN_PROGRAM_DATA_KEY.length());
        // The JSON ends at the first '}', so any text after it is discarded, and a nested object
        // would be cut short.
        int dataEndIndex = dataString.indexOf("}");
        if (dataEndIndex < 0) {
            return;
        }
        String programString = dataString.substring(0, dataEndIndex + 1);
        try {
            JsonElement programElement = new JsonParser().parse(programString);
            if (!programElement.isJsonObject()) {
                return;
            }
            JsonObject programObject = programElement.getAsJsonObject();
            if (!programObject.has(WEI_XIN_PROGRAM_ID_KEY)) {
                return;
            }
            // An empty id leaves no mini program set. A non-string value that getAsString cannot
            // convert throws, which the catch below prints.
            String miniProgramId = programObject.get(WEI_XIN_PROGRAM_ID_KEY).getAsString();
            if (miniProgramId.length() == 0) {
                return;
            }
            product.setMiniProgramId(miniProgramId);
            // The name is optional; a product can carry an id with no name.
            if (programObject.has(WEI_XIN_PROGRAM_NAME_KEY)) {
                product.setMiniProgramName(programObject.get(WEI_XIN_PROGRAM_NAME_KEY).getAsString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the list queries, this method does not check for the image file before returning the
     * product. It still parses the mini program data, and it returns null when no visible product
     * has the given ID.
     */
    public static Product getProductDetailByProductID(Context context, Integer productID) {
        SQLiteDatabase db = null;
        Product data = null;
        try {
            db = getLocalSQLiteDatabase(context);
            String sql = "select * from Products where isShow='1' and pID = ? limit 1;";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(productID)});
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                data = new Product();
                fillValuesToBean(cursor, indexMap, data);
                resolveAndSetMiniProgramField(data);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return data;
    }

    /**
     * Returns the product's visible videos in sort order, skipping any video whose image file is
     * missing from the files directory.
     */
    public static List<ProductVideo> getProductVideoByProductID(Context context, Integer productID) {
        List<ProductVideo> result = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = getLocalSQLiteDatabase(context);
            String sql = "select * from ProductsVideo where isShow='1' and pID = ? order by sort;";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(productID)});
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ProductVideo productVideo = new ProductVideo();
                fillValuesToBean(cursor, indexMap, productVideo);
                File imageFile = context.getFileStreamPath(productVideo.getPvImageName());
                if (imageFile.exists()) {
                    result.add(productVideo);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Returns the visible stories in sort order, skipping any story whose image file is missing.
     */
    public static List<Story> getAllStories(Context context) {
        List<Story> result = new ArrayList<>();

        SQLiteDatabase db = null;

        try {
            db = getLocalSQLiteDatabase(context);
            String sql = "select * from Storys where isShow='1' order by sort;";
            Cursor cursor = db.rawQuery(sql, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Story story = new Story();
                fillValuesToBean(cursor, indexMap, story);
                File imageFile = context.getFileStreamPath(story.getsImageName());
                if (imageFile.exists()) {
                    result.add(story);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return result;
    }

    /**
     * Same joined ID list as getProductBySerialID, here matched against gID, with the image-file
     * filter applied to each group.
     */
    public static List<ProductSeriesGroup> getSeriesList(Context context, Integer... gIDList) {
        List<ProductSeriesGroup> productSeriesGroupList = new ArrayList<>();

        SQLiteDatabase db = null;

        try {
            db = getLocalSQLiteDatabase(context);
            String sql = String.format(Locale.getDefault(), "select * from ProductSeriesGroup where isShow='1' and gID in (%s) order by sort;", TextUtils.join(",", gIDList));
            Cursor cursor = db.rawQuery(sql, null);
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ProductSeriesGroup productSeriesGroup = new ProductSeriesGroup();
                fillValuesToBean(cursor, indexMap, productSeriesGroup);
                File imageFile = context.getFileStreamPath(productSeriesGroup.getGImageName());
                if (imageFile.exists()) {
                    productSeriesGroupList.add(productSeriesGroup);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return productSeriesGroupList;
    }

    /**
     * gID is bound to the ? placeholder, while the varargs values are joined into the text and
     * matched against pID. For example, (4, 10, 12) yields "gID = ? and pID in (10,12)" with the
     * placeholder bound to "4".
     */
    public static List<Product> getProductList(Context context, int gID, Integer... gIDList) {
        List<Product> productList = new ArrayList<>();

        SQLiteDatabase db = null;

        try {
            db = getLocalSQLiteDatabase(context);
            String sql = String.format(Locale.getDefault(), "select * from Products where isShow='1' and gID = ? and pID in (%s) order by sort;", TextUtils.join(",", gIDList));
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gID)});
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Product product = new Product();
                fillValuesToBean(cursor, indexMap, product);
                File imageFile = context.getFileStreamPath(product.getPImgName());
                if (imageFile.exists()) {
                    resolveAndSetMiniProgramField(product);
                    productList.add(product);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return productList;
    }

    /**
     * With SOURCE retention this annotation exists only for lint, which limits replaceImageExist's
     * imageType argument to the three constants below; nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STORY_IMAGE, SERIES_IMAGE, PRODUCT_IMAGE})
    public @interface ImageType {
    }

    /**
     * These values are what replaceImageExist stores in the imageType column of ImageExist.
     */
    public static final int STORY_IMAGE = 1;
    public static final int SERIES_IMAGE = 2;
    public static final int PRODUCT_IMAGE = 3;

    /***************** Client UI relative end *****************/
}
