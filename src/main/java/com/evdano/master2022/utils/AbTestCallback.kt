/*
 * Handles the A/B test center reply for the three ad positions. It fills the shared filter and
 * abtest id arrays and the saved configs kept in AbTestConfigLoader's companion. On success it
 * stores each position's cfgs array in preferences. It then notifies Unity, uploads statistics and
 * calls back true. On failure or a response that cannot be parsed, it uploads the statistics with
 * whatever ids are currently held and calls back false.
 */
package com.evdano.master2022.utils

import android.content.Context
import com.evdano.master2022.R
import com.evdano.master2022.unityevent.UnityEventHandler
import com.evdano.master2022.utils.AbTestConfigLoader.Companion.abTestIds
import com.evdano.master2022.utils.AbTestConfigLoader.Companion.adDatas
import com.evdano.master2022.utils.AbTestConfigLoader.Companion.adPositionIds
import com.evdano.master2022.utils.AbTestConfigLoader.Companion.filterIds
import org.json.JSONException
import org.json.JSONObject

class AbTestCallback(private val context: Context, private val callback: ((Boolean) -> Unit)?) : com.cpcphone.abtestcenter.AbTestCenterClient.Callback {
    override fun onFailure(msg: String, errCode: Int) {
        // The resource string must parse as an Int, or toInt throws.
        val sDKServerID = context.getString(R.string.beldafen_105function_id).toInt()
        com.cpcphone.abtestcenter.AbTestCenterClient.uploadStatistics(context, sDKServerID, adPositionIds, abTestIds, filterIds)
        callback?.invoke(false)
    }

    override fun onResponse(response: String) {
        try {
            // The whole "datas" object is kept so other code can read it later.
            adDatas = JSONObject(response).optJSONObject("datas")
            val positionIds = adPositionIds
            for (positionId in positionIds) {
                // With more than one position the key gets a suffix, e.g. 728 gives "infos_728";
                // with a single position it would be just "infos".
                val key = "infos${if (adPositionIds.size > 1) "_$positionId" else ""}"
                try {
                    val info = adDatas!!.getJSONObject(key)
                    // The index of the position id selects the matching slot in filterIds and
                    // abTestIds. A missing field gives 0 through optInt.
                    filterIds[positionIds.indexOf(positionId)] = info.optInt("filter_id")
                    abTestIds[positionIds.indexOf(positionId)] = info.optInt("abtest_id")
                    val cfgs = info.optJSONArray("cfgs")
                    if (cfgs != null && cfgs.length() > 0) {
                        "infos_${positionId}的数据是：$cfgs"
                        // Only a non-empty cfgs array is saved, so an empty array leaves the
                        // previously stored config in place.
                        AppPrefs.getValue().saveEventData(positionId, cfgs.toString())
                    }
                } catch (e: JSONException) {
                }
            }
            // Called after every position has been processed, so Unity sees all saved configs at
            // once. A position whose JSON lookup failed keeps its old ids.
            UnityEventHandler.getInstance().notifyBaseDataUpdate()
            com.cpcphone.abtestcenter.AbTestCenterClient.uploadStatistics(
                context,
                context.getString(R.string.beldafen_105function_id).toInt(),
                adPositionIds,
                abTestIds,
                filterIds
            )
            callback?.invoke(true)
        } catch (e: JSONException) {
            // A response that is not valid JSON goes through onFailure with code -1, which still
            // uploads statistics and reports false.
            onFailure(e.toString(), -1)
        }
    }
}
