/*
 * Runs as a scheduled task that ends batch part-time bills based on their child apply bills'
 * part-time status. It loads batch bills with billstatus A, B, C, D or G, loads their children by
 * mid, and groups the children's statuses per batch. Depending on which statuses are present, it
 * sets billstatus F, writes auditstatus F with termination fields, and abandons the workflow.
 * Changed bills are collected in one list and saved in a single update at the end. Any exception
 * is logged and swallowed, so the scheduler sees a normal run.
 */
package kd.hr.hdm.business.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hdm.business.domain.parttime.repository.ParttimeBatchRepository;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;

/**
 * 定时任务:根据兼职员工状态，如果人员变为离职自动终止批量兼职单
 *
 */
public class BatchPartTimeQuitTask extends AbstractTask {

    private static final Log logger = LogFactory.getLog(BatchPartTimeQuitTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramsMap) throws KDException {
        try {
            dealBatchPartTimeBills();
        } catch (Exception e) {
            logger.error("BatchPartTimeQuitTask exception:", e);
        }
    }

    private void dealBatchPartTimeBills() {
        //批量兼职单--按子单离职情况终止流程，修改审核状态，记录单据终止原因和终止操作人
        QFilter filter = new QFilter("billstatus","in", new String[]{"A","B","C","D","G"});
        DynamicObject[] batchParttimeBills = ParttimeBatchRepository.getInstance().query("id, billno,billstatus, auditstatus, modifytime,termuser, termdate, termreason", filter.toArray());
        //单据id  - bill
        Map<Long, DynamicObject> batchPartTimeBillMap = Arrays.stream(batchParttimeBills).collect(Collectors.toMap(dy->dy.getLong("id"), Function.identity(), (oldV, newV) -> newV));
        List<DynamicObject> updatebatchPartTimeBills = new ArrayList<>(batchParttimeBills.length);

        //获取批量兼职单 全部子单
        filter = new QFilter("mid", "in", batchPartTimeBillMap.keySet());
        DynamicObject[] entryBills = ParttimeApplyRepository.getInstance().query("id, mid, billno, parttimestatus, auditstatus, billstatus,modifytime", filter.toArray(), null);
        // Batch bills with no child bills get no entry here, so they are never touched.
        Map<Long, List<DynamicObject>> entryBillMap = Arrays.stream(entryBills).collect(Collectors.groupingBy(entry -> entry.getLong("mid")));
        // One timestamp is shared by every bill updated in this run.
        Date date = new Date();
        entryBillMap.forEach((mid,entrys) -> {
            DynamicObject batchPartTimeBill = batchPartTimeBillMap.get(mid);
            String billstatus = batchPartTimeBill.getString("billstatus");
            //按子单兼职状态分组，判断是否全部离职
            Map<String, List<DynamicObject>> entryMap = entrys.stream().collect(Collectors.groupingBy(entry -> entry.getString("parttimestatus")));
            // Every child has status "-1". For example, children [-1, -1] group to {-1}.
            if (entryMap.size() == 1 && entryMap.containsKey("-1")) {
                // Outside status C, the bill gets billstatus F and termination fields. Its
                // workflow is abandoned unless billstatus was A.
                if(!"C".equals(billstatus)) {
                    batchPartTimeBill.set("billstatus", "F");
                    setAuditStatus(batchPartTimeBill, date, updatebatchPartTimeBills);
                    if(!"A".equals(billstatus)) {
                        abandonWorkFlow(batchPartTimeBill);
                    }
                } else {
                    //单据状态为C时全部离职, 只更新审核状态（单据状态不改）
                    if("C".equals(batchPartTimeBill.getString("auditstatus"))) {
                        setAuditStatus(batchPartTimeBill, date, updatebatchPartTimeBills);
                    }
                }
            }else if(!entryMap.containsKey("0") && entryMap.containsKey("-1")) {
                // A bill already in C with auditstatus F is skipped, so it is not rewritten on
                // every run.
                if("C".equals(billstatus) && "F".equals(batchPartTimeBill.getString("auditstatus"))) {
                    return;
                }
                setAuditStatus(batchPartTimeBill, date, updatebatchPartTimeBills);
            }
        });
        // All collected bills are saved in a single call after the loop. An empty list still
        // reaches update.
        ParttimeApplyRepository.getInstance().update(updatebatchPartTimeBills.toArray(new DynamicObject[0]));
    }


    private void abandonWorkFlow(DynamicObject batchPartTimeBill) {
        String billId = batchPartTimeBill.getString("id");
        Long instanceId = WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(billId);
        //终止流程
        if (!Objects.isNull(instanceId) && !instanceId.equals(0L)) {
            // The abandon call runs under TX.notSupported. Its failure is only logged, so one
            // bill's workflow error does not stop the others or the final update.
            try (TXHandle txHandle = TX.notSupported()) {
                logger.info("PartBill terminate work flow , instanceid : [{}]", instanceId);
                WorkflowServiceHelper.abandon(instanceId);
            }catch (Exception e){
                logger.error("batchparttime terminate exception:", e);
            }
        }
    }

    /**
     * Besides setting the fields, this appends the bill to the update list. Each mid is visited
     * once, so a bill is appended at most once per run.
     */
    private void setAuditStatus(DynamicObject batchPartTimeBill, Date date,List<DynamicObject> updatebatchPartTimeBills) {
        batchPartTimeBill.set("auditstatus", "F");
        batchPartTimeBill.set("modifytime", date);
        batchPartTimeBill.set("termreason", ResManager.loadKDString("由于单据中兼职员工已离职， 该单据已自动终止流程。",
                "BatchPartTimeQuitTask_0", "hr-hdm-business", new Object[0]));
        batchPartTimeBill.set("termuser", 1L);
        batchPartTimeBill.set("termdate", date);
        updatebatchPartTimeBills.add(batchPartTimeBill);
    }
}
