// Stand-in for the host platform: workflow look-ups over store rows of entity "wf_processinstance"; abandon is recorded as "wf.abandon".
package kd.bos.servicehelper.workflow;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;
import kd.bos.workflow.api.model.ProcessDefinitionInfo;
import kd.bos.workflow.engine.dynprocess.freeflow.WFProcess;

/**
 * 流程实例行（实体 wf_processinstance）：businesskey 业务单据 id（文本），procinstid 流程实例 id，
 * number 流程定义编码，version 流程定义版本，withdrawprocinauditing 是否允许审批中撤回。
 */
public class WorkflowServiceHelper {

    private static final String ENTITY = "wf_processinstance";

    private static DynamicObject first(QFilter... filters) {
        DynamicObject[] rows = Store.query(ENTITY, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public static Long getProcessInstanceIdByBusinessKey(String businessKey) {
        DynamicObject row = first(new QFilter("businesskey", "=", businessKey));
        return row == null ? null : row.getLong("procinstid");
    }

    public static void abandon(Long processInstanceId) {
        // This only records a journal entry and leaves the stored instance row as it is, unlike
        // the platform, which abandons the running process instance.
        Journal.record("wf.abandon", "processInstanceId", processInstanceId);
    }

    public static ProcessDefinitionInfo getProcessDefinitionInfoByProcInstId(Long procInstId) {
        DynamicObject row = procInstId == null ? null : first(new QFilter("procinstid", "=", procInstId));
        return row == null ? null : new ProcessDefinitionInfo(row.getString("number"), row.getString("version"));
    }

    public static WFProcess getProcessInfo(String number, String version) {
        DynamicObject row = first(new QFilter("number", "=", number), new QFilter("version", "=", version));
        return row == null ? null : new WFProcess(row.getBoolean("withdrawprocinauditing"));
    }
}
