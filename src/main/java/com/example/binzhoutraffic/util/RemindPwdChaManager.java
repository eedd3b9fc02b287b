/*
 * Reminds the user to change the password once a stored yyyy-MM-dd date is more than one whole day
 * old. writeTime saves today's date in preferences and remindPwdCh reads it back. If that date is
 * old enough, it shows a dialog whose first button opens ChangePwdActivity. All calls share one
 * static SimpleDateFormat.
 */
package com.example.binzhoutraffic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.binzhoutraffic.activity.ChangePwdActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemindPwdChaManager {
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public static void remindPwdCh(Context context) {

        String bjsjdate = (String) MLSPUtil.get(context, SysConfig.PASSWORD_DATE_PREFERENCE, null);
        // Nothing is shown while no date has been saved.
        if (bjsjdate != null) {
            Date date = getTime(bjsjdate);
            Date nowData = new java.util.Date();
            // Counts whole days since midnight of the stored date, truncated: 50 hours later gives
            // 2 and shows the dialog, while 47 hours later gives 1 and does not.
            long between = (nowData.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
            if (between > 1) {
                showNoticeDialog(context);
            }
        }
    }

    private static Date getTime(String user_time) {
        Date date = null;
        try {
            // The result is midnight of that day in the default time zone; on a parse error the
            // stack trace is printed and null is returned.
            date = sdf.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void writeTime(Context context) {
        Calendar now = Calendar.getInstance();
        String dateStr = sdf.format(now.getTime());

        MLSPUtil.put(context, SysConfig.PASSWORD_DATE_PREFERENCE, dateStr);
    }

    private static void showNoticeDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提醒");
        builder.setMessage("您已经好久没有修改密码了，为了安全，请修改");
        builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ChangePwdActivity.class);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative and neutral buttons both just dismiss, so the reminder appears again on the
        // next check.
        builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

}
