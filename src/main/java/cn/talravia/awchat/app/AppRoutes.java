package cn.talravia.awchat.app;

import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleAddActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleDetailActivity;
import cn.talravia.awchat.app.workbench.schedule.SchedulePermissionActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleShareActivity;
import cn.talravia.awchat.app.setting.FeedBackActivity;
import cn.talravia.kit.RoutePaths;
import cn.talravia.awchat.app.workbench.report.ReportDetailActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

/**
 * ARouter's route table, which its annotation processor would generate: each {@code @Route} path
 * and its activity. MyApp hands it to ARouter at start (register()), so no dex scan is needed.
 */
public class AppRoutes implements IRouteGroup {
    /** ARouter.addRouteGroup takes one group's routes at a time (it refuses a mixed table). */
    public static void register() {
        Map<String, RouteMeta> all = new HashMap<>();
        new AppRoutes().loadInto(all);
        Map<String, Map<String, RouteMeta>> groups = new HashMap<>();
        for (Map.Entry<String, RouteMeta> route : all.entrySet()) {
            groups.computeIfAbsent(route.getValue().getGroup(), k -> new HashMap<>()).put(route.getKey(), route.getValue());
        }
        for (Map<String, RouteMeta> group : groups.values()) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.putAll(group));
        }
    }

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        route(atlas, "/splash/launcher", SplashActivity.class);
        route(atlas, "/work/bench/scheduleAndNote", ScheduleAddActivity.class);
        route(atlas, "/work/schedule/share", ScheduleShareActivity.class);
        route(atlas, "/work/schedule/receive", ScheduleDetailActivity.class);
        route(atlas, "/work/schedule/permission", SchedulePermissionActivity.class);
        route(atlas, RoutePaths.feedbackPath, FeedBackActivity.class);
        route(atlas, "/work/report/detail", ReportDetailActivity.class);
    }

    private static void route(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }
}
