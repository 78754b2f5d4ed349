package cn.talravia.kit;

/**
 * Each page name is the prefix cn.talravia.kit followed by a dotted page name.
 */
public interface ActivityNames {
    String conversationPage = "cn.talravia.kit.conversation";
    String contactPage = "cn.talravia.kit.contact";
    String userInfoPage = "cn.talravia.kit.user.info";
    String groupInfoPage = "cn.talravia.kit.group.info";
    String singleVoipPage = "cn.talravia.kit.voip.single";
    String multiVoipPage = "cn.talravia.kit.voip.multi";
    String webviewPage = "cn.talravia.kit.webview";
    String momentPage = "cn.talravia.kit.moment";
}
