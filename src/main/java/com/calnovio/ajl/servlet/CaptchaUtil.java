/*
 * Checks request parameter j_captcha_response against the captcha stored for the caller's session
 * id, creating a session if needed.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.AjlScript;

public class CaptchaUtil {

    public static boolean isHuman(AjlScript s) {
        return CaptchaService.isHuman(
                s.getIn().getRequest().getSession(true).getId(),
                s.getIn().getRequest().getParameter("j_captcha_response"));
    }
}
