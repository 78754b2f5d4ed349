/*
 * Tells ARouter which activity opens for each route path, with no annotation scan. register builds
 * one full table (group null) only to learn which groups exist. It then hands ARouter one
 * AppRoutes per group, and each of those, when ARouter calls loadInto, adds just the paths of its
 * own group. All filtering happens in route, so loadInto holds the single list of path-to-activity
 * pairs that every instance shares.
 */
package cn.talravia.awchat.app;

import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.awchat.app.setting.FeedBackActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleAddActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleDetailActivity;
import cn.talravia.awchat.app.workbench.schedule.SchedulePermissionActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleShareActivity;
import cn.talravia.kit.RoutePaths;
import cn.talravia.awchat.app.workbench.report.ReportDetailActivity;
import cn.talravia.kit.solitaire.SolitaireActivity;
import cn.talravia.awchat.app.workbench.urgentmsg.SendUrgentMsgActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ARouter's route table, which its annotation processor would generate: each {@code @Route} path
 * and its activity. MyApp hands it to ARouter at start, so no dex scan is needed.
 */
public class AppRoutes implements IRouteGroup {
    /** The group (a path's first part) this instance loads; null: all. */
    private final String group;

    private AppRoutes(String group) {
        this.group = group;
    }

    /** ARouter.addRouteGroup takes only a table whose paths share one group: one table per group. */
    public static void register() {
        // This full table is only a scratch map for reading group names; its RouteMeta objects are
        // never registered. A path listed twice keeps its last activity here.
        Map<String, RouteMeta> all = new HashMap<>();
        new AppRoutes(null).loadInto(all);
        // A set, so several paths in one group still lead to a single addRouteGroup call for that
        // group.
        Set<String> groups = new HashSet<>();
        for (RouteMeta meta : all.values()) {
            groups.add(meta.getGroup());
        }
        for (String group : groups) {
            ARouter.getInstance().addRouteGroup(new AppRoutes(group));
        }
    }

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        route(atlas, RoutePaths.splashLaunchPath, SplashActivity.class);
        route(atlas, RoutePaths.feedbackPath, FeedBackActivity.class);
        route(atlas, RoutePaths.reportDetailPath, ReportDetailActivity.class);
        route(atlas, RoutePaths.solitairePath, SolitaireActivity.class);
        route(atlas, RoutePaths.scheduleAndNotePath, ScheduleAddActivity.class);
        route(atlas, RoutePaths.sharePath, ScheduleShareActivity.class);
        route(atlas, RoutePaths.receivePath, ScheduleDetailActivity.class);
        route(atlas, RoutePaths.permissionPath, SchedulePermissionActivity.class);
        route(atlas, RoutePaths.urgentMsgPath, SendUrgentMsgActivity.class);
    }

    /**
     * The group is the text between the first and second slash: "/x/y" splits into "", "x", "y",
     * so [1] is "x". A null group field accepts every path, and any other value keeps only paths
     * whose group equals it.
     */
    private void route(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
        String group = path.split("/")[1];
        if (this.group == null || this.group.equals(group)) {
            atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, group, -1, Integer.MIN_VALUE));
        }
    }
}
