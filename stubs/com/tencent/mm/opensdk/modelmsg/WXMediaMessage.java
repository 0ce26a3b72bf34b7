// Stands in for the WeChat open SDK's WXMediaMessage (com.tencent.mm.opensdk.modelmsg): the shared
// card (title, description, thumbnail) around its media object (a web page or a mini program).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The media a message carries. */
    public interface IMediaObject {
        /** The link that the card opens. */
        String link();
    }
}
