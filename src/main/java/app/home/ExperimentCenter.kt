/*
 * Keeps the in-memory set of experiments and keeps processes in step through broadcasts limited to
 * the app's package. init registers a receiver for the begin, reload and finish actions, registers
 * a provider that supplies the running experiments as JSON, and loads stored experiments in the
 * background. updateExperiments merges a server list into memory, saves it and broadcasts a
 * reload. startExperiments and finishExperiment broadcast begin and finish, and the receiver
 * applies them by changing the running and saved flags; only the main process persists them.
 * Readers copy the set under its lock and work on the copy, but the copies hold the same
 * Experiment objects, so flag changes reach memory.
 */
package app.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * 实验中心类
 * 实验集合、管理等
 */
object ExperimentCenter {
    //当前实验集合
    private val experiments = HashSet<Experiment>()

    /**
     * Returns the live set rather than a copy; callers must synchronize on it, as the receiver
     * does.
     */
    fun getExperiments(): HashSet<Experiment> = experiments

    /**
     * Registered by init in every process that calls it, so each process receives the begin,
     * reload and finish broadcasts sent from this object.
     */
    class ExperimentMainProcessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if ("action_experiment_begin" == intent.action) {
                val fid = intent.getStringExtra("ext_fid")
                val lid = intent.getStringExtra("ext_lid")
                val vid = intent.getStringExtra("ext_vid")
                onExperimentStart(fid, lid, vid)
            } else if ("act_exper_data_reload" == intent.action) {
                reloadExperimentDataFromLocal()
            } else if ("action_experiment_finish" == intent.action) {
                val fid = intent.getStringExtra("ext_fid")
                val lid = intent.getStringExtra("ext_lid")
                val vid = intent.getStringExtra("ext_vid")
                // The snapshot holds the same Experiment objects as the set, so clearing the flags
                // below changes memory too.
                val copy = HashSet<Experiment>()
                synchronized(getExperiments()) {
                    copy.addAll(getExperiments())
                }
                val finishExperiments = copy.find { it.fid == fid && it.lid == lid && it.vid == vid }
                finishExperiments?.let { exp ->
                    exp.saved = false
                    exp.running = false
                    // The cache is cleared in every process, but stored state and namespace data
                    // are only changed in the main process.
                    NamespaceCache.invalidate(exp.namespaces)
                }
                // 主进程中异步更新本地实验数据
                if (finishExperiments != null && AppInfoUtils.isMainProcess()) {
                    GlobalScope.launch(CloudDispatcher.background()) {
                        CloudDataStore.saveExperimentStates(listOf(finishExperiments), false)
                        CloudDataStore.removeNamespaceData(finishExperiments.namespaces)
                    }
                }
            }
        }

    }

    /**
     * 获取缓存实验数据id集合，主动调用
     */
    fun getExperimentIds(): String? {
        // Returns null when no experiment is both running and unexpired.
        return buildActiveExperimentJson()
    }

    /**
     * 通知包含该命名空间且未运行、未过期的实验开始
     */
    fun startExperiments(namespaceName: String) {
        val copy = HashSet<Experiment>()
        synchronized(experiments) {
            copy.addAll(experiments)
        }
        // Picks experiments that are not running, list this namespace and are unexpired; running
        // is only set later, when onExperimentStart receives the broadcast.
        val pending = copy.filter { !it.running && it.namespaces.contains(namespaceName) && !it.isExpired() }
        pending.forEach { exp ->
            exp.saved = false
        }
        pending.forEach { exp ->
            val beginIntent = Intent("action_experiment_begin")
            beginIntent.setPackage(AppInfoUtils.getContext().packageName)
            beginIntent.putExtra("ext_fid", exp.fid)
            beginIntent.putExtra("ext_lid", exp.lid)
            beginIntent.putExtra("ext_vid", exp.vid)
            try {
                AppInfoUtils.getContext().sendBroadcast(beginIntent)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 初始化实验中心
     */
    fun init() {
        // 初始化实验服务的动作
        val context = AppInfoUtils.getContext()
        val filter = IntentFilter("action_experiment_begin")
        filter.addAction("act_exper_data_reload")
        filter.addAction("action_experiment_finish")
        // On Android 13 and later the receiver is registered as not exported; older versions use
        // the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(ExperimentMainProcessReceiver(), filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(ExperimentMainProcessReceiver(), filter)
        }
        ExtraParams.register(ExperimentKeyProvider)

        // Loaded experiments are added to whatever the set already holds rather than replacing it.
        GlobalScope.launch(CloudDispatcher.background()) {
            val loaded = CloudDataStore.loadExperiments()
            synchronized(getExperiments()) {
                getExperiments().addAll(loaded)
            }
        }
    }

    /**
     * 实时获取信息缓存集合
     */
    private object ExperimentKeyProvider : ExtraParams.Provider {
        /**
         * Evaluated on each call, so the key always reflects the current set; as a side effect it
         * may finish expired experiments.
         */
        override fun getKey(): String? {
            return getExperimentIds()
        }
    }

    /**
     * 本地缓存的实验数据与最新服务器获取的实验数据进行合并处理
     */
    fun updateExperiments(dests: ArrayList<Experiment>) {
        // source keeps the pre-merge snapshot so removed experiments can be found after the merge,
        // while origin is edited.
        val source = HashSet<Experiment>()
        val origin = HashSet<Experiment>()
        synchronized(experiments) {
            source.addAll(experiments)
            origin.addAll(experiments)
        }
        // 集合长度不同即代表有数据更新
        var isSizeChanged = origin.size != dests.size
        // 服务器数据中已不存在的实验
        val others = origin.subtract(dests)
        others.filter { it.running }
        // 从原集合中删除这些实验
        isSizeChanged = origin.removeAll(others) || isSizeChanged
        origin.forEach {
            // Each remaining experiment is also in dests, so indexOf finds it; server expiry and
            // namespaces are copied onto the kept object, which keeps its own running and saved
            // flags.
            val dest = dests[dests.indexOf(it)]
            var changed = false
            if (it.expireTime != dest.expireTime) {
                it.expireTime = dest.expireTime
                changed = true
            }
            if (it.namespaces != dest.namespaces) {
                it.namespaces = dest.namespaces
                changed = true
            }
            if (changed) {
                isSizeChanged = true
            }
        }
        // After this, dests holds only new experiments; those with status 1 start running and
        // report begin directly, without a begin broadcast.
        dests.removeAll(origin)
        dests.forEach { exp ->
            if (exp.status == 1) {
                exp.running = true
                reportExperimentEvent(exp.fid, exp.lid, exp.vid, "begin")
            }
        }
        // 合并处理
        var isDirty = origin.addAll(dests) || isSizeChanged
        dests.clear()
        // The caller's list is overwritten with the merged set.
        dests.addAll(origin)
        // 保存成功后全部标记
        if (CloudDataStore.saveExperiments(dests)) {
            dests.forEach { exp ->
                exp.saved = true
            }
        }
        // 通知有实验需要进行处理
        if (isDirty) {
            val reloadIntent = Intent("act_exper_data_reload")
            reloadIntent.setPackage(AppInfoUtils.getContext().packageName)
            try {
                AppInfoUtils.getContext().sendBroadcast(reloadIntent)
            } catch (e: Throwable) {
            }
            // Experiments that were in the old snapshot but are missing from the merged set and
            // still running are finished, which broadcasts finish.
            source.subtract(origin).forEach {
                if (it.running) {
                    finishExperiment(it)
                }
            }
        }

        // 数据迁移，加入内存
        synchronized(experiments) {
            experiments.clear()
            experiments.addAll(origin)
        }
    }

    /**
     * 判断某个缓存命名空间是否存在实验数据
     */
    fun hasExperiment(namespaceName: String): Boolean {
        val copy = HashSet<Experiment>()
        synchronized(experiments) {
            copy.addAll(experiments)
        }
        // Only expiry is checked here, not whether the experiment is running.
        return copy.find { it.namespaces.contains(namespaceName) && !it.isExpired() } != null
    }

    /**
     * 对应注册方法 通知实验开始事件
     */
    fun onExperimentStart(fid: String?, experimentId: String?, variantId: String?) {
        // A begin broadcast missing any id is ignored.
        if (fid == null || experimentId == null || variantId == null) return
        val copy = HashSet<Experiment>()
        synchronized(experiments) {
            copy.addAll(experiments)
        }
        // Only a matching experiment that is not yet running is flipped, so a repeated begin
        // changes no flags.
        val newOne = copy.find { !it.running && it.fid == fid && it.lid == experimentId && it.vid == variantId }
        if (newOne != null) {
            newOne.saved = false
            newOne.running = true
        }
        if (AppInfoUtils.isMainProcess()) {
            // Collects every running experiment that is not saved, not just this one, so states
            // whose earlier save failed are saved again too.
            val noEffect = copy.filter { it.running && !it.saved }
            //异步操作
            GlobalScope.launch(CloudDispatcher.background()) {
                if (CloudDataStore.saveExperimentStates(noEffect, true)) {
                    noEffect.forEach { exp ->
                        exp.saved = true
                    }
                }
            }
            // The begin event is reported only in the main process.
            reportExperimentEvent(fid, experimentId, variantId, "begin")
        }
    }

    /**
     * 从本地重载实验数据
     */
    fun reloadExperimentDataFromLocal() {
        // Only non-main processes reload from storage; the main process keeps its in-memory set.
        if (!AppInfoUtils.isMainProcess()) {
            GlobalScope.launch(CloudDispatcher.background()) {
                synchronized(experiments) {
                    experiments.clear()
                    experiments.addAll(CloudDataStore.loadExperiments())
                }
            }
        }
    }


    /***
     * 拼接插件所需参数String。
     * 选取当前实验中心实验集合中生效的用户组。
     * @return 可能为null;
     */
    private fun buildActiveExperimentJson(): String? {
        val copy = HashSet<Experiment>()
        synchronized(experiments) {
            copy.addAll(experiments)
        }
        // Expired running experiments are finished while the string is built, so this read can
        // also broadcast finish.
        copy.filter { it.running && it.isExpired() }.forEach { finishExperiment(it) }
        val list = copy.filter { it.running && !it.isExpired() }
        if (list.isEmpty()) return null
        val jsonArray = JSONArray()
        list.forEach {
            val obj = JSONObject()
            obj.put("fid", it.fid)
            obj.put("lid", it.lid)
            obj.put("vid", it.vid)
            jsonArray.put(obj)
        }
        // Produces an array such as [{"fid":"f1","lid":"l1","vid":"v1"}].
        return jsonArray.toString()
    }

    /**
     * 结束实验
     */
    private fun finishExperiment(exp: Experiment) {
        // Flags change before the broadcast; receivers find the experiment by its three ids, and
        // in the main process its state is saved and its namespace data removed.
        exp.running = false
        exp.saved = false
        reportExperimentEvent(exp.fid, exp.lid, exp.vid, "finish")
        val finishIntent = Intent("action_experiment_finish")
        finishIntent.setPackage(AppInfoUtils.getContext().packageName)
        finishIntent.putExtra("ext_fid", exp.fid)
        finishIntent.putExtra("ext_lid", exp.lid)
        finishIntent.putExtra("ext_vid", exp.vid)
        try {
            AppInfoUtils.getContext().sendBroadcast(finishIntent)
        } catch (e: Throwable) {
        }
    }

    /**
     * 上报实验事件
     *
     * @param fid  实验fid
     * @param lid  实验lid
     * @param vid  实验vid
     * @param type 上报类型
     */
    private fun reportExperimentEvent(fid: String?, lid: String?, vid: String?, type: String) {
        // Called in this object with type "begin" or "finish".
        val bundle = Bundle()
        bundle.putString("action_s", type)
        bundle.putString("fid_s", fid)
        bundle.putString("lid_s", lid)
        bundle.putString("vid_s", vid)
        AppInfoUtils.trackEvent("Cloud", 84017269, bundle);
    }

}
