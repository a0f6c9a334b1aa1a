/*
 * Packages one acknowledgement of a command as a Runnable so it can be sent later or on another
 * thread: run passes the stored command id, status and detail unchanged to the client's
 * ackCommand.
 */
package queue;

import app.net.DeviceApiClient;

/**
 * Kind 2: acks one step of a command to the device API.
 */
public final class CommandJob implements Runnable {
    public final DeviceApiClient client;
    public final String commandId;
    public final String status;
    public final String detail;
    public final int kind;

    public CommandJob(DeviceApiClient client, String commandId, String status, String detail, int kind) {
        this.client = client;
        this.commandId = commandId;
        this.status = status;
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.ackCommand(commandId, status, detail);
    }
}
