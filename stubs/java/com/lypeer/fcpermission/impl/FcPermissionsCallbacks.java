// Stand-in for the FcPermissions runtime-permission library (com.lypeer:fcpermission), which can't be
// had here: what an activity is told after asking for permissions.
package com.lypeer.fcpermission.impl;

import java.util.List;

public interface FcPermissionsCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
