/*
 * Stand-in for the JDK 6 JPEG codec's exception, gone from later JDKs: jcaptcha 1.0's ImageCaptcha names it in an
 * exception handler, so the class must exist for jcaptcha to load.
 */
package com.sun.image.codec.jpeg;

/** Error of the JPEG image format. */
public class ImageFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ImageFormatException(String pMessage) {
        super(pMessage);
    }
}
