package jobs;

import space.belvazo.gde_zvenit.RingService;

/**
 * Kind 19: the ring's timeout. It stops whatever is ringing and shuts the service down.
 */
public final class TargetJob implements Runnable {
    public final int kind;
    public final RingService service;

    public TargetJob(int kind, RingService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        // Flags 6 ignore the command id and shut the service down completely.
        RingService.stopForCommand(service, "timeout", null, 6);
    }
}
