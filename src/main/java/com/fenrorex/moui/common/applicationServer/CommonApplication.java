package com.fenrorex.moui.common.applicationServer;

import android.app.Application;

import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.ConvenientData;
import com.fenrorex.moui.common.entity.dataBean.PlaceBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.managerServer.TripPlayManager;

import java.util.List;

/**
 * The host application: app-wide state that screens share, above all the one narration player
 * and the state of its player bar, and the last location fix.
 */
public class CommonApplication extends Application {

    /** Whether the player bar is shown. */
    public static boolean isShow;
    /** Title in the player bar. */
    public static String guide_name;
    /** Id of what plays: an attraction tid (a recording's belongsId) or a scenic area tid. */
    public static String guide_id;
    /** True while the bar's lower half is collapsed. */
    public static boolean isPalyStateDown;
    /**
     * One player for the whole app, so narration goes on across screens. All this state is static
     * and is lost when the process dies.
     */
    public static TripPlayManager tripPlayManager = new TripPlayManager();
    /** The scenic area whose guide plays. */
    public static SpotBean spotBean;
    public static AudioBean audioBean;
    public static String mPlayUrl;

    private static Application mApplication;
    /** No fix yet: no position and no place names. */
    private static PlaceBean placeBean = new PlaceBean(0, 0, null, null, null, 0);
    private static List<ConvenientData> bannerDatas;
    private static List<SpotBean> nearPersonBeanList;

    @Override
    public void onCreate() {
        super.onCreate();
        // getmApplication returns null only before this has run.
        mApplication = this;
    }

    public static Application getmApplication() {
        return mApplication;
    }

    /** The last location fix; never null. */
    public static PlaceBean getPlaceBean() {
        return placeBean;
    }

    public static void setPlaceBean(PlaceBean placeBean) {
        CommonApplication.placeBean = placeBean;
    }

    public static void setBannerDatas(List<ConvenientData> bannerDatas) {
        CommonApplication.bannerDatas = bannerDatas;
    }

    /** The last page of nearby scenic areas; null before the first. */
    public static List<SpotBean> getNearPersonBeanList() {
        return nearPersonBeanList;
    }

    public static void setNearPersonBeanList(List<SpotBean> nearPersonBeanList) {
        CommonApplication.nearPersonBeanList = nearPersonBeanList;
    }
}
