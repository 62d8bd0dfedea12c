/*
 * Reads and writes the app's local caches. Search history is kept in SharedPreferencesUtil.
 * Recommendations, recent reading, the bookshelf and per-book tables of contents are kept in
 * ACache as JSON arrays, each with its own lifetime, and locally imported books as a serialized
 * list. Chapter text lives in files through FileUtils. The JSON readers load an array, parse it
 * into beans, and return null when the entry is missing, empty or unparsable, deleting it when
 * parsing fails. The add methods reread the stored list, reject a duplicate id, append, and write
 * the whole list back. The class also measures and clears cache space and is reached through one
 * lazily created instance.
 */
package com.garnolia.guijj.manager;

import android.content.Context;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.bean.bookcase.RecentReadingBookBean;
import com.garnolia.guijj.bean.main.BookRecommendBean;
import com.garnolia.guijj.bean.main.ChapterRead;
import com.garnolia.guijj.bean.main.Chapters;
import com.garnolia.guijj.constants.StaticData;
import com.garnolia.guijj.utils.ACache;
import com.garnolia.guijj.utils.AppUtils;
import com.garnolia.guijj.utils.FileUtils;
import com.garnolia.guijj.utils.StringUtils;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;
import com.garnolia.jframework.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 各种缓存管理
 */
public class CacheManager {

    private String TAG = "CacheManager";

    private static CacheManager manager;
    /**
     * The instance is created on the first call and reused after that.
     */
    public static CacheManager getInstance(){
        if(null == manager){
            manager = new CacheManager();
        }
        return manager;
    }

    /**
     * 获取搜索历史
     * @return
     */
    public List<String> getSearchHistory () {
        // Reads back whatever saveSearchHistory stored under the same key, typed only as a plain
        // List.
        return SharedPreferencesUtil.getInstance().getObject(getSearchHistoryKey(),
                List.class);
    }


    /**
     * Any object is accepted, but getSearchHistory expects it to read back as a List.
     */
    public void saveSearchHistory(Object collectionBooks){
        SharedPreferencesUtil.getInstance().putObject(getSearchHistoryKey(), collectionBooks);
    }

    public List<BookRecommendBean> getBookRecommendList(){
        JSONArray jsonArray = null;
        try {
            // A read error is printed and treated the same as a missing entry.
            jsonArray = ACache.get(MyApplication.getInstance().getContext()).getAsJSONArray(getBookRecommendKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(null != jsonArray){
            List<BookRecommendBean> recommendBeen = new ArrayList<>();
            try{
                recommendBeen = BookRecommendBean.getList(jsonArray);
                // An empty list becomes null, so callers only need to test for null.
                if(null == recommendBeen || recommendBeen.isEmpty()){
                    recommendBeen = null;
                }
            }catch (Exception e){
                //解析失败时删除本地缓存的数据
                ACache.get(MyApplication.getInstance()).remove(getBookRecommendKey());
                recommendBeen = null ;
            }
            return recommendBeen;
        }
        return null;
    }

    public void saveBookRecommendList(Context context,JSONArray recommendListJsonArray){
        ACache.get(context).put(getBookRecommendKey(), recommendListJsonArray,24 * 3600); //24小时
    }

    public List<RecentReadingBookBean> getRecentReadingBookList(){
        JSONArray contentJsonArray = null;
        try {
            // Same read, parse and clean-up pattern as getBookRecommendList, under the
            // recent-reading key.
            contentJsonArray = ACache.get(MyApplication.getInstance()).getAsJSONArray(getRecentReadBookKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(null != contentJsonArray){
            List<RecentReadingBookBean> recentReadingBookList = new ArrayList<>();
            try{
                recentReadingBookList = RecentReadingBookBean.getList(contentJsonArray);
                if(null == recentReadingBookList || recentReadingBookList.isEmpty()){
                    recentReadingBookList = null;
                }
            }catch (Exception e){
                //解析失败时删除本地缓存的数据
                ACache.get(MyApplication.getInstance()).remove(getRecentReadBookKey());
                recentReadingBookList = null ;
            }

            return recentReadingBookList;

        }
        return null;
    }

    public void saveRecentReadBookList(Context context,JSONArray recentReadJsonArray){
        try {
            // 7 * 24 * 3600 = 604,800 seconds, so the list expires after seven days, and
            // getRecentReadingBookList then returns null.
            ACache.get(context).put(getRecentReadBookKey(), recentReadJsonArray,7 * 24 * 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 书籍是否已收藏
     *
     */
    public boolean isCollected(String bookId){

        // Linear scan by id over the cached bookshelf; returns false when nothing is cached or the
        // cache cannot be parsed.
        List<MyBookShelfBookBean> collectionBooks = getCollectionList();
        if(null == collectionBooks || collectionBooks.isEmpty()) {
            return false;
        }

        for (MyBookShelfBookBean bookBean : collectionBooks) {
            if(bookBean.getId().equals(bookId)){ return true;}
        }
        return false;
    }

    /**
     * 添加书籍到收藏列表
     * @param context
     * @param book
     * @return 返回 false 表示本书籍已收藏
     */
    public boolean addCollectionBook(Context context, MyBookShelfBookBean book){
        // A duplicate id leaves the stored list untouched and returns false. The list is then read
        // from the cache a second time for the append.
        if(isCollected(book.getId())){ return false;}

        List<MyBookShelfBookBean> collectionList = getCollectionList();
        if(null == collectionList){
            collectionList = new ArrayList<>();
        }

        collectionList.add(book);

        try {
            // The whole list is serialized with Gson and rewritten. A JSONException is only
            // printed, and the method still returns true.
            saveCollectionList(context, new JSONArray(new Gson().toJson(collectionList)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public List<MyBookShelfBookBean> getCollectionList(){
        JSONArray jsonArray = null;
        try {
            // The collection is cached as a JSON array, which is the format addCollectionBook
            // writes.
            jsonArray = ACache.get(MyApplication.getInstance()).getAsJSONArray(getCollectionKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null != jsonArray) {
            List<MyBookShelfBookBean> bookList = new ArrayList<>();
            try{
                bookList = MyBookShelfBookBean.getList(jsonArray);
                if(null == bookList || bookList.isEmpty()){
                    bookList = null;
                }
            }catch (Exception e){
                //解析失败时删除本地缓存的数据
                ACache.get(MyApplication.getInstance()).remove(getCollectionKey());
                bookList = null ;
            }
            return bookList;
        }
        return null;
    }

    public void saveCollectionList(Context context,JSONArray collectionListJsonArray){
        try {
            // 300 * 24 * 3600 = 25,920,000 seconds, about 300 days.
            ACache.get(context).put(getCollectionKey(), collectionListJsonArray,300 * 24 * 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加收藏的的本地导入书籍
     * @param context
     * @param book
     * @return
     */
    public boolean addCollectedLoaclImportBook(Context context,MyBookShelfBookBean book){
        // Same flow as addCollectionBook, except the list is stored as a serialized Java object
        // instead of JSON.
        if(isCollectedLoaclImportBook(book.getId())){ return false;}

        List<MyBookShelfBookBean> loaclImportBookList = getLoaclImportBookList();
        if(null == loaclImportBookList){
            loaclImportBookList = new ArrayList<>();
        }

        loaclImportBookList.add(book);
        //保存新的本地导入书籍列表
        saveLocalImportBookList(context, loaclImportBookList);

        return true;
    }


    /**
     * 本地导入书籍是否存在
     * @param bookId
     * @return
     */
    public boolean isCollectedLoaclImportBook(String bookId){
        List<MyBookShelfBookBean> loaclImportBookList = getLoaclImportBookList();
        if(null == loaclImportBookList || loaclImportBookList.isEmpty()) {
            return false;
        }
        for (MyBookShelfBookBean bookBean : loaclImportBookList) {
            if(bookBean.getId().equals(bookId)){ return true;}
        }
        return false;
    }

    public List<MyBookShelfBookBean> getLoaclImportBookList(){
        // Deserialized and cast without a check. Unlike the JSON readers, an empty list is
        // returned as it is rather than turned into null.
        List<MyBookShelfBookBean> loaclImportBookList =
                (List<MyBookShelfBookBean>)
                        (ACache.get(MyApplication.getInstance()).getAsObject(getLocalImportKey()));
        if(null != loaclImportBookList ) {
            return loaclImportBookList;
        }
        return null;
    }

    public  void saveLocalImportBookList(Context context,List<MyBookShelfBookBean> loaclImportBookList){
        try {
            // The list must be Serializable. A failed cast or write is caught and printed, and in
            // that case nothing is stored.
            ACache.get(context).put(getLocalImportKey(), (Serializable) loaclImportBookList,300 * 24 * 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isRemove is true, each book's directory, table-of-contents cache and read progress are
     * deleted before the entries are dropped; an IOException for one book is logged and the loop
     * moves on to the next. If no list is stored, the method returns before deleting anything.
     */
    public void removeLocalSome( List<MyBookShelfBookBean> removedBeans,boolean isRemove,Context context){
        List<MyBookShelfBookBean> localImportBookList = getLoaclImportBookList();
        if(null == localImportBookList){ return; }
        if(isRemove){
            for (MyBookShelfBookBean removedBean : removedBeans){

                try {
                    FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(removedBean.getId())); //删除文件
                    getInstance().removeTocList(AppUtils.getAppContext(),removedBean.getId()); //删除目录缓存
                    SettingManager.getInstance().removeReadProgress(removedBean.getId());

                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                }
            }
        }

        // removeAll matches entries with the beans' equals, so each removed bean must equal the
        // stored one.
        localImportBookList.removeAll(removedBeans);
        saveLocalImportBookList(context,localImportBookList);

    }



    /**
     * Each element of the stored array must be an object holding a "chapter_list" array, and the
     * chapters are joined in array order. For example, elements with 3 and 2 chapters give a list
     * of 5. An empty result becomes null.
     */
    public List<Chapters> getTocList(Context context,String bookId){
        JSONArray jsonArray = null;
        try {
            jsonArray = ACache.get(context).getAsJSONArray(getTocListKey(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(null != jsonArray){
            List<Chapters>bookList=new ArrayList<>();
            try{
                for (int i = 0; i < jsonArray.length(); i++) {
                    bookList.addAll(Chapters.getList(jsonArray.getJSONObject(i).optJSONArray("chapter_list")));
                }
                if(null == bookList || bookList.isEmpty()){
                    bookList = null;
                }
            }catch (Exception e){
                //解析失败时删除本地缓存的数据
                ACache.get(context).remove(getTocListKey(bookId));
                bookList = null ;
            }
            return bookList;
        }
        return null;
    }

    public void saveTocList(Context context,String bookId, JSONArray tocArray) {
        try {
            // 3600 * 720 = 2,592,000 seconds, which is 30 days.
            ACache.get(context).put(getTocListKey(bookId), tocArray, 3600 * 720);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTocList(Context context,String bookId) {
        ACache.get(context).remove(getTocListKey(bookId));
    }

    private String getTocListKey(String bookId) {
        // For example, book id "12" gives the key "12-bookToc"; getTocList, saveTocList and
        // removeTocList all build the key here.
        return bookId + "-bookToc";
    }

    public File getChapterFile(String bookId, int chapterId) {
        File file = FileUtils.getChapterFile(bookId, chapterId);
        // A file of 50 bytes or less counts as not cached. A missing file reports length 0, so it
        // also gives null.
        if(null == file || file.length()<=50){
            return null;
        }
        return file;
    }

    public void saveChapterFile(String bookId, int chapterId, ChapterRead.Chapter chapter) {
        File file = FileUtils.getChapterFile(bookId, chapterId);
        // All three overloads write to the same chapter path with append set to false, overwriting
        // earlier content after StringUtils.formatContent.
        FileUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(chapter.getTxt()), false);
    }

    public void saveChapterFile(String bookId, int chapterId, String content) {
        File file = FileUtils.getChapterFile(bookId, chapterId);
        FileUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(content), false);
    }

    public void saveChapterFile(String bookId, int chapterId, ChapterRead.ChapterPart chapterPart) {
        File file = FileUtils.getChapterFile(bookId, chapterId);
        FileUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(chapterPart.getTxt()), false);
    }

    public void clearChapterPartFile(String bookId, int chapterId) {
        // Deletes one chapter's file; an IOException is only printed.
        File file = FileUtils.getChapterFile(bookId, chapterId);
        try {
            FileUtils.deleteFileOrDirectory(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取缓存大小
     *
     */
    public synchronized String getCacheSize() {
        // synchronized on the same instance as clearCache, so the size is never measured while a
        // clear is running.
        long folderSize = 0;
        try {
            folderSize += FileUtils.getFolderSize(AppUtils.getAppContext().getCacheDir().getPath());
            if (FileUtils.isSdCardAvailable()) {
                // The external cache directory is counted only when an SD card is available. An
                // exception logs and returns the total summed so far.
                folderSize += FileUtils.getFolderSize(AppUtils.getAppContext().getExternalCacheDir().getPath());

            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return FileUtils.formatFileSizeToString(folderSize);
    }

    /**
     * 清除缓存的所有数据
     *
     * @param containSharedPreferences
     * @param containSettingPreferences
     */
    public synchronized void clearCache(boolean containSharedPreferences, boolean containSettingPreferences) {
        // The steps run in order: internal cache directory, StaticData.BASE_PATH, optional
        // SharedPreferences, then ACache. An exception in any step skips all the steps after it
        // without notice.
        try {
            //清除内部缓存
            FileUtils.deleteFileOrDirectory(new File(AppUtils.getAppContext().getCacheDir().getPath()));

            // 清除外部缓存
            if (FileUtils.isSdCardAvailable()) {
                FileUtils.deleteFileOrDirectory(new File(StaticData.BASE_PATH));
            }

            // 清除该应用的所有的SharedPreferences数据
            if (containSharedPreferences) {
                // The chosen sex is read before removeAll and written back after it, so it
                // survives a full clear.
                String chooseSex = SettingManager.getInstance().getUserChooseSex();
                SharedPreferencesUtil.getInstance().removeAll();
                SettingManager.getInstance().saveUserChooseSex(chooseSex);
            }

            // 清除ACache缓存
            ACache.get(AppUtils.getAppContext()).clear();

        } catch (Exception e) {
        }
    }

    /**
     * The cache keys are fixed strings; changing one leaves the data stored under the old key
     * unreachable.
     */
    private String getBookRecommendKey(){
        return "bookRecommend";
    }
    private String getCollectionKey(){
        return "my_book_lists";
    }
    private String getLocalImportKey(){
        return "local_import_book_lists";
    }
    private String getRecentReadBookKey(){
        return "recentReadBook";
    }

    private String getSearchHistoryKey () {
        return "searchHistory";
    }
}
