// Stand-in for RongCloud IM 1.x io.rong.imlib.AnnotationNotFoundException: thrown by registerMessageType for a class without @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
