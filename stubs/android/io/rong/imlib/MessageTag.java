// Stand-in for RongCloud IM 1.x io.rong.imlib.MessageTag: names a message content class on the wire (value) and says how it is kept (flag).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * value is the object name sent with the message ("RC:TxtMsg", ...). flag is a bit set: 1 = the
 * message is stored in the conversation, 2 = it also counts as unread (3 = both).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag();
}
