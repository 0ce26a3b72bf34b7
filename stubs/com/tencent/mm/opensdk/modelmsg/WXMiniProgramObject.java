// Stands in for the WeChat open SDK's WXMiniProgramObject (com.tencent.mm.opensdk.modelmsg): a
// shared mini program page (its id and path), with a web page for WeChat versions without them.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject extends WXWebpageObject {
    public String userName;
    public String path;

    @Override
    public String link() {
        return userName != null ? userName + "/" + path : webpageUrl;
    }
}
