/*
 * Composite task that downloads all lands through LandService and saves the array with LandMate.
 * It then adds one collector download per land id and runs them through super.offline().
 */
package org.fenvomex.iot.android.data.offlinedown;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import org.fenvomex.iot.android.data.mate.LandMate;
import org.fenvomex.iot.android.service.LandService;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.LandComponent.java
 * @Description: 土地数据离线组件
 */
public class LandComponent extends TwigOfflineDownComponent {

    @Override
    public void offline() {
        IspFieldVO[] fieldVOs = LandService.getInstance().getLands();
        new LandMate(IOTMobileApplication.APPLICATION).saveLands(fieldVOs);
        // Each land's id is handed on as is to its own collector task, so N lands give N child
        // downloads.
        for(IspFieldVO ispFieldVO : fieldVOs){
            add(new GetCollectorByFieldIdComponent(ispFieldVO.getId()));
        }
        super.offline();
    }

}
