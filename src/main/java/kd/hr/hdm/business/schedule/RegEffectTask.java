/*
 * Scheduled task that makes due regularisation bills take effect.
 */
package kd.hr.hdm.business.schedule;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hdm.business.reg.domain.service.bill.IRegPersonChangeService;

/**
 * 定时任务：转正生效
 */
public class RegEffectTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramsMap) throws KDException {
        // The request context and the parameters are not used. Any exception from the effect
        // service reaches the scheduler.
        IRegPersonChangeService.getInstance().executeRegEffect();
    }
}
