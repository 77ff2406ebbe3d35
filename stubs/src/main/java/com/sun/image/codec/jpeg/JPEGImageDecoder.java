/*
 * Stand-in for the JDK 6 JPEG codec, gone from later JDKs, that jcaptcha 1.0's ImageCaptcha uses to deserialize its image.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/** Reads a JPEG image. */
public interface JPEGImageDecoder {

    BufferedImage decodeAsBufferedImage() throws IOException;
}
