/*
 * Wraps one SQLite database of wallpaper records, split over the tables wps and feature, behind a
 * process-wide singleton. readDBFile puts the bundled asset file into the app's databases
 * directory when it is absent, and replaces it once when it is present but has no matching rows.
 * The count methods and paged list methods build SQL from a category or a keyword list. They also
 * read the static filters MyDatas.QUERY_DB_BY_ICHECK, MyDatas.myDoneFolder and
 * ActivityCategories.categoryTitles, so the same call can return different rows as those values
 * change. Query and update methods lock on the shared mDB handle, and most of them print failures
 * and return 0, null or leave the rows unchanged.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the first caller's context, the helper and one open writable database, and exposes the
 * table and column names that the queries below are built from.
 */
public class MyDatabase {

    /**
     * The same name is used for the asset to copy and for the target file under the databases
     * directory.
     */
    public static final String DB_FILENAME = "wp.mp3";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-constructed instance.
     */
    private static volatile MyDatabase mInstance;
    Context mContext;
    MySQLiteHelper mSQLiteHelper;
    SQLiteDatabase mDB;
    public static final int DATABASE_VERSION = 3;

    public static final String TABLE_NAME = "wps";
    public static final String TABLE_FEATURE_NAME = "feature";


    /**
     * Column names of the wps table. Many queries below spell the same names as literals, so
     * renaming a column means changing both the constant and those strings.
     */
    public static final String ROW_ID = "_id";
    public static final String ROW_FILENAME = "filename";
    public static final String ROW_TITLE = "title";
    public static final String ROW_FAVORITE = "favorite";
    public static final String ROW_DOWNLOADS = "downloads";
    public static final String ROW_RATINGS = "ratings";
    public static final String ROW_CATEGORY = "category";
    public static final String ROW_TAGS = "tags";
    public static final String ROW_COLORS = "colors";
    public static final String ROW_ICHECK = "icheck";


    /**
     * Opens the writable database straight away through the helper's shared instance, so
     * constructing this class already touches the database file.
     */
    public MyDatabase(Context context){
        mContext = context;
        mSQLiteHelper = MySQLiteHelper.getInstance(mContext);
        mDB = mSQLiteHelper.getWritableDatabase();

    }

    /**
     * Double-checked locking: only the first call constructs the wrapper, and the context passed
     * by that call is the one kept, while contexts from later calls are ignored.
     */
    public static MyDatabase getInstance(Context context) {
        if(mInstance==null) {
            synchronized (MyDatabase.class) {
                if (mInstance == null) {
                    mInstance = new MyDatabase(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * With getAgain true, an existing file that counts as empty is deleted and copied again. The
     * recursive call passes false, so there is at most one retry and no loop.
     */
    public void readDBFile(boolean getAgain) {
        try{
        // The databases directory path is built by hand from the package name rather than asked
        // from the context.
        String directoryName = "/data/data/" + mContext.getPackageName() + "/databases/";
        String filename = DB_FILENAME;

        File directory = new File(directoryName);
        if(!directory.exists()) {
            directory.mkdir();
        }

            filename = directoryName + filename;
            File fileFullPath =new File(filename);

            if( !fileFullPath.exists()) {
                try {
                    // The empty target file is created before the asset is opened. If opening or
                    // copying then fails, that empty file stays, and later calls see it as
                    // existing and take the else branch instead.
                    fileFullPath.createNewFile();
                    InputStream is = mContext.getAssets().open(DB_FILENAME);
                    if (is != null) {
                        FileOutputStream fo = new FileOutputStream(fileFullPath);

                        // Transfer bytes from the inputfile to the outputfile
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies in 1024-byte chunks until read returns -1, and writes each chunk
                        // with its real length so the last, shorter chunk adds no stray bytes.
                        while ((length = is.read(buffer)) != -1) {
                            fo.write(buffer, 0, length);
                        }
                        // Close the streams
                        is.close();
                        fo.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // An existing but empty database is replaced by a fresh copy from the assets, once
                if(!hasAnyDatas() && getAgain) {
                    // After the delete the file no longer exists, so the recursive call takes the
                    // copy branch above.
                    fileFullPath.delete();
                    readDBFile(false);
                }
            }
        }catch( Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Emptiness here follows getCounts, so it honours the icheck filter, and an error inside
     * getCounts also reads as empty because that path returns 0.
     */
    public boolean hasAnyDatas() {
        int c = getCounts();
        return c>0;
    }

    /**
     * Counts rows of wps, not distinct filenames. For example, with QUERY_DB_BY_ICHECK true and
     * myDoneFolder "/DONE_4US/", the query becomes "SELECT COUNT(*) FROM wps WHERE length(icheck)
     * > 0 ;". Any other folder value adds no WHERE at all.
     */
    public int getCounts() {
        synchronized (mDB) {
            try {
                int counts = 0;
                String myquery ="SELECT COUNT(*) FROM wps";

                // Only count checked wallpapers for the current build folder
                if(MyDatas.QUERY_DB_BY_ICHECK) {
                    if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                        myquery = myquery + " WHERE icheck = 1";
                    } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                        myquery = myquery + " WHERE length(icheck) > 0";
                    }

                }
                myquery = myquery + " ;";

                Cursor cursor = mDB.rawQuery(myquery, new String[]{});

                // COUNT returns a single row, so only the first row is read and the loop stops.
                while (cursor.moveToNext()) {
                    counts = cursor.getInt(0);
                    break;
                }
                cursor.close();


                return counts;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
    /**
     * Counts distinct filenames whose title or category contains the given text; "All" counts
     * every distinct filename. Unlike the other counts in this class, no icheck filter is applied
     * here.
     */
    public int getCountsByCategory(String category) {
        synchronized (mDB) {
            try {
                int counts = 0;

                String myquery = "SELECT COUNT(DISTINCT filename) FROM wps WHERE title LIKE ? OR category LIKE ?";
                // Wrapping in % makes LIKE a substring match, and SQLite LIKE ignores ASCII case
                // by default. A null category becomes the text "%null%" through string
                // concatenation, and any % or _ inside category acts as a wildcard.
                String[] args = new String[]{"%" + category + "%", "%" + category + "%"};

                // The args are built first and then dropped for "All", because that query has no
                // placeholders to bind.
                if ( category != null && category.equals("All")) {
                    myquery = "SELECT COUNT(DISTINCT filename) FROM wps";
                    args = null;
                }
                myquery = myquery+" ;";

                Cursor cursor = mDB.rawQuery(myquery, args);

                while (cursor.moveToNext()) {
                    counts = cursor.getInt(0);
                    break;
                }
                cursor.close();


                return counts;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Counts distinct filenames of the feature table whose category matches exactly. For "All", it
     * excludes 'Interior' and, when myDoneFolder is one of the two known folders and
     * categoryTitles is set, keeps only those titles. For example, titles {"Cars","Sea"} add " AND
     * category in('Cars','Sea')".
     */
    public int getCountsByCategoryFromFeatureTABLE(String category) {
        synchronized (mDB) {
            try {
                int counts = 0;

                String myquery = "SELECT COUNT(DISTINCT filename) FROM " + TABLE_FEATURE_NAME + " WHERE category = ?";
                // String.valueOf turns a null category into the text "null", which is then matched
                // exactly.
                String[] args = new String[]{String.valueOf(category)};

                if ( category != null && category.equals("All")) {
                    myquery = "SELECT COUNT(DISTINCT filename) FROM " + TABLE_FEATURE_NAME + " WHERE category !='Interior'";
                    args = null;
                    // Both folder branches append the same list clause, and any other folder
                    // value, or a null categoryTitles, leaves the query without the list
                    // restriction.
                    if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
                        if(ActivityCategories.categoryTitles!=null){
                            String ctStr ="";
                            for(int c =0;c<ActivityCategories.categoryTitles.length;c++){
                                if(c!=0){
                                    ctStr  +=",";
                                }
                                // Each title goes into the SQL text inside single quotes rather
                                // than as a bound argument.
                                ctStr  +="'"+ActivityCategories.categoryTitles[c]+"'";

                            }
                            myquery = myquery + " AND " + ROW_CATEGORY+ " in("+(ctStr)+")";
                        }
                    } else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
                        if(ActivityCategories.categoryTitles!=null){
                            String ctStr ="";
                            for(int c =0;c<ActivityCategories.categoryTitles.length;c++){
                                if(c!=0){
                                    ctStr  +=",";
                                }
                                ctStr  +="'"+ActivityCategories.categoryTitles[c]+"'";

                            }
                            myquery = myquery + " AND " + ROW_CATEGORY+ " in("+(ctStr)+")";
                        }
                    }
                }

                // Appending with AND is valid because both query forms above already carry a WHERE
                // clause.
                if(MyDatas.QUERY_DB_BY_ICHECK) {
                    if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                        myquery = myquery + " AND icheck = 1";
                    } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                        myquery = myquery + " AND length(icheck) > 0";
                    }
                }
                myquery = myquery+" ;";


                Cursor cursor = mDB.rawQuery(myquery, args);

                while (cursor.moveToNext()) {
                    counts = cursor.getInt(0);
                    break;
                }
                cursor.close();


                return counts;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * A row counts as a favourite when its favorite text is non-empty, which matches the "1"
     * written by setFavorite. A NULL favorite gives LENGTH NULL, which is not greater than 0, so
     * that row is left out.
     */
    public int getCountsFavorite() {
        synchronized (mDB) {
            try {
                int counts = 0;
                    String myquery = "SELECT COUNT(DISTINCT filename) FROM wps WHERE LENGTH(favorite) > 0";
                if(MyDatas.QUERY_DB_BY_ICHECK) {
                    if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                        myquery = myquery + " AND icheck = 1";
                    } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                        myquery = myquery + " AND length(icheck) > 0";
                    }
                }
                myquery = myquery+" ;";

                Cursor cursor = mDB.rawQuery(myquery, new String[]{});

                while (cursor.moveToNext()) {
                    counts = cursor.getInt(0);
                    break;
                }
                cursor.close();


                return counts;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Returns the largest _id in wps, and 0 when the query throws.
     */
    public int getTopID() {
        synchronized (mDB) {
            try {
                int topID = 0;

                Cursor cursor = mDB.rawQuery("SELECT MAX("+ROW_ID+") FROM wps;",null);

                while (cursor.moveToNext()) {
                    topID = cursor.getInt(0);
                    break;
                }
                cursor.close();


                return topID;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Writes only id, filename, title, downloads, ratings and category, so favorite, tags, colors
     * and icheck take the column defaults. SQLiteDatabase.insert reports a failed row, such as a
     * duplicate key, by returning -1 rather than throwing, so such a row never reaches this catch.
     */
    public void addWps(MyWP wp) {
        synchronized (mDB) {


            try {
                ContentValues values= new ContentValues();
                values.put(ROW_ID,wp._id);
                values.put(ROW_FILENAME,wp.filename);
                values.put(ROW_TITLE,wp.title);
                values.put(ROW_DOWNLOADS,wp.downloads);
                values.put(ROW_RATINGS,wp.ratings);
                values.put(ROW_CATEGORY,wp.category);

                mDB.insert(TABLE_NAME,null,values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Changes the passed object's favorite field before writing, so the caller's object shows the
     * new state even if the update then fails. The update matches by filename, so every row
     * sharing that filename changes.
     */
    public void setFavorite(MyWP wp,boolean favorite) {
        synchronized (mDB) {
            try {
                if(favorite) {
                    wp.favorite ="1";
                } else {
                    wp.favorite ="";
                }
                ContentValues values = new ContentValues();
                values.put(ROW_FAVORITE, wp.favorite);
                mDB.update(TABLE_NAME, values, "filename = ?", new String[]{wp.filename});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the given text as is; later checks treat any non-empty text as a favourite and an
     * empty one as not. No in-memory MyWP object is changed.
     */
    public void setFavoriteByFileName(String filename, String favorite) {
        synchronized (mDB) {

            try {
                ContentValues values = new ContentValues();
                values.put(ROW_FAVORITE, favorite);
                mDB.update(TABLE_NAME, values, "filename = ?", new String[]{filename});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one page of wallpapers for a category, or for all of them when the category is
     * "All". sortBy and ascDesc are pasted into ORDER BY, so they must be a column name and ASC or
     * DESC, and position and count become LIMIT offset,count. For example, 20 and 10 give rows 21
     * to 30. It returns an empty list when nothing matches and null on error.
     */
    public ArrayList<MyWP> getWpssByCategory(String category,String sortBy,String ascDesc,int position,int count) {
        synchronized (mDB) {
ArrayList<MyWP> awps = null;

        try {
            // GROUP BY filename gives one row per filename. SQLite fills the ungrouped _id and
            // favorite from one row of each group, so for a filename with several rows the chosen
            // _id is not fixed.
            String myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE title LIKE ? OR category LIKE ? GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + ","  + count + ";";
            String[] args = new String[]{"%" + category + "%", "%" + category + "%"};

            if (category != null && category.equals("All")) {
                myquery = "SELECT DISTINCT filename,_id,favorite FROM wps GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + ","  + count + ";";
                args = null;
            }

            Cursor cursor = mDB.rawQuery(myquery, args);

             awps = new ArrayList<MyWP>();

            while (cursor.moveToNext()) {
                MyWP awp = new MyWP();
                // Each MyWP gets only _id, filename and favorite; its other fields stay at their
                // defaults.
                awp._id = cursor.getInt(cursor.getColumnIndex("_id"));
                awp.filename = cursor.getString(cursor.getColumnIndex("filename"));
                awp.favorite = cursor.getString(cursor.getColumnIndex("favorite"));
                awps.add(awp);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return awps;
    }
    }


    /**
     * Same paging as getWpssByCategory, but reads from the feature table with an exact category
     * match. For "All", it applies the same 'Interior' exclusion and categoryTitles list as
     * getCountsByCategoryFromFeatureTABLE.
     */
    public ArrayList<MyWP> getWpssByCategoryFromFeatureTABLE(String category,String sortBy,String ascDesc,int position,int count) {
        synchronized (mDB) {
        ArrayList<MyWP> awps = null;

        try {
            String myquery = "SELECT DISTINCT filename,_id,favorite FROM "+ TABLE_FEATURE_NAME +" WHERE category=? GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count + ";";
            String[] args = new String[]{String.valueOf(category)};

            if (category != null && category.equals("All")) {
                myquery = "SELECT DISTINCT filename,_id,favorite FROM "+ TABLE_FEATURE_NAME +" WHERE category !='Interior'" + " GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count + ";";
                args = null;
                if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
                    if(ActivityCategories.categoryTitles!=null){
                        String ctStr ="";
                        for(int c =0;c<ActivityCategories.categoryTitles.length;c++){
                            if(c!=0){
                                ctStr  +=",";
                            }
                            ctStr  +="'"+ActivityCategories.categoryTitles[c]+"'";

                        }
                        // The whole query is rebuilt instead of appended to, because the list
                        // clause has to sit before GROUP BY.
                        myquery=  "SELECT DISTINCT filename,_id,favorite FROM "+ TABLE_FEATURE_NAME +" WHERE category !='Interior'" + " " +" AND "+ MyDatabase.ROW_CATEGORY+ " in("+(ctStr)+")" +" GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count + ";";
                    }
                } else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
                    if(ActivityCategories.categoryTitles!=null){
                        String ctStr ="";
                        for(int c =0;c<ActivityCategories.categoryTitles.length;c++){
                            if(c!=0){
                                ctStr  +=",";
                            }
                            ctStr  +="'"+ActivityCategories.categoryTitles[c]+"'";

                        }
                        myquery=  "SELECT DISTINCT filename,_id,favorite FROM "+ TABLE_FEATURE_NAME +" WHERE category !='Interior'" + " " +" AND "+ MyDatabase.ROW_CATEGORY+ " in("+(ctStr)+")" +" GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count + ";";
                    }
                }
            }

            if(MyDatas.QUERY_DB_BY_ICHECK) {
                // Narrows whichever query was built above, "All" included, as the count does.
                if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                    // The replace works because each query form above contains " GROUP BY filename
                    // " exactly once and already has a WHERE clause, so the inserted AND joins the
                    // existing conditions.
                    myquery = myquery.replace(" GROUP BY filename ", " AND icheck = 1 GROUP BY filename ");
                } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                    myquery = myquery.replace(" GROUP BY filename ", " AND length(icheck) > 0 GROUP BY filename ");
                }
            }

            Cursor cursor = mDB.rawQuery(myquery, args);

            awps = new ArrayList<MyWP>();

            while (cursor.moveToNext()) {
                MyWP awp = new MyWP();
                awp._id = cursor.getInt(cursor.getColumnIndex("_id"));
                awp.filename = cursor.getString(cursor.getColumnIndex("filename"));
                awp.favorite = cursor.getString(cursor.getColumnIndex("favorite"));
                awps.add(awp);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return awps;
    }
    }


    /**
     * Counts distinct filenames whose title contains any of the keywords. An empty list returns 0
     * before any SQL runs, and a null list throws inside the try, which also gives 0. For example,
     * ["sea","sky"] builds "... WHERE (title LIKE ? OR title LIKE ?);" with "%sea%" and "%sky%".
     */
    public int getSearchResultCounts(ArrayList<String> search) {
        synchronized (mDB) {
            try {
                int counts = 0;

                int keywordSize = search.size();
                if (keywordSize <= 0) {
                    return counts;
                }


                // The opening bracket groups the ORs. Without it, "icheck = 1 AND title LIKE ? OR
                // title LIKE ?" would match the second keyword whatever icheck holds, because AND
                // binds tighter than OR.
                String myquery = "SELECT COUNT(DISTINCT filename) FROM wps WHERE (";
                if(MyDatas.QUERY_DB_BY_ICHECK) {
                    if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                        myquery = "SELECT COUNT(DISTINCT filename) FROM wps WHERE icheck = 1 AND (";
                    } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                        myquery = "SELECT COUNT(DISTINCT filename) FROM wps WHERE length(icheck) > 0 AND (";
                    }
                }
                ArrayList<String> args = new ArrayList<String>();
                // At most the first five keywords are searched
                for (int j = 0; j < keywordSize && j<5; j++) {
                    String keyword = search.get(j);
                    if (j == 0) {
                        myquery = myquery + "title LIKE ?";
                    } else {
                        myquery = myquery + " OR title LIKE ?";
                    }
                    args.add("%" + keyword + "%");

                }
                myquery = myquery + ");";

                // The placeholders and args grow together in the loop, so their counts always
                // match, up to five.
                Cursor cursor = mDB.rawQuery(myquery, args.toArray(new String[0]));

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        counts = cursor.getInt(0);
                        break;
                    }
                    cursor.close();
                }

                return counts;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
    /**
     * Paged version of getSearchResultCounts with the same keyword and icheck rules. An empty
     * keyword list returns null rather than an empty list, so callers see null both for no
     * keywords and for a failure.
     */
    public ArrayList<MyWP> getWpssBySearch(ArrayList<String> search,String sortBy,String ascDesc,int position,int count) {
        synchronized (mDB) {
            ArrayList<MyWP> awps = null;

            try {
                int keywordSize = search.size();
                if (keywordSize <= 0) {
                    return awps;
                }


                String myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE (";
                if(MyDatas.QUERY_DB_BY_ICHECK) {
                    if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                        myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE icheck = 1 AND (";
                    } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                        myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE length(icheck) > 0 AND (";
                    }
                }
                ArrayList<String> args = new ArrayList<String>();
                for (int j = 0; j < keywordSize && j<5; j++) {
                    String keyword = search.get(j);

                    if (j == 0) {
                        myquery = myquery + "title LIKE ?";
                    } else {
                        myquery = myquery + " OR title LIKE ?";
                    }
                    args.add("%" + keyword + "%");

                }
                // Closes the OR group before GROUP BY, ORDER BY and LIMIT; sortBy, ascDesc,
                // position and count follow the same rules as in getWpssByCategory.
                myquery = myquery + ")"  + " GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count;


                Cursor cursor = mDB.rawQuery(myquery, args.toArray(new String[0]));


                awps = new ArrayList<MyWP>();

                while (cursor.moveToNext()) {
                    MyWP awp = new MyWP();
                    awp._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    awp.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    awp.favorite = cursor.getString(cursor.getColumnIndex("favorite"));
                    awps.add(awp);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return awps;
        }
    }

    /**
     * Pages through favourites, meaning rows whose favorite text is non-empty. For the two known
     * folders, the query is rebuilt with the icheck condition placed before the favourite test.
     */
    public ArrayList<MyWP> getWpssByFavorite(String sortBy,String ascDesc,int position,int count) {
        synchronized (mDB) {
            ArrayList<MyWP> awps = null;

            try {
                String myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE LENGTH(favorite) >0 GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count;

                if(MyDatas.QUERY_DB_BY_ICHECK) {
                    if (MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
                        myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE icheck = 1 AND LENGTH(favorite)>0 GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count;

                    } else if (MyDatas.myDoneFolder.equals("/DONE_4US/")) {
                        myquery = "SELECT DISTINCT filename,_id,favorite FROM wps WHERE length(icheck) > 0 AND LENGTH(favorite)>0 GROUP BY filename " + "ORDER BY " + sortBy + " " + ascDesc + " LIMIT " + position + "," + count;
                    }
                }

                Cursor cursor = mDB.rawQuery(myquery, null);


                awps = new ArrayList<MyWP>();

                while (cursor.moveToNext()) {
                    MyWP awp = new MyWP();
                    awp._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    awp.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    awp.favorite = cursor.getString(cursor.getColumnIndex("favorite"));
                    awps.add(awp);
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return awps;
        }
    }

    /**
     * Writes the object's downloads to every wps row with its filename. Both values are bound as
     * text through String.valueOf, and no row changes when the filename matches nothing.
     */
    public void updateAwpsDownloads(MyWP wp) {
        synchronized (mDB) {
            try {
                String query = "UPDATE wps "
                        + "SET "
                        + ROW_DOWNLOADS + " = ? "
                        + "WHERE " +

                        ROW_FILENAME +" = ?";


                mDB.execSQL(query, new Object[]{String.valueOf(wp.downloads), String.valueOf(wp.filename)});


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the object's ratings to every wps row with its filename, binding both values as text
     * the same way as updateAwpsDownloads.
     */
    public void updateAwpsRatings(MyWP wp) {
        synchronized (mDB) {
            try {
                String query = "UPDATE wps "
                        + "SET "
                        + ROW_RATINGS + " = ? "
                        + "WHERE " +

                        ROW_FILENAME +" = ?";


                mDB.execSQL(query, new Object[]{String.valueOf(wp.ratings), String.valueOf(wp.filename)});


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other methods, this one has no catch, so a database error reaches the caller.
     */
    public boolean getIsFavoriteByFilename(String filename) {
        synchronized (mDB) {

            String query = "SELECT " + ROW_FAVORITE + " FROM "
                    + TABLE_NAME + " WHERE " + ROW_FILENAME + " = ?";
            Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(filename)});
            String returnValue = "";

            // When several rows share the filename, the loop keeps the last row's value. With no
            // row the result stays "", and a NULL value is also reported as false.
            while (cursor.moveToNext()) {
                returnValue = cursor.getString(cursor.getColumnIndex(ROW_FAVORITE));
            }
            cursor.close();
            if (returnValue != null && returnValue.length() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
