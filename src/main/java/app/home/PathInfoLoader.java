/*
 * Reads cleaning rules for the given packages directly from the rule provider's pathinfo table and
 * groups them by package name. Names are mapped to numeric ids by PkgIdCalculator, the ids form a
 * single IN query, and each returned row becomes a CleanItem whose package name is recovered
 * through the id-to-name map. The result is a ScanResult2 of type 3, which is null only for null
 * or empty input.
 */
package app.home;

import clfc.CleanItem;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.scanengine.clean.files.rubbish.data.CacheRuleProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PathInfoLoader
{

    /**
     * 按包id从 pathinfo 表查询检测项
     */
    public static ScanResult2 loadPathsByPkgId(Context context, List<String> pkgNames)
    {
        long t1 = System.currentTimeMillis();
        HashMap<String, String> pkgId2name = new HashMap<>();

        if (pkgNames == null || pkgNames.isEmpty())
        {
            return null;
        }

        List<String> pkgNames_tmp = new ArrayList<>(pkgNames);
        Set<Long> pkgIds = new HashSet<>();

        // 获取包id
        for (String name : pkgNames_tmp)
        {
            if (TextUtils.isEmpty(name))
            {
                continue;
            }
            // Names that are empty or whose id computes to 0 are left out of the query.
            long id = PkgIdCalculator.calculate(name);
            if (id == 0)
            {
                continue;
            }
            pkgId2name.put(String.valueOf(id), name);
            pkgIds.add(id);
        }

        String pkgIdsStr = SqlInListBuilder.build(pkgIds, false);

        Uri uri = Uri.withAppendedPath(CacheRuleProvider.getBaseUri(context), "pathinfo");
        Cursor cursor = null;

        List<CleanItem> items = new ArrayList<>();
        Set<Long> pathIds = new HashSet<>();
        ConcurrentHashMap<String, List<CleanItem>> cacheMap = new ConcurrentHashMap<>();
        // pkgIds is emptied after the IN list is built and then refilled with the pkgid of every
        // row read.
        pkgIds.clear();

        try
        {
            // A failed query leaves cursor null, which yields a non-null result with no items.
            cursor = context.getContentResolver().query(uri, null, "pkgid in (" + pkgIdsStr + ")", null,
                    null);
        } catch (Exception e)
        {
        }

        try
        {
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    CleanItem item = new CleanItem();

                    // Unlike the database loader, this method reads pathid as text and keeps a row
                    // even when RulePath.fromString returns null.
                    String pathid = cursor.getString(cursor.getColumnIndex("pathid"));
                    int pathtype = cursor.getInt(cursor.getColumnIndex("pathtype"));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    int cleantype = cursor.getInt(cursor.getColumnIndex("cleantype"));
                    int cleanlevel = cursor.getInt(cursor.getColumnIndex("cleanlevel"));
                    int cleanadv = cursor.getInt(cursor.getColumnIndex("cleanadv"));

                    int cleanpro = cursor.getInt(cursor.getColumnIndex("cleanpro"));
                    String langdesc = cursor.getString(cursor.getColumnIndex("langdesc"));
                    long pkgid = cursor.getLong(cursor.getColumnIndex("pkgid"));
                    item.pathId = pathid;
                    item.pathType = pathtype;
                    item.path = path;
                    item.cleanType = cleantype;
                    item.cleanLevel = cleanlevel;
                    item.cleanAdv = cleanadv;
                    item.cleanPro = cleanpro;
                    item.descId = langdesc;
                    item.pkgId = pkgid;
                    item.pkgName = pkgId2name.get(String.valueOf(pkgid));
                    item.rulePath = CleanItem.RulePath.fromString(item.path, item.pathType);
                    pkgIds.add(pkgid);

                    // Items are grouped per package name in cacheMap, while items keeps all of
                    // them in row order.
                    List<CleanItem> array = cacheMap.get(item.pkgName);
                    if (array == null)
                    {
                        array = new ArrayList<CleanItem>();
                        cacheMap.put(item.pkgName, array);
                    }
                    array.add(item);

                    items.add(item);
                } while (cursor.moveToNext());
            }
        }
        catch (Throwable e)
        {
        }
        finally
        {
            // The cursor is closed in finally, so it is released whether reading succeeds or
            // throws; rows read before a failure stay in the result.
            if (null != cursor)
            {
                try
                {
                    cursor.close();
                } catch (Throwable e)
                {
                }
            }
        }

        ScanResult2 result = new ScanResult2();
        result.items = items;
        result.type = 3;
        result.cacheMap = cacheMap;
        {
            long t2 = System.currentTimeMillis();
        }

        return result;
    }
}
