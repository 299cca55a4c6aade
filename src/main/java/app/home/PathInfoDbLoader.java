/*
 * Loads cleaning rules for packages that the rule provider's pkg table does not already list,
 * reading them from the database file named by CacheDbConfig. Package names are mapped to numeric
 * ids by PkgIdCalculator, ids already present in the pkg table are dropped, and the remaining ids
 * are looked up in a joined pathinfo query. Each row whose path parses into a RulePath becomes a
 * CleanItem, and the items are grouped by package name. The directory-id parts of each item are
 * then resolved in batches of 200 against the dirmd5 table and written back into the item's path.
 * The result is a ScanResult2 of type 2, or null when the input is empty or the database is
 * missing or unreadable.
 */
package app.home;

import clfc.CleanItem;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.scanengine.clean.files.rubbish.data.CacheRuleProvider;
import com.scanengine.clean.files.rubbish.data.CacheDbReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PathInfoDbLoader
{

    /**
     * 从缓存规则数据库获取pkg表中没有的包的检测项
     */
    public static ScanResult2 loadPathInfoDetails(Context context, List<String> pkgNames)
    {
        long t1 = System.currentTimeMillis();
        HashMap<String, String> pkgId2name = new HashMap<>();

        // Null or empty input returns null, not an empty result.
        if (pkgNames == null || pkgNames.isEmpty())
        {
            return null;
        }

        List<String> pkgNames_tmp = new ArrayList<>(pkgNames);
        Set<Long> pkgIds = new HashSet<>();

        // 获取包id
        for (String name : pkgNames_tmp)
        {
            // Empty names and names whose id computes to 0 are skipped. pkgId2name keys each name
            // by the decimal text of its id, so database rows can be mapped back; for example, an
            // id of 42 is stored under "42".
            if (TextUtils.isEmpty(name))
            {
                continue;
            }
            long id = PkgIdCalculator.calculate(name);
            if (id == 0)
            {
                continue;
            }
            pkgId2name.put(String.valueOf(id), name);
            pkgIds.add(id);
        }

        // 查询快速表中已经存在的包
        String pkgIdsStr = SqlInListBuilder.build(pkgIds, false);
        Uri uri = Uri.withAppendedPath(CacheRuleProvider.getBaseUri(context), "pkg");
        // Ids found in the provider's pkg table are collected so they can be removed from the
        // query set below.
        String selection1 = "pkg_id in (" + pkgIdsStr + ")";
        Set<Long> quickPkgIds = new HashSet<>();
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, null, selection1, null, null);

            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    long pkgid = cursor.getLong(cursor.getColumnIndex("pkg_id"));

                    quickPkgIds.add(pkgid);

                } while (cursor.moveToNext());
            }
        }
        catch (Throwable e)
        {
        }

        // The cursor is closed after the try, so it is released even when reading a row throws.
        if (null != cursor)
        {
            try
            {
                cursor.close();
            } catch (Throwable e)
            {
            }

        }

        // Example: with ids {5, 7, 9} and 7 present in the pkg table, only 5 and 9 are looked up
        // in the database.
        pkgIds.removeAll(quickPkgIds);

        // When every id is already listed, a type-2 result is returned on which this method sets
        // no items or cacheMap; this differs from the null returned for empty input.
        if (pkgIds.isEmpty())
        {
            ScanResult2 result = new ScanResult2();
            result.type = 2;
            return result;
        }

        String cachedbDB = CacheDbConfig.instance.getDbName(context);

        // Without a configured database name there is nothing to read, so null is returned.
        if (TextUtils.isEmpty(cachedbDB))
        {
            return null;
        }

        // The IN list is rebuilt because pkgIds no longer holds the ids found in the pkg table.
        pkgIdsStr = SqlInListBuilder.build(pkgIds, false);

        // 打开数据库文件
        CacheDbReader storage = new CacheDbReader(context, cachedbDB);

        // The inner query joins pathinfo to pkg by the row _id and keeps only rows whose pkg.pkgid
        // is among the remaining ids. Because the WHERE clause is on pkg.pkgid, it also drops
        // pathinfo rows that have no pkg row, so the left join acts like an inner join.
        String pathinfo_fullCols1 = "pathinfo.pathid as pathid," + "pathinfo.pathtype as pathtype,"
                + "pathinfo.path as path," + "pathinfo.cleantype as cleantype," + "pathinfo.cleanlevel as cleanlevel,"
                + "pathinfo.cleanadv as cleanadv," + "pathinfo.cleanpro as cleanpro," + "pathinfo.langnamedesc as langnamedesc,"
                + "pkg.pkgid as pkgid ";
        String linkTable2 = "pathinfo left join pkg on pathinfo.pkgid=pkg._id";
        String sql3_1 = "select " + pathinfo_fullCols1 + " from " + linkTable2 + " where " + "pkg.pkgid" + " in (" + pkgIdsStr + ")";

        // The outer query joins the inner rows to pathdata so that the path column returns
        // pathdata.dir instead of pathinfo's path id; a path id with no pathdata row yields a null
        // path.
        String linkTable3 = "pathinfo2.pathid as pathid," + "pathinfo2.pathtype as pathtype," + "pathdata.dir as path,"
                + "pathinfo2.cleantype as cleantype," + "pathinfo2.cleanlevel as cleanlevel," + "pathinfo2.cleanadv as cleanadv,"
                + "pathinfo2.cleanpro as cleanpro," + "pathinfo2.langnamedesc as langnamedesc," + "pathinfo2.pkgid as pkgid";

        String linkTable4 = "(" + sql3_1 + ") as pathinfo2 left join pathdata on pathinfo2.path=pathdata._id";

        String sql3 = "select " + linkTable3 + " from " + linkTable4;

        Cursor cursor1 = null;

        List<CleanItem> items = new ArrayList<>();

        Set<Long> abbrevIds = new HashSet<>();

        Set<String> md5Ids = new HashSet<>();

        HashMap<Long, String> abbr = new HashMap<>();
        ConcurrentHashMap<String, List<CleanItem>> cacheMap = new ConcurrentHashMap<>();

        try
        {
            cursor1 = storage.rawQuery(sql3, null);

            // A null cursor closes the database and returns null.
            if (null == cursor1)
            {
                storage.close();
                return null;
            }

            if (cursor1.moveToFirst())
            {
                do
                {
                    CleanItem item = new CleanItem();

                    long pathid = cursor1.getLong(cursor1.getColumnIndex("pathid"));
                    int pathtype = cursor1.getInt(cursor1.getColumnIndex("pathtype"));
                    String path = cursor1.getString(cursor1.getColumnIndex("path"));
                    int cleantype = cursor1.getInt(cursor1.getColumnIndex("cleantype"));
                    int cleanlevel = cursor1.getInt(cursor1.getColumnIndex("cleanlevel"));
                    int cleanadv = cursor1.getInt(cursor1.getColumnIndex("cleanadv"));

                    int cleanpro = cursor1.getInt(cursor1.getColumnIndex("cleanpro"));
                    item.descId = cursor1.getString(cursor1.getColumnIndex("langnamedesc"));
                    long pkgid = cursor1.getLong(cursor1.getColumnIndex("pkgid"));
                    // pathId is kept as text, and pkgName is looked up through the id-to-name map
                    // built above, keyed by the decimal text of pkgid.
                    item.pathId = "" + pathid;
                    item.pathType = pathtype;
                    item.path = path;
                    item.cleanType = cleantype;
                    item.cleanLevel = cleanlevel;
                    item.cleanAdv = cleanadv;
                    item.cleanPro = cleanpro;
                    item.pkgId = pkgid;
                    item.pkgName = pkgId2name.get(String.valueOf(pkgid));

                    // Rows whose path and type do not parse into a RulePath are dropped entirely
                    // and join neither items nor cacheMap.
                    item.rulePath = CleanItem.RulePath.fromString(item.path, item.pathType);

                    if (item.rulePath != null)
                    {
                        // 已匹配到检测项的包从待处理列表移除
                        pkgNames_tmp.remove(item.pkgName);

                        List<CleanItem> array = cacheMap.get(item.pkgName);
                        if (array == null)
                        {
                            array = new ArrayList<>();
                            cacheMap.put(item.pkgName, array);
                        }
                        array.add(item);

                        items.add(item);

                        // 缓存抽出的dirid
                        if (item.rulePath != null)
                        {
                            {
                                // The path and subPath1 parts of each parsed rule are collected as
                                // ids to resolve against dirmd5 below; empty parts are left out.
                                if (!TextUtils.isEmpty(item.rulePath.path))
                                {
                                    md5Ids.add(item.rulePath.path);
                                }

                                if (!TextUtils.isEmpty(item.rulePath.subPath1))
                                {
                                    md5Ids.add(item.rulePath.subPath1);
                                }

                            }
                        }
                    }

                } while (cursor1.moveToNext());
            }
        }
        catch (Throwable e)
        {
        }

        // Any exception while reading rows ends the loop, but the items read so far are kept.
        if (null != cursor1)
        {
            try
            {
                cursor1.close();
            } catch (Throwable e1)
            {
            }
        }

        long t2 = System.currentTimeMillis();
        // 将文字描述获取出来
        {
            // Ids are queried in batches. For 450 ids the query runs at index 200, 400 and 450
            // (the last id), so no IN list exceeds 200 ids; abbr maps each _id to its abbrev text.
            int count = abbrevIds.size();
            int index = 0;
            Set<Long> abbrevIds1 = new HashSet<>();

            for (long l : abbrevIds)
            {
                index++;
                abbrevIds1.add(l);

                if (index % 200 == 0 || index >= count)
                {
                    // 查询
                    String abbridStr = SqlInListBuilder.build(abbrevIds1, false);
                    // The batch set is cleared right after its IN list is built so the next batch
                    // starts empty; an empty list skips the query.
                    abbrevIds1.clear();

                    if (TextUtils.isEmpty(abbridStr))
                    {
                        continue;
                    }

                    String sq2 = "select _id,abbrev from " + "query_abbrev" + " where _id in" + " (" + abbridStr + ")";
                    try
                    {

                        cursor1 = storage.rawQuery(sq2, null);

                        if (null != cursor1 && cursor1.moveToFirst())
                        {
                            do
                            {
                                long _id = cursor1.getLong(cursor1.getColumnIndex("_id"));
                                String _abbrev = cursor1.getString(cursor1.getColumnIndex("abbrev"));
                                abbr.put(_id, _abbrev);
                            } while (cursor1.moveToNext());
                        }
                    }
                    catch (Throwable e)
                    {
                    }

                    if (null != cursor1)
                    {
                        try
                        {
                            cursor1.close();
                        } catch (Throwable e1)
                        {
                        }
                    }
                }
            }
        }
        // 查询dir
        {
            Set<String> abbrevIds1 = new HashSet<>();

            HashMap<String, String> dirs = new HashMap<>();

            // md5Ids holds only non-empty strings, so index counts every element and the final
            // partial batch is flushed when index reaches count.
            int count = md5Ids.size();
            int index = 0;
            for (String l : md5Ids)
            {
                if (TextUtils.isEmpty(l))
                {
                    continue;
                }

                abbrevIds1.add(l);

                index++;
                if (index % 200 == 0 || index >= count)
                {
                    // 查询
                    String abbridStr = SqlInListBuilder.build(abbrevIds1, false);
                    abbrevIds1.clear();

                    if (TextUtils.isEmpty(abbridStr))
                    {
                        continue;
                    }

                    String sq2 = "select * from " + "dirmd5" + " where _id in" + " (" + abbridStr + ")";
                    try
                    {

                        cursor1 = storage.rawQuery(sq2, null);

                        if (null != cursor1 && cursor1.moveToFirst())
                        {
                            do
                            {
                                long _id = cursor1.getLong(cursor1.getColumnIndex("_id"));
                                String _abbrev = cursor1.getString(cursor1.getColumnIndex("md5"));
                                // dirs is keyed by the decimal text of _id so it can be looked up
                                // directly with the string parts of a RulePath.
                                dirs.put(String.valueOf(_id), _abbrev);
                            } while (cursor1.moveToNext());
                        }
                    }
                    catch (Throwable e)
                    {
                    }

                    if (null != cursor1)
                    {
                        try
                        {
                            cursor1.close();
                        } catch (Throwable e1)
                        {
                        }
                    }
                }
            }



            // 最后整合
            for (CleanItem item : items)
            {
                if (null == item.rulePath)
                {
                    continue;
                }

                // A part is replaced only when dirmd5 has a non-empty value for it; otherwise the
                // original id text is kept.
                if (!TextUtils.isEmpty(item.rulePath.path))
                {
                    String str = dirs.get(item.rulePath.path);
                    if (!TextUtils.isEmpty(str))
                    {
                        item.rulePath.path = str;
                    }
                }

                if (!TextUtils.isEmpty(item.rulePath.subPath1))
                {
                    String str = dirs.get(item.rulePath.subPath1);
                    if (!TextUtils.isEmpty(str))
                    {
                        item.rulePath.subPath1 = str;
                    }
                }

                // path is rebuilt from the updated RulePath, so after this loop item.path carries
                // the resolved values instead of the raw joined path.
                item.path = CleanItem.RulePath.formatRule(item.rulePath);
            }

        }

        {
            long t3 = System.currentTimeMillis();
        }

        {
            long t3 = System.currentTimeMillis();
        }

        // The database is closed only after all batch queries have run.
        storage.close();

        // Type-2 results are skipped by savePkgVersions, which stores only type 1.
        ScanResult2 result = new ScanResult2();
        result.type = 2;
        result.items = items;
        result.cacheMap = cacheMap;

        return result;
    }
}
