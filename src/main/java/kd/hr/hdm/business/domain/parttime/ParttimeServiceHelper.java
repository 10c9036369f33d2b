/*
 * Helpers shared by the part-time services. getDiscardBills reads the stored billstatus of the
 * given bills and returns those that are discarded ("F"), as the same object references, so the
 * caller can remove them with contains.
 */
package kd.hr.hdm.business.domain.parttime;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;

/**
 * 兼职服务帮助类
 */
public class ParttimeServiceHelper {

    /**
     * 单据状态：废弃
     */
    private static final String BILLSTATUS_DISCARD = "F";

    private ParttimeServiceHelper() {
    }

    /**
     * 获取已作废的兼职申请单（以库中单据状态为准）
     *
     * @param bills 兼职申请单
     * @return 其中已作废的单据（原对象）
     */
    public static List<DynamicObject> getDiscardBills(List<DynamicObject> bills) {
        List<Long> ids = bills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toList());
        QFilter filter = new QFilter("id", "in", ids);
        filter.and(new QFilter("billstatus", "=", BILLSTATUS_DISCARD));
        DynamicObject[] discarded = ParttimeApplyRepository.getInstance().query("id,billstatus", filter.toArray(), null);
        Set<Long> discardIds = Arrays.stream(discarded).map(bill -> bill.getLong("id")).collect(Collectors.toSet());
        return bills.stream().filter(bill -> discardIds.contains(bill.getLong("id"))).collect(Collectors.toList());
    }
}
