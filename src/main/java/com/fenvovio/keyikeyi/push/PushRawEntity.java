/*
 * Plain holder for a parsed Umeng raw message: body, extra and three top-level ids. toString nests
 * the body's own toString and labels fields with snake_case names.
 */
package com.fenvovio.keyikeyi.push;

public class PushRawEntity {
    public PushBody body;
    public PushExtra extra;
    public String msgId;
    public String displayType;
    public String randomMin;

    @Override
    public String toString() {
        return "\nUMengRawEntity{" +
                "body=" + body +
                "\n, msg_id='" + msgId + '\'' +
                ", display_type='" + displayType + '\'' +
                ", random_min='" + randomMin + '\'' +
                "\n, extra=" + extra +
                '}';
    }
}
