/*
 * Asks for seven dangerous permissions in a single request. When all are granted already the
 * callback runs at once; otherwise the answer arrives later in the activity's
 * onRequestPermissionsResult under code 100.
 */
package com.example.binzhoutraffic.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请清单中声明的危险权限
 */
public class PermissionUtils {
	/**
	 * Passed both to the system dialog and to the direct callback, so the activity handles both
	 * paths with one code.
	 */
	public static final int CODE_MULTI_PERMISSION = 100;

	private static final String[] requestPermissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * 一次申请所有未授予的权限，全部已授予时直接回调
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		// Only permissions not yet granted are requested, so the dialog lists just those.
		List<String> notGranted = new ArrayList<String>();
		for (String permission : requestPermissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				notGranted.add(permission);
			}
		}
		if (notGranted.size() == 0) {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
			return;
		}
		ActivityCompat.requestPermissions(activity,
				notGranted.toArray(new String[notGranted.size()]), CODE_MULTI_PERMISSION);
	}
}
