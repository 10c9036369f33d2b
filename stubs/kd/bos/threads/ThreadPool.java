// Stand-in for the host platform: a pool of daemon threads; each task runs under a copy of the submitter's RequestContext.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public class ThreadPool {

    private final ExecutorService executor;

    private final AtomicInteger pending;

    ThreadPool(ExecutorService executor, AtomicInteger pending) {
        this.executor = executor;
        this.pending = pending;
    }

    public void execute(Runnable task) {
        RequestContext caller = RequestContext.get();
        RequestContext copy = new RequestContext();
        copy.setCurrUserId(caller.getCurrUserId());
        copy.setTenantId(caller.getTenantId());
        copy.setTraceId(caller.getTraceId());
        pending.incrementAndGet();
        executor.execute(() -> {
            RequestContext.set(copy);
            try {
                task.run();
            } finally {
                RequestContext.set(null);
                synchronized (pending) {
                    pending.decrementAndGet();
                    pending.notifyAll();
                }
            }
        });
    }
}
