/*
 * Stand-in for the JDK 6 JPEG codec, gone from later JDKs, that jcaptcha 1.0's ImageCaptcha uses: the work is done by
 * javax.imageio's JPEG reader and writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Makes JPEG encoders and decoders on streams. */
public final class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream pOut) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage pImage) throws IOException {
                if (!ImageIO.write(pImage, "jpeg", pOut)) {
                    throw new ImageFormatException("no JPEG writer for this image");
                }
            }
        };
    }

    public static JPEGImageDecoder createJPEGDecoder(final InputStream pIn) {
        return new JPEGImageDecoder() {
            public BufferedImage decodeAsBufferedImage() throws IOException {
                BufferedImage lImage = ImageIO.read(pIn);
                if (lImage == null) {
                    throw new ImageFormatException("not a JPEG image");
                }
                return lImage;
            }
        };
    }
}
