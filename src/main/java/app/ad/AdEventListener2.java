/*
 * Contract for ad loading results: one error path carrying an AdError2, two success paths (filled,
 * or a list of loaded ads) and three click notifications.
 */
package app.ad;

import java.util.List;

public interface AdEventListener2 {

    /**
     * 当加载出错时被调用
     * @param adError
     */
    void onLoadError(AdError2 adError);


    void onAdClicked(AdInfo2 ad);

    void onAdClickStart(AdInfo2 ad);

    void onAdClickEnd(AdInfo2 ad);

    /**
     * 查询填充广告结果成功
     */
    void onAdFilled();


    /**
     * 查询公共广结果成功
     * @param ads
     */
    void onAdLoaded(List<AdInfo2> ads);
}
