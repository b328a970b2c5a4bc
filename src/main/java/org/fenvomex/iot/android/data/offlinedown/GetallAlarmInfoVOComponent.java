package org.fenvomex.iot.android.data.offlinedown;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.model.BaseInfoVOs;

import java.util.List;

import org.fenvomex.iot.android.data.mate.IspFieldMate;
import org.fenvomex.iot.android.service.IspFieldService;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.GetallAlarmInfoVOComponent.java
 */
public class GetallAlarmInfoVOComponent extends LeafOfflineDownComponent {

    @Override
    public void offline() {
        BaseInfoVOs baseInfoVOs = AppSession.getSession(IOTMobileApplication.APPLICATION).getCurrentBaseInfo();
        // Only alarms of the session's current base are fetched, with its id passed as a string,
        // and stored under each type that the pages ask for offline.
        for (String type : new String[]{"DeviceAlarm", "EnvironmentAlarm", "WeatherAlarm"}) {
            List<AlarmInfoVO> alarmInfoVOs = IspFieldService.getInstance().getallAlarmInfoVO(type, baseInfoVOs.getId()+"");
            new IspFieldMate(IOTMobileApplication.APPLICATION).setallAlarmInfoVO(alarmInfoVOs,type,baseInfoVOs.getId()+"");
        }
    }
}
