/*
 * Declares the effect, status-sync and delay operations on reg bills, each in single, array and
 * list forms so callers can pass whatever collection they hold. The array form of effectReg is
 * marked deprecated. getInstance resolves the implementation through ServiceFactory.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.ServiceFactory;

/**
 * <p>单据生效Service
 *
 */
public interface IRegEffectService {

    /**
     * 获取Service
     *
     * @return
     */
    static IRegEffectService getInstance() {
        // Resolved through ServiceFactory by interface type on every call; the method holds no
        // state of its own.
        return ServiceFactory.getService(IRegEffectService.class);
    }


    /**
     * 入职、转正、定职、离职生效
     *
     * @param o 入转调离单DynamicObject
     */
    void effectReg(DynamicObject o);

    /**
     * 入职、转正、定职、离职生效
     *
     * @param dyArr 入转调离单集合DynamicObjects
     */
    @Deprecated
    void effectReg(DynamicObject[] dyArr);

    /**
     * 入职、转正、定职、离职生效
     *
     * @param billObjs
     */
    void effectReg(List<DynamicObject> billObjs);
    /**
     * 同步流程状态
     */
    void updateReg(DynamicObject billObjs);


    /**
     * 同步流程状态
     */
    void updateReg(DynamicObject[] billObjs);


    /**
     * 同步流程状态
     */
    void updateReg(List<DynamicObject> billObjs);



    /**
     * 外部消息推送
     *
     * @param dyArr 入转调离单集合DynamicObjects
     */
    void delayReg(DynamicObject[] dyArr);

    /**
     * 外部消息推送
     *
     * @param billObjs
     */
    void delayReg(List<DynamicObject> billObjs);

    /**
     * 外部消息推送
     * @param billObj
     */
    void delayReg(DynamicObject billObj);
}
