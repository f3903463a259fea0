/*
 * Keeps process-wide static fields (a time value starting at -1 and a list of report items) and
 * defines a report item. The item turns its weight, new-user flag and campaign, together with the
 * stored cid_45 preference, into one ||-separated record and uploads it through AdCommerceUtils.
 */
package com.cs.bd.buychannel.buyChannel.Statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.commerce.util.AdCommerceUtils;

import java.util.List;

public class AfStatistics {
    public static long afGetTime = -1;
    public static List<ReportItem> records;
    public static class ReportItem {
        public float weight;
        public boolean isNewUser;
        public String campaign;

        public void report(Context context) {
            String weightText = String.valueOf(weight);
            // New users are encoded as "1" and everyone else as "2".
            String newUser = isNewUser ? "1" : "2";

            SharedPreferences preferences = BuyChannelStore.getInstance(context).getPreferences(context);
            // Read from the BuyChannelStore preferences; a null value becomes an empty last field.
            String cid45 = preferences.getString("cid_45", null);

            StringBuffer sb = new StringBuffer();

            // 拼接 670 统计并上传
            sb.append("670");
            sb.append("||");
            sb.append(weightText == null ? "" : weightText);
            sb.append("||");
            sb.append("af_get_time");
            sb.append("||");
            sb.append(1);
            sb.append("||");
            sb.append(newUser);
            sb.append("||");
            sb.append(campaign == null ? "" : campaign);
            sb.append("||");
            String currStage = String.valueOf(1);
            sb.append(currStage == null ? "" : currStage);
            sb.append("||");
            sb.append(cid45 == null ?  "" : cid45);

            // Example: weight 0.5, a new user, a null campaign and cid_45 "x" give
            // 670||0.5||af_get_time||1||1||||1||x, which is sent with ids 103 and 670.
            AdCommerceUtils.uploadStatistic(context, 103, 670, sb);

            sb.toString();
        }
    }
}
