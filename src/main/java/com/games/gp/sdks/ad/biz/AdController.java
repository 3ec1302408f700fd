package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the shows that each channel started, per type, against the limit that the config key
 * "channel + type + ShowTimes" gives (for example mobvistaADShowTimes). No such key means no limit.
 */
public class AdController {
    private static AdController _instance = new AdController();

    public static AdController getInstance() {
        return _instance;
    }

    private Map<String, Integer> mShowTimes = new HashMap<>();

    private AdController() {
    }

    public void AddShowTimes(ChannelType channel, ShowData.PushType type) {
        String key = channel.name() + type.name();
        mShowTimes.put(key, mShowTimes.getOrDefault(key, 0) + 1);
    }

    public boolean IsChannelHasShowTimes(ChannelType channel, ShowData.PushType type) {
        String key = channel.name() + type.name();
        String limit = DataCenter.GetStringFromConfig(key + "ShowTimes", "");
        return "".equals(limit) || mShowTimes.getOrDefault(key, 0) < Integer.parseInt(limit);
    }
}
