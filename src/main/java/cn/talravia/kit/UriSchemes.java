/*
 * Prefixes of awchat scheme URIs by target kind, each ending in a slash.
 */
package cn.talravia.kit;

public interface UriSchemes {
    String userUriPrefix = "awchat://user/";
    String groupUriPrefix = "awchat://group/";
    String channelUriPrefix = "awchat://channel/";
    String pcSessionUriPrefix = "awchat://pcsession/";
}
