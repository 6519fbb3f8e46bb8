package com.sun.image.codec.jpeg;

/**
 * STAND-IN for a type of the JPEG codec that JDK 7 removed. jcaptcha 1.0's ImageCaptcha names it
 * (only to serialize a captcha), so it must exist for jcaptcha to load.
 */
public class ImageFormatException extends RuntimeException {

	public ImageFormatException(String message) {
		super(message);
	}
}
