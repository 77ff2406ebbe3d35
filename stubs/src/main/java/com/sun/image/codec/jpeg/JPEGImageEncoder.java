/*
 * Stand-in for the JDK 6 JPEG codec, gone from later JDKs, that jcaptcha 1.0's ImageCaptcha uses to serialize its image.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/** Writes an image as JPEG. */
public interface JPEGImageEncoder {

    void encode(BufferedImage pImage) throws IOException;
}
