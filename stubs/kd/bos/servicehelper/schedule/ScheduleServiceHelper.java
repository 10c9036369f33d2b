// Stand-in for the host platform: schedule switches, recorded in the journal as "schedule.disableSchedule".
package kd.bos.servicehelper.schedule;

import java.util.List;

import kd.bos.stub.Journal;

public class ScheduleServiceHelper {

    public static boolean disableSchedule(List<String> scheduleIds) {
        scheduleIds.forEach(id -> Journal.record("schedule.disableSchedule", "scheduleId", id));
        return true;
    }
}
