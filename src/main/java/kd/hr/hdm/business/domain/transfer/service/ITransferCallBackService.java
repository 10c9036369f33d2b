/*
 * Callbacks for transfer change results. A status check by bill id says whether a callback may
 * proceed; success handling and sync-result handling both take the change message DTO.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;

/**
 * ITransferCallBackService
 * 
 */
public interface ITransferCallBackService{
    /**
     * Resolved through HdmDomainServiceFactory on every call.
     */
    static ITransferCallBackService getInstance(){
        return HdmDomainServiceFactory.getService(ITransferCallBackService.class);
    }

    /**
     * 执行转岗异动共享回调业务状态验证
     * @param billId 转岗记录id
     */
    boolean transferStatusValidate(long billId);

    /**
     * 执行转岗失败异动共享回调
     * @param billId 转岗记录id
     */
    @Deprecated
    void executeFailCallBack(long billId);

    /**
     * 执行转岗成功异动共享回调
     * @param msgDTO 异动数据
     */
    void executeSuccessCallBack(TransferCoordinationMsgDTO msgDTO);

    /**
     * 执行转岗异动共享回调
     * @param msgDTO 异动数据
     */
    void executeBySyncChgResult(TransferCoordinationMsgDTO msgDTO);

}
