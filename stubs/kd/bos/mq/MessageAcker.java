// Stand-in for the host platform: acknowledges consumed messages (the code never calls it).
package kd.bos.mq;

public interface MessageAcker {
}
