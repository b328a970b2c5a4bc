/*
 * Logs a user in on a background thread and, when a user comes back, loads what the rest of the
 * app reads from AppSession and AppSessionCache: camera devices, organisations with their bases,
 * and a cloud access token. doInBackground also saves or clears the company logo and name, login
 * name and account in shared preferences, depending on whether a user came back. loadOrgs selects
 * the current org and base, and onPostExecute requires that selection before it reports success.
 * Subclasses supply the onSuccess and onFault callbacks.
 */
package org.fenvomex.iot.android.activity.task;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hikvision.api.MonitorCameraInfo;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.OrgInfoVOs;
import com.iot.isp.web.system.user.vo.UserVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.util.PreferencesUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.fenvomex.iot.android.service.EquipmentService;
import org.fenvomex.iot.android.service.LoginService;
import org.fenvomex.iot.android.service.OrgService;
import org.fenvomex.iot.android.service.YsyService;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.AppSessionCache;

public abstract class LoginTask extends AsyncTask<String, Void, UserVO> {
    /**
     * Keys for AppSessionCache: EQUIP holds the camera array, LOGIN_USER the user and ORGS the org
     * array.
     */
    public static final int EQUIP = 2;
    public static final int LOGIN_USER = 1;
    public static final int ORGS = 3;
    /** AppSession key of the login password: held in memory for the personal-info screen, never stored. */
    public static final int PASSWORD = 4;
    private static final String TAG = "LoginTask";
    private Activity activity;
    private UserVO user;

    public abstract void onFault();

    public abstract void onSuccess(UserVO userVO);

    public LoginTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected UserVO doInBackground(String... params) {
        // params[0] must be the login name and params[1] the password. The result is cached under
        // LOGIN_USER even when it is null.
        this.user = LoginService.getInstance().login(params[0], params[1]);
        AppSessionCache.getInstance().put(LOGIN_USER, this.user);
        if (this.user != null && this.user.getOrgVO() != null) {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("LastCompanyLogo", this.user.getOrgVO().getLogo()).commit();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("LastCompanyName", this.user.getOrgVO().getFullname()).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove("LastCompanyLogo").commit();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove("LastCompanyName").commit();
        }
        if (this.user != null) {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("loginName", params[0]).commit();
            // Equipment loads before orgs. An exception from loadOrgs is only printed, so the
            // token fetch and account saving still run, and onPostExecute's base check decides the
            // outcome.
            loadEquipments(this.user.getId().intValue());
            try {
                loadOrgs(this.user.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            getAccessToken();
            PreferencesUtils.putString(this.activity, "account", params[0]);
            AppSession.getSession(getApplication()).put(PASSWORD, params[1]);
        } else {
            PreferencesUtils.removeSharedPreferenceByKey(this.activity, "account");
            PreferencesUtils.removeSharedPreferenceByKey(this.activity, "password");
        }
        return this.user;
    }

    private void loadOrgs(Integer id) throws Exception {
        OrgInfoVOs[] res = OrgService.getInstance().getOrgListByUserId(id);
        // The base of an earlier login in this process must not carry over to this user.
        AppSession.getSession(this.activity.getApplication()).setCurrentBaseInfo(null);
        int type = user.getType();
        // Users bound to a single base get their org's base list from the login response
        if (type != 1 && user.getRoleVO().getId() != 2) {
            JSONArray baseInfoVOs = user.getBaseInfoVOs();
            try {
                // Only the first entry of the login response's base list is parsed with Gson, and
                // it replaces the base list of the first org. On a JSONException the server's list
                // stays.
                BaseInfoVOs baseInfo = new Gson().fromJson(baseInfoVOs.getJSONObject(0).toString(), BaseInfoVOs.class);
                List<BaseInfoVOs> list = new ArrayList<>();
                list.add(baseInfo);
                res[0].setBaseInfoVOs(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppSession.getSession(this.activity.getApplication()).setOrgs(res);
        AppSessionCache.getInstance().put(ORGS, res);
        // Id of the base chosen at an earlier login, or -1 when none was saved.
        int lastBaseId = PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("LastBaseId", -1);
        boolean haveLastBase = false;
        if (res != null && res.length > 0) {
            // The first pass links every base back to its org and restores the saved base; only
            // the first matching id is selected. Example: with LastBaseId 7 and one org holding
            // bases 3 and 7, base 7 is chosen. With -1, no id matches and the second pass picks
            // base 3.
            for (OrgInfoVOs orgInfoVOs : res) {
                if (orgInfoVOs.getBaseInfoVOs() != null) {
                    for (BaseInfoVOs baseInfoVOs : orgInfoVOs.getBaseInfoVOs()) {
                        baseInfoVOs.setOrgVO(orgInfoVOs);
                        if (!haveLastBase && lastBaseId == baseInfoVOs.getId()) {
                            setCurrentInfo(orgInfoVOs, baseInfoVOs);
                            haveLastBase = true;
                        }
                    }
                }
            }
        }
        // Fall back to the first available base
        if (res != null && res.length > 0 && !haveLastBase) {
            for (OrgInfoVOs orgInfoVOs : res) {
                if (orgInfoVOs.getBaseInfoVOs() != null) {
                    for (BaseInfoVOs baseInfoVOs : orgInfoVOs.getBaseInfoVOs()) {
                        if (baseInfoVOs != null) {
                            setCurrentInfo(orgInfoVOs, baseInfoVOs);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void loadEquipments(int userId) {
        // The same converted array is stored in both AppSession and AppSessionCache.
        MonitorCameraInfo[] cameraInfos = new EquipmentsAnalytic().convertEquipment(EquipmentService.getInstance().getAllDvr(userId));
        AppSession.getSession(this.activity.getApplication()).setCameraInfos(cameraInfos);
        AppSessionCache.getInstance().put(EQUIP, cameraInfos);
    }

    private void getAccessToken() {
        // The value under key 11 is parsed as a millisecond time and compared with now. A token is
        // requested when that value is missing or already past; otherwise nothing is fetched.
        // Parsing expects the stored value to be a numeric String.
        if (AppSessionCache.getInstance().get(11) == null || Long.parseLong((String) AppSessionCache.getInstance().get(11)) < new Date().getTime()) {
            Log.i(TAG, "getAccessToken: 获取萤石云");
            YsyService.getInstance().getAccessToken();
            return;
        }
        Log.i(TAG, "getAccessToken: 不需要获取" + AppSessionCache.getInstance().get(11));
    }

    @Override
    protected void onPostExecute(UserVO userVO) {
        // A null user or a non-empty error string counts as failure. When no current base was
        // selected, only a toast appears and neither callback runs. The session's login name and
        // id are set just before onSuccess.
        if (userVO == null) {
            onFault();
        } else if (!TextUtils.isEmpty(userVO.getErrorStr())) {
            onFault();
        } else if (AppSession.getSession(getApplication()).getCurrentBaseInfo() == null) {
            CustToast.showShortToast("当前账号没有绑定基站", this.activity);
        } else {
            AppSession.getSession(getApplication()).setLoginUser(userVO.getName());
            AppSession.getSession(getApplication()).setuId(userVO.getId());
            onSuccess(userVO);
        }
    }

    /**
     * Makes this org and base current and saves the base id, so the first pass of loadOrgs can
     * restore it at the next login.
     */
    private void setCurrentInfo(OrgInfoVOs orgInfoVOs, BaseInfoVOs baseInfoVOs) {
        AppSession.getSession(getApplication()).setCurrentOrg(orgInfoVOs);
        AppSession.getSession(getApplication()).setCurrentBaseInfo(baseInfoVOs);
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putInt("LastBaseId", baseInfoVOs.getId()).commit();
    }

    public Application getApplication() {
        return this.activity.getApplication();
    }
}
