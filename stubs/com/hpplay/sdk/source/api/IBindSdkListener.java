// Stand-in for the TV-casting SDK (no registry serves it): told whether the SDK was bound.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
