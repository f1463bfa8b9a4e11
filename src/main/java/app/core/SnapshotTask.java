/*
 * Runnable that, when run, posts a new ReportAction carrying this task, with its startTime and
 * endTime, through the object returned by host.service.zzl().
 */
package app.core;

public final class SnapshotTask implements Runnable {
    public final ServiceHost host;
    public long startTime;
    public long endTime;

    public SnapshotTask(ServiceHost host, long startTime, long endTime) {
        this.host = host;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        this.host.service.zzl().post(new ReportAction(this));
    }
}
