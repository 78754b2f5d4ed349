package cn.talravia.awchat.app;

import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.awchat.app.setting.FeedBackActivity;
import cn.talravia.kit.RoutePaths;
import cn.talravia.awchat.app.workbench.report.ReportDetailActivity;
import cn.talravia.awchat.app.workbench.urgentmsg.SendUrgentMsgActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * ARouter's route table, which its annotation processor would generate: each {@code @Route} path
 * and its activity, and ARouter's own group. MyApp hands it to ARouter at start, so no dex scan is
 * needed.
 */
public class AppRoutes implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // ARouter's own services (the interceptor service every navigation goes through).
        new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter().loadInto(atlas);
        route(atlas, "/splash/launcher", SplashActivity.class);
        route(atlas, RoutePaths.feedbackPath, FeedBackActivity.class);
        route(atlas, "/work/report/detail", ReportDetailActivity.class);
        route(atlas, "/work/bench/SendUrgentMsg", SendUrgentMsgActivity.class);
    }

    private static void route(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }
}
