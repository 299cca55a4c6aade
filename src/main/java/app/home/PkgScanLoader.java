/*
 * Matches cleaning rules to packages by their stored version and writes the match results back to
 * the rule provider. scanPackages reads each package's last saved version from the pkg table,
 * defaulting to "0", and runs RuleMatcher over those versions. It returns a type-1 ScanResult2
 * with items grouped per package, plus the matched (name, version) pairs. savePkgVersions takes
 * such a type-1 result and, for each package, replaces its path rows and then its version row in
 * the provider.
 */
package app.home;

import clfc.CleanItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import com.scanengine.clean.files.rubbish.data.CacheRuleProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PkgScanLoader
{

    /**
     * 将scan的结果加入pkg版本号库
     * 
     * @param context
     * @param result
     */
    public static boolean savePkgVersions(Context context, ScanResult2 result)
    {
        // Only type-1 results with items and a cacheMap are stored; anything else is ignored, and
        // the method returns true in every case.
        if (null == result)
        {
            return true;
        }
        if (result.type != 1 || null == result.items)
        {
            return true;
        }

        if (null == result.cacheMap)
        {
            return true;
        }

        Uri pkgUri = CacheRuleProvider.getUri(context, 102);
        Uri pathUri = CacheRuleProvider.getUri(context, 100);

        Set<Pair<String, String>> pkgNames = new HashSet<Pair<String, String>>(result.pkgNames);

        // 生成拷贝
        HashMap<String, List<CleanItem>> copy = new HashMap<String, List<CleanItem>>();
        // The package-to-list entries are copied under the map's lock so the loop below iterates a
        // stable key set; the item lists themselves are shared with the result, not copied.
        synchronized (result.cacheMap)
        {
            copy.putAll(result.cacheMap);
        }
        // mypkgName -> cleanItem[]

        Set<String> mypkgNames = copy.keySet();

        List<ContentValues> arrays = new ArrayList<ContentValues>();
        List<String> pathIds = new ArrayList<String>();
        for (String pkg : mypkgNames)
        {
            arrays.clear();
            List<CleanItem> c1 = copy.get(pkg);
            if (c1 == null || c1.isEmpty())
                continue;

            pathIds.clear();

            // pathIds receives every item's id, priority 3 included, while only items of other
            // priorities are inserted. For example, items a (priority 1) and b (priority 3) delete
            // rows a and b but reinsert only a.
            for (CleanItem item : c1)
            {
                // 过滤
                pathIds.add(item.pathId);

                if (item.priority == 3)
                {
                    continue;
                }

                arrays.add(item.toContentValues(context));
            }

            // 首先删除
            if (!pathIds.isEmpty())
            {
                // Old rows with these path ids are deleted before the insert, so the package's
                // rows are replaced rather than added to.
                String ids = SqlInListBuilder.build(pathIds, true);
                context.getContentResolver().delete(pathUri, "(pathid in (" + ids + "))",
                        null);
            }

            if (!arrays.isEmpty())
            {
                ContentValues[] array = (ContentValues[]) arrays.toArray(new ContentValues[arrays.size()]);

                // 然后插入路径信息
                int result1 = context.getContentResolver().bulkInsert(pathUri, array);
                // The version row is updated only after the path rows are inserted, so a package
                // whose items are all priority 3 gets no new version row.
                if (result1 >= 0)
                {
                    // 更新pkg的版本号
                    for (Pair<String, String> tmp : pkgNames)
                    {
                        // result.pkgNames holds (name, version) pairs; the first pair whose name
                        // equals this package replaces that package's version row by a delete
                        // followed by an insert.
                        if (pkg.equals(tmp.first))
                        {
                            context.getContentResolver().delete(pkgUri, "pkg_name='" + tmp.first + "'",
                                    null);

                            ContentValues value = new ContentValues();
                            value.put("pkg_name", tmp.first);
                            value.put("pkg_version", tmp.second);
                            context.getContentResolver().insert(pkgUri, value);
                            break;
                        }
                    }
                }

                arrays.clear();
            }
        }

        return true;
    }

    /**
     * 读取pkg表中的版本号,再用规则引擎匹配出检测项
     */
    public static ScanResult2 scanPackages(Context context, List<String> pkgNames2)
    {
        long t1 = System.currentTimeMillis();
        HashMap<String, String> pkgName2version = new HashMap<String, String>();

        if (pkgNames2 == null || pkgNames2.isEmpty())
        {
            return null;
        }

        // Every requested package starts at version "0", so it is matched even without a saved
        // row; rows found in the pkg table overwrite that value.
        for (String str : pkgNames2)
        {
            // 强制更新
            pkgName2version.put(str, String.valueOf(0));
        }

        // 首先查询pkg表
        String pkgNameStr = SqlInListBuilder.build(pkgNames2, true);
        Uri uri = Uri.withAppendedPath(CacheRuleProvider.getBaseUri(context), "pkg");
        String selection = "(pkg_name in (" + pkgNameStr + "))";

        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, null, selection, null, null);

            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    String pkgname = cursor.getString(cursor.getColumnIndex("pkg_name"));
                    String pkgversion = cursor.getString(cursor.getColumnIndex("pkg_version"));

                    pkgName2version.put(pkgname, pkgversion);

                } while (cursor.moveToNext());

            }
        } catch (Throwable e)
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

        // 使用规则库匹配
        RuleMatcher matcher = new RuleMatcher();

        long t2 = SystemClock.elapsedRealtime();
        Map<Pair<String, String>, List<RuleEntry>> matchRules = null;

        try
        {
            Map<String, String> extraInfo = ExtraInfoLoader.getInstance().load(context);
            // Any exception from loading extra info or from matching leaves matchRules null, and
            // the method then returns null.
            matchRules = matcher.match(pkgName2version, 1, RuleSetProvider.getRuleSet(), extraInfo);

        } catch (Exception e)
        {
        }

        if (null == matchRules)
        {
            return null;
        }

        // Rules from all matched packages are flattened into one list, and each entry's pkgName is
        // used below to regroup them.
        List<RuleEntry> mL = new ArrayList<RuleEntry>();
        Set<Map.Entry<Pair<String, String>, List<RuleEntry>>> entries = matchRules.entrySet();
        for (Map.Entry<Pair<String, String>, List<RuleEntry>> entry : entries)
        {
            List<RuleEntry> ml = entry.getValue();
            mL.addAll(ml);
        }

        List<CleanItem> items = new ArrayList<>();
        ConcurrentHashMap<String, List<CleanItem>> cacheMap = new ConcurrentHashMap<>();

        for (RuleEntry e : mL)
        {
            CleanItem item = new CleanItem();
            item.pathId = e.pathId; // pathid
            item.pkgId = e.pkgId; // 包id
            item.priority = e.priority; // 优先级
            item.pkgName = e.pkgName; // 包名

            // Priority-3 entries keep only the ids, priority and package name and are never
            // parsed; other entries are dropped when their path does not parse into a RulePath.
            if (item.priority != 3)
            {
                item.path = e.path; // 规则
                item.pathType = e.pathType; // 路径类型
                item.cleanAdv = e.cleanAdv; // 高级逻辑
                item.cleanPro = e.cleanPro; // 专业路径
                item.cleanLevel = e.cleanLevel; // 风险
                item.cleanType = e.cleanType; // 规则类型
                item.descId = e.descId; // 描述id
                item.rulePath = CleanItem.RulePath.fromString(item.path, item.pathType);

                if (null == item.rulePath)
                {
                    continue;
                }
            }

            List<CleanItem> array = cacheMap.get(item.pkgName);
            if (null == array)
            {
                array = new ArrayList<CleanItem>();
                cacheMap.put(item.pkgName, array);
            }

            array.add(item);

            items.add(item);
        }

        ScanResult2 result = new ScanResult2();
        result.items = items;
        result.type = 1;
        result.cacheMap = cacheMap;
        result.pkgNames = new HashSet<Pair<String, String>>();
        // The matched keys are copied before matchRules is cleared, so result.pkgNames survives
        // the clear; savePkgVersions uses these keys to write each package's version.
        result.pkgNames.addAll(matchRules.keySet());

        matchRules.clear();

        return result;
    }

}
