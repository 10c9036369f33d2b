// Stand-in for the host platform: message queue publishers, recorded in the journal as "mq.publish".
package kd.bos.mq;

import kd.bos.stub.Journal;

public class MQFactory {

    private static final MQFactory INSTANCE = new MQFactory();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queueName) {
        return new MessagePublisher() {
            @Override
            public void publish(Object message) {
                Journal.record("mq.publish", "queue", queueName, "message", message);
            }

            @Override
            public void close() {
                // 无连接需要释放
            }
        };
    }
}
