/*
 * A pair of callbacks through which PermissUts reports the outcome of a request.
 */
package com.xdw.permiss.uts;

/**
 * The answer to PermissUts.requestPermission.
 */
public interface PermissionListener {

    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
