/*
 * Scheduled task that makes due transfer bills take effect.
 */
package kd.hr.hdm.business.schedule;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;

/**
 * 定时任务：调动生效
 */
public class TransferEffectTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(TransferEffectTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramsMap) throws KDException {
        try {
            // The method name is called exactly as the service spells it.
            IEffectTransferService.getInstance().excuteEffectTransfer();
        } catch (Exception e) {
            // Every exception is logged and swallowed, so the scheduled run ends normally even
            // when the transfer effect fails. The scheduler never sees the failure.
            LOGGER.error("TransferEffectTask exception:", e);
        }
    }
}
