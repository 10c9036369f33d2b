/*
 * The scheduled regularisation effect; getInstance resolves the implementation through
 * ServiceFactory.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.hr.hdm.business.reg.domain.service.ServiceFactory;

/**
 * 定时调度执行转正生效
 */
public interface IRegPersonChangeService {

    static IRegPersonChangeService getInstance() {
        return ServiceFactory.getService(IRegPersonChangeService.class);
    }

    /**
     * 到期待生效的转正单按员工用工关系状态转正或拒绝，并执行生效
     */
    void executeRegEffect();
}
