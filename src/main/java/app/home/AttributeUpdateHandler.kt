/*
 * Parses an attribute-update response and applies it. A non-zero response code returns false
 * before anything is stored. Otherwise the token, update interval and adc value go into
 * CloudSettings, and each namespace in the response is walked with its keys. Keys are sorted by
 * their state into three groups, but only for namespaces whose version differs from the one the
 * request sent. Events are logged for each namespace and key, then the groups are written to
 * CloudDataStore and AttributeNotifier is told what changed.
 */
package app.home

import android.content.Context
import android.os.Bundle
import org.cloud.library.data.entity.AttributeKey
import org.cloud.library.data.entity.AttributeNamespace
import java.nio.ByteBuffer

/**
 * 请求属性更新接口请求回包解析
 */

class AttributeUpdateHandler(ctx: Context, source: CloudRequests.Source) : BaseResponseParser(ctx, source) {

    /**
     * Returns a Boolean typed as Any: false when the response code is non-zero, true after
     * settings, store and notification have all been updated.
     */
    override fun parseResponse(buffer: ByteBuffer): Any {
        val req = AttributeUpdateResponse.fromBuffer(buffer)
        req.readHeader()
        val code = req.code()
        // Returning here comes before CloudSettings.update, so a failed response leaves stored
        // settings and data untouched.
        if (code != 0) {
            return false
        }
        val uptct = req.updateIntervalMinutes()
        val adc = req.adc()
        val attrTotal = req.attributesLength()
        val s = req.serverTime()
        val t = req.token()

        //更新设置 ↓↓↓↓↓↓↓↓↓↓
        val ctx = getContext()
        val bundle = Bundle()
        bundle.putString("t", t)
        // 属性更新时间间隔
        bundle.putLong("asit", uptct * 60 * 1000L)
        bundle.putInt("adc", adc)
        CloudSettings.update(ctx, bundle)
        //更新设置 ↑↑↑↑↑↑↑↑↑↑

        val ls = ArrayList<AttributeNamespace>()
        val lb_n = ArrayList<AttributeKey>()
        val lb_c = ArrayList<AttributeKey>()
        val keySet = HashSet<String>()
        // Maps a namespace name to the key/value pairs whose state is -1; the list for a name is
        // created the first time such a key appears.
        val namespacesChanged = HashMap<String, ArrayList<AttributeKey.KeyValue>>()
        var keyCount = 0
        val updateTime = System.currentTimeMillis()

        // Builds the "name=version" summary joined by '|', e.g. "a=3|b=7", which is passed to
        // logAttributeSummary.
        val ab = StringBuilder()

        val request = getRequest() as AttributeUpdateRequest
        // Versions the request sent for each namespace; they decide below whether a namespace's
        // keys are sorted.
        val allDataAttrs = request.namespaceVersions
        val attrCount = attrTotal
        for (i in 0 until attrCount) {
            val attrInfo = req.attributes(i)
            val keys = attrInfo.keysLength()
            val ainfo = AttributeNamespace(attrInfo)
            val name = ainfo.name
            // 属性上报埋点
            val p1 = Bundle()
            p1.putString("action_s", "AUM")
            p1.putString("name_s", name)
            CloudStatistics.logEvent(p1)
            keyCount += keys
            val version = ainfo.version
            // True when the request lacked this namespace or sent another version, e.g. request
            // a=3 and response a=4 gives true.
            val isNameChange = !allDataAttrs.containsKey(name) || allDataAttrs[name] != version
            // Holds namespace names, so duplicates count once in the summary size and in the
            // notification.
            keySet.add(name)
            ls.add(ainfo)

            if (ab.isNotEmpty()) ab.append('|')
            ab.append(name).append('=').append(ainfo.version)
            repeat(keys) { i2 ->
                val kInfo = attrInfo.keys(i2)
                val bInfo = AttributeKey(kInfo, name, updateTime)
                // Keys of unchanged namespaces skip sorting but still get the watched-key report
                // and the per-key event below.
                if (isNameChange) {
                    // 仅在命名空间版本变化时处理该数据
                    when (bInfo.state) {
                        -1 -> {
                            var keyList = namespacesChanged[name]
                            if (keyList == null) {
                                keyList = ArrayList()
                                namespacesChanged[name] = keyList
                            }
                            keyList.add(AttributeKey.KeyValue(bInfo.key, bInfo.value))
                        }
                        0 -> {
                            lb_n.add(bInfo)
                        }
                        // States other than -1, 0 and 1 fall through the when and are not stored.
                        1 -> lb_c.add(bInfo)
                    }
                }
                val invite = AttributeNotifier.isWatchedKey(bInfo.key)
                if (invite) {
                    val p = Bundle()
                    p.putString("action_s", "AU")
                    p.putString("source_s", CloudStatistics.sourceName(source))
                    p.putString("name_s", ainfo.name)
                    p.putString("key_s", bInfo.key)
                    p.putString("value_s", bInfo.value)
                    p.putLong("publish_time_l", ainfo.publishTime)
                    // Server time minus publish time, e.g. 1000 - 400 = 600; a publish time of 0
                    // reports a delay of 0.
                    val receiveDelay = if (ainfo.publishTime != 0L) s - ainfo.publishTime else 0L
                    p.putLong("receive_time_cost_l", receiveDelay)
                    CloudStatistics.report(p, false)
                }
                //分析
                p1.clear()
                p1.putString("action_s", "AMK")
                p1.putString("name_s", bInfo.key)
                p1.putString("flag_s", invite.toString())
                CloudStatistics.logEvent(p1)
            }
        }
        AttributeResponses.process(req)
        //统计属性
        CloudStatistics.logAttributeSummary(source, ab.toString(), keySet.size, keyCount)

        // Namespaces are replaced first, then the state-0 and state-1 keys are written, all before
        // the notification.
        CloudDataStore.replace(ls)
        CloudDataStore.referUpdate(lb_n)
        CloudDataStore.updateCC(lb_c)

        // The same updateTime was stamped on every AttributeKey built above, so listeners can
        // match stored keys to this update.
        AttributeNotifier.notifyChanged(ctx, keySet, updateTime, namespacesChanged)
        return true
    }

    companion object {

    }
}
