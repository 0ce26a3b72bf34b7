// Stands in for the X5 browser core's GeolocationPermissionsCallback
// (com.tencent.smtt.export.external.interfaces): grants or refuses a page's location request.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
