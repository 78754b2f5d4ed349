package cn.talravia.awchat.app;

import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.awchat.app.setting.FeedBackActivity;
import cn.talravia.kit.RoutePaths;
import cn.talravia.awchat.app.workbench.report.ReportDetailActivity;
import cn.talravia.kit.solitaire.SolitaireActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * ARouter's route table, which its annotation processor would generate: each {@code @Route} path
 * and its activity. MyApp hands it to ARouter at start (register()), so no dex scan is needed.
 */
public class AppRoutes implements IRouteGroup {
    /**
     * ARouter.addRouteGroup takes one group's routes at a time (it refuses a mixed table).
     * ARouter's own table (its interceptor service, without which only a greenChannel() postcard
     * opens) comes too; its init looked the service up before the table was known, so that step of
     * init runs again.
     */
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
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        try {
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        route(atlas, "/splash/launcher", SplashActivity.class);
        route(atlas, RoutePaths.feedbackPath, FeedBackActivity.class);
        route(atlas, "/work/report/detail", ReportDetailActivity.class);
        route(atlas, "/group/solitaire", SolitaireActivity.class);
    }

    private static void route(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }
}
