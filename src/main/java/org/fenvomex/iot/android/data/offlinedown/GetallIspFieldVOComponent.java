/*
 * Composite task that walks each base of each organisation held in the app session. For every base
 * it downloads and saves that base's fields for the session's user id, then queues follow-up tasks
 * for each field: a collector task, which in turn queues real-time tasks, and an
 * equipment-and-model task. All of these are queued during this call and run afterwards by
 * super.offline(). They run base by base, and within a base all collector tasks come before all
 * equipment tasks.
 */
package org.fenvomex.iot.android.data.offlinedown;

import com.iot.isp.web.system.field.vo.IspFieldVO;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.OrgInfoVOs;

import java.util.List;

import org.fenvomex.iot.android.data.mate.IspFieldMate;
import org.fenvomex.iot.android.service.IspFieldService;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.GetallIspFieldVOComponent.java
 */
public class GetallIspFieldVOComponent extends TwigOfflineDownComponent {

    @Override
    public void offline() {
        Integer uid =  AppSession.getSession(IOTMobileApplication.APPLICATION).getuId();
        OrgInfoVOs[] orgs = AppSession.getSession(IOTMobileApplication.APPLICATION).getOrgs();
        for(OrgInfoVOs orgInfoVOs : orgs){
            // Organisations with no base list are skipped rather than iterated.
            if(orgInfoVOs.getBaseInfoVOs()!= null){
                for(BaseInfoVOs baseInfoVOs :orgInfoVOs.getBaseInfoVOs()){
                    loadData(uid,baseInfoVOs);
                }
            }
        }
        // Runs the children queued by loadData only after every base has been loaded and saved.
        super.offline();
    }

    private void loadData(Integer uid, BaseInfoVOs baseInfoVOs) {
        List<IspFieldVO> fieldVOs = IspFieldService.getInstance().getallIspFieldVO(uid, baseInfoVOs);
        // The field list is saved under the base's id before any field id is used to queue
        // children.
        new IspFieldMate(IOTMobileApplication.APPLICATION).setallIspFieldVO(fieldVOs, baseInfoVOs.getId());
//获取采集器及其实时数据
        for (IspFieldVO ispFieldVO : fieldVOs) {
            add(new GetCollectorByFieldIdISPComponent(String.valueOf(ispFieldVO.getId())));
        }
//获取设备列表与设备模型
        for (IspFieldVO ispFieldVO : fieldVOs) {
            add(new GetEquipAndModelByFieldIdComponent(String.valueOf(ispFieldVO.getId())));
        }
    }
}
