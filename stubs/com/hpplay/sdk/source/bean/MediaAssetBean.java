// Stand-in for the TV-casting SDK (no registry serves it): the media's description; its duration is unknown (0) until the receiver plays it.
package com.hpplay.sdk.source.bean;

public class MediaAssetBean {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return 0;
    }
}
