package cn.talravia.awchat.app;

import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleAddActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleDetailActivity;
import cn.talravia.awchat.app.workbench.schedule.SchedulePermissionActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleShareActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * ARouter's route table, which its annotation processor would generate: each {@code @Route} path
 * and its activity. MyApp hands it to ARouter at start, so no dex scan is needed.
 */
public class AppRoutes implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        route(atlas, "/splash/launcher", SplashActivity.class);
        route(atlas, "/work/bench/scheduleAndNote", ScheduleAddActivity.class);
        route(atlas, "/work/schedule/share", ScheduleShareActivity.class);
        route(atlas, "/work/schedule/receive", ScheduleDetailActivity.class);
        route(atlas, "/work/schedule/permission", SchedulePermissionActivity.class);
    }

    private static void route(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }
}
