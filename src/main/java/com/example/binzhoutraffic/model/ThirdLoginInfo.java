/*
 * Reply of the third-party login and bind calls. Result reports the outcome, and Userinfo holds
 * the user record, with both exposed only through getters. Callers must check getUserinfo() for
 * null before reading any of its fields.
 */
package com.example.binzhoutraffic.model;

/**
 * Reply of the third-party login and bind calls. Result is "0", "1" or "2"; Userinfo carries the
 * same user fields as the normal login reply and stays null when the reply lacks it.
 */
public class ThirdLoginInfo {

    private String Result;
    private UserinfoBean Userinfo;

    public String getResult() {
        return Result;
    }

    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    /**
     * User record with every field a string and read-only, mirroring the normal login reply.
     */
    public static class UserinfoBean {

        private String UserName;
        private String UserID;
        private String UserType;
        private String IDNO;
        private String PaperNo;
        private String RealName;
        private String WeiXinNO;
        private String QQNO;
        private String UserStatus;

        public String getUserName() {
            return UserName;
        }

        public String getUserID() {
            return UserID;
        }

        public String getUserType() {
            return UserType;
        }

        public String getIDNO() {
            return IDNO;
        }

        public String getPaperNo() {
            return PaperNo;
        }

        public String getRealName() {
            return RealName;
        }

        public String getWeiXinNO() {
            return WeiXinNO;
        }

        public String getQQNO() {
            return QQNO;
        }

        public String getUserStatus() {
            return UserStatus;
        }

        @Override
        public String toString() {
            // Includes every field with its value, the identity numbers and real name among them;
            // null fields print as null.
            return "UserinfoBean{" +
                    "UserName='" + UserName + '\'' +
                    ", UserID='" + UserID + '\'' +
                    ", UserType='" + UserType + '\'' +
                    ", IDNO='" + IDNO + '\'' +
                    ", PaperNo='" + PaperNo + '\'' +
                    ", RealName='" + RealName + '\'' +
                    ", WeiXinNO='" + WeiXinNO + '\'' +
                    ", QQNO='" + QQNO + '\'' +
                    ", UserStatus='" + UserStatus + '\'' +
                    '}';
        }
    }
}
