// Stand-in for the host platform: the host hands it to a message consumer, which acknowledges each message it has consumed.
package kd.bos.mq;

public interface MessageAcker {

    void ack(String messageId);
}
