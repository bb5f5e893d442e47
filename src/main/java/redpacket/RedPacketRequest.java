package redpacket;

/** Body of a red packet claim: the code of the task that pays it. */
public class RedPacketRequest {
    public String code;
}
