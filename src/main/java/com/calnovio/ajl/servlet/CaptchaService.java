/*
 * Holds one process-wide image captcha service backed by an in-memory store and
 * ModifiedCaptchaEngine, and checks answers against it by captcha id.
 */
package com.calnovio.ajl.servlet;

import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;
import com.octo.captcha.service.image.AbstractManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

import org.apache.log4j.Logger;

public class CaptchaService {

    private static ImageCaptchaService instance = new Captcha();
    private static Logger log = Logger.getLogger(CaptchaService.class);

    /**
     * @return the instance
     */
    public static ImageCaptchaService getInstance() {
        return instance;
    }

    public static boolean isHuman( String id, String response ) {
        boolean valid = false;
        try {
            // A CaptchaServiceException is logged and the answer counts as wrong, so callers only
            // ever see true or false.
            valid = instance.validateResponseForID(id, response);
        } catch (CaptchaServiceException ex) {
            log.error("captcha vlaidation threw an exception:", ex);
        }
        return valid;
    }

    private static class Captcha extends AbstractManageableImageCaptchaService {

        public Captcha() {
            // The store, the engine and three fixed numbers go straight to the base service
            // constructor.
            super(
                    new FastHashMapCaptchaStore(),
                    new ModifiedCaptchaEngine(),
                    180,
                    100000,
                    75000);
        }
    }
}
