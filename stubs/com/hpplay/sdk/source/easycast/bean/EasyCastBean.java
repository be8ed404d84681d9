// Stand-in for the TV-casting SDK (no registry serves it): what an easy cast plays.
package com.hpplay.sdk.source.easycast.bean;

public class EasyCastBean {
    public String url;
}
