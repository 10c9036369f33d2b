/*
 * Declares no methods, only a getInstance accessor backed by ServiceFactory.
 */
package kd.hr.hdm.business.domain.service.hssc;

import kd.hr.hdm.business.domain.service.ServiceFactory;

/**
 * @desc : 子域接口
 */
public interface IHSSCService {

    static IHSSCService getInstance() {
        return ServiceFactory.getService(IHSSCService.class);
    }
}
