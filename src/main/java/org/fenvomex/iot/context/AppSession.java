/*
 * Holds the signed-in user's state for the app. This covers the login name and id, the
 * organisation list and current selection, the current base, the camera list, a DriveEngin handle,
 * the access token, its expiry and the app key, plus an int-keyed object store behind the Session
 * interface. IOTMobileApplication.onCreate creates the instance, and callers reach it through
 * getSession with the Application. Login state depends only on whether a login name is set. The
 * returned camera list is narrowed to the current base whenever one is chosen.
 */
package org.fenvomex.iot.context;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hikvision.api.DriveEngin;
import com.hikvision.api.MonitorCameraInfo;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.OrgInfoVOs;

import java.util.ArrayList;
import java.util.List;

public class AppSession implements Session {

	private String loginName;
	private Integer uId;
	private OrgInfoVOs[] orgs;
	private OrgInfoVOs currentOrg;
	private BaseInfoVOs currentBaseInfo;
	private MonitorCameraInfo[] cameraInfos;
	private DriveEngin driveEngin;
	private String accessToken;
	private String expireTime;

	private String appKey;

	public DriveEngin getDriveEngin() {
		return driveEngin;
	}

	public void setDriveEngin(DriveEngin driveEngin) {
		this.driveEngin = driveEngin;
	}

	/**
	 * Backs put, get, remove and has; SparseArray maps int keys without boxing, and putting an
	 * existing key replaces its value.
	 */
	private SparseArray<Object> storage = new SparseArray<>();

	/**
	 * True once setLoginUser has stored a non-null name, so passing null there counts as logged
	 * out.
	 */
	public boolean isLogin() {
		return loginName != null;
	}

	public void setLoginUser(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * Returns null for any Application that is not an IOTMobileApplication, so callers must check
	 * the result.
	 */
	public static AppSession getSession(Application application) {
		if (application instanceof IOTMobileApplication) {
			return IOTMobileApplication.class.cast(application).getSession();
		}
		return null;
	}

	public String getLoginName() {
		return loginName;
	}

	/**
	 * Filters on every call instead of storing the filtered array, so changing the current base
	 * changes the result without resetting the cameras. For example, base id 7 keeps only cameras
	 * whose baseId is the text "7". With no base selected or no cameras set, the stored array
	 * itself is returned.
	 */
	public MonitorCameraInfo[] getCameraInfos() {
		BaseInfoVOs baseInfoVOs = getCurrentBaseInfo();
		if (baseInfoVOs == null || cameraInfos == null) {
			return cameraInfos;
		}
		//过滤不是该基站的
		List<MonitorCameraInfo> baseInfoCameras = new ArrayList<>();
		for (MonitorCameraInfo cameraInfo : cameraInfos) {
			// The base id is compared as text, so it is turned into a string by concatenation;
			// TextUtils.equals also tolerates a null baseId.
			if (TextUtils.equals(cameraInfo.baseId, baseInfoVOs.getId() + "")) {
				baseInfoCameras.add(cameraInfo);
			}
		}
		return baseInfoCameras.toArray(new MonitorCameraInfo[baseInfoCameras.size()]);
	}

	public void setCameraInfos(MonitorCameraInfo[] cameraInfos) {
		this.cameraInfos = cameraInfos;
	}

	public Integer getuId() {
		return uId;
	}

	public void setuId(Integer uId) {
		this.uId = uId;
	}

	public void setOrgs(OrgInfoVOs[] orgs) {
		this.orgs = orgs;
	}

	public OrgInfoVOs[] getOrgs() {
		return orgs;
	}

	public OrgInfoVOs getCurrentOrg() {
		return currentOrg;
	}

	public void setCurrentOrg(OrgInfoVOs currentOrg) {
		this.currentOrg = currentOrg;
	}

	public BaseInfoVOs getCurrentBaseInfo() {
		return currentBaseInfo;
	}

	public void setCurrentBaseInfo(BaseInfoVOs currentBaseInfo) {
		this.currentBaseInfo = currentBaseInfo;
	}

	@Override
	public void put(int key, Object value) {
		storage.put(key, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(int key) {
		// Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
		// result, not here, and an absent key gives null.
		return (T) storage.get(key);
	}

	@Override
	public void remove(int key) {
		storage.remove(key);
	}

	@Override
	public boolean has(int key) {
		// Uses indexOfKey rather than get, so a key stored with a null value still counts as
		// present.
		int index = storage.indexOfKey(key);
		return (index >= 0);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
