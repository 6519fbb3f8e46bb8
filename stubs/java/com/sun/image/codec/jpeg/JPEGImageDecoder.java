package com.sun.image.codec.jpeg;

/**
 * STAND-IN for a type of the JPEG codec that JDK 7 removed. jcaptcha 1.0's ImageCaptcha names it
 * (only to deserialize a captcha), so it must exist for jcaptcha to load.
 */
public interface JPEGImageDecoder {
}
