// Stand-in for the host platform: platform services by interface; the schedule manager records to the journal.
package kd.bos.service;

import kd.bos.exception.KDException;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.stub.Journal;

public class ServiceFactory {

    public static <T> T getService(Class<T> type) {
        if (type == ScheduleManager.class) {
            return type.cast(new JournalScheduleManager());
        }
        // Other interfaces throw here, unlike the platform, which returns its registered service
        // for each.
        throw new KDException("no platform service " + type.getName());
    }

    private static final class JournalScheduleManager implements ScheduleManager {

        @Override
        public void disableJob(String jobId) {
            Journal.record("schedule.disableJob", "jobId", jobId);
        }

        @Override
        public void disableSchedule(String scheduleId) {
            Journal.record("schedule.disableSchedule", "scheduleId", scheduleId);
        }
    }
}
