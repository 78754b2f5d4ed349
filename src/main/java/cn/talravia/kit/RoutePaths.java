/*
 * Route path strings, each starting with a slash and a first segment such as work, group, splash
 * or feed.
 */
package cn.talravia.kit;

public interface RoutePaths {
    String sharePath = "/work/schedule/share";
    String receivePath = "/work/schedule/receive";
    String permissionPath = "/work/schedule/permission";
    String solitairePath = "/group/solitaire";
    String scheduleAndNotePath = "/work/bench/scheduleAndNote";
    String splashLaunchPath = "/splash/launcher";
    String reportDetailPath = "/work/report/detail";
    String urgentMsgPath = "/work/bench/SendUrgentMsg";
    String feedbackPath = "/feed/back";
}
