package functions;

import channel.MethodReply;

/**
 * Receives the push token once it is known and answers the pending reply.
 */
public interface ResultListener {
    void onToken(MethodReply reply, String token);
}
