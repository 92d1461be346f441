/*
 * Persists the signed-in account to preferences under fixed keys, clears those keys again, and
 * rebuilds a login query string from them. Both save methods write the same seven profile keys.
 * Only the registration variant also stores a password, and cleanAccount removes all eight keys.
 */
package com.raltetix.news.tengzhourb.module.Util;

import android.text.TextUtils;

import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.module.self.domain.ThirdLoginResult;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用于保存，清理或获取帐户状态值
 */

public class AccountTools {

    /**
     * Password put into the query string when no password is stored, as happens after the
     * third-party save.
     */
    final static String DefaultPWD = "tzdaily";

    public static void saveAccount(RegisterUserResult accountInfo,String pwd) {
        PreferenceHelper.putInt("userid", accountInfo.getUserid());
        PreferenceHelper.putString("username", accountInfo.getUsername());
        PreferenceHelper.putString("usercredit", accountInfo.getCredit());
        PreferenceHelper.putString("userheadimg", accountInfo.getUserheadimg());
        PreferenceHelper.putString("discuzid", accountInfo.getDiscuzid());
        PreferenceHelper.putString("token", accountInfo.getToken());
        PreferenceHelper.putString("secret", accountInfo.getSecret());
        PreferenceHelper.putString("password",pwd);
    }

    /**
     * Writes no "password" key, so any password stored earlier stays in place.
     */
    public static void saveAccount(ThirdLoginResult accountInfo) {
        PreferenceHelper.putInt("userid", accountInfo.getUserid());
        PreferenceHelper.putString("username", accountInfo.getUsername());
        PreferenceHelper.putString("usercredit", accountInfo.getCredit());
        PreferenceHelper.putString("userheadimg", accountInfo.getUserheadimg());
        PreferenceHelper.putString("discuzid", accountInfo.getDiscuzid());
        PreferenceHelper.putString("token", accountInfo.getToken());
        PreferenceHelper.putString("secret", accountInfo.getSecret());
    }

    /**
     * Removes every key the save methods write, so userid reads back as its default afterwards.
     */
    public static void cleanAccount() {
        PreferenceHelper.remove("userid");
        PreferenceHelper.remove("username");
        PreferenceHelper.remove("usercredit");
        PreferenceHelper.remove("userheadimg");
        PreferenceHelper.remove("discuzid");
        PreferenceHelper.remove("token");
        PreferenceHelper.remove("secret");
        PreferenceHelper.remove("password");
    }

    /**
     * Returns null when no username is stored; otherwise both values are URL-encoded, e.g.
     * username "a b" with no stored password gives "?name=a+b&psw=" followed by the encoded
     * DefaultPWD.
     */
    public static String getUsernameAndPwd() {
        String username = PreferenceHelper.getString("username", null);
        if (!TextUtils.isEmpty(username)) {
            String pwd = PreferenceHelper.getString("password", null);
            if (TextUtils.isEmpty(pwd))
                pwd = DefaultPWD;
            try {
                return "?name=" + URLEncoder.encode(username, "UTF-8") + "&psw=" + URLEncoder.encode(pwd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 总是可用
                throw new RuntimeException(e);
            }
        } else
            return null;
    }

}
