// Stand-in for the TV-casting SDK (no registry serves it): the cast that a player callback is about.
package com.hpplay.sdk.source.bean;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class CastBean {
    public String errorInfo;
    public LelinkServiceInfo serviceInfo;
}
