/*
 * Implements IHSSCService, which declares no methods, so this class holds nothing but a logger
 * bound to its own class.
 */
package kd.hr.hdm.business.domain.service.hssc.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.service.hssc.IHSSCService;

/**
 * @desc : IHSSCService 子域接口实现
 */
public class IHSSCServiceImpl implements IHSSCService {

    private static final Log LOGGER = LogFactory.getLog(IHSSCServiceImpl.class);
}
